/*
 * Shows the help screen as a list of help options. After inflating the layout it finds the list
 * view, reports the screen name and starts a circular reveal; the list is filled only when that
 * animation ends and the fragment is still attached. Row titles come from the help_content_array
 * string array and icons from drawable_help_array, both indexed by row position. A tapped position
 * opens the FAQ screen, the email screen, or a live-chat web page.
 */
package com.evvodex.ocs.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.EmailActivity;
import com.evvodex.ocs.FAQActivity;
import com.evvodex.ocs.WebviewActivity;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewHolder;

public class HelpFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private ContentAdapter contentAdapter;
    /**
     * Assigned in FindViewById during onCreateView, but given its adapter and click listener only
     * later, in Setup.
     */
    private ListView contentListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_help, container, false);

        FindViewById();
        SendScreenName(getClass().getSimpleName());
        Utils.CircularReveal((RevealLayout) rootView.findViewById(R.id.reveal_layout), new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The reveal can end after the fragment has been detached; without this check,
                // Setup and the adapter would call getResources and getActivity on a detached
                // fragment.
                if (isAdded()) {
                    Setup();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of help_content_array: 0 is FAQ, 1 is email, and every other
        // position, for example 2, opens live chat. The title extra is the array entry at the
        // tapped position.
        switch(position){
            case 0: //FAQ
                Intent intentFaq = new Intent(getActivity(), FAQActivity.class);
                intentFaq.putExtra("title", getResources().getStringArray(R.array.help_content_array)[position]);
                getActivity().startActivity(intentFaq);
                break;
            case 1: //Email Us
                Intent intentEmail = new Intent(getActivity(), EmailActivity.class);
                intentEmail.putExtra("title", getResources().getStringArray(R.array.help_content_array)[position]);
                getActivity().startActivity(intentEmail);
                break;
            default: //Live Chat
                // launchUrl starts an activity, so it throws ActivityNotFoundException when no app
                // can show the Custom Tab; the catch then opens the same page in WebviewActivity.
                try{
                    CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
                    customTabsIntent.setToolbarColor(getResources().getColor(R.color.theme));
                    customTabsIntent.setShowTitle(true);
                    CustomTabsIntent customTabIntent = customTabsIntent.build();
                    customTabIntent.launchUrl(getActivity(), Uri.parse("https://www.provider.example/help/livechat.html"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("url", "https://www.provider.example/help/livechat.html");
                    // REORDER_TO_FRONT brings an existing WebviewActivity in the task to the front
                    // instead of stacking another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                break;
        }
    }

    private void FindViewById() {
        contentListView = rootView.findViewById(R.id.help_lv_content);
    }

    private void Setup() {
        contentListView.setOnItemClickListener(this);
        contentAdapter = new ContentAdapter();
        // The wrapper animates rows as they appear, and it needs the list view for that; the list
        // gets the wrapper, not contentAdapter directly.
        SwingLeftInAnimationAdapter animationAdapter = new SwingLeftInAnimationAdapter(contentAdapter);
        animationAdapter.setAbsListView(contentListView);
        contentListView.setAdapter(animationAdapter);
        // The progress dialog stays until the list has its adapter.
        Utils.RemoveProgressDialog();
    }

    private class ContentAdapter extends BaseAdapter{

        public ContentAdapter() {

        }

        @Override
        public int getCount() {
            // Reads the array on every call, so the row count always matches the titles
            // onItemClick looks up.
            return getResources().getStringArray(R.array.help_content_array).length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the title string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder.HelpViewHolder helpViewHolder;
            // A new row view gets its holder stored in its tag, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.listview_help, parent, false);
                helpViewHolder = new ViewHolder.HelpViewHolder();
                convertView.setTag(helpViewHolder);
                helpViewHolder.iconImageView = convertView.findViewById(R.id.listview_help_iv_icon);
                helpViewHolder.titleTextView = convertView.findViewById(R.id.listview_help_tv_title);
            } else {
                helpViewHolder = (ViewHolder.HelpViewHolder) convertView.getTag();
            }
            // The icon and the title are taken at the same index, so row 1 shows entry 1 of both
            // arrays.
            int icon = Utils.GetDrawableFromXML(getActivity(), R.array.drawable_help_array, position);
            String title = getResources().getStringArray(R.array.help_content_array)[position];
            helpViewHolder.iconImageView.setImageResource(icon);
            helpViewHolder.titleTextView.setText(title);

            return convertView;
        }
    }
}
