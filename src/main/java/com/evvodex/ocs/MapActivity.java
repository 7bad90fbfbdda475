package com.evvodex.ocs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.entity.BranchEntity;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import uk.me.lewisdeane.ldialogs.CustomDialog;

/**
 * Map screen that first shows the branch passed in the intent. It then fetches nearby branches
 * from the web service each time the camera settles, using half the visible width as the search
 * radius.
 */
public class MapActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnCameraChangeListener {
    
    // Global constant
    private final int FIXDELAYTIMER = 2000; // Milliseconds
    /**
     * Zoom used to show the single branch chosen from the list. onMyLocationButtonClick compares
     * against this same 16.
     */
    private final float ZOOMLEVEL = 16.00f;
    
    // Global variable
    private double currentLatitude = 0.00;
    private double currentLongitude = 0.00;
    private double selectedLatitude = 0.00;
    private double selectedLongitude = 0.00;
    private String name;
    private String address;
    private String city;
    private LatLng currentLatLng;
    private LatLng selectedLatLng;
    private LatLng clickedMarkerLatLng;
    private LatLng currentCameraLatLng;
    private float maxRadius;
    private float currentZoomLevel;
    private boolean isClickMarker;
    private boolean isClickedNearby;

    // Instance
    private GoogleMap googleMap;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private BranchEntity branchEntity;
    private Runnable runnable;
    private Handler handler = new Handler();
    /**
     * Wait before a settled camera triggers a fetch. It is 0 while a nearby search is pending and
     * goes back to FIXDELAYTIMER after a successful fetch.
     */
    private int delayTime = FIXDELAYTIMER;
    
    // Layout
    private RelativeLayout parentRelativeLayout; 
    
