package com.microblink.fragment.overlay.blinkcard.scanlineui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.fragment.overlay.OverlayStringsBuilder;
import com.microblink.library.R;

/**
 * Parcelable, so the strings can travel in a Bundle or Intent alongside the overlay configuration.
 */
public class ScanLineOverlayStrings implements Parcelable {
    public static final Parcelable.Creator<ScanLineOverlayStrings> CREATOR = new Parcelable.Creator<ScanLineOverlayStrings>() {
        public final ScanLineOverlayStrings createFromParcel(Parcel parcel) {
            return new ScanLineOverlayStrings(parcel);
        }

        public final ScanLineOverlayStrings[] newArray(int n) {
            return new ScanLineOverlayStrings[n];
        }
    };
    /**
     * Fields are written and read in this same order.
     */
    final String frontSideInstructions;
    final String flipCardInstructions;
    final String glareMessage;

    static ScanLineOverlayStrings createDefault(Context context) {
        return new Builder(context).build();
    }

    private ScanLineOverlayStrings(String frontSideInstructions, String flipCardInstructions, String glareMessage) {
        this.frontSideInstructions = frontSideInstructions;
        this.flipCardInstructions = flipCardInstructions;
        this.glareMessage = glareMessage;
    }

    /**
     * Read order must match writeToParcel exactly, otherwise the three strings end up swapped.
     */
    private ScanLineOverlayStrings(Parcel parcel) {
        this.frontSideInstructions = parcel.readString();
        this.flipCardInstructions = parcel.readString();
        this.glareMessage = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeString(this.frontSideInstructions);
        parcel.writeString(this.flipCardInstructions);
        parcel.writeString(this.glareMessage);
    }

    /**
     * Returning 0 means no file descriptors are among the contents.
     */
    public int describeContents() {
        return 0;
    }

    public static class Builder extends OverlayStringsBuilder {
        /**
         * Defaults come from localized string resources. The setters replace them, and whatever is
         * stored when build() runs is used.
         */
        public Builder(Context context) {
            super(context);
            this.setValue(Key.FRONT_SIDE_INSTRUCTIONS, this.getString(R.string.mb_instructions_scan_front_side));
            this.setValue(Key.FLIP_CARD_INSTRUCTIONS, this.getString(R.string.mb_instructions_flip_card));
            this.setValue(Key.GLARE_MESSAGE, this.getString(R.string.mb_blink_card_glare));
        }

        public Builder setFrontSideInstructions(String text) {
            // The cast is needed because setValue is declared on the base builder and returns its
            // type.
            return (Builder) this.setValue(Key.FRONT_SIDE_INSTRUCTIONS, text);
        }

        public Builder setFlipCardInstructions(String text) {
            return (Builder) this.setValue(Key.FLIP_CARD_INSTRUCTIONS, text);
        }

        public Builder setGlareMessage(String text) {
            return (Builder) this.setValue(Key.GLARE_MESSAGE, text);
        }

        @Override
        protected final Object getThis() {
            return this;
        }

        public ScanLineOverlayStrings build() {
            return new ScanLineOverlayStrings(this.getValue(Key.FRONT_SIDE_INSTRUCTIONS), this.getValue(Key.FLIP_CARD_INSTRUCTIONS), this.getValue(Key.GLARE_MESSAGE));
        }

        /**
         * Each key maps to one constructor argument in build().
         */
        enum Key {
            FRONT_SIDE_INSTRUCTIONS,
            FLIP_CARD_INSTRUCTIONS,
            GLARE_MESSAGE
        }
    }
}
