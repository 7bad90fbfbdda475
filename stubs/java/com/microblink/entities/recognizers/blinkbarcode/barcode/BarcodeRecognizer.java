// Stand-in for Microblink's BarcodeRecognizer: reads barcodes of the formats it is set to scan.
package com.microblink.entities.recognizers.blinkbarcode.barcode;

import com.microblink.entities.recognizers.Recognizer;

import java.util.HashSet;
import java.util.Set;

public class BarcodeRecognizer extends Recognizer<BarcodeRecognizer.Result> {
    private final Set<String> formats = new HashSet<>();

    public BarcodeRecognizer() {
        super(new Result(null, null));
    }

    private void scan(String format, boolean on) {
        if (on) formats.add(format);
        else formats.remove(format);
    }

    public void setScanCode39(boolean on) { scan("CODE_39", on); }

    public void setScanCode128(boolean on) { scan("CODE_128", on); }

    public void setScanInverse(boolean on) { scan("INVERSE", on); }

    public void setScanAztecCode(boolean on) { scan("AZTEC", on); }

    public void setScanDataMatrix(boolean on) { scan("DATA_MATRIX", on); }

    public void setScanEan13(boolean on) { scan("EAN_13", on); }

    public void setScanEan8(boolean on) { scan("EAN_8", on); }

    public void setScanItf(boolean on) { scan("ITF", on); }

    public void setScanPdf417(boolean on) { scan("PDF417", on); }

    public void setScanQrCode(boolean on) { scan("QR_CODE", on); }

    public void setScanUpca(boolean on) { scan("UPC_A", on); }

    public void setScanUpce(boolean on) { scan("UPC_E", on); }

    @Override
    protected boolean accept(Result read) {
        return formats.contains(read.format) && (!read.inverse || formats.contains("INVERSE"));
    }

    public static class Result extends Recognizer.Result {
        private final String format;
        private final String stringData;
        /** A light-on-dark code, read only when inverse scanning is on. */
        public boolean inverse;

        /** format: CODE_39, CODE_128, AZTEC, DATA_MATRIX, EAN_13, EAN_8, ITF, PDF417, QR_CODE, UPC_A or UPC_E. */
        public Result(String format, String stringData) {
            this.format = format;
            this.stringData = stringData;
        }

        public String getStringData() {
            return stringData;
        }
    }
}
