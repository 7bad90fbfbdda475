/*
 * Scans a QR code with the back camera and returns its text to the calling activity, or gives up
 * after a timeout. onCreate sets up the QRCodeReaderView and starts a 30-second CountDownTimer.
 * Whichever comes first, a decoded code or the timer's end, sets the result and finishes the
 * activity. A decode returns RESULT_OK with the text in the "Code" extra. The timeout returns
 * result code 300, with 300 also put in a "result" extra. onDestroy cancels the timer.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.evvodex.jmango.tunetalkimsi.R;

public class QRCodeActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {
    CountDownTimer qrCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetTitle(getString(R.string.title_scan));

        // A camera setup failure surfaces as a RuntimeException. The user gets a toast, but the
        // screen stays open and the timer still runs, so it ends with code 300.
        try {
            QRCodeReaderView qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.QRReader);

            qrCodeReaderView.setOnQRCodeReadListener(this);
            qrCodeReaderView.setQRDecodingEnabled(true);

            // Autofocus is retried every 50 ms, and the torch is switched on as soon as the reader
            // is set up.
            qrCodeReaderView.setAutofocusInterval(50L);
            qrCodeReaderView.setTorchEnabled(true);
            qrCodeReaderView.setBackCamera();

        } catch (RuntimeException e) {
            Toast.makeText(this, "Failed to open camera", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        String description = getIntent().getStringExtra("description");
        if (description != null) {
            ((TextView) findViewById(R.id.tvDescription)).setText(description);
        }

        // gives up after 30 seconds without a scan
        qrCountDownTimer = new CountDownTimer(30000, 1000) {
            // The one-second ticks do nothing; only onFinish matters.
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Intent intent = new Intent();
                intent.putExtra("result", 300);
                setResult(300, intent);
                finish();
            }
        };

        qrCountDownTimer.start();
    }

    // Called when a QR is decoded
    // "text" : the text encoded in QR
    // "points" : points where QR control points are placed
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // Cancelling first stops the timeout from firing later and replacing this result with code
        // 300.
        qrCountDownTimer.cancel();
        Log.e("Debug", text);
        // The launching intent is reused as the result, so any extras it carried, such as
        // description, go back along with Code.
        Intent mIntent = getIntent();
        mIntent.putExtra("Code", text);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate never reached the timer's creation.
        if (qrCountDownTimer != null) {
            qrCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_qrcode;
    }
}
