/*
 * Exposes a response as raw bytes or parses it into a response object of a given class.
 */
package net.jalvovia;

import com.huawei.location.lite.common.http.response.BaseResponse;

public interface ResponseReader {
    byte[] readBytes();

    BaseResponse parseResponse(Class<?> cls);
}
