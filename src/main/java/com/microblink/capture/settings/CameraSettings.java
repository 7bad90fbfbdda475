/*
 * Holds the camera resolution choice as a Parcelable, written and read as the enum constant's
 * name; equality and hashing depend only on that resolution.
 */
package com.microblink.capture.settings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.parcelize.Parcelize;

@Parcelize
public final class CameraSettings implements Parcelable {

    public final Resolution resolution;

    public CameraSettings(Resolution resolution) {
        Intrinsics.checkNotNullParameter(resolution, "resolution");
        this.resolution = resolution;
    }

    // Bit 1 of mask selects the default resolution.
    public CameraSettings(Resolution resolution, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example mask 1 ignores the passed value, even null, and yields RESOLUTION_2160_P;
        // mask 0 keeps the argument, which the primary constructor then rejects if null.
        this((mask & 1) != 0 ? Resolution.RESOLUTION_2160_P : resolution);
    }

    public final Resolution getResolution() {
        return this.resolution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.resolution.name());
    }

    @Override
    public String toString() {
        return "CameraSettings(resolution=" + this.resolution + ')';
    }

    @Override
    public int hashCode() {
        // Uses the enum's hash, consistent with the identity check in equals.
        return this.resolution.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CameraSettings)) {
            return false;
        }
        // Enum constants are singletons, so identity comparison is enough.
        return this.resolution == ((CameraSettings) obj).resolution;
    }

    /**
     * Constants are parcelled by name, so their declaration order does not affect what is read
     * back.
     */
    public enum Resolution {
        RESOLUTION_1080_P,
        RESOLUTION_2160_P,
        RESOLUTION_4320_P
    }

    public static final class CameraSettingsCreator implements Parcelable.Creator<CameraSettings> {
        @Override
        public CameraSettings createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads the single name written by writeToParcel; an unknown name makes valueOf throw
            // IllegalArgumentException.
            return new CameraSettings(Resolution.valueOf(parcel.readString()));
        }

        @Override
        public CameraSettings[] newArray(int size) {
            return new CameraSettings[size];
        }
    }

    public static final Parcelable.Creator<CameraSettings> CREATOR = new CameraSettingsCreator();
}
