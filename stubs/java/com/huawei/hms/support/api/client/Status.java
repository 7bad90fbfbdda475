// Stand-in for the HMS API status type (used as a field type only).
package com.huawei.hms.support.api.client;

public class Status {
}
