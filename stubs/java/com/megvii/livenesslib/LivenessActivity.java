// Stand-in for Face++'s liveness screen (a camera device): it returns the face a test has put in front of the camera.
package com.megvii.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LivenessActivity extends Activity {
    /** The face in front of the camera for the next run (an encoded picture); with none the run times out. */
    public static byte[] nextFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] face = nextFace;
        nextFace = null;
        Intent data = new Intent();
        if (face != null) {
            HashMap<String, byte[]> images = new HashMap<>();
            images.put("image_best", face);
            data.putExtra("images", images);
        } else {
            try {
                data.putExtra("result", new JSONObject().put("result", "No face detected in time").toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
