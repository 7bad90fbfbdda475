/*
 * Runs a face liveness check and reports its outcome through an ActionListenerCallback.
 * startMegLive copies the model file out of the app assets, fetches the SDK manager and, once
 * camera permission is held, hands off to megLivePredetect. megLivePredetect pre-detects, then
 * detects, then uploads the capture for verification. The static fields megLiveManager and
 * modelPath are written by startMegLive and read by megLivePredetect, so startMegLive has to run
 * first. Parsed results are stored in the shared NexIDSDK.ekycResult before onActionSuccess is
 * called. Pre-detection, detection, network and parse failures go to onActionFailure, and a cancel
 * goes to onActionCanceled.
 */
package com.talbefen.meglive;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.talbefen.NexIDSDK.ActionListenerCallback;
import com.talbefen.NexIDSDK.NexIDSDK;
import com.talbefen.NexIDSDK.entity.LivenessResult;
import com.talbefen.NexIDSDK.entity.LivenessResultData;
import com.talbefen.NexIDSDK.entity.MatchingResult;
import com.talbefen.NexIDSDK.entity.MatchingResultData;
import com.talbefen.meglive.entity.Images;
import com.talbefen.meglive.entity.MegliveResponse;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class MegliveHelper {
    /**
     * Assigned in startMegLive and dereferenced in megLivePredetect, so it must be set before
     * megLivePredetect runs.
     */
    public static MegLiveManager megLiveManager = null;
    /**
     * Model file path handed to preDetect; startMegLive sets it to null when the copy does not
     * complete.
     */
    public static String modelPath = "";

    /**
     * Each stage is asynchronous: preDetect reports to onPreFinish, detection to its lambda, and
     * the upload to onSuccess or onFailure. The sign is used only in the upload body.
     */
    public static void megLivePredetect(Activity context, String bizToken, String sign, ActionListenerCallback actionListener) {
        // Passed to preDetect: a request path plus two native library paths under the app's
        // internal files directory.
        final Map<String, Object> configMap = new HashMap<>();
        configMap.put("url_path", "/faceid/v3/sdk/internal/get_license_and_config");
        configMap.put("so_path1", context.getFilesDir().getAbsolutePath() + File.separator + "libmegface.so");
        configMap.put("so_path2", context.getFilesDir().getAbsolutePath() + File.separator + "libMegActionFmpJni.so");

        // Map the device language to one the SDK supports, defaulting to English
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        Log.i("MegliveHelper", "Lang : " + locale.getLanguage());
        String lang = locale.getLanguage().toLowerCase();
        String language;
        // The checks run in order and the first match wins: "zh" gives "zh", "id" or "in" gives
        // "in", and "fr" falls through to "en".
        if (lang.contains("en")) {
            language = "en";
        } else if (lang.contains("zh")) {
            language = "zh";
        } else if (lang.contains("ms")) {
            language = "ms";
        } else if (lang.contains("id") || lang.contains("in")) {
            language = "in";
        } else {
            language = "en";
        }

        // Returns at once; the outcome arrives later in onPreFinish.
        megLiveManager.preDetect(context, bizToken, language, "https://api-sgp.megvii.com", modelPath, configMap, new PreCallback() {
            @Override
            public void onPreStart() {
            }

            @Override
            public void onPreFinish(String bizToken, int errorCode, String errorMessage) {
                Log.e("MegliveHelper", "onPreFinish: " + errorCode + "_" + errorMessage);
                // 1000 is the only code that leads on to detection; any other code goes to the
                // else branch and becomes a failure.
                if (errorCode == 1000) {
                    // Set on the manager before startDetect, so this detection run uses it.
                    megLiveManager.setVerticalDetectionType(0);
                    // The token passed to this lambda, not the pre-detection bizToken, is the one
                    // sent in the upload as biz_token.
                    megLiveManager.startDetect((token, detectCode, detectMessage, data) -> {
                        if (detectCode == 1000) {
                            //Handle the data result of detection
                            byte[] meglive_data = data.getBytes();
                            // Creates the shared HttpRequestManager on the first upload if none
                            // exists yet.
                            if (HttpRequestManager.instance == null) {
                                HttpRequestManager.instance = new HttpRequestManager();
                            }
                            // The body holds three text fields followed by the captured detection
                            // bytes as a binary part with its own file name.
                            MultipartEntity entity = new MultipartEntity();
                            entity.writeToOutputStream("sign", sign.getBytes(), "text/plain; charset=UTF-8", entity.BIT_ENCODING, "");
                            entity.writeToOutputStream("sign_version", "hmac_sha1".getBytes(), "text/plain; charset=UTF-8", entity.BIT_ENCODING, "");
                            entity.writeToOutputStream("biz_token", token.getBytes(), "text/plain; charset=UTF-8", entity.BIT_ENCODING, "");
                            entity.writeToOutputStream("meglive_data", meglive_data, "application/octet-stream", entity.BINARY_ENCODING, "meglive_data");
                            // Sent with an empty header map; the response arrives in one of the
                            // two callbacks below.
                            HttpRequestManager.sendMultipartRequest(context.getApplication(), "https://api-sgp.megvii.com/faceid/v3/sdk/verify", entity, new HashMap<>(), new HttpRequestCallBack() {
                                //If the network performs a successful request to obtain data to continue the business operation
                                @Override
                                public void onSuccess(String body) {
                                    // The catch below returns early, so from here on response is
                                    // always a parsed object.
                                    MegliveResponse response;
                                    try {
                                        // The reader is created lazily on its first use.
                                        if (Converter.reader == null) {
                                            Converter.instantiateMapper();
                                        }
                                        response = (MegliveResponse) Converter.reader.readValue(body);
                                    } catch (Exception e) {
                                        Log.e("MegliveHelper", e.getMessage());
                                        actionListener.onActionFailure(e);
                                        return;
                                    }

                                    // This block only logs and saves the image. Any exception
                                    // inside it is logged, and the result is still built
                                    // afterwards.
                                    try {
                                        // Matching result
                                        if (response.getVerification() != null) {
                                            Log.d("Matching Result", String.valueOf(response.getVerification().getRef1().getConfidence()));
                                        }

                                        // Liveness result
                                        Log.w("Liveness Result", String.valueOf((1 - response.getAttackResult().getScore()) * 100));

                                        // Save the best image
                                        Images images = response.getImages();
                                        // The best image arrives as Base64 text. It is decoded to
                                        // bytes, then to a Bitmap, and re-encoded as JPEG at
                                        // quality 80 into selfie_photo.jpg in internal storage,
                                        // replacing any earlier file.
                                        byte[] decodedImageBytes = Base64.getDecoder().decode(images.getImageBest());
                                        Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(decodedImageBytes));
                                        String nameImage = "selfie_photo.jpg";
                                        // A separate try, so a file write error is logged on its
                                        // own without skipping the rest of the outer block.
                                        try {
                                            File filePath = new File(context.getFilesDir() + File.separator + nameImage);
                                            try (OutputStream os = new BufferedOutputStream(new FileOutputStream(filePath))) {
                                                bmp.compress(Bitmap.CompressFormat.JPEG, 80, os);
                                            }
                                        } catch (Exception e) {
                                            Log.e("MegliveHelper", e.toString());
                                        }
                                    } catch (Exception e) {
                                        Log.e("MegliveHelper", e.getMessage());
                                    }

                                    // Set Result
                                    if (response.getVerification() != null) {
                                        // Uses the confidence of the first reference; when there
                                        // is no verification section, the matching score is 0.0.
                                        NexIDSDK.ekycResult.setMatchingResult(new MatchingResult(new MatchingResultData(response.getVerification().getRef1().getConfidence())));
                                    } else {
                                        NexIDSDK.ekycResult.setMatchingResult(new MatchingResult(new MatchingResultData(0.0)));
                                    }

                                    // Liveness score = (1 - attack score) * 100, so an attack
                                    // score of 0.03 gives 97.0. The image is stored as the Base64
                                    // string, not as the saved file.
                                    NexIDSDK.ekycResult.setLivenessResult(new LivenessResult(new LivenessResultData(response.getImages().getImageBest(), (1 - response.getAttackResult().getScore()) * 100)));
                                    // True only when the result code is 1000, verification is
                                    // present and the confidence is at least the threshold under
                                    // key "1e-5", or 0.0 if that key is absent. For example,
                                    // confidence 80.5 against threshold 74.0 gives true; no
                                    // verification gives false.
                                    NexIDSDK.ekycResult.setFaceIsMatch(response.getResultCode() == 1000 && response.getVerification() != null && response.getVerification().getRef1().getConfidence() >= response.getVerification().getRef1().getThresholds().getOrDefault("1e-5", 0.0));
                                    // The caller receives the same shared ekycResult object that
                                    // was just filled in.
                                    actionListener.onActionSuccess(NexIDSDK.ekycResult);
                                }

                                @Override
                                public void onFailure(int statusCode, byte[] errorResponse) {
                                    // The error body is parsed only so it can be logged as JSON. A
                                    // parse failure is logged, and the caller is still notified
                                    // below.
                                    try {
                                        String bodyString = new String(errorResponse);
                                        if (Converter.reader == null) {
                                            Converter.instantiateMapper();
                                        }
                                        MegliveResponse response = (MegliveResponse) Converter.reader.readValue(bodyString);
                                        // The writer gets its own null check before use.
                                        if (Converter.writer == null) {
                                            Converter.instantiateMapper();
                                        }
                                        String info = Converter.writer.writeValueAsString(response);
                                        Log.w("result", info);
                                    } catch (Exception e) {
                                        Log.e("MegliveHelper", e.getMessage());
                                    }

                                    // Handle Response Error
                                    Log.e("MegliveHelper", "status code " + statusCode + ",response " + new String(errorResponse));
                                    // The caller receives the HTTP status code and the raw body
                                    // text in the exception message.
                                    actionListener.onActionFailure(new Exception("status code " + statusCode + ",response " + new String(errorResponse)));
                                }
                            });
                        } else if (detectCode == 6000) {
                            //Return code 6000 means the detection was cancelled
                            actionListener.onActionCanceled();
                        } else {
                            //Any other code is a failure
                            actionListener.onActionFailure(new Exception("status code " + detectCode + ",response " + detectMessage));
                            Log.e("MegliveHelper", "onDetectFinish: " + detectCode + "_" + detectMessage);
                        }
                    });
                } else {
                    // Pre-detection failed (licence or config refused): the caller hears of it.
                    actionListener.onActionFailure(new Exception("status code " + errorCode + ",response " + errorMessage));
                }
            }
        });
    }

    /**
     * Entry point for the check. Detection starts here only if camera permission is already
     * granted; otherwise permission is requested and the method returns without starting.
     */
    public static void startMegLive(Activity activity, String token, String sign, ActionListenerCallback actionListener) {
        /*
         * Copy the model from the assets to the app's external files directory
         */
        String path = null;
        InputStream in = null;
        FileOutputStream out = null;
        // The model goes in "megvii/model" under the app's external files directory, which is
        // created if missing.
        File parentFile = new File(activity.getExternalFilesDir("megvii"), "model");
        if (parentFile.exists() || parentFile.mkdirs()) {
            File file = new File(parentFile, "faceidmodel.bin");
            try {
                // Copies in 1 KB chunks until read returns -1, overwriting any copy left by an
                // earlier call.
                byte[] buffer = new byte[1024];
                int len;
                out = new FileOutputStream(file);
                in = activity.getAssets().open("faceidmodel.bin");
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Set only after the whole copy succeeds, so an exception leaves path null.
                path = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed whatever happened above; errors while closing are only
                // printed.
                try {
                    if (out != null)
                        out.close();
                    if (in != null)
                        in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Null if the directory could not be created or the copy failed.
        modelPath = path;

        /*
         * Obtain the MegLiveManager instance
         */
        megLiveManager = MegLiveManager.getInstance();
        /*
         * Request the camera permission if it is not granted yet
         */
        if (activity.getApplication().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Uses request code 100. In this branch megLivePredetect is not called from this
            // method.
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            megLivePredetect(activity, token, sign, actionListener);
        }
    }
}
