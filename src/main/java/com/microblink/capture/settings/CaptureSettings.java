/*
 * Bundles everything a capture screen needs: analyzer, UX, camera and optional filter settings,
 * overlay strings, and optional style and activity theme values. Callers store an instance in an
 * Intent with putInIntent and the receiving side recovers it with fromIntent, both using the same
 * extras key, so the whole object travels as a Parcelable. Writing and reading mirror each other
 * field by field, with a presence flag ahead of each nullable value. Defaults come from the mask
 * constructor, which builds each nested settings object through its own mask constructor.
 */
package com.microblink.capture.settings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.core.os.BundleCompat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.capture.overlay.resources.CaptureOverlayStrings;

import kotlinx.parcelize.Parcelize;

@Parcelize
public final class CaptureSettings implements Parcelable {

    public final AnalyzerSettings analyzerSettings;
    public final UxSettings uxSettings;
    public final CameraSettings cameraSettings;
    public final FilterSettings filterSettings;
    public final CaptureOverlayStrings strings;
    public final Integer style;
    public final Integer activityTheme;

    /**
     * Exposes fromIntent statically; created once and holds no state.
     */
    public static final CaptureSettingsIntentReader companion = new CaptureSettingsIntentReader(null);

    /**
     * analyzerSettings, uxSettings, cameraSettings and strings are required; filterSettings, style
     * and activityTheme may be null.
     */
    public CaptureSettings(AnalyzerSettings analyzerSettings, UxSettings uxSettings, CameraSettings cameraSettings, FilterSettings filterSettings, CaptureOverlayStrings captureOverlayStrings, Integer style, Integer activityTheme) {
        Intrinsics.checkNotNullParameter(analyzerSettings, "analyzerSettings");
        Intrinsics.checkNotNullParameter(uxSettings, "uxSettings");
        Intrinsics.checkNotNullParameter(cameraSettings, "cameraSettings");
        Intrinsics.checkNotNullParameter(captureOverlayStrings, "strings");
        this.analyzerSettings = analyzerSettings;
        this.uxSettings = uxSettings;
        this.cameraSettings = cameraSettings;
        this.filterSettings = filterSettings;
        this.strings = captureOverlayStrings;
        this.style = style;
        this.activityTheme = activityTheme;
    }

    // Each bit set in mask selects the default value for the matching parameter.
    public CaptureSettings(AnalyzerSettings analyzerSettings, UxSettings uxSettings, CameraSettings cameraSettings, FilterSettings filterSettings, CaptureOverlayStrings captureOverlayStrings, Integer style, Integer activityTheme, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // With mask 127 all seven bits are set, so every argument is replaced: nested objects come
        // from their own mask constructors (16383 for the fourteen analyzer fields, 1 for the
        // camera resolution, 31 for the five UX and five overlay string arguments), and filter,
        // style and theme become null. For analyzer and camera settings the null or zero
        // placeholder arguments are discarded, since each matching bit is set.
        this((mask & 1) != 0 ? new AnalyzerSettings(false, false, null, 0, false, 0.0f, false, false, null, null, null, 0.0f, null, null, 16383, null) : analyzerSettings, (mask & 2) != 0 ? new UxSettings(false, false, 0L, false, null, 31, null) : uxSettings, (mask & 4) != 0 ? new CameraSettings(null, 1, null) : cameraSettings, (mask & 8) != 0 ? null : filterSettings, (mask & 16) != 0 ? new CaptureOverlayStrings(0, 0, null, null, null, 31, null) : captureOverlayStrings, (mask & 32) != 0 ? null : style, (mask & 64) != 0 ? null : activityTheme);
    }

    public static final class CaptureSettingsIntentReader {
        public CaptureSettingsIntentReader() {}

        public CaptureSettingsIntentReader(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Reads the extras under the key that putInIntent writes; a missing extras bundle and a
         * null lookup result both end in IllegalStateException, so callers never receive null.
         */
        public final CaptureSettings fromIntent(Intent intent) {
            CaptureSettings captureSettings;
            Intrinsics.checkNotNullParameter(intent, "intent");
            Bundle bundleExtras = intent.getExtras();
            if (bundleExtras == null || (captureSettings = (CaptureSettings) BundleCompat.getParcelable(bundleExtras, "MbCaptureSettings", CaptureSettings.class)) == null) {
                throw new IllegalStateException("Intent does not contain expected CaptureSettings!");
            }
            return captureSettings;
        }
    }

    public CaptureSettings() {
        // 127 sets the low seven mask bits, so every field takes its default.
        this(null, null, null, null, null, null, null, 127, null);
    }

    public final AnalyzerSettings getAnalyzerSettings() {
        return this.analyzerSettings;
    }

    public final UxSettings getUxSettings() {
        return this.uxSettings;
    }

    public final CameraSettings getCameraSettings() {
        return this.cameraSettings;
    }

    public final FilterSettings getFilterSettings() {
        return this.filterSettings;
    }

