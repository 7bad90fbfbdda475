/*
 * Collects holders that keep references to a list row's child views, so those views are looked up
 * once per row rather than on every bind. Most are plain bags of public fields that start null and
 * must be filled by whoever inflates the row. WhatsHotViewHolder instead extends
 * RecyclerView.ViewHolder and finds its own two views in its constructor. The outer class holds no
 * state and only groups these nested types.
 */
package com.evvodex.ocs.utilities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;

public class ViewHolder {

    /**
     * A plain holder: nothing here assigns its fields, so the row-building code must set them
     * before any bind reads them.
     */
    public static class MainViewHolder {
        public ImageView iconImageView;
        public TextView nameTextView;
    }

    public static class MainMenuHeaderViewHolder{
        public TextView numberTextView;
        public ImageView selectedImageView;
    }

    /**
     * Used by RecyclerView adapters; the view passed in must contain both ids, or the matching
     * field is left null.
     */
    public static class WhatsHotViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public ImageView contentImageView;

        public WhatsHotViewHolder(View view) {
            // The base constructor stores the item view for RecyclerView, which rejects a null
            // view.
            super(view);
            this.titleTextView = view.findViewById(R.id.listview_whats_hot_tv_title);
            this.contentImageView = view.findViewById(R.id.listview_whats_hot_iv_content);
        }
    }

    public static class AccountViewHolder{
        public TextView labelTextView;
        public TextView valueTextView;
    }

    public static class AccountSubscriptionViewHolder{
        public TextView nameTextView;
        public ImageView iconImageView;
        public TextView descriptionTextView;
        public LinearLayout llSubscriptionList;
    }

    public static class FindTuneViewHolder{
        public TextView nameTextView;
        public TextView addressTextView;
        public TextView cityTextView;
        public TextView distanceTextView;
    }

    public static class HelpViewHolder{
        public ImageView iconImageView;
        public TextView titleTextView;
    }

    public static class FAQViewHolder{
        public TextView titleTextView;
        public LinearLayout contentLinearLayout;
    }

    /**
     * Carries its own parent layout and toggle icon alongside the title and content, unlike
     * FAQViewHolder, which has only a title and a content container.
     */
    public static class FAQDetailViewHolder{
        public TextView titleTextView;
        public ImageView toggleImageView;
        public TextView contentTextView;
        public LinearLayout parentLinearLayout;
    }

    public static class BuddiesViewHolder{
        public TextView letterTextView;
        public TextView nameTextView;
        public TextView logoTextView;
    }

    public static class TopupInstantViewHolder{
        public TextView valueTextView;
        public TextView descriptionTextView;
        public TextView freeTextView;
        public LinearLayout llTopUpPackage;
    }

    public static class PaymentTypeViewHolder{
        public ImageView paymentTypeImageView;
        public TextView nameTextView;
    }

    public static class SubscriptionViewHolder{
        public TextView nameTextView;
        public TextView descriptionTextView;
        public TextView priceTextView;
        public TextView noAmountTextView;
    }

    public static class TransactionHistoryViewHolder{
        public TextView typeTextView;
        public TextView dateTextView;
        public TextView timeTextView;
        public TextView descriptionTextView;
        public TextView referenceTextView;
        public ImageView statusImageView;
    }

    public static class NumberViewHolder{
        public TextView numberTextView;
    }

    public static class LanguageViewHolder{
        public TextView nameTextView;
        public LinearLayout llRoot;
    }

}
