package com.evvodex.ocs.fragment.whatshot;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.gson.GsonBuilder;
import com.microblink.MicroblinkSDK;
import com.nhaarman.listviewanimations.appearance.simple.AlphaAnimationRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.CustomePromotionDetailActivity;
import com.evvodex.ocs.WebviewActivity;
import com.evvodex.ocs.customui.CustomSwipeRefreshLayout;
import com.evvodex.ocs.entity.PromotionNewsEntity;
import com.evvodex.ocs.fragment.BaseFragment;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Application;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewHolder.WhatsHotViewHolder;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;

public class PromotionFragment extends BaseFragment {

    private CustomSwipeRefreshLayout mSwipeRefreshLayout;
    private ContentAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Latest parsed response, shared with ContentAdapter for its count and rows; it is replaced on
     * every result where aBoolean is true, including one whose status is not success.
     */
    private PromotionNewsEntity mResponse;
    private HashMap<String,String> mDeepLinkData;
    private ProgressBar pbPromotion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the inherited field that onViewCreated and getPromotion use for every view
        // lookup, so it must be set here before either runs.
        rootView = inflater.inflate(R.layout.fragment_promotion, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Records a page-view analytics event each time the view is created.
        AnalyticHelper.setInsiderLogEventRecord("page_promotions" , null);

        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) rootView.findViewById(R.id.whats_hots_srl_parent);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.whats_hots_rv_promotion);
        pbPromotion = (ProgressBar)rootView.findViewById(R.id.pbPromotion);
        mDeepLinkData = DeepLinkingManager.get().getDeepLinkData();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the same fetch; the result callback turns the spinner off
                // again.
                getPromotion();
            }
        });

        mSwipeRefreshLayout.setRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // For the Unicomm app id no request is made: the loader is hidden and the empty view
        // shown, though the refresh listener above is still set, so pulling to refresh still calls
        // getPromotion.
        if (Application.CURRENT_APP_ID == Application.APP_ID.Unicomm){
            pbPromotion.setVisibility(View.GONE);
            TextView tvEmpty = (TextView) rootView.findViewById(R.id.empty);
            tvEmpty.setVisibility(View.VISIBLE);
        }else {
            getPromotion();
        }
    }

    void getPromotion() {
        // The language setting goes into the URL path, and a null or empty value falls back to
        // "en".
        String language = Utils.Get(getContext(), "setting", "language");

        if (language == null || language.isEmpty())
            language = "en";

        final String url;
        // SERVER_HOST 0 selects the staging host over http; any other value, including the default
        // 1 when the key is missing, selects the production host over https. Both request offset 0
        // and a limit of 50.
        int ServerHost = mSharedPreferences.getInt("SERVER_HOST", 1);
        if (ServerHost == 0) {
            url = ("http://staging.provider.example/my/api/provider/nowtrending/" + language + "/json/off/0/lim/50/");
        } else {
            url = ("https://www.provider.example/my/api/provider/nowtrending/" + language + "/json/off/0/lim/50/");
        }

        // While the request is pending only the loader shows; the list and the empty view are
        // hidden.
        pbPromotion.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        TextView tvEmpty = (TextView) rootView.findViewById(R.id.empty);
        tvEmpty.setVisibility(View.GONE);
        // Container carries the URL and the listener, and Geeksone performs the GET with a JSON
        // content type and delivers the outcome to OnResult.
        new Geeksone("application/json").GET(
                new Container(url)
                        .setOnResult(new OnResultListener() {
                            @Override
                            public void OnResult(Boolean aBoolean, Container container, Geeksone geeksone, Exception e) {
                                // Logs the request URL and the raw response body for debugging.
                                Log.e("Debug", "Promotion URL: " + url);
                                Logger.json(geeksone.getResponse());

                                // The loader and the refresh spinner are cleared on every result.
                                // When aBoolean is false, the list stays hidden and the empty
                                // view is shown.
                                pbPromotion.setVisibility(View.GONE);

                                mSwipeRefreshLayout.setRefreshing(false);
                                if (aBoolean) {
                                    // The body is parsed with a default Gson before the status is
                                    // checked, so mResponse changes even when the status turns out
                                    // to be a failure.
                                    mResponse = new GsonBuilder().create()
                                            .fromJson(geeksone.getJSON(), PromotionNewsEntity.class);

                                    // Status is compared to "success" ignoring case; a null status
                                    // counts as failure.
                                    if (mResponse.getStatus() != null
                                            && mResponse.getStatus().equalsIgnoreCase("success")) {
                                        // Server returned success

                                        if (mAdapter == null) {
                                            // The adapter is created only on the first success;
                                            // later successes call notifyDataSetChanged instead,
                                            // because the adapter re-reads count and rows from the
                                            // new mResponse.
                                            mAdapter = new ContentAdapter();

                                            try {
                                                // Wraps the adapter in an alpha fade-in animation
                                                // with a 500 ms initial delay; if building or
                                                // configuring it throws, the plain adapter is
                                                // attached instead so the list still appears.
                                                AlphaAnimationRecyclerViewAdapter animationAdapter =
                                                        new AlphaAnimationRecyclerViewAdapter(mAdapter);
                                                animationAdapter.setRecyclerView(mRecyclerView);
                                                animationAdapter.getViewAnimator().setInitialDelayMillis(500);

                                                mRecyclerView.setAdapter(animationAdapter);
                                            } catch (Exception ex) {
                                                mRecyclerView.setAdapter(mAdapter);

                                                ex.printStackTrace();
                                            }
                                        } else {
                                            mAdapter.notifyDataSetChanged();
                                        }

                                        mRecyclerView.setVisibility(View.VISIBLE);
                                    } else {
                                        // Server returned failure

                                        mRecyclerView.setVisibility(View.GONE);

                                        TextView tvEmpty = (TextView) rootView.findViewById(R.id.empty);
                                        tvEmpty.setVisibility(View.VISIBLE);

                                        // A non-empty status string is itself shown as the alert
                                        // text, for example "error" appears as "error"; a null or
                                        // empty status shows the server-down message resource
                                        // instead.
                                        if (mResponse.getStatus() != null && !mResponse.getStatus().isEmpty()) {
                                            Utils.CreateCrouton(getActivity(), mResponse.getStatus(),
                                                    Style.ALERT, R.id.crouton);
                                        } else {
                                            Utils.CreateCrouton(getActivity(), R.string.dialog_server_down_message,
                                                    Style.ALERT, R.id.crouton);
                                        }
                                    }
                                } else {
                                    // When aBoolean is false nothing is parsed and only the empty
                                    // view is shown; the list stays hidden from before the
                                    // request.
                                    rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                                }
                            }
                        }));
    }

    private class ContentAdapter extends RecyclerView.Adapter<WhatsHotViewHolder> {

        @Override
        public int getItemCount() {
            return mResponse.getDeals().size();
        }

        @Override
        public WhatsHotViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with the parent and attachToRoot false keeps the row layout's own layout
            // parameters without adding it to the list.
            View view = getActivity().getLayoutInflater()
                    .inflate(R.layout.listview_whats_hot, viewGroup, false);

            return new WhatsHotViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WhatsHotViewHolder whatsHotViewHolder, int i) {
            // The deal is captured for the click listener; the listener is replaced on every bind,
            // so a recycled holder opens its current deal rather than an earlier one.
            final PromotionNewsEntity.DealsItem deals = mResponse.getDeals().get(i);

            whatsHotViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bFb = new Bundle();
                    // The analytics event with the title is sent only when the title is not null.
                    if(deals.getTitle() != null){
                        bFb.putString(AnalyticHelper.title,deals.getTitle().toString());
                        AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.btn_event_promotion,
                                AnalyticHelper.btn_event_promotion_fb,
                                bFb);
                    }
                    // Any exception during navigation, for example from a null URL, is printed and
                    // the tap has no further effect.
                    try {
                        if(!deals.getUrl().contains("evvodex://")){
                            ImageView imageView = whatsHotViewHolder.contentImageView;
                            ActivityOptionsCompat options = ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(getActivity(),
                                            Pair.create(imageView, getString(R.string.transition_image)));
                            Intent intent;


                            // The custom detail screen opens only when the URL contains
                            // "coolplan/data/sureone" and the stored "session" value is non-empty,
                            // and its intent carries no extras; every other URL opens the web view
                            // with title, url and link extras.
                            if (deals.getUrl().contains("coolplan/data/sureone") && Utils.Get(MicroblinkSDK.getApplicationContext(),"session").length() > 0){
                                intent = new Intent(getActivity(), CustomePromotionDetailActivity.class);
                                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
                            }else {
                                intent = new Intent(getActivity(), WebviewActivity.class);
                                intent.putExtra("title", deals.getTitle());
                                intent.putExtra("url", deals.getUrl());
                                intent.putExtra("link", deals.getLink());
                                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
                            }

                            // The three analytics events below are sent only for the
                            // screen-opening path, never for deep links.
                            Bundle bundle = new Bundle();
                            bundle.putString("Title", deals.getTitle());
                            Utils.LOGGER.logEvent("Promotion", bundle);

                            AnalyticHelper.sendTrackerEvent(getContext(), AnalyticHelper.TrackerName.GLOBAL_TRACKER, "Promotion",
                                    "Promotion Banner Clicked", deals.getTitle());

                            Bundle b = new Bundle();
                            b.putString("name_promotion", deals.getTitle());
                            AnalyticHelper.setInsiderLogEventRecord("product_promotion" , b);

                        }else {
                            DeepLinkingManager.get().deepLinking(deals.getUrl().replace("evvodex://",""),null,false);
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            whatsHotViewHolder.titleTextView.setText(deals.getTitle());

            // Picasso loads the icon path with a default placeholder, and only when a mobile icon
            // is present.
            if (deals.getMobileicon() != null) {
                Picasso.with(getActivity())
                        .load(deals.getMobileicon().getPath())
                        .placeholder(R.drawable.bg_default)
                        .into(whatsHotViewHolder.contentImageView);
            }

            // Open the item that the pending deep link points to
            if(DeepLinkingManager.get().mDeepLink.getId() != null && deals.getUrl().equals(DeepLinkingManager.get().mDeepLink.getId())){
                // Simulates a tap on the row whose url equals the pending deep link id, then clears
                // the id so a later bind, such as after a refresh, does not tap it again.
                whatsHotViewHolder.itemView.performClick();
                DeepLinkingManager.get().mDeepLink.setId(null);
            }

        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);

        // The screen name is sent only when the fragment becomes visible and is attached to an
        // activity.
        if (visible) {
            //Google tracker
            if (getActivity() != null) {
                SendScreenName(this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Records this screen as current for analytics on each resume.
        AnalyticHelper.setCurrentScreen(getActivity() , null , AnalyticHelper.screen_promotion);

    }
}
