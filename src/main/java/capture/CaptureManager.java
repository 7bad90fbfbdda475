/*
 * Launches a document-capture screen for an activity and turns the result it sends back into a map
 * of Base64 JPEG strings. startCapture builds capture settings from SDK defaults, starts a
 * countdown on the shared timeoutTimer and launches the capture intent with request code 3000.
 * When the countdown reaches zero, the timer task finishes that request. The host activity must
 * pass its result code and intent to handleResult, which cancels the timer, parses the result
 * through the CaptureContract and encodes the first-side images with encodeImage.
 */
package capture;

import app.capture.CaptureContract;
import app.scan.ScanResult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.Gson;
import com.microblink.capture.CaptureSDK;
import com.microblink.capture.overlay.resources.CaptureOverlayStrings;
import com.microblink.capture.overlay.resources.OnboardingStrings;
import com.microblink.capture.settings.AnalyzerSettings;
import com.microblink.capture.settings.CaptureSettings;
import com.microblink.capture.settings.UxSettings;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CaptureManager {
    /**
     * Shared by startCapture and handleResult: each start replaces it, and handleResult cancels it
     * so the countdown stops once a result arrives.
     */
    public Timer timeoutTimer = new Timer();
    /**
     * One instance both builds the launch intent and parses the returned result.
     */
    public final CaptureContract sdk = new CaptureContract();

    public void startCapture(final Activity activity, Float timeout) {
        CaptureSDK.instance.setLicenseKey("YOUR_MICROBLINK_LICENSE_KEY", activity.getApplicationContext());
        // Default settings, used only as a source of default strings and analyzer values to copy
        // into captureSettings below.
        CaptureSettings settings = new CaptureSettings();
        // The two arrays hold three entries each and are passed together to OnboardingStrings.
        int[] onboardingTitles = new int[] {
                2131952221,
                2131952222,
                2131952223
        };
        int[] onboardingDescriptions = new int[] {
                2131952216,
                2131952217,
                2131952218
        };

// 创建 OnboardingStrings 对象
        OnboardingStrings onboardingStrings = new OnboardingStrings(
                2131952220,

                2131952214,
                2131952219,

                2131952215,
                onboardingTitles,
                onboardingDescriptions,
                settings.getStrings().getOnboardingStrings().getIntroductionDialogTitle(),
                settings.getStrings().getOnboardingStrings().getIntroductionDialogMessage(),
                settings.getStrings().getOnboardingStrings().getIntroductionDoneButtonText()
        );

// 创建 CaptureOverlayStrings 对象
        CaptureOverlayStrings captureOverlayStrings = new CaptureOverlayStrings(
                settings.getStrings().getFlashlightWarning(),
                settings.getStrings().getHelpTooltip(),
                onboardingStrings,
                settings.getStrings().getInstructionsStrings(),
                settings.getStrings().getAlertStrings()
        );
        UxSettings uxSettings = new UxSettings();
        // A fresh CaptureSettings whose analyzer settings copy every default value except the
        // first, seventh and eighth arguments, which are forced to true; UX, camera, filter and
        // theme settings come from the defaults, and the overlay strings are the ones built above.
        CaptureSettings captureSettings = new CaptureSettings()
                .copy(new AnalyzerSettings(
                        true,
                        settings.getAnalyzerSettings().isReturnTransformedDocumentImage(),
                        settings.getAnalyzerSettings().getCaptureStrategy(),
                        settings.getAnalyzerSettings().getMinimumDocumentDpi(),
                        settings.getAnalyzerSettings().isAdjustMinimumDocumentDpi(),
                        settings.getAnalyzerSettings().getDocumentFramingMargin(),

                        true,
                        true,

                        settings.getAnalyzerSettings().getLightingThresholds(),
                        settings.getAnalyzerSettings().getBlurPolicy(),
                        settings.getAnalyzerSettings().getGlarePolicy(),
                        settings.getAnalyzerSettings().getHandOcclusionThreshold(),
                        settings.getAnalyzerSettings().getTiltPolicy(),
                        settings.getAnalyzerSettings().getEnforcedDocumentGroup()
                ), settings.getUxSettings(), settings.getCameraSettings(), settings.getFilterSettings(), captureOverlayStrings, 2132017520,settings.getActivityTheme());
        // get launch intent
        Intent captureIntent = sdk.buildCaptureIntent(activity, captureSettings);
        // Closes the capture screen after a 15 second countdown
        timeoutTimer.cancel();
        // A cancelled Timer cannot schedule again, so a new one is needed; replacing it also means
        // a second startCapture drops the earlier countdown.
        timeoutTimer = new Timer();
        TimerTask timeoutTask = new TimerTask() {
            // With a 0 ms delay and a 1000 ms period, the task prints 15, 14, ... 0, so the
            // capture screen is finished on the sixteenth run, about 15 seconds after the start.
            int secondsLeft = 15;

            @Override
            public void run() {
                System.out.println("Time left: " + secondsLeft + " seconds");
                // At zero, the timer cancels itself so no further runs happen, and finishActivity
                // closes the screen started below, matched by request code 3000.
                if (secondsLeft <= 0) {
                    timeoutTimer.cancel();
                    activity.finishActivity(3000);
                }
                secondsLeft--;
            }
        };
        // The task runs on the Timer's own background thread, not on the activity's thread.
        timeoutTimer.schedule(timeoutTask, 0, 1000);
        // Request code 3000 must match the one in the timeout task; the activity receives the
        // result and hands it to handleResult.
        activity.startActivityForResult(captureIntent, 3000);
    }


    /**
     * Compresses the bitmap to JPEG at quality 80 and returns the bytes as Base64 text;
     * Base64.DEFAULT inserts line breaks into long output.
     */
    public String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    public HashMap handleResult(int resultCode, Intent data) {

        // Stops the countdown first, so a result that arrives early is not followed by a
        // finishActivity call.
        timeoutTimer.cancel();
        JSONObject jsonObject = new JSONObject();
        ScanResult result = sdk.parseResult(resultCode, data);

        // Only a captured document yields a map; cancelled, licence-check, analyzer-settings and
        // any other status all return null.
        if (result.getStatus().equals(ScanResult.ScanStatus.DOCUMENT_CAPTURED)) {
            try {
                // Both stay empty when there is no first-side capture, so the map then holds two
                // empty strings.
                String encodedImage = "";
                String encodedTransformImage = "";
                if (result.getCaptureResult().getFirstSideCapture() != null) {
                    Bitmap bitmap = result.getCaptureResult().getFirstSideCapture().getImageResult().getImage().toBitmap();
                    encodedImage = encodeImage(bitmap);
                    Bitmap transformBitmap = result.getCaptureResult().getFirstSideCapture().getTransformedImageResult().getImage().toBitmap();
                    encodedTransformImage = encodeImage(transformBitmap);
                }
                // Gson then turns the JSON text back into a HashMap with the keys image and
                // transformImage.
                jsonObject.put("image", encodedImage);
                jsonObject.put("transformImage", encodedTransformImage);
                String res = jsonObject.toString();
                return new Gson().fromJson(res, HashMap.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else if (result.getStatus().equals(ScanResult.ScanStatus.CANCELLED)) {

            return null;

        } else if (result.getStatus().equals(ScanResult.ScanStatus.ERROR_LICENCE_CHECK)) {

            return null;

        } else if (result.getStatus().equals(ScanResult.ScanStatus.ERROR_ANALYZER_SETTINGS_UNSUITABLE)) {

            return null;

        }
        return null;
    }
}
