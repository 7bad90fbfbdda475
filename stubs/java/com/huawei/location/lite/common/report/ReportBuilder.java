// Stand-in for the HMS location kit's report builder (used as a field type only).
package com.huawei.location.lite.common.report;

public class ReportBuilder {
}