    // Declare Asyntask
    private GetBranch getBranch;
    
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_map;
    }

    /**
     * Setup and SetupMap run only after the reveal animation ends, so intent data and googleMap
     * are not available before then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set finish when back is activate
        isfinish = true;
        
        // Set title
        SetTitle(R.string.map_title);
        
        // Initialize all views
        FindViewById();
        
        // Setup location client
        SetupLocationClient();
        
        // Circular reveal animation is activate
        Utils.CircularReveal((RevealLayout) findViewById(R.id.reveal_layout), new AnimatorListener() {
            
            @Override
            public void onAnimationEnd(Animator animation) {
                
                // Setup all data and views
                Setup();
                
                // Setup map
                SetupMap();
            }
        });
    }
    
    /**
     * googleApiClient is built in onCreate, so it exists before this connect. onConnected then
     * starts location updates.
     */
    @Override
    protected void onStart() {
        super.onStart();
        
        // Connect to the location services
        googleApiClient.connect();
    }
    
    /**
     * When the user comes back with location now enabled and a nearby search pending, this shows
     * the progress dialog that onMyLocationButtonClick could not show with location off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // If GPS is on and click navigation to nearby, display progress dialog
        if(Utils.IsLocationEnable(getApplicationContext()) && isClickedNearby) {
            
            // Display progress dialog
            Utils.CreateProgressDialog(MapActivity.this);
        }
    }

    /**
     * Removing the pending runnable keeps a debounced fetch from firing while the activity is
     * stopped.
     */
    @Override
    protected void onStop() {
        
        // Disconnect from the location services
        googleApiClient.disconnect();
        
        // Stop the handler before processing
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    /**
     * Only a task still RUNNING is cancelled. A cancelled AsyncTask does not deliver
     * onPostExecute, so no markers are drawn after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Cancel connection
        CancelConnection();
        
        // If AsynkTask is still running, cancel it
        if (getBranch != null && getBranch.getStatus() == AsyncTask.Status.RUNNING) {
            getBranch.cancel(true);
        }
    }
    
    /**
     * Fixes are ignored until onMapReady has set googleMap. A fix moves the camera only while
     * isClickedNearby is set, and it does so on every fix until a successful fetch clears the
     * flag. Setting delayTime to 0 lets the camera change it causes fetch without waiting.
     */
    @Override
    public void onLocationChanged(Location location) {
        
        // If location and map are valid, proceed to update selected location
        if (location != null && googleMap != null) {
            
            // Get current latitude/longitude
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
            
            // Assign current latitude/longitude
            currentLatLng = new LatLng(currentLatitude, currentLongitude);
            
            // Update current location
            // If user click on nearly branch only update current location
            // This prevent when user trying to find selected location will execute this function animating the camera
            if(isClickedNearby) {
                
                // To prevent network delay, set delay time is "0"
                delayTime = 0;
                
                // Animate camera when update current location
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLatLng, currentZoomLevel, 0, 0)));
            }
        }
    }
    
    @Override
    public void onConnected(Bundle connectionHint) {
        
        // Create location request and set properties
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // High-accuracy fixes are requested every 3000 ms, and each one calls onLocationChanged.
        locationRequest.setInterval(3000);
        
        // Request location updates
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {}

    @Override
    public void onConnectionFailed(ConnectionResult result) {}
    
    @Override
    public boolean onMarkerClick(Marker marker) {
        
        // Identify that user is click on the marker
        isClickMarker = true;
        
        // Set current clicked marker
        clickedMarkerLatLng = marker.getPosition();
        
        // Animate camera last clicked marker
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(clickedMarkerLatLng, 
                currentZoomLevel, 0, 0)));
        
        // Display tooltip windows last clicked marker
        marker.showInfoWindow();
        // Returning true stops the map's default marker handling; the camera move and info window
        // are done here instead.
        return true;
    }
    
    @Override
    public void onInfoWindowClick(Marker marker) {
        
        // Create location dialog
        @SuppressWarnings("static-access")
        CustomDialog customDialog = Utils.CreateQuestionDialog(MapActivity.this, getString(R.string.dialog_navigate_message));
        customDialog.setClickListener(new CustomDialog.ClickListener() {
            
            @Override
            public void onConfirmClick() {
                
                // Remove progress dialog
                Utils.RemoveProgressDialog();
                
                // Navigates from current location to clicked marker location using google map
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="
                        + clickedMarkerLatLng.latitude + "," + clickedMarkerLatLng.longitude));
                // Only a destination (daddr) is passed, so the route start is left to the app that
                // opens the link.
                startActivity(Intent.createChooser(intent, getString(R.string.map_intent_text)));
            }
            
            @Override
            public void onCancelClick() {
                
                // Remove progress dialog
                Utils.RemoveProgressDialog();
            }
        });
    }
    
    /**
     * Returning true stops the map's default centring. The camera is moved instead in
     * onLocationChanged on the next fix.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        
        // Indicate user is clicked on the nearby icon
        isClickedNearby = true;
        
        // If current zoom level is maintain to default when user click nearby icon
        if(currentZoomLevel == 16.00f) {
            // A zoom of exactly 16, the ZOOMLEVEL used to show one branch, is widened to 12 so the
            // nearby search covers a larger radius.
            currentZoomLevel = 12.00f;
        }
        
        // If GPS is on, display progress dialog
        if(Utils.IsLocationEnable(getApplicationContext())) {
            
            // Display progress dialog
            Utils.CreateProgressDialog(MapActivity.this);
        }
        // If GPS is off, prompt location dialog
        else {
            
            // Display location dialog
            Utils.DisplayGPSDialog(MapActivity.this);
        }
        
        return true;
    }
    
    /**
     * This debounces camera movement. Each change schedules a fetch after delayTime ms, and the
     * fetch runs only if the camera has not moved since, so a drag sends one request for where it
     * stops rather than one per change.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        
        // If user is not clicked on the marker, proceed to get branches
        // This prevent this function executing when user click on marker or nearby
        if(!isClickMarker) {
            
            // Get current view latitude/longitude
            LatLng latLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
            
            // The first change after a reset only records the position and schedules nothing. So
            // the first camera change after a successful fetch never starts another fetch.
            if(currentCameraLatLng == null) {
                currentCameraLatLng = latLng;
                
                return;
            }
            
            if(!currentCameraLatLng.equals(latLng)) {

                // Assign current latitude/longitude
                currentCameraLatLng = latLng;
            }
            
            // Declare runnable
            runnable = new Runnable() {
                
                // Runs delayTime ms later with the position captured when it was posted. If that
                // position still equals currentCameraLatLng, no later change replaced it, which is
                // the settle test.
                public void run() {
                    
                    // Assign current location
                    LatLng latLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    
                    if(currentCameraLatLng != null) {
                        
                        // Maintain the last update current camera
                        if(currentCameraLatLng.equals(latLng)) {

                            // Get current zoom level/latitude/longitude
                            currentZoomLevel = cameraPosition.zoom;
                            // These are read before CalculateDistanceByZoomLevel, which uses the
                            // map's current projection, so googleMap must be set here.
                            currentLatitude = cameraPosition.target.latitude;
                            currentLongitude = cameraPosition.target.longitude;
                            currentLatLng = new LatLng(currentLatitude, currentLongitude);
                            
                            // Calculate distance by zoom level
                            maxRadius = CalculateDistanceByZoomLevel(currentLatitude, currentLongitude);
                            
                            // Round off to 5 decimal places
                            currentLatitude = Math.round(currentLatitude * 100000);
                            // Rounds to 5 decimal places for the request. For example, 3.1234567
                            // becomes 312345.67, rounds to 312346, then 3.12346. maxRadius was
                            // already computed from the unrounded centre.
                            currentLatitude = currentLatitude / 100000;
                            currentLongitude = Math.round(currentLongitude * 100000);
                            currentLongitude = currentLongitude / 100000;
                            
                            // If user clicked on nearby, validate connection normally
                            if(isClickedNearby) {
                            
                                // Proceed to checking network connectivity and get branches
                                ValidateConnection(false);
                                
                            }
                            // Else, mean user is browsing map
                            else {
                                
                                // Proceed to checking network connectivity and get branches with displaying progress dialog 
                                ValidateConnection(true);
                            }
                        }
                    }
                }
            };
            
            // Execute handler
            handler.postDelayed(runnable, delayTime);
        }
        // Else, user is clicked on the marker, set isClickMarker to false
        // This will pass to the next cycle which is clicked on any different string or list item also will executing the onCameraChange()
        else {
            // A marker click animates the camera. This skips the camera change that follows and
            // clears the flag, so centring on a marker does not fetch branches again.
            isClickMarker = false;
        }
    }
    
    @Override
    public void onTaskComplete(Boolean boolean1) {
        
        // If there is internet connectivity, proceed to get branches
        if(boolean1) {
            
            // Get branches
            getBranch = new GetBranch();
            // Runs on the shared thread pool, so fetches started by successive camera stops can
            // overlap. Each keeps its own result, and getBranch holds only the last one started.
            getBranch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // If there is no internet connectivity, display crouton
        else {
            
            // Display crouton
            Utils.CreateCrouton(MapActivity.this, R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
        }
    }
    
    private void FindViewById() {
        
        // Initialize all views
        parentRelativeLayout = (RelativeLayout) findViewById(R.id.map_rl_parent);
    }
    
    /**
     * Missing latitude or longitude extras default to 0.0. Zoom starts at 12 here while the camera
     * first opens at ZOOMLEVEL; the real zoom replaces it once the camera settles.
     */
    private void Setup() {
        
        // Get all data from bundle
        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");
        city = getIntent().getStringExtra("city");
        selectedLatitude = getIntent().getDoubleExtra("latitude", 0.0);
        selectedLongitude = getIntent().getDoubleExtra("longitude", 0.0);
        
        // Assign branch latitude/longitude
        selectedLatLng = new LatLng(selectedLatitude, selectedLongitude);
        
        // Assign default zoom level
        currentZoomLevel = 12.00f;
    }
    
    private void SetupMap() {
        
        // Get layout of map
        View mapLayout = getLayoutInflater().inflate(R.layout.map, parentRelativeLayout, false);
        // The map layout is added only after the reveal, so map_fm_map can be looked up only from
        // here on.
        parentRelativeLayout.addView(mapLayout);
        
        // Get map
        final SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fm_map);
        
        // Get google map
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            
            @Override
            public void onMapReady(GoogleMap googleMap) {
                
                // Listeners and the marker are set only when a map is available. Otherwise the
                // branch is handed to another app through a geo: URI.
                MapActivity.this.googleMap = googleMap;
                
                // If map is not available, provide user with Intent
                if (MapActivity.this.googleMap == null) {
                    
                    // Navigates current location to branch location using Google Map
                    Uri uri = Uri.parse("geo:" + selectedLatitude + "," + selectedLongitude);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(Intent.createChooser(intent, getString(R.string.map_intent_text)));
                }
                // Else, proceed to setup map
                else {
                    
                    // Display current location determines by GPS based on the camera view
                    MapActivity.this.googleMap.setMyLocationEnabled(true);
                    
                    // Add a little padding for the Google map view
                    int actionBarHeight = Utils.ObtainActionBarHeight(getApplicationContext());
                    MapActivity.this.googleMap.setPadding(0, actionBarHeight , 0, 0);
                    
                    // Listens to click events for current location and other
                    MapActivity.this.googleMap.setOnMyLocationButtonClickListener(MapActivity.this);
                    MapActivity.this.googleMap.setOnMarkerClickListener(MapActivity.this);
                    MapActivity.this.googleMap.setOnInfoWindowClickListener(MapActivity.this);
                    MapActivity.this.googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter());
                    MapActivity.this.googleMap.setOnCameraChangeListener(MapActivity.this);
                    
                    // Add marker at specific location
                    final Marker marker = AddMarker(selectedLatLng);
                    
                    // Animate camera on selected location from listing item
                    MapActivity.this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(selectedLatLng, 
                            ZOOMLEVEL, 0, 0)));
                    
                    // The info window opens 1000 ms later, after clickedMarkerLatLng is set,
                    // because the adapter reads it when rendering. These coordinates are the ones
                    // passed to AddMarker.
                    new Handler().postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            
                            // Set current clicked marker
                            // This latitude/longitude is same from the @param latLng in the addMarker function
                            clickedMarkerLatLng = new LatLng(selectedLatitude, selectedLongitude);
                            
                            // Display tooltip windows from selected location from listing item
                            marker.showInfoWindow();
                        }
                    }, 1000);
                }
            }
        });
    }
    
    private void SetupLocationClient() {
        
        // Create location client to receive location updates
        googleApiClient = new GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(MapActivity.this)
            .addOnConnectionFailedListener(MapActivity.this)
            .build();
    }
    
    /**
     * The marker icon is the launcher drawable at half size, for example 96x96 pixels becomes
     * 48x48. googleMap must not be null.
     */
    private Marker AddMarker(LatLng latLng) {
        
        // Convert drawable into bitmap icon for the marker
        Bitmap markerImage = BitmapFactory.decodeResource(this.getResources(), lb.library.R.drawable.ic_launcher);
     
        // Scale down the bitmap icon for the marker
        Bitmap scaledMarkerImage = Bitmap.createScaledBitmap(markerImage, markerImage.getWidth() / 2, markerImage.getHeight() / 2, false);
        
        // Customize marker with new bitmap icon
        Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(scaledMarkerImage)));
        
        // Recycle the scaledMarkerImage
        scaledMarkerImage.recycle();
        
        return marker;
    }
    
    /**
     * Returns the distance in kilometres from the centre to the left edge of the visible region
     * along the same latitude, which is half the visible width. For example, a left edge 0.09
     * degrees of longitude away at the equator gives about 10 km. googleMap must not be null.
     */
    private float CalculateDistanceByZoomLevel(double latitude, double longitude) {
        
        // Getting current visible region
        VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
        
        // Get current left/centre location
        Location leftLocation = new Location("southwest");
        leftLocation.setLatitude(latitude);
        leftLocation.setLongitude(visibleRegion.latLngBounds.southwest.longitude);
        Location centerLocation = new Location("center");
        centerLocation.setLatitude(latitude);
        centerLocation.setLongitude(longitude);
        
        // Calculate distance in kilometres from centre to left edge of the visible region
        return (centerLocation.distanceTo(leftLocation) / 1000);
    }
    
    /**
     * This class provide information based on clicked marker
     */
    private class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        
        @Override
        public View getInfoContents(Marker marker) {
            
            // Get tooltip layout for marker
            View layout = getLayoutInflater().inflate(R.layout.layout_map_info_window, null);
            
            // Get tooltip components
            TextView nameTextView = (TextView) layout.findViewById(R.id.layout_map_info_window_tv_name);
            TextView addressTextView = (TextView) layout.findViewById(R.id.layout_map_info_window_tv_address);
            TextView cityTextView = (TextView) layout.findViewById(R.id.layout_map_info_window_tv_city);
            
            // If user clicked navigation bar, required branch entity has value
            // If user clicked listing of branch, branch entity value is null
            if(branchEntity != null) {
            
                // Finds the branch for the clicked marker by exact coordinate equality. With no
                // match, the text views keep the layout's defaults.
                for(int i = 0; i < branchEntity.getListEvvoDex().length; i++) {
                    
                    // Assign current latitude/longitude into latlang
                    LatLng checkLatLng = new LatLng(Double.parseDouble(branchEntity.getListEvvoDex()[i].getLatitude()), 
                                                    Double.parseDouble(branchEntity.getListEvvoDex()[i].getLongitude()));
                    
                    // Get information based on last clicked marker
                    if(clickedMarkerLatLng.equals(checkLatLng)) {
                        
                        // Set tooltip value now
                        nameTextView.setText(branchEntity.getListEvvoDex()[i].getCompanyName());
                        addressTextView.setText(branchEntity.getListEvvoDex()[i].getAddress());
                        cityTextView.setText(branchEntity.getListEvvoDex()[i].getCity() + ", " + branchEntity.getListEvvoDex()[i].getState());
                        
                        break;
                    }
                }
            }
            // Otherwise, set tooltip from selected listing value
            else {
                nameTextView.setText(name);
                addressTextView.setText(address);
                cityTextView.setText(city);
            }
            
            // Display tooltip now
            return layout;
        }
        
        /**
         * Returning null keeps the default window frame, filled from getInfoContents.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }
    
    /**
     * This class provide to execute GetBranch web service
     * This code need to be run on separate thread
     */
    private class GetBranch extends AsyncTask<Void, Void, Void> {
        
        private BranchEntity fetchedEntity;
        
        // Method to be run in the background thread
        @Override
        protected Void doInBackground(Void... params) {
            
            // Runs off the main thread and reads currentLatitude, currentLongitude and maxRadius
            // as left by the last settled camera. The radius is sent in kilometres.
            try {
                
                // Get branches using Web service
                fetchedEntity = Webservices.GetBranch(getApplicationContext(),
                        null,
                        null,
                        null,
                        String.valueOf(currentLatitude),
                        String.valueOf(currentLongitude),
                        String.valueOf(maxRadius));
                
            } catch (Exception ex) {
                // Failure leaves branchEntity unchanged
            }
            
            return null;
        }
        
        // Method to be after the background process complete      
        @Override
        protected void onPostExecute(Void result) {
            
            // If task not cancelled, proceed
            if (!isCancelled() && this == getBranch) {
                
                // Remove progress dialog
                Utils.RemoveProgressDialog();
                
                // If result is not a valid Object, display server down crouton
                if(fetchedEntity != null) {
                    branchEntity = fetchedEntity;
                    
                    // If not invalid session, proceed to check code
                    if(Utils.isValidSession(MapActivity.this, branchEntity.getCode())) {
                        
                        // If success, add markers
                        if(branchEntity.getCode().equals("00")) {
                            
                            // Reset delay time for network delay purpose
                            delayTime = FIXDELAYTIMER;
                            
                            // Since user already click on the nearby, reset it
                            isClickedNearby = false;
                            
                            // Reset current camera
                            currentCameraLatLng = null;
                            
                            // Reset clear all overlays
                            googleMap.clear();
                            
                            // Adding markers
                            for(int i = 0; i < branchEntity.getListEvvoDex().length; i++) {
                                // Reached only when the code is "00". googleMap.clear() above has
                                // removed every marker, including the first selected branch, so
                                // only returned branches are drawn. Clearing currentCameraLatLng
                                // means the camera animation below starts no immediate fetch.
                                AddMarker(new LatLng(Double.parseDouble(branchEntity.getListEvvoDex()[i].getLatitude()),
                                                     Double.parseDouble(branchEntity.getListEvvoDex()[i].getLongitude())));
                            }
                            
                            // Animate camera
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLatLng, 
                                    currentZoomLevel, 0, 0)));
                        }
                        // If failed, display failed crouton
                        else {

                            // Display crouton with message from server
                            Utils.CreateCrouton(MapActivity.this, Utils.getStringResourceByName(getApplicationContext(), branchEntity.getMessage()), 
                                    Style.ALERT, R.id.crouton);
                        }
                    }
                }
                // Display crouton
                else {
                    
                    // Display crouton
                    Utils.CreateCrouton(MapActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                }
            }
        }
    }
}
