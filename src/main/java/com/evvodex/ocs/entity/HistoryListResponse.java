/*
 * Wraps HistoryBean entries; the getter creates an empty list on first call, so it never returns
 * null and changes to that list persist.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class HistoryListResponse extends BaseResponse
{
    List<HistoryBean> selfRegHistorys;

    public List<HistoryBean> getSelfRegHistorys()
    {
        if (selfRegHistorys == null)
            selfRegHistorys = new ArrayList<>();
        return selfRegHistorys;
    }
}
