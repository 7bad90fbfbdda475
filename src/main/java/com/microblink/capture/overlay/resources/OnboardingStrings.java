/*
 * Holds the Android string resource ids for an onboarding walkthrough and an introduction dialog,
 * and carries them across a Parcel. One constructor takes every id as given. The other takes a
 * bitmask that swaps chosen arguments for default ids from StringRes, then delegates to the first.
 * Equality, hashing, text form and parceling all treat the two arrays by content. writeToParcel
 * and CREATOR must keep the same field order, since the Parcel stores values without field names.
 */
package com.microblink.capture.overlay.resources;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import res.StringRes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import kotlinx.parcelize.Parcelize;

@Parcelize
public final class OnboardingStrings implements Parcelable {

    /**
     * Every int field is filled from StringRes ids in the defaults constructor, so each is
     * expected to be a string resource id rather than a number to display.
     */
    public final int onboardingSkipButtonText;

    public final int onboardingBackButtonText;

    public final int onboardingNextButtonText;

    public final int onboardingDoneButtonText;

    /**
     * Stored by reference as passed in. It can be null after unparceling, since createIntArray
     * returns null when a null array was written.
     */
    public final int[] onboardingTitles;

    public final int[] onboardingMessages;

    public final int introductionDialogTitle;

    public final int introductionDialogMessage;

    public final int introductionDoneButtonText;

    /**
     * Stores the arguments as given, with no null or length check on the arrays. The arrays are
     * kept, not copied.
     */
    public OnboardingStrings(
            int onboardingSkipButtonText,
            int onboardingBackButtonText,
            int onboardingNextButtonText,
            int onboardingDoneButtonText,
            int[] onboardingTitles,
            int[] onboardingMessages,
            int introductionDialogTitle,
            int introductionDialogMessage,
            int introductionDoneButtonText
    ) {
        this.onboardingSkipButtonText = onboardingSkipButtonText;
        this.onboardingBackButtonText = onboardingBackButtonText;
        this.onboardingNextButtonText = onboardingNextButtonText;
        this.onboardingDoneButtonText = onboardingDoneButtonText;
        this.onboardingTitles = onboardingTitles;
        this.onboardingMessages = onboardingMessages;
        this.introductionDialogTitle = introductionDialogTitle;
        this.introductionDialogMessage = introductionDialogMessage;
        this.introductionDoneButtonText = introductionDoneButtonText;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default string resource.
    public OnboardingStrings(
            int onboardingSkipButtonText,
            int onboardingBackButtonText,
            int onboardingNextButtonText,
            int onboardingDoneButtonText,
            int[] onboardingTitles,
            int[] onboardingMessages,
            int introductionDialogTitle,
            int introductionDialogMessage,
            int introductionDoneButtonText,
            int defaultsMask,
            DefaultConstructorMarker marker
    ) {
        // Example: defaultsMask 0x11 sets bits 1 and 0x10. The skip text becomes
        // StringRes.skipButtonText and the titles become a fresh three-element array, while the
        // other seven arguments pass through unchanged. Bit 0x100 falls back to doneButtonText,
        // the same default as bit 8. Each default array is newly allocated, so instances built
        // from defaults never share one.
        this(
                (defaultsMask & 1) != 0 ? StringRes.skipButtonText : onboardingSkipButtonText,
                (defaultsMask & 2) != 0 ? StringRes.backButtonText : onboardingBackButtonText,
                (defaultsMask & 4) != 0 ? StringRes.nextButtonText : onboardingNextButtonText,
                (defaultsMask & 8) != 0 ? StringRes.doneButtonText : onboardingDoneButtonText,
                (defaultsMask & 0x10) != 0
                        ? new int[]{StringRes.onboardingTitle1, StringRes.onboardingTitle2, StringRes.onboardingTitle3}
                        : onboardingTitles,
                (defaultsMask & 0x20) != 0
                        ? new int[]{StringRes.onboardingMessage1, StringRes.onboardingMessage2, StringRes.onboardingMessage3}
                        : onboardingMessages,
                (defaultsMask & 0x40) != 0 ? StringRes.introductionDialogTitle : introductionDialogTitle,
                (defaultsMask & 0x80) != 0 ? StringRes.introductionDialogMessage : introductionDialogMessage,
                (defaultsMask & 0x100) != 0 ? StringRes.doneButtonText : introductionDoneButtonText
        );
    }

    /**
     * Returns a text of the Onboarding Skip button.
     *
     * @return Skip button text.
     */
    public final int getSkipButtonText() {
        return onboardingSkipButtonText;
    }

    /**
     * Returns a text of the Back button.
     *
     * @return Back button text.
     */
    public final int getBackButtonText() {
        return onboardingBackButtonText;
    }

    /**
     * Returns a text of the Next button.
     *
     * @return Next button text.
     */
    public final int getNextButtonText() {
        return onboardingNextButtonText;
    }

    /**
     * Returns a list of titles of the Onboarding.
     *
     * @return Onboarding titles.
     */
    public final int[] getOnboardingTitles() {
        // Returns the held array itself, so writes into it change this instance and its equals and
        // hashCode results.
        return onboardingTitles;
    }

    /**
     * Returns a list of messages of the Onboarding.
     *
     * @return Onboarding messages.
     */
    public final int[] getOnboardingMessages() {
        return onboardingMessages;
    }

    /**
     * Returns a text of the Introduction Dialog title.
     *
     * @return Introduction Dialog title text.
     */
    public final int getIntroductionDialogTitle() {
        return this.introductionDialogTitle;
    }

    /**
     * Returns a text of the Introduction Dialog message.
     *
     * @return Introduction Dialog message text.
     */
    public final int getIntroductionDialogMessage() {
        return this.introductionDialogMessage;
    }

    /**
     * Returns a text on the Introduction Done button.
     *
     * @return Introduction Done button text.
     */
    public final int getIntroductionDoneButtonText() {
        return this.introductionDoneButtonText;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares the seven ints by value and the two arrays by content through Arrays.equals. Two
     * instances built from separate but equal arrays are therefore equal, and two null arrays also
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OnboardingStrings)) return false;

