/*
 * Gathers the overlay's text resources: a flashlight warning id, a help tooltip id, and nested
 * onboarding, instructions and alert string sets. Parceling flattens the nested sets into the same
 * Parcel through their own writeToParcel and Creator, so the stream holds the two ids followed by
 * each nested set's fields in turn. The masked constructor supplies defaults and builds new nested
 * sets when their bits are set. Equality and hashing include the nested sets through their own
 * equals and hashCode.
 */
package com.microblink.capture.overlay.resources;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import resources.ResourceIds;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.parcelize.Parcelize;

@Parcelize
public final class CaptureOverlayStrings implements Parcelable {

    /**
     * Android's Parcelable machinery uses this Creator to rebuild instances from the flattened
     * stream.
     */
    public static final Parcelable.Creator<CaptureOverlayStrings> CREATOR = new Creator();

    public final AlertStrings alertStrings;
    public final int flashlightWarning;
    public final int helpTooltip;

    public final InstructionsStrings instructionsStrings;

    public final OnboardingStrings onboardingStrings;

    public static final class Creator implements Parcelable.Creator {
        @Override // android.os.Parcelable.Creator
        public final CaptureOverlayStrings createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Nested sets are read inline through their Creators in the order writeToParcel writes
            // them, so no null marker or class name is expected between them.
            return new CaptureOverlayStrings(parcel.readInt(), parcel.readInt(), OnboardingStrings.CREATOR.createFromParcel(parcel), InstructionsStrings.CREATOR.createFromParcel(parcel), AlertStrings.CREATOR.createFromParcel(parcel));
        }

        @Override // android.os.Parcelable.Creator
        public final CaptureOverlayStrings[] newArray(int i) {
            return new CaptureOverlayStrings[i];
        }
    }

    /**
     * Null nested sets fail Kotlin's parameter check before any field is assigned.
     */
    public CaptureOverlayStrings(int flashlightWarning, int helpTooltip, OnboardingStrings onboardingStrings, InstructionsStrings instructionsStrings, AlertStrings alertStrings) {
        Intrinsics.checkNotNullParameter(onboardingStrings, "onboardingStrings");
        Intrinsics.checkNotNullParameter(instructionsStrings, "instructionsStrings");
        Intrinsics.checkNotNullParameter(alertStrings, "alertStrings");
        this.flashlightWarning = flashlightWarning;
        this.helpTooltip = helpTooltip;
        this.onboardingStrings = onboardingStrings;
        this.instructionsStrings = instructionsStrings;
        this.alertStrings = alertStrings;
    }

    // Bits of defaultsMask mark the arguments that take their default value.
    public CaptureOverlayStrings(int flashlightWarning, int helpTooltip, OnboardingStrings onboardingStrings, InstructionsStrings instructionsStrings, AlertStrings alertStrings, int defaultsMask, DefaultConstructorMarker marker) {
        // Mask 8191 sets all thirteen InstructionsStrings bits and 15 sets all four AlertStrings
        // bits, so their zero arguments are replaced by defaults; 511 sets the nine low bits of
        // the OnboardingStrings call. A mask of 5 here defaults the flashlight id and the
        // onboarding set and keeps the rest.
        this((defaultsMask & 1) != 0 ? ResourceIds.FLASHLIGHT_WARNING : flashlightWarning, (defaultsMask & 2) != 0 ? ResourceIds.HELP_TOOLTIP : helpTooltip, (defaultsMask & 4) != 0 ? new OnboardingStrings(0, 0, 0, 0, null, null, 0, 0, 0, 511, null) : onboardingStrings, (defaultsMask & 8) != 0 ? new InstructionsStrings(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8191, null) : instructionsStrings, (defaultsMask & 16) != 0 ? new AlertStrings(0, 0, 0, 0, 15, null) : alertStrings);
    }

    /**
     * Getters return the stored references, so callers share the nested objects.
     */
    public final AlertStrings getAlertStrings() {
        return this.alertStrings;
    }

    public final int getFlashlightWarning() {
        return this.flashlightWarning;
    }

    public final int getHelpTooltip() {
        return this.helpTooltip;
    }

    public final InstructionsStrings getInstructionsStrings() {
        return this.instructionsStrings;
    }

    public final OnboardingStrings getOnboardingStrings() {
        return this.onboardingStrings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CaptureOverlayStrings)) {
            return false;
        }
        CaptureOverlayStrings captureOverlayStrings = (CaptureOverlayStrings) other;
        // Intrinsics.areEqual is null-safe and calls equals, so separately built nested sets
        // compare by their equals rather than by identity.
        return this.flashlightWarning == captureOverlayStrings.flashlightWarning && this.helpTooltip == captureOverlayStrings.helpTooltip && Intrinsics.areEqual(this.onboardingStrings, captureOverlayStrings.onboardingStrings) && Intrinsics.areEqual(this.instructionsStrings, captureOverlayStrings.instructionsStrings) && Intrinsics.areEqual(this.alertStrings, captureOverlayStrings.alertStrings);
    }

    @Override
    public int hashCode() {
        // Nested fields are never null after construction, so their hashCode is called without a
        // guard.
        return (((((((Integer.hashCode(this.flashlightWarning) * 31) + Integer.hashCode(this.helpTooltip)) * 31) + this.onboardingStrings.hashCode()) * 31) + this.instructionsStrings.hashCode()) * 31) + this.alertStrings.hashCode();
    }

    @Override
    public String toString() {
        return "CaptureOverlayStrings(flashlightWarning=" + this.flashlightWarning + ", helpTooltip=" + this.helpTooltip + ", onboardingStrings=" + this.onboardingStrings + ", instructionsStrings=" + this.instructionsStrings + ", alertStrings=" + this.alertStrings + ')';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeInt(this.flashlightWarning);
        parcel.writeInt(this.helpTooltip);
        // Nested sets receive the same flags and write straight into this parcel after the two
        // ids; createFromParcel relies on this order.
        this.onboardingStrings.writeToParcel(parcel, i);
        this.instructionsStrings.writeToParcel(parcel, i);
        this.alertStrings.writeToParcel(parcel, i);
    }
}
