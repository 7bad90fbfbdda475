/*
 * Shows a paged list of branches filtered through a state spinner owned by the host activity,
 * where position 1 switches to a location-based request. A spinner choice, a scroll to the bottom
 * or an awaited location fix calls ValidateConnection; when the base class reports the network up,
 * onTaskComplete starts GetBranch, whose result is appended to branchArrayList, the list
 * ContentAdapter draws. currentPage, isLoading, isFirstTime, isClickedNearby and
 * isWaitingForLocation are shared by these callbacks and decide when a fetch may start and what it
 * asks for. A tap or swipe on a row opens MapActivity for that branch.
 */
package com.evvodex.ocs.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.MainActivity;
import com.evvodex.ocs.MapActivity;
import com.evvodex.ocs.MoreActivity;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.entity.BranchEntity;
import com.evvodex.ocs.entity.list.BranchList;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewHolder;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import uk.me.lewisdeane.ldialogs.CustomDialog;

public class FindTuneFragment extends BaseFragment
        implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        OnDismissCallback {

    /**
     * Fetches one page off the main thread into the shared branchEntity field; any exception
     * leaves it null, which onPostExecute reports as the server being down. Page, size, state and
     * coordinates are read from fields when it runs.
     */
    private class GetBranch extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {

                // State is null on this path too, because choosing nearby clears it; the other
                // path sends null coordinates.
                if(isClickedNearby){
                    branchEntity = Webservices.GetBranch(getActivity(), String.valueOf(currentPage), String.valueOf(sizePerPage), state, String.valueOf(currentLatitude), String.valueOf(currentLongitude),null);
                } else {
                    branchEntity = Webservices.GetBranch(getActivity(), String.valueOf(currentPage), String.valueOf(sizePerPage), state,null,null,null);
                }


            } catch (Exception e) {
                branchEntity = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!isCancelled()) {
                Utils.RemoveProgressDialog();

                // After the first response, later spinner choices may fetch directly; before it,
                // the spinner's initial selection is left to the reveal animation's load.
                isFirstTime = false;
                // Cleared even on an error response so the next scroll can retry.
                isLoading = false;
                contentListView.removeFooterView(footerView);

                if (branchEntity != null) {
                    // Nothing further is shown unless Utils.isValidSession accepts the response
                    // code.
                    if (Utils.isValidSession(getActivity(), branchEntity.getCode())) {
                        if (branchEntity.getCode().equals("00")) {
                            // Advances only on code "00", so a failed page keeps its number and is
                            // requested again; e.g. after page 1 succeeds, currentPage is 2.
                            currentPage++;

                            if (branchEntity.getListEvvoDex().length > 0) {

                                // Rows are appended, never replaced; only onItemSelected clears
                                // the list.
                                for (int i = 0; i < branchEntity.getListEvvoDex().length; i++) {
                                    branchArrayList.add(branchEntity.getListEvvoDex()[i]);
                                }

                                // The adapter chain is built once: ContentAdapter inside
                                // SwipeDismissAdapter, which reports swipes to onDismiss, inside
                                // SwingLeftInAnimationAdapter, which is set on the list. Later
                                // pages only notify the inner two.
                                if (contentAdapter != null) {
                                    contentAdapter.notifyDataSetChanged();
                                    swipeDismissAdapter.notifyDataSetChanged();
                                } else {
                                    contentAdapter = new ContentAdapter();
                                    swipeDismissAdapter = new SwipeDismissAdapter(contentAdapter, FindTuneFragment.this);
                                    SwingLeftInAnimationAdapter swingLeftInAnimationAdapter = new SwingLeftInAnimationAdapter(swipeDismissAdapter);
                                    swingLeftInAnimationAdapter.setAbsListView(contentListView);

                                    contentListView.setAdapter(swingLeftInAnimationAdapter);
                                }
                            } else {
                                // An empty page still advanced currentPage above, so the paging
                                // check in onScroll needs more rows before it fetches again.
                                contentListView.setEmptyView(rootView.findViewById(R.id.empty));
                            }
                        } else {
                            contentListView.setEmptyView(rootView.findViewById(R.id.empty));
                            // The server message is used as a string resource name to find the
                            // text shown.
                            Utils.CreateCrouton(getActivity(), Utils.getStringResourceByName(getActivity().getApplicationContext(), branchEntity.getMessage()), Style.ALERT, R.id.crouton);
                        }
                    }
                } else {
                    contentListView.setEmptyView(rootView.findViewById(R.id.empty));
                    Utils.CreateCrouton(getActivity(), R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                }
            }
        }
    }

    /**
     * Draws rows straight from branchArrayList, so every change to that list needs
     * notifyDataSetChanged; getItem returns the position, not the branch.
     */
    private class ContentAdapter extends BaseAdapter {
        public ContentAdapter() {
            // Do nothing...
        }

        @Override
        public int getCount() {
            return branchArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder.FindTuneViewHolder findTuneViewHolder;

            // A recycled row reuses the TextViews cached in its tag; only a new row is inflated
            // and looked up.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.listview_find_tune, parent, false);

                findTuneViewHolder = new ViewHolder.FindTuneViewHolder();
                view.setTag(findTuneViewHolder);
                findTuneViewHolder.nameTextView = (TextView) view.findViewById(R.id.listview_find_tune_tv_name);
                findTuneViewHolder.distanceTextView = (TextView) view.findViewById(R.id.listview_find_tune_tv_distance);
                findTuneViewHolder.addressTextView = (TextView) view.findViewById(R.id.listview_find_tune_tv_address);
                findTuneViewHolder.cityTextView = (TextView) view.findViewById(R.id.listview_find_tune_tv_city);
            } else {
                findTuneViewHolder = (ViewHolder.FindTuneViewHolder) view.getTag();
            }

            findTuneViewHolder.nameTextView.setText(branchArrayList.get(position).getCompanyName());
            findTuneViewHolder.distanceTextView.setText(String.format(getString(R.string.find_tune_distance_text), branchArrayList.get(position).getDistance()));
            findTuneViewHolder.addressTextView.setText(branchArrayList.get(position).getAddress());
            // City and state join with a comma, e.g. "Ipoh" and "Perak" give "Ipoh, Perak".
            findTuneViewHolder.cityTextView.setText(branchArrayList.get(position).getCity() + ", " + branchArrayList.get(position).getState());

            // Visibility is set both ways because a recycled row keeps the state of the branch it
            // showed before.
            if (branchArrayList.get(position).getDistance() == null) {
                findTuneViewHolder.distanceTextView.setVisibility(View.GONE);
            } else {
                findTuneViewHolder.distanceTextView.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    /**
     * Last GetBranch result; onResume also reads it, where null after choosing nearby means
     * results are still awaited.
     */
    private BranchEntity branchEntity;

    /**
     * Collects every page loaded since the last spinner choice; ContentAdapter reads it by
     * position.
     */
    private ArrayList<BranchList> branchArrayList = new ArrayList<>();

    private ContentAdapter contentAdapter;
    private GetBranch getBranch;
    private ListView contentListView;
    private SwipeDismissAdapter swipeDismissAdapter;

    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private RevealLayout revealLayout;

    /**
     * Loading row added by onScroll and removed when the page request ends or the network check
     * fails.
     */
    private View footerView;

    private Spinner stateSpinner;
    private boolean isFirstTime = true;
    private boolean isLoading;
    /**
     * Both stay 0.0 until the first location fix.
     */
    private double currentLatitude = 0.0;
    private double currentLongitude = 0.0;
    private String state;
    /**
     * Next page to request, starting at 1; with sizePerPage it bounds the paging check in
     * onScroll.
     */
    private int currentPage = 1;
    private int sizePerPage = 15;
    /**
     * isClickedNearby selects the coordinate request; isWaitingForLocation makes the next fix
     * start a load.
     */
    private boolean isClickedNearby;
    private boolean isWaitingForLocation;
    private boolean isLogin;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find_tune, container, false);

        // Any non-empty stored session counts as logged in, which decides where the spinner comes
        // from.
        isLogin = Utils.Get(getContext(),"session").length()>0?true:false;
        // Views are found first because Setup and the reveal callback use contentListView and
        // stateSpinner.
        FindViewById();

        SendScreenName(getClass().getSimpleName());

        if (isAdded()) {
            Setup();
        }

        // The location client connects on every open, so coordinates keep updating even while a
        // state filter is chosen.
        SetupLocationClient();

        // The first load waits for the reveal animation to end, and isAdded skips it if the
        // fragment has been detached by then.
        Utils.CircularReveal((RevealLayout) rootView.findViewById(R.id.reveal_layout), new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (isAdded()) {
                    ValidateConnection(getActivity(), true);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers the return from location settings after choosing nearby: with location now on and
        // no result yet, show the dialog and let the next fix start the load.
        if(Utils.IsLocationEnable(getActivity()) && isClickedNearby && branchEntity==null){
            Utils.CreateProgressDialog(getActivity());
            isWaitingForLocation = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CancelConnection();

        // Updates can be removed only while connected; disconnect runs either way.
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
            googleApiClient.disconnect();
        }

        // The spinner belongs to the host activity, so it is hidden here rather than left visible.
        stateSpinner.setVisibility(View.GONE);
        // A running page fetch is cancelled so its onPostExecute never touches this fragment's
        // views.
        if (getBranch != null && getBranch.getStatus() == AsyncTask.Status.RUNNING) {
            getBranch.cancel(true);
        }
    }

    /* LISTENERS */
    @Override
    public void onDismiss(ViewGroup viewGroup, int[] position) {
        // A swipe does not remove the row from branchArrayList; each dismissed position opens the
        // map like a tap.
        for (int index : position) {
            GoToNext(viewGroup.getChildAt(index), index);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // High-accuracy updates every 3000 ms feed onLocationChanged while the client stays
        // connected.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(3000);

        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Each fix overwrites the coordinates, so later nearby pages use the newest position.
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();

            // A fix starts one load only while a load is awaited, as after choosing nearby.
            if(isWaitingForLocation) {
                isWaitingForLocation = false;
                ValidateConnection(getActivity(), false);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Paging continues only while the list holds at least sizePerPage rows per page already
        // loaded. Example: after two full pages currentPage is 3 and 30 >= 15 * 2, so reaching the
        // bottom fetches page 3; if page 2 had returned 10 rows, 25 < 30 and paging stops. An
        // empty list never triggers a load.
        if (totalItemCount > 0 && totalItemCount >= sizePerPage * (currentPage - 1)) {
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                // isLoading blocks repeat triggers while the footer shows; the footer is added
                // unselectable, so it cannot reach onItemClick.
                if (!isLoading) {
                    footerView = Footer();
                    contentListView.addFooterView(footerView, null, false);

                    isLoading = true;

                    ValidateConnection(getActivity(), false);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions match branchArrayList indexes because the list has no header.
        GoToNext(view, position);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Setting isLoading before jumping to the top keeps onScroll from fetching a page for the
        // old filter; the next finished fetch or failed network check clears it.
        if(contentListView.getChildAt(0) != null){
            isLoading=true;
            contentListView.setSelectionFromTop(0, contentListView.getChildAt(0).getTop());
        }

        // Every choice restarts paging from page 1 with an empty list.
        currentPage = 1;
        branchArrayList.clear();
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
            swipeDismissAdapter.notifyDataSetChanged();
        }
        // Nearby flags are reset first so only position 1 turns them back on.
        isClickedNearby=false;
        isWaitingForLocation=false;
        // Position 0 means no state filter.
        if (position == 0) {
            state = null;
        } else if (position == 1) {
            // Set so the next location fix triggers the load. No fetch is started here.
            branchEntity=null;
            isClickedNearby=true;
            isWaitingForLocation=true;
            state = null;
            // With location off, the question dialog offers settings; cancelling reselects
            // position 0, which runs this method again for that position.
            if(Utils.IsLocationEnable(getActivity())) {
                Utils.CreateProgressDialog(getActivity());
            } else {
                Utils.CreateQuestionDialog(getActivity(), getString(R.string.dialog_gps_message)).setClickListener(new CustomDialog.ClickListener() {
                    @Override
                    public void onConfirmClick() {
                        Utils.RemoveProgressDialog();
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onCancelClick() {
                        Utils.RemoveProgressDialog();
                        stateSpinner.setSelection(0);
                    }
                });
            }
            return;
        } else {
            // Other positions take the entry at the same index of state_array, the array the
            // spinner shows, e.g. position 2 sends its third entry.
            state = getResources().getStringArray(R.array.state_array)[position];
        }

        // Before the first response, the initial selection callback is ignored because the reveal
        // animation starts the first load.
        if (!isFirstTime) {
            ValidateConnection(getActivity(), true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /* PRIVATE METHODS */
    private void FindViewById() {
        contentListView = (ListView) rootView.findViewById(R.id.find_tune_lv_content);

        if(isLogin) {
            // The spinner lives in the host activity: through MoreActivity.getActivityInstance()
            // when logged in, otherwise through MainActivity.mInstance.
            stateSpinner = (Spinner) MoreActivity.getActivityInstance().findViewById(R.id.spinner);
        } else {
            stateSpinner = MainActivity.mInstance.GetSpinner();
        }
    }

    private void Setup() {
        contentListView.setOnScrollListener(this);
        contentListView.setOnItemClickListener(this);

        DisplaySpinnerData();
    }

    private void DisplaySpinnerData() {
        // The adapter uses state_array, the same array onItemSelected indexes, so spinner
        // positions and state names line up.
        stateSpinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_default_item, getResources().getStringArray(R.array.state_array));
        stateAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(stateAdapter);
        stateSpinner.setVisibility(View.VISIBLE);
    }

    private void SetupLocationClient() {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect() returns at once; onConnected, which requests updates, runs once the connection
        // is made.
        googleApiClient.connect();
    }

    private void GoToNext(View view, int position) {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        // Coordinates arrive as strings; Double.parseDouble throws on null or non-numeric text.
        intent.putExtra("latitude", Double.parseDouble(branchArrayList.get(position).getLatitude()));
        intent.putExtra("longitude", Double.parseDouble(branchArrayList.get(position).getLongitude()));
        intent.putExtra("name", branchArrayList.get(position).getCompanyName());
        intent.putExtra("address", branchArrayList.get(position).getAddress());
        // The map screen gets the same "City, State" text the row shows.
        intent.putExtra("city", branchArrayList.get(position).getCity() + ", " + branchArrayList.get(position).getState());
        startActivity(intent);
    }

    private View Footer() {
        return getActivity().getLayoutInflater().inflate(R.layout.footer_loading, null);
    }

    @Override
    public void onTaskComplete(Boolean isNetworkAvailable) {
        // A new GetBranch is made each time because an AsyncTask can run only once.
        if (isNetworkAvailable) {
            getBranch = new GetBranch();
            getBranch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Without network the loading state is undone so a later scroll can retry, and the
            // no-internet notice is shown.
            isLoading = false;
            contentListView.removeFooterView(footerView);
            contentListView.setEmptyView(rootView.findViewById(R.id.empty));
            Utils.CreateCrouton(getActivity(), R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
        }
    }
}
