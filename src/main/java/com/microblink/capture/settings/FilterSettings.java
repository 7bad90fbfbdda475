/*
 * Accepts a non-null capture filter but keeps no state, so every instance behaves alike:
 * getCaptureFilter returns null, all instances are equal with hash 0, and parcelling writes and
 * reads back a null placeholder.
 */
package com.microblink.capture.settings;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.capture.analysis.CaptureFilter;

import kotlinx.parcelize.Parcelize;

@Parcelize
public final class FilterSettings implements Parcelable {

    public FilterSettings(CaptureFilter captureFilter) {
        Intrinsics.checkNotNullParameter(captureFilter, "captureFilter");
        // The filter itself is not retained.
    }

    private FilterSettings() {
    }

    public final CaptureFilter getCaptureFilter() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes a null parcelable so the parcel still holds one entry for the creator to consume.
        out.writeParcelable(null, i);
    }

    @Override
    public String toString() {
        return "FilterSettings(captureFilter=" + getCaptureFilter() + ')';
    }

    @Override
    public int hashCode() {
        // Always 0, since getCaptureFilter returns null.
        return getCaptureFilter() == null ? 0 : getCaptureFilter().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FilterSettings)) {
            return false;
        }
        // Both sides return null from getCaptureFilter, so any two FilterSettings instances
        // compare equal.
        return Intrinsics.areEqual(getCaptureFilter(), ((FilterSettings) obj).getCaptureFilter());
    }

    public static final class FilterSettingsCreator implements Parcelable.Creator<FilterSettings> {
        @Override
        public FilterSettings createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The value read from the parcel is not used.
            parcel.readParcelable(FilterSettings.class.getClassLoader());
            // The private no-argument constructor is used because there is no filter to pass to
            // the public one, which rejects null.
            return new FilterSettings();
        }

        @Override
        public FilterSettings[] newArray(int size) {
            return new FilterSettings[size];
        }
    }

    public static final Parcelable.Creator<FilterSettings> CREATOR = new FilterSettingsCreator();
}
