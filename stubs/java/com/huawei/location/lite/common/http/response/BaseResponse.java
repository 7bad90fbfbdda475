// Stand-in for the HMS location kit's HTTP response base type (used as a return type only).
package com.huawei.location.lite.common.http.response;

public class BaseResponse {
}
