/*
 * Lets the user pick a delivery address by moving a map under a fixed pin. Each time the camera
 * stops, the point under the pin's tip is reverse-geocoded on a background HandlerThread. The
 * newest result that has a Malaysian postcode becomes mSelectedAddress and enables the select
 * button. A Places autocomplete search moves the camera instead, and stopUpdateAddressAfterMapMove
 * makes the next lookup keep the searched text. Selecting writes the address, postcode and
 * position into SIMPurchaseManager and opens BuySimStep2Activity, whose result decides whether
 * this screen finishes. mPendingLookups, changed only on the main thread, makes sure a late result
 * from an older lookup never overwrites a newer one.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.SIMPurchaseManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MapSearchActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {


    /**
     * Request code for the location permission request in getCurrentLocation;
     * onRequestPermissionsResult does not compare it, so any grant restarts the location step.
     */
    private final int PERMISSION_REQUEST = 6666;
    Button btnSelect;
    TextView tvResult, tvLoading;
    Geocoder mGeocoder;
    Point mMarkerPoint;
    /**
     * mCurrentLatLng holds the device's last known position, mPreviousLatLng the point saved in
     * SIMPurchaseManager from an earlier pick, and mDefaultLatLng the camera target used when no
     * point was saved.
     */
    LatLng mCurrentLatLng,mPreviousLatLng,mDefaultLatLng = new LatLng(3.1368345,101.6849109);
    View vMarker, ivRelocation;
    /**
     * Request code for the Places autocomplete screen, matched in onActivityResult.
     */
    public static int PLACE_API = 1000;
    private GoogleMap mMap;
    /**
     * Key handed to Places.initialize the first time the address field is tapped.
     */
    private static final String google_api_key = "YOUR_GOOGLE_API_KEY";
    /**
     * Single background looper: mHandler posts every lookup and every delayed hand-off here, so
     * they run one at a time in the order posted.
     */
    private HandlerThread mThreadHandler;
    private Handler mHandler;
    /**
     * Last geocoded address that had a postcode; the select button is enabled only after this is
     * set, so onClick can read it.
     */
    private Address mSelectedAddress;
    /**
     * Set after an autocomplete pick so the next successful lookup keeps the picked text in
     * tvResult rather than the geocoded line; that lookup resets it.
     */
    boolean stopUpdateAddressAfterMapMove = false;
    /**
     * Lookups posted by findAddress and not yet handled by onUI; both the increment and the
     * decrement happen on the main thread.
     */
    private int mPendingLookups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar lets the map draw beneath it; setStatusBarColor needs
        // Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(com.balysv.materialripple.R.color.transparent));
        }
        setContentView(R.layout.activity_maps);
        mGeocoder = new Geocoder(this, Locale.ENGLISH);
        tvLoading = findViewById(R.id.tvLoading);
        vMarker = findViewById(R.id.Marker);
        tvResult = findViewById(R.id.tvResult);
        btnSelect = findViewById(R.id.btnSelect);
        ivRelocation = findViewById(R.id.ivRelocation);
        tvResult.setOnClickListener(this);
        ivRelocation.setOnClickListener(this);
        findViewById(R.id.btnSelect).setOnClickListener(this);
        // The pin, select button and relocate icon stay hidden until onMapReady, and the relocate
        // icon until location access is confirmed.
        ivRelocation.setVisibility(View.GONE);
        vMarker.setVisibility(View.GONE);
        btnSelect.setVisibility(View.GONE);
        // A point and address saved from an earlier visit seed the screen, so the camera and text
        // start from the last choice.
        if (SIMPurchaseManager.i().get().getLatLng() != null) {
            mPreviousLatLng = SIMPurchaseManager.i().get().getLatLng();
            tvResult.setText(SIMPurchaseManager.i().get().getAddress());
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Background priority keeps geocoding off the UI thread's scheduling; the looper lives
        // until onDestroy quits it.
        mThreadHandler = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        mThreadHandler.start();
        mHandler = new Handler(mThreadHandler.getLooper());
        // Selection starts disabled with the loading row shown until the first lookup finishes.
        buttonState(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSelect) {
            AnalyticHelper.logEventButton(this, AnalyticHelper.btn_deliver_sim);
            AnalyticHelper.logEventButtonFB(this,AnalyticHelper.btn_deliver_sim_fb);
            SIMPurchaseManager.i().get()
                    .setAddress(concatAddress(mSelectedAddress.getAddressLine(0), getPostcode(mSelectedAddress)))
                    .setPostcode(getPostcode(mSelectedAddress)).setLat(mSelectedAddress.getLatitude()).setLng(mSelectedAddress.getLongitude());

            // With an existing order summary the change-details code is used, so a RESULT_OK is
            // passed back to the caller; otherwise the wizard code just closes this screen on
            // success.
            if (getIntent().getBooleanExtra(BuySimStep3Activity.IS_ORDER_SUMMARY_EXIST,false))
            startActivityForResult(new Intent(this, BuySimStep2Activity.class),BuySimStep3Activity.CHANGE_DETAILS_CODE);

            else
                startActivityForResult(new Intent(this, BuySimStep2Activity.class),SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE);
        }
        if (v.getId() == R.id.tvResult) {
            // Set the fields to specify which types of place data to
            // return after the user has made a selection.
            try {
                // Places is initialised once, on the first tap; the overlay is limited to country
                // "MY" and returns address, id, name and position. Any exception here shows a
                // toast instead.
                if (!Places.isInitialized()) {
                    Places.initialize(getApplicationContext(), google_api_key);
                }
                List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS, Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
                Intent intent = new Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.OVERLAY,fields).setCountry("MY").build(this);
                startActivityForResult(intent, PLACE_API);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Google Play Service Not Available", Toast.LENGTH_LONG).show();
            }

        }
        if (v.getId() == R.id.ivRelocation) {
            // mCurrentLatLng stays null until a last location arrives, and animate then does
            // nothing.
            animate(mCurrentLatLng,1.7f);
        }
    }




    @Override
    public void onMapReady(GoogleMap googleMap) {
        findViewById(R.id.cvResult).setVisibility(View.VISIBLE);
        vMarker.setVisibility(View.VISIBLE);
        btnSelect.setVisibility(View.VISIBLE);
        mMap = googleMap;
        mMap.setBuildingsEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Any camera motion disables selection and shows loading, so an address from before the
        // move cannot be picked.
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                buttonState(false);
            }
        });
        // When motion stops, the map point under the pin's tip is looked up; an exception is shown
        // as a toast.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                try {
                    LatLng centerPoint = mMap.getProjection().fromScreenLocation(getViewPoint(vMarker));
                    findAddress(centerPoint);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The camera jumps without animation to the saved point, or the default when none, at zoom
        // 12, before any device location is known.
        CameraPosition camPos = new CameraPosition.Builder().target(mPreviousLatLng==null?mDefaultLatLng:mPreviousLatLng).zoom(12f).build();
        CameraUpdate camUpd3 = CameraUpdateFactory.newCameraPosition(camPos);
        mMap.moveCamera(camUpd3);
        getCurrentLocation();
    }

    /**
     * From API 23 either fine or coarse permission is enough; with neither, both are requested and
     * onRequestPermissionsResult calls back here once one is granted. Below 23 the map goes
     * straight on.
     */
    void getCurrentLocation() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Handling with permission
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                ivRelocation.setVisibility(View.VISIBLE);
                //move camera to user location
                FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
                // The last location can be null, and the camera then stays put. A saved point wins
                // over the device position for the camera, but mCurrentLatLng is still stored for
                // the relocate icon.
                mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                            if (mPreviousLatLng == null)
                                animate(mCurrentLatLng,1.7f);

                            else
                                animate(mPreviousLatLng,1.7f);
                        }
                    }
                });
            } else
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST);
        } else {
            mMap.setMyLocationEnabled(true);
            ivRelocation.setVisibility(View.VISIBLE);
            //move camera to user location
            FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        if (mPreviousLatLng == null)
                            animate(mCurrentLatLng, 1.7f);
                        else
                            animate(mPreviousLatLng, 1.7f);
                    }
                }
            });
        }
    }

    /**
     * The reverse geocode runs 500 ms later on the background thread and keeps only the first
     * result. An empty list makes get(0) throw, and any exception passes null on, which onUI
     * treats as an invalid address.
     */
    void findAddress(final LatLng current) {
        mPendingLookups++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Address address = mGeocoder.getFromLocation(current.latitude, current.longitude, 1).get(0);
                    postOnUI(address);
                } catch (Exception e) {
                    e.printStackTrace();
                    postOnUI(null);
                }
            }
        }, 500);
    }

    /**
     * Waits a further 750 ms on the same background thread before switching to the main thread, so
     * a result reaches the screen about 1.25 s plus lookup time after the camera stops.
     */
    void postOnUI(final Address address) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onUI(address);
            }
        }, 750);
    }

    /**
     * Every call decrements mPendingLookups. With three lookups queued, the first two calls leave
     * 2 and 1 and return, and only the third reaches 0 and changes the screen.
     */
    void onUI(final Address address) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the result of the newest lookup is applied.
                if (--mPendingLookups > 0)
                    return;
                // Fails for a null address, one outside "MY", or one whose postcode cannot be
                // found.
                if (getPostcode(address) != null) {
                    mSelectedAddress = address;
                    if (!stopUpdateAddressAfterMapMove) {
                        tvResult.setText(address.getAddressLine(0));
                    } else {
                        stopUpdateAddressAfterMapMove = false;
                        mSelectedAddress.setPostalCode(getPostcode(address));
                        mSelectedAddress.setAddressLine(0,tvResult.getText().toString());
                    }
                    buttonState(true);
                } else {
                    addressInvalid();
                    tvResult.setText(R.string.reg_address_invalid);
                }

            }
        });
    }

    String getPostcode(Address address) {
        if (address != null) {
            if (address.getCountryCode() != null) {
                if (address.getCountryCode().equals("MY")) {
                    if (address.getPostalCode() == null) {
                        String[] addressArray = address.getAddressLine(0).split(",");
                        for (String s : addressArray) {
                            for (String str : s.trim().split(" ")) {
                                if (str.length() == 5) {
                                    try {
                                        Integer.parseInt(str);
                                        return str;
                                    } catch (Exception e) {
                                        continue;
                                    }

                                }
                            }
                        }
                    }else
                        return address.getPostalCode();
                }
            }
        }
        return null;
    }

    String concatAddress(String longAddress, String postcode) {
        // Any exception, such as a null argument, makes the method return null.
        try {
            Log.e("Address", longAddress);
            Log.e("Postcode", postcode);
            // The text before the postcode is kept, minus the ", " in front of it. "1 Main St,
            // 12345 City" has the postcode at index 11, so it becomes "1 Main St". A postcode that
            // isn't found, or has no text before it, keeps the whole address.
            int index = longAddress.indexOf(postcode);
            return index < 2 ? longAddress.trim() : longAddress.substring(0, index - 2).trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * true means enabled, red, labelled and loading row hidden; false means disabled, grey, no
     * label and loading row shown.
     */
    void buttonState(boolean state) {
        btnSelect.setEnabled(state);
        btnSelect.setBackground(getResources().getDrawable(state?R.drawable.btn_corner_red: R.drawable.btn_corner_grey));
        btnSelect.setText(state?getString(R.string.reg_deliver_sim_here):"");
        findViewById(R.id.llLoading).setVisibility(state?View.GONE:View.VISIBLE);
    }

    /**
     * Unlike buttonState(false), keeps the label and hides the loading row, so the screen looks
     * finished but cannot be confirmed while tvResult shows the invalid text.
     */
    void addressInvalid() {
        btnSelect.setEnabled(false);
        btnSelect.setBackground(getResources().getDrawable( R.drawable.btn_corner_grey));
        btnSelect.setText(R.string.reg_deliver_sim_here);
        findViewById(R.id.llLoading).setVisibility(View.GONE);
    }

    /**
     * zoom is multiplied by 10, so the 1.7 used by callers becomes level 17. A null target, such
     * as a missing device location or place position, does nothing.
     */
    void animate(LatLng latlng, float zoom) {
        if (latlng == null)
            return;
        // Stops any camera animation still running so it does not continue toward an older target.
        mMap.stopAnimation();
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom * 10));
        CameraPosition camPos = new CameraPosition.Builder().target(latlng).zoom(zoom * 10).build();
        CameraUpdate camUpd3 = CameraUpdateFactory.newCameraPosition(camPos);
        mMap.animateCamera(camUpd3);
    }

    /**
     * The point is also kept in mMarkerPoint; onCameraIdle passes it to the map projection.
     */
    Point getViewPoint(View v) {
        Rect viewRect = new Rect();
        v.getGlobalVisibleRect(viewRect);
        // The marker's tip is the bottom centre of the marker view
        mMarkerPoint = new Point((int) viewRect.exactCenterX(), viewRect.bottom);
        return mMarkerPoint;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location is re-checked when the permission dialog closes with a permission granted.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // quit drops lookups and hand-offs still queued on the background looper.
        mThreadHandler.quit();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked place's text is shown and the camera moves to it. The flag makes the lookup
        // after that move keep the text, and selection waits for that lookup.
        if(requestCode== PLACE_API && resultCode == RESULT_OK){
            Place place = Autocomplete.getPlaceFromIntent(data);
            tvResult.setText(place.getAddress());
            animate(place.getLatLng(),1.7f);
            stopUpdateAddressAfterMapMove = true;
            buttonState(false);
        }else if(requestCode == PLACE_API && resultCode == AutocompleteActivity.RESULT_ERROR){
            // The autocomplete error status is shown as a toast; a cancelled search matches no
            // branch and changes nothing.
            Status status = Autocomplete.getStatusFromIntent(data);
            Toast.makeText(this,status.getStatusMessage(),Toast.LENGTH_LONG).show();
        }else if(requestCode == SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE && resultCode == RESULT_OK)
            finish();
        else if(requestCode == BuySimStep3Activity.CHANGE_DETAILS_CODE && resultCode == RESULT_OK){
            // Passes the success back to the screen that opened this one through the
            // change-details flow.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics on every resume.
        AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_map);
    }
}
