// Stand-in for Microblink's scan screen (a camera device): its recognizers read what a test has put in front of the camera.
package com.microblink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanActivity extends Activity {
    /** What the camera will see, in order: each recognizer reads the first item of its kind it can read, which is then used up. */
    public static final List<Recognizer.Result> nextScan = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecognizerBundle bundle = new RecognizerBundle();
        bundle.loadFromIntent(getIntent());
        boolean read = false;
        synchronized (nextScan) {
            for (Recognizer<?> recognizer : bundle.getRecognizers()) {
                for (Iterator<Recognizer.Result> seen = nextScan.iterator(); seen.hasNext(); ) {
                    if (recognizer.recognize(seen.next())) {
                        seen.remove();
                        read = true;
                        break;
                    }
                }
            }
        }
        if (read) {
            Intent data = new Intent();
            bundle.saveToIntent(data);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
