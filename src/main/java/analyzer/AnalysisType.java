/*
 * The single analysis kind; ScanTypeMapper turns it into a ScanType by ordinal position.
 */
package analyzer;

public enum AnalysisType {
    IMAGE_STREAM
}