        OnboardingStrings that = (OnboardingStrings) o;

        if (onboardingSkipButtonText != that.onboardingSkipButtonText) return false;
        if (onboardingBackButtonText != that.onboardingBackButtonText) return false;
        if (onboardingNextButtonText != that.onboardingNextButtonText) return false;
        if (onboardingDoneButtonText != that.onboardingDoneButtonText) return false;
        if (!Arrays.equals(onboardingTitles, that.onboardingTitles)) return false;
        if (!Arrays.equals(onboardingMessages, that.onboardingMessages)) return false;
        if (introductionDialogTitle != that.introductionDialogTitle) return false;
        if (introductionDialogMessage != that.introductionDialogMessage) return false;
        return introductionDoneButtonText == that.introductionDoneButtonText;
    }

    /**
     * Folds the fields in the same order as equals, using multiplier 31, and int overflow simply
     * wraps. Arrays.hashCode hashes by content and gives 0 for null, so instances that are equal
     * always get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = onboardingSkipButtonText;
        result = 31 * result + onboardingBackButtonText;
        result = 31 * result + onboardingNextButtonText;
        result = 31 * result + onboardingDoneButtonText;
        result = 31 * result + Arrays.hashCode(onboardingTitles);
        result = 31 * result + Arrays.hashCode(onboardingMessages);
        result = 31 * result + introductionDialogTitle;
        result = 31 * result + introductionDialogMessage;
        result = 31 * result + introductionDoneButtonText;
        return result;
    }

    /**
     * Arrays.toString prints the array contents, or null, instead of an identity hash.
     */
    @Override
    public String toString() {
        return "OnboardingStrings(" +
                "onboardingSkipButtonText=" + onboardingSkipButtonText +
                ", onboardingBackButtonText=" + onboardingBackButtonText +
                ", onboardingNextButtonText=" + onboardingNextButtonText +
                ", onboardingDoneButtonText=" + onboardingDoneButtonText +
                ", onboardingTitles=" + Arrays.toString(onboardingTitles) +
                ", onboardingMessages=" + Arrays.toString(onboardingMessages) +
                ", introductionDialogTitle=" + introductionDialogTitle +
                ", introductionDialogMessage=" + introductionDialogMessage +
                ", introductionDoneButtonText=" + introductionDoneButtonText +
                ')';
    }

    /**
     * Writes four ints, the two arrays, then three ints. createFromParcel reads in exactly this
     * order, so a new field must be added at the same position in both places. writeIntArray
     * stores the length first, and writes a null array as length -1.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(onboardingSkipButtonText);
        out.writeInt(onboardingBackButtonText);
        out.writeInt(onboardingNextButtonText);
        out.writeInt(onboardingDoneButtonText);
        out.writeIntArray(onboardingTitles);
        out.writeIntArray(onboardingMessages);
        out.writeInt(introductionDialogTitle);
        out.writeInt(introductionDialogMessage);
        out.writeInt(introductionDoneButtonText);
    }

    /**
     * Rebuilds through the all-arguments constructor, so no defaults are applied on read. Each
     * readInt and createIntArray consumes the next value in writeToParcel order.
     */
    public static final Creator<OnboardingStrings> CREATOR = new Creator<OnboardingStrings>() {
        @Override
        public OnboardingStrings createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new OnboardingStrings(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.createIntArray(),
                    parcel.createIntArray(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
            );
        }

        @Override
        public OnboardingStrings[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new OnboardingStrings[size];
        }
    };

}
