/*
 * Groups fixed integer values: JPEG quality levels, request codes for the scan and liveness flows,
 * and success/failure result codes.
 */
package com.talbefen.NexIDSDK;

public class Constants {

    public interface CompressFormat {
        int jpegQuality = 80;
        int jpegQuality2 = 60;
    }

    public interface RequestCode {

        int DOCUMENT_SCAN_CODE = 100;
        int BARCODE_SCAN_CODE = 101;
        int LIVENESS_DETECTION_CODE = 110;

    }

    public interface ResultCode {

        int SUCCESSFUL = 1;
        int FAILED = -1;

    }
}
