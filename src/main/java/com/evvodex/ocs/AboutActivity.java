/*
 * Shows the About screen. On creation it looks up its two text views, fills the version text from
 * build constants, the stored server choice and the build date, and plays a circular reveal. The
 * SERVER_HOST preference is shared with a hidden host picker, opened by repeated taps on the
 * version text. The picker writes the chosen index back, shows a progress dialog and restarts the
 * app after one second.
 */
package com.evvodex.ocs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.BuildConfig;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AboutActivity extends BaseActivity {

    private TextView versionTextView, productionTextView;

    /**
     * Starts at 1, so nine taps raise it to 10; the tenth tap and every later one opens the host
     * picker.
     */
    private int mClickCount = 1;
    /**
     * Index of the stored server choice; it also preselects the matching row in the picker dialog.
     */
    private int mServerMode;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isfinish = true;

        SetTitle(R.string.about_title);

        FindViewById();
        Setup();

        Utils.CircularReveal((RevealLayout) findViewById(R.id.reveal_layout), new AnimatorListener());
    }

    private void FindViewById() {
        versionTextView = (TextView) findViewById(R.id.about_tv_version);
        productionTextView = (TextView) findViewById(R.id.about_tv_production);
    }

    private void Setup() {
        // 0 = staging, anything else is shown as production
        mServerMode = mSharedPreferences.getInt("SERVER_HOST", 1);

        String host;
        if (mServerMode == 0) {
            host = getString(R.string.about_staging);
        } else {
            host = getString(R.string.about_production);
        }

        // Build date rendered as yyyyMMdd in the device locale and passed as the fourth format
        // argument.
        String simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(BuildConfig.BUILD_TIME);
        // Only in staging mode is the stored OneSignal player id appended on a second line below
        // the version text.
        if (mServerMode == 0) {
            String signalRId = Utils.Get(this, "ONE_SIGNAL_PLAYER_ID");
            versionTextView.setText(String.format(getString(R.string.about_version_text), BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, host, simpleDateFormat) + "\n" + signalRId);
        } else {
            versionTextView.setText(String.format(getString(R.string.about_version_text), BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, host, simpleDateFormat));
        }

        // Tapping the version text repeatedly opens the server picker
        versionTextView.setOnClickListener(view -> {
            if (mClickCount < 10) {
                mClickCount++;
            } else {
                showHostPickerDialog();
            }
        });
    }

    private void showHostPickerDialog() {

        // Row order fixes the stored values: 0 is STAGE, 1 is PROD and 2 is DIAGNOSE. Setup labels
        // 2 the same as 1, because only 0 counts as staging.
        CharSequence sequence[] = new CharSequence[]{"STAGE", "PROD", "DIAGNOSE"};

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Select your desired server")
                .setSingleChoiceItems(sequence, mServerMode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Saves the tapped row index at once; the picker stays open behind the
                        // progress indicator until the delayed task runs.
                        mSharedPreferences.edit().putInt("SERVER_HOST", which).apply();

                        Make.ProgressDialog.Show(AboutActivity.this);

                        Handler handler = new Handler();
                        // After 1000 ms the progress indicator and picker are dismissed, then the
                        // app restarts. The Handler posts to the looper of the thread that created
                        // it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Make.ProgressDialog.Dismiss();
                                dialog.dismiss();
                                Utils.restartApp(AboutActivity.this);
                            }
                        }, 1000);
                    }
                })
                .create();
        dialog.show();
    }

}
