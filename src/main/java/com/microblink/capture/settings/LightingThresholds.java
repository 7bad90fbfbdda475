/*
 * Holds a pair of float thresholds for too-dark and too-bright lighting, and passes them between
 * Android components as a Parcelable. writeToParcel writes the two floats in field order, and the
 * nested creator reads them back in that same order, so both sides must change together. equals
 * and hashCode use Float semantics on both values, so equal objects always hash alike.
 */
package com.microblink.capture.settings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.parcelize.Parcelize;

@Parcelize
public final class LightingThresholds implements Parcelable {
    public final float tooDarkThreshold;
    public final float tooBrightThreshold;

    public LightingThresholds(float tooDarkThreshold, float tooBrightThreshold) {
        this.tooDarkThreshold = tooDarkThreshold;
        this.tooBrightThreshold = tooBrightThreshold;
    }

    /**
     * Kotlin default-argument constructor. Mask bit 1 swaps tooDarkThreshold for 0.99, and bit 2
     * swaps tooBrightThreshold for 0.99. For example, mask 3 gives (0.99, 0.99) whatever floats
     * are passed, and mask 2 keeps the dark value. The marker argument only sets this signature
     * apart.
     */
    public LightingThresholds(float tooDarkThreshold, float tooBrightThreshold, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? 0.99F : tooDarkThreshold, (mask & 2) != 0 ? 0.99F : tooBrightThreshold);
    }

    public final float getTooBrightThreshold() {
        return this.tooBrightThreshold;
    }

    public final float getTooDarkThreshold() {
        return this.tooDarkThreshold;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LightingThresholds)) {
            return false;
        } else {
            LightingThresholds thresholds = (LightingThresholds) other;
            // Float.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0.
            // This matches Float.hashCode in hashCode.
            if (Float.compare(this.tooDarkThreshold, thresholds.tooDarkThreshold) != 0) {
                return false;
            } else {
                return Float.compare(this.tooBrightThreshold, thresholds.tooBrightThreshold) == 0;
            }
        }
    }

    public int hashCode() {
        int hash = Float.hashCode(this.tooDarkThreshold);
        return hash * 31 + Float.hashCode(this.tooBrightThreshold);
    }

    public String toString() {
        return "LightingThresholds(tooDarkThreshold=" + this.tooDarkThreshold + ", tooBrightThreshold=" + this.tooBrightThreshold + ")";
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeFloat(this.tooDarkThreshold);
        out.writeFloat(this.tooBrightThreshold);
    }

    public static final class LightingThresholdsCreator implements Creator {
        public final LightingThresholds createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, so the first float read becomes
            // tooDarkThreshold and the second becomes tooBrightThreshold, mirroring writeToParcel.
            return new LightingThresholds(
                    parcel.readFloat(), parcel.readFloat()
            );
        }

        public final LightingThresholds[] newArray(int size) {
            return new LightingThresholds[size];
        }
    }

    public static final Creator<LightingThresholds> CREATOR = new LightingThresholdsCreator();
}