    public final CaptureOverlayStrings getStrings() {
        return this.strings;
    }

    public final Integer getStyle() {
        return this.style;
    }

    public final Integer getActivityTheme() {
        return this.activityTheme;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        Intrinsics.checkNotNullParameter(out, "out");
        // analyzerSettings goes through writeParcelable, which records its class before the data,
        // whereas the other nested objects write their fields inline; the creator must read each
        // one the same way.
        out.writeParcelable(this.analyzerSettings, i);
        this.uxSettings.writeToParcel(out, i);
        this.cameraSettings.writeToParcel(out, i);
        FilterSettings filterSettings = this.filterSettings;
        // Nullable values get a presence int first: 0 alone for null, or 1 followed by the value.
        // For example style 5 is written as 1 then 5, and a null style as a single 0.
        if (filterSettings == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            filterSettings.writeToParcel(out, i);
        }
        this.strings.writeToParcel(out, i);
        Integer style = this.style;
        if (style == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(style.intValue());
        }
        Integer activityTheme = this.activityTheme;
        if (activityTheme == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(activityTheme.intValue());
        }
    }

    public final void putInIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Uses the same key that fromIntent reads; changing one without the other makes fromIntent
        // throw.
        intent.putExtra("MbCaptureSettings", this);
    }

    @Override
    public String toString() {
        return "CaptureSettings(analyzerSettings=" + this.analyzerSettings + ", uxSettings=" + this.uxSettings + ", cameraSettings=" + this.cameraSettings + ", filterSettings=" + this.filterSettings + ", strings=" + this.strings + ", style=" + this.style + ", activityTheme=" + this.activityTheme + ')';
    }

    /**
     * Builds a new instance from the given values with the same null checks as the primary
     * constructor; no argument falls back to the current field.
     */
    public final CaptureSettings copy(AnalyzerSettings analyzerSettings, UxSettings uxSettings, CameraSettings cameraSettings, FilterSettings filterSettings, CaptureOverlayStrings strings, Integer style, Integer activityTheme) {
        Intrinsics.checkNotNullParameter(analyzerSettings, "analyzerSettings");
        Intrinsics.checkNotNullParameter(uxSettings, "uxSettings");
        Intrinsics.checkNotNullParameter(cameraSettings, "cameraSettings");
        Intrinsics.checkNotNullParameter(strings, "strings");
        return new CaptureSettings(analyzerSettings, uxSettings, cameraSettings, filterSettings, strings, style, activityTheme);
    }

    @Override
    public int hashCode() {
        // Combines fields in declaration order with multiplier 31, counting each null optional
        // field as 0, matching the null-tolerant comparisons in equals.
        int result = ((((this.analyzerSettings.hashCode() * 31) + this.uxSettings.hashCode()) * 31) + this.cameraSettings.hashCode()) * 31;
        FilterSettings filterSettings = this.filterSettings;
        result = (((result + (filterSettings == null ? 0 : filterSettings.hashCode())) * 31) + this.strings.hashCode()) * 31;
        Integer style = this.style;
        result = (result + (style == null ? 0 : style.hashCode())) * 31;
        Integer activityTheme = this.activityTheme;
        return result + (activityTheme != null ? activityTheme.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CaptureSettings)) {
            return false;
        }
        CaptureSettings captureSettings = (CaptureSettings) obj;
        // Intrinsics.areEqual handles nulls, so two instances with null filter, style or theme
        // compare equal in those fields, and nested settings compare through their own equals.
        if (!Intrinsics.areEqual(this.analyzerSettings, captureSettings.analyzerSettings) || !Intrinsics.areEqual(this.uxSettings, captureSettings.uxSettings) || !Intrinsics.areEqual(this.cameraSettings, captureSettings.cameraSettings) || !Intrinsics.areEqual(this.filterSettings, captureSettings.filterSettings) || !Intrinsics.areEqual(this.strings, captureSettings.strings) || !Intrinsics.areEqual(this.style, captureSettings.style) || !Intrinsics.areEqual(this.activityTheme, captureSettings.activityTheme)) {
            return false;
        }
        return true;
    }

    public static final class CaptureSettingsCreator implements Parcelable.Creator<CaptureSettings> {
        @Override
        public CaptureSettings createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Arguments are evaluated left to right, so reads follow the write order; each
            // nullable value is read only after its presence flag is non-zero.
            return new CaptureSettings((AnalyzerSettings) parcel.readParcelable(CaptureSettings.class.getClassLoader()), UxSettings.CREATOR.createFromParcel(parcel), CameraSettings.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : FilterSettings.CREATOR.createFromParcel(parcel), CaptureOverlayStrings.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()), parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()));
        }

        @Override
        public CaptureSettings[] newArray(int size) {
            return new CaptureSettings[size];
        }
    }

    public static final Parcelable.Creator<CaptureSettings> CREATOR = new CaptureSettingsCreator();
}
