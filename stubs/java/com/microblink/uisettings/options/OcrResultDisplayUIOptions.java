// Stand-in for Microblink's OcrResultDisplayUIOptions: scan settings that show text recognition as it happens.
package com.microblink.uisettings.options;

public interface OcrResultDisplayUIOptions {
    void setOcrResultDisplayMode(OcrResultDisplayMode ocrResultDisplayMode);
}
