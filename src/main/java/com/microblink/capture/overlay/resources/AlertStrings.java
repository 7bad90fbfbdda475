/*
 * Holds four resource ids for an error dialog, three messages and a button label, and carries them
 * across a Parcel. The masked constructor supplies defaults from ResourceIds and then delegates to
 * the primary constructor. Parcel writing, reading, equality, hashing and toString all walk the
 * ids in primary-constructor order: scanning unavailable, check internet, network error, then
 * button text.
 */
package com.microblink.capture.overlay.resources;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import resources.ResourceIds;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.parcelize.Parcelize;

@Parcelize
public final class AlertStrings implements Parcelable {

    /**
     * Static Creator that Android's Parcelable machinery uses to rebuild instances.
     */
    public static final Parcelable.Creator<AlertStrings> CREATOR = new Creator();
    public final int errorDialogButtonText;
    public final int errorDialogMessageCheckInternet;
    public final int errorDialogMessageNetworkCommunicationError;
    public final int errorDialogMessageScanningUnavailable;

    public static final class Creator implements Parcelable.Creator {
        @Override // android.os.Parcelable.Creator
        public final AlertStrings createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Arguments evaluate left to right, so the four reads fill the constructor parameters
            // in the order writeToParcel wrote them.
            return new AlertStrings(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public final AlertStrings[] newArray(int i) {
            // Returns an array of nulls of the requested length.
            return new AlertStrings[i];
        }
    }

    /**
     * Parameter order differs from field declaration order: errorDialogMessageScanningUnavailable
     * comes first and errorDialogButtonText last.
     */
    public AlertStrings(int errorDialogMessageScanningUnavailable, int errorDialogMessageCheckInternet, int errorDialogMessageNetworkCommunicationError, int errorDialogButtonText) {
        // Ids are stored as given; nothing checks that they name real resources.
        this.errorDialogMessageScanningUnavailable = errorDialogMessageScanningUnavailable;
        this.errorDialogMessageCheckInternet = errorDialogMessageCheckInternet;
        this.errorDialogMessageNetworkCommunicationError = errorDialogMessageNetworkCommunicationError;
        this.errorDialogButtonText = errorDialogButtonText;
    }

    // Bits of defaultsMask mark the arguments that take their default string resource.
    public AlertStrings(int errorDialogMessageScanningUnavailable, int errorDialogMessageCheckInternet, int errorDialogMessageNetworkCommunicationError, int errorDialogButtonText, int defaultsMask, DefaultConstructorMarker marker) {
        // Mask 15 sets bits 1, 2, 4 and 8 and gives all four defaults, as CaptureOverlayStrings
        // uses it; mask 8 defaults only the button text.
        this((defaultsMask & 1) != 0 ? ResourceIds.ERROR_SCANNING_UNAVAILABLE : errorDialogMessageScanningUnavailable, (defaultsMask & 2) != 0 ? ResourceIds.ERROR_CHECK_INTERNET : errorDialogMessageCheckInternet, (defaultsMask & 4) != 0 ? ResourceIds.ERROR_NETWORK_COMMUNICATION : errorDialogMessageNetworkCommunicationError, (defaultsMask & 8) != 0 ? ResourceIds.ERROR_BUTTON_TEXT : errorDialogButtonText);
    }

    /**
     * The getters return the stored ids unchanged.
     */
    public final int getErrorDialogButtonText() {
        return this.errorDialogButtonText;
    }

    public final int getErrorDialogMessageCheckInternet() {
        return this.errorDialogMessageCheckInternet;
    }

    public final int getErrorDialogMessageNetworkCommunicationError() {
        return this.errorDialogMessageNetworkCommunicationError;
    }

    public final int getErrorDialogMessageScanningUnavailable() {
        return this.errorDialogMessageScanningUnavailable;
    }

    @Override
    public int describeContents() {
        // Only ints are written, so no special content flags such as file descriptors are
        // reported.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The instanceof test also rejects null.
        if (!(other instanceof AlertStrings)) {
            return false;
        }
        AlertStrings alertStrings = (AlertStrings) other;
        return this.errorDialogMessageScanningUnavailable == alertStrings.errorDialogMessageScanningUnavailable && this.errorDialogMessageCheckInternet == alertStrings.errorDialogMessageCheckInternet && this.errorDialogMessageNetworkCommunicationError == alertStrings.errorDialogMessageNetworkCommunicationError && this.errorDialogButtonText == alertStrings.errorDialogButtonText;
    }

    @Override
    public int hashCode() {
        // Folds the ids with h = h * 31 + id in constructor order, wrapping on overflow; ids 1, 2,
        // 3, 4 give 33, then 1026, then 31810.
        return (((((Integer.hashCode(this.errorDialogMessageScanningUnavailable) * 31) + Integer.hashCode(this.errorDialogMessageCheckInternet)) * 31) + Integer.hashCode(this.errorDialogMessageNetworkCommunicationError)) * 31) + Integer.hashCode(this.errorDialogButtonText);
    }

    @Override
    public String toString() {
        return "AlertStrings(errorDialogMessageScanningUnavailable=" + this.errorDialogMessageScanningUnavailable + ", errorDialogMessageCheckInternet=" + this.errorDialogMessageCheckInternet + ", errorDialogMessageNetworkCommunicationError=" + this.errorDialogMessageNetworkCommunicationError + ", errorDialogButtonText=" + this.errorDialogButtonText + ')';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        // Write order must match the reads in createFromParcel; changing either side alone shifts
        // every following id, including those of any enclosing parcel.
        parcel.writeInt(this.errorDialogMessageScanningUnavailable);
        parcel.writeInt(this.errorDialogMessageCheckInternet);
        parcel.writeInt(this.errorDialogMessageNetworkCommunicationError);
        parcel.writeInt(this.errorDialogButtonText);
    }
}
