/*
 * Shows a menu of rows that each open another screen, revealing the layout with a circular
 * animation when the view is created. onCreateView inflates the layout into the rootView field and
 * starts the reveal, and onActivityCreated, which runs afterwards, finds the nine rows in that
 * same rootView and makes the fragment their click listener. onClick maps the clicked row's id to
 * an Intent, sometimes with a Mode extra, and starts it.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.fragment.BaseFragment;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.utilities.Utils;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    LinearLayout llSMS, llRefer, llCall, llHelp, llDealers, llChangeNumber, llPort_in, llPortInStatus, llSimReplacement;
    RevealLayout rlAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView is assigned here and read later by onActivityCreated and by the reveal
        // callback, so it must be set before either of them runs.
        rootView = inflater.inflate(R.layout.fragment_more, container, false);
        rlAnimation = (RevealLayout) rootView.findViewById(R.id.reveal_layout);
        // When the reveal ends, the layout's background becomes fully transparent. The isAdded
        // check skips this if the fragment has already left its activity by the time the animation
        // finishes.
        Utils.CircularReveal(rlAnimation, new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded())
                    rootView.findViewById(R.id.reveal_layout).setBackgroundColor(0x00000000);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        llSMS = (LinearLayout) rootView.findViewById(R.id.llSMS);
        llRefer = (LinearLayout) rootView.findViewById(R.id.llRefer);
        llCall = (LinearLayout) rootView.findViewById(R.id.llCall);
        llHelp = (LinearLayout) rootView.findViewById(R.id.llHelp);
        llDealers = (LinearLayout) rootView.findViewById(R.id.llDealers);
        llChangeNumber = (LinearLayout) rootView.findViewById(R.id.llchangenumber);
        llPort_in = (LinearLayout) rootView.findViewById(R.id.llport_in_more);
        llPortInStatus = (LinearLayout) rootView.findViewById(R.id.llPortInStatus);
        llSimReplacement = (LinearLayout) rootView.findViewById(R.id.llSimReplacement);

        llSMS.setOnClickListener(this);
        llRefer.setOnClickListener(this);
        llCall.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llDealers.setOnClickListener(this);
        llChangeNumber.setOnClickListener(this);
        llPort_in.setOnClickListener(this);
        llPortInStatus.setOnClickListener(this);
        llSimReplacement.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The intent starts as one for MoreActivity. The SMS, call, help and dealers rows keep it
        // and only add Mode 0, 1, 2 or 3, while the other rows replace it with an intent for their
        // own activity. A view id that matches no case still starts MoreActivity, with no Mode
        // extra.
        Intent intent = new Intent(getContext(), MoreActivity.class);
        switch (v.getId()) {
            case R.id.llSMS:
                intent.putExtra("Mode", 0);
                break;
            case R.id.llRefer:
                intent = new Intent(getContext(), RefererActivity.class);
                break;
            case R.id.llCall:
                intent.putExtra("Mode", 1);
                break;
            case R.id.llHelp:
                intent.putExtra("Mode", 2);
                break;
            case R.id.llDealers:
                intent.putExtra("Mode", 3);
                break;
            case R.id.llchangenumber:
                intent = new Intent(getContext(), ChangeMobileNumberActivity.class);
                break;
            case R.id.llport_in_more:
                intent = new Intent(getContext(), MultiplePortInActivity.class);
                // Mode is put after the default intent has been replaced, so this extra reaches
                // MultiplePortInActivity and not MoreActivity.
                intent.putExtra("Mode", 1);
                break;
            case R.id.llPortInStatus:
                intent = new Intent(getContext(), PortInStatusActivity.class);
                break;
            case R.id.llSimReplacement:
                intent = new Intent(getContext(), SimReplacementActivity.class);
                break;
        }

        startActivity(intent);
    }
}
