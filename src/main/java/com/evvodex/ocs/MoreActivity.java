/*
 * Hosts several extra features, picked by the int extra "Mode". Mode 0 and 2 show a fragment
 * directly, and mode 3 shows one only once location permission is held. Mode 1 runs a roaming-call
 * flow: with contacts, call and phone-state permissions, it lets the user pick a contact and dials
 * a tel: code built from that contact's number. Modes 4 and 5 start port-in activities. Permission
 * results resume a flow or finish the activity, and any non-OK activity result finishes it too.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.fragment.BaseFragment;
import com.evvodex.ocs.fragment.FindTuneFragment;
import com.evvodex.ocs.fragment.HelpFragment;
import com.evvodex.ocs.fragment.SMSFragment;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.Utils;

import de.keyboardsurfer.android.widget.crouton.Style;

public class MoreActivity extends BaseActivity {

    /**
     * Request codes for requestPermissions; onRequestPermissionsResult dispatches on them.
     */
    private final static int PERMISSIONS_REQUEST_FINE_LOCTION = 1;
    private static final int PERMISSIONS_REQUEST_CONTACT_CALL = 2;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 3;
    private static final int PERMISSIONS_REQUEST_READ_CONTACT = 4;
    private static final int PERMISSIONS_REQUEST_LOCATION = 5;

    String mTitle;
    BaseFragment mSelectedFragment;
    /**
     * Set to the running activity in onCreate.
     */
    public static MoreActivity mActivityInstance;

    /**
     * Returns the instance stored by onCreate, or constructs a new object with new when none has
     * been stored.
     */
    public static MoreActivity getActivityInstance() {
        if (mActivityInstance == null) {
            mActivityInstance = new MoreActivity();
        }
        return mActivityInstance;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_more;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mActivityInstance = MoreActivity.this;
        // A missing extra gives mode 0, the SMS fragment; any value outside 0 to 5 matches no case
        // and adds nothing.
        int mode = getIntent().getIntExtra("Mode", 0);
        // Placeholder reassigned by modes 4 and 5 before use.
        Intent intent = new Intent();

        switch (mode) {
            case 1:
                // All three permissions are needed; otherwise all three are requested under
                // PERMISSIONS_REQUEST_CONTACT_CALL and the result handler decides.
                if (Permissions.hasPermission(this,Manifest.permission.READ_CONTACTS,Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyService();
                }
                else
                    RequestCallRoamingPermission(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, PERMISSIONS_REQUEST_CONTACT_CALL);
                break;

            case 2:
                mSelectedFragment = new HelpFragment();
                mTitle = getString(R.string.more_help);
                break;

            case 3:
                // Both location permissions are checked, but only fine location is requested; a
                // grant makes the result handler add FindTuneFragment under the more_dealers
                // title.
                if (CheckPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && CheckPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    mSelectedFragment = new FindTuneFragment();
                    mTitle = getString(R.string.find_tune_title);
                } else
                    RequestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSIONS_REQUEST_LOCATION);
                break;

            case 4:
                // Modes 4 and 5 set neither mTitle nor mSelectedFragment, so nothing is added to
                // the container below.
                intent = new Intent(this, MultiplePortInActivity.class);
                startActivity(intent);
                break;

            case 5 :
                intent = new Intent(this, PortInStatusActivity.class);
                startActivity(intent);
                break;

            case 0:
                mSelectedFragment = new SMSFragment();
                mTitle = getString(R.string.more_sms);
                break;

        }

        // Title and fragment are applied only when a case set them; modes 1, 4 and 5 and a denied
        // mode 3 leave both null.
        if (mTitle != null)
            SetTitle(mTitle);

        if (mSelectedFragment != null)
            getSupportFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container, mSelectedFragment, "").commit();
    }

    private boolean CheckPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    private void RequestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }


    private void RequestCallRoamingPermission(String permission1, String permission2, String permission3, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission1,permission2,permission3}, requestCode);
    }

    /**
     * A non-null line number lets the flow go on: a toast is shown and the contacts picker opens
     * with request code 1, which onActivityResult handles. A null number shows an alert crouton
     * instead.
     */
    private void TelephonyService() {

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = telephonyManager.getLine1Number();

        if (deviceID != null) {
            Toast.makeText(getApplicationContext(), R.string.main_call_roaming_text, Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
        } else
            Utils.CreateCrouton(this, R.string.main_call_no_roaming_text, Style.ALERT, R.id.crouton);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any of the three call codes re-checks all three permissions; one still missing finishes
        // the activity.
        if(requestCode == PERMISSIONS_REQUEST_CONTACT_CALL
                || requestCode == PERMISSIONS_REQUEST_CALL_PHONE || requestCode ==  PERMISSIONS_REQUEST_READ_CONTACT){

            if(Permissions.hasPermission(this,Manifest.permission.READ_CONTACTS,Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE))
                TelephonyService();
            else
                finish();

        }


        // For the location request, each entry that is not a granted fine location finishes the
        // activity. A cancelled dialog gives no entries, so the loop does nothing and the activity
        // stays.
        for (int i = 0; i < grantResults.length; i++) {
            switch (requestCode) {
                case PERMISSIONS_REQUEST_LOCATION:
                    if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) &&
                            grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        SetTitle(getString(R.string.more_dealers));

                        getSupportFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container, new FindTuneFragment(), "").commit();
                    } else
                        finish();
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(final int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Any result other than RESULT_OK, including a cancelled contact pick, finishes the
        // activity.
        if (resCode == RESULT_OK) {
            switch (reqCode) {
                case (1):
                    String phoneNo = null;
                    Uri uri = data.getData();
                    if (uri != null) {
                        Cursor c = getContentResolver().query(uri, null, null, null, null);
                        try {
                        if (c.moveToFirst()) {
                            // HAS_PHONE_NUMBER must be "1" before the phone table is queried by
                            // this contact id.
                            String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                            String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            if (hasPhone.equalsIgnoreCase("1")) {

                                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                                try {
                                    phones.moveToFirst();
                                    // Only the first phone row's "data1" column is read; both
                                    // cursors are closed in finally blocks.
                                    phoneNo = phones.getString(phones.getColumnIndex("data1"));
                                } finally {
                                    phones.close();
                                }

                            }

                        }
                        } finally {
                            c.close();
                        }
                    }
                    // phoneNo stays null when the pick returns no uri or the contact has no phone,
                    // and an alert crouton is shown.
                    if (phoneNo == null)
                        Utils.CreateCrouton(this, R.string.dialog_contact_error_message, Style.ALERT, R.id.crouton);
                    else {

                        // The number follows *120* and the # is URI-encoded. A leading "6" gets
                        // "+" and a leading "0" gets "+6", so "012345" becomes
                        // "tel:*120*+6012345%23"; other numbers are used unchanged.
                        Uri uriCall = Uri.parse(String.format("tel:*120*%1$s", phoneNo) + Uri.encode("#"));
                        if (phoneNo.startsWith("6")) {
                            uriCall = Uri.parse(String.format("tel:*120*%1$s", "+" + phoneNo) + Uri.encode("#"));

                        } else if (phoneNo.startsWith("0")) {
                            uriCall = Uri.parse(String.format("tel:*120*%1$s", "+6" + phoneNo) + Uri.encode("#"));
                        }

                        // ACTION_CALL places the call at once; CALL_PHONE was confirmed before the
                        // picker opened.
                        Intent intent2 = new Intent(Intent.ACTION_CALL, uriCall);
                        startActivity(intent2);
                    }
                    break;
            }
        } else
            finish();
    }
}
