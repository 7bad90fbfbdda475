/*
 * Maps by ordinal, so IMAGE_STREAM at ordinal 0 becomes the first ScanType constant.
 */
package analyzer;

import capture.ping.ScanType;

public abstract class ScanTypeMapper {
    public static ScanType toScanType(AnalysisType analysisType) {
        return ScanType.values()[analysisType.ordinal()];
    }
}
