/*
 * Takes a name and an NRIC or passport number typed by hand, then photographs the user's face and
 * passes the filled SIMReplacementEntity on to SimReplacementFourActivity. onCreate reads the
 * IsMalaysian and Mode extras and shows only the matching ID field. The Next button calls capture,
 * which has the camera write into a fixed file. onActivityResult then processes that file and
 * copies the text fields into the entity. The isMalaysian flag and tempFile are set before the
 * camera opens and read again when the photo comes back.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.SIMReplacementEntity;
import com.evvodex.ocs.utilities.Base64;
import com.evvodex.ocs.utilities.FileUtils;
import com.evvodex.ocs.utilities.ImageResize;

import java.io.File;

public class SimReplacementManualActivity extends BaseActivity {

    EditText etName;
    EditText etPassport;
    EditText etNRIC;
    TextView tvNricTitle;

    LinearLayout llNRIC, llPassport;
    LinearLayout llNationality;
    LinearLayout llDOB;
    LinearLayout llAddress;
    LinearLayout llGender;

    /**
     * Holds the "Mode" extra, default 0; only the value 3 changes the screen, by relabelling the
     * NRIC field.
     */
    int type;
    private SIMReplacementEntity mSimReplacement;
    private boolean isMalaysian;
    private static final int CAMERA_CAPTURE_CODE = 92;
    /**
     * Set in capture and read in onActivityResult; it can be null there if the activity was
     * recreated while the camera app was open, so onActivityResult rebuilds it from facePath.
     */
    File tempFile;
    /**
     * Fixed path under FileUtils.ORC_DIR, so every capture overwrites the same face.jpg.
     */
    private static String facePath = FileUtils.ORC_DIR + "/face.jpg";
    Button btnNext;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_user_registration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetCollapseToolbarTitle(getString(R.string.activity_manual_entry));

        llNationality = findViewById(R.id.llNationality);
        llDOB = findViewById(R.id.llDOB);
        llAddress = findViewById(R.id.llAddress);
        llPassport = findViewById(R.id.llPassport);
        llNRIC = findViewById(R.id.llNRIC);
        llGender = findViewById(R.id.llGender);

        etName = findViewById(R.id.etName);
        etPassport = findViewById(R.id.etPassport);
        etNRIC = findViewById(R.id.etNRIC);
        tvNricTitle = findViewById(R.id.tvNricTitle);

        llNationality.setVisibility(View.GONE);
        llDOB.setVisibility(View.GONE);
        llAddress.setVisibility(View.GONE);
        llGender.setVisibility(View.GONE);

        btnNext = findViewById(R.id.btnNext);

        // Defaults to true when the extra is absent, so the NRIC field is shown by default.
        isMalaysian = getIntent().getBooleanExtra("IsMalaysian", true);
        type = getIntent().getIntExtra("Mode", 0);

        // The entity is taken from the lowercase "simReplacement" extra and is left unassigned
        // when that extra is missing.
        if (getIntent().getSerializableExtra("simReplacement") != null) {
            mSimReplacement = (SIMReplacementEntity) getIntent().getSerializableExtra("simReplacement");
        }

        // Example: IsMalaysian true with Mode 3 hides the passport row and relabels the NRIC field
        // with register_mytentera; true with any other mode just hides the passport row; false
        // hides the NRIC row instead.
        if (isMalaysian) {
            if (type == 3) {
                llPassport.setVisibility(View.GONE);
                etNRIC.setHint(getResources().getString(R.string.register_mytentera));
                tvNricTitle.setText(getResources().getString(R.string.register_mytentera));
            } else {
                llPassport.setVisibility(View.GONE);
            }
        } else {
            llNRIC.setVisibility(View.GONE);
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capture();
            }
        });

    }

    private void capture() {
        tempFile = new File(facePath);

        Intent recvRef = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The FileProvider content URI lets the camera app write the full-size photo straight into
        // tempFile, which onActivityResult then reads back by path.
        recvRef.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(SimReplacementManualActivity.this
                , "com.evvodex.jmango.tunetalkimsi.provider", tempFile));

        startActivityForResult(recvRef, CAMERA_CAPTURE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture matches nothing here, so the user stays on this screen with the
        // entity unchanged.
        if (requestCode == CAMERA_CAPTURE_CODE && resultCode == RESULT_OK) {

            try {

                if (tempFile == null) {
                    tempFile = new File(facePath);
                }
                Uri imageUri = Uri.fromFile(tempFile);
                // The manufacturer match is exact and case-sensitive; rotation is done before
                // resizing.
                if (Build.MANUFACTURER.equals("samsung")) {
                    ImageResize.rotateImage(SimReplacementManualActivity.this, tempFile.getAbsolutePath());
                }
                ImageResize.resizeForUpload(imageUri);

                // The processed file is read back from facePath, compressed, and Base64-encoded
                // into image one.
                byte[] byteArray = FileUtils.getCompressByteArray(FileUtils.getBytesFromFile(facePath));

                mSimReplacement.setImageOne(Base64.encodeBytes(byteArray));
                mSimReplacement.setManual(true);

                // A blank name leaves any full name already in the entity untouched.
                if (etName.getText().toString() != null && !etName.getText().toString().isEmpty()) {
                    mSimReplacement.setFullName(etName.getText().toString());
                }

                // Only the field for the chosen nationality is read; the foreigner flag is set
                // only when that field has text, otherwise it keeps its incoming value.
                if (isMalaysian) {
                    if (etNRIC.getText().toString() != null && !etNRIC.getText().toString().isEmpty()) {
                        mSimReplacement.setIsForeigner(false);
                        mSimReplacement.setNIRC(etNRIC.getText().toString());
                    }
                } else {
                    if (etPassport.getText().toString() != null && !etPassport.getText().toString().isEmpty()) {
                        mSimReplacement.setIsForeigner(true);
                        mSimReplacement.setPassport(etPassport.getText().toString());
                    }
                }

                // The entity goes out under the capitalised "SimReplacement" key, with
                // IsDocumentScan false to mark this as the manual path.
                Intent step4 = new Intent(SimReplacementManualActivity.this, SimReplacementFourActivity.class);
                step4.putExtra("SimReplacement", mSimReplacement);
                step4.putExtra("IsDocumentScan", false);
                startActivity(step4);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
