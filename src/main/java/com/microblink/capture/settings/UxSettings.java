/*
 * Bundles user-experience options for a capture screen: two dialog flags, a tooltip interval, a
 * keep-screen-on flag and an optional side capture timeout, and passes them through a Parcel. The
 * masked constructor supplies Kotlin default values, and the no-arg constructor relies on it.
 * writeToParcel and UxSettingsCreator share one field order and one encoding for the nullable
 * timeout, so a change to either must be mirrored in the other. equals and hashCode cover all five
 * fields and treat a null timeout as a distinct value.
 */
package com.microblink.capture.settings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.parcelize.Parcelize;

@Parcelize
public final class UxSettings implements Parcelable {
    public final boolean showIntroductionDialog;
    public final boolean showOnboardingInfo;
    public final long showHelpTooltipTimeIntervalMs;
    public final boolean keepScreenOn;
    public final Long sideCaptureTimeoutMs;

    public UxSettings() {
        // Mask 31 sets all five bits, so every passed value is ignored and the defaults apply:
        // intro dialog false, onboarding true, tooltip interval 12000 ms, keep screen on true,
        // side timeout 15000 ms.
        this(false, false, 0L, false, null, 31, null);
    }

    public UxSettings(boolean showIntroductionDialog, boolean showOnboardingInfo, long showHelpTooltipTimeIntervalMs, boolean keepScreenOn, Long sideCaptureTimeoutMs) {
        this.showIntroductionDialog = showIntroductionDialog;
        this.showOnboardingInfo = showOnboardingInfo;
        this.showHelpTooltipTimeIntervalMs = showHelpTooltipTimeIntervalMs;
        this.keepScreenOn = keepScreenOn;
        this.sideCaptureTimeoutMs = sideCaptureTimeoutMs;
    }

    /**
     * Each mask bit picks a Kotlin default for one parameter in declaration order: 1 intro dialog,
     * 2 onboarding, 4 tooltip interval, 8 keep screen on, 16 side timeout. For example, mask 4
     * keeps every argument except the interval, which becomes 12000. Note that the timeout default
     * is 15000, not null.
     */
    public UxSettings(boolean showIntroductionDialog, boolean showOnboardingInfo, long showHelpTooltipTimeIntervalMs, boolean keepScreenOn, Long sideCaptureTimeoutMs, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (mask & 1) != 0 ? false : showIntroductionDialog,
                (mask & 2) != 0 ? true : showOnboardingInfo,
                (mask & 4) != 0 ? 12000L : showHelpTooltipTimeIntervalMs,
                (mask & 8) != 0 ? true : keepScreenOn,
                (mask & 16) != 0 ? Long.valueOf(15000L) : sideCaptureTimeoutMs
        );
    }

    public final boolean getKeepScreenOn() {
        return this.keepScreenOn;
    }

    public final long getShowHelpTooltipTimeIntervalMs() {
        return this.showHelpTooltipTimeIntervalMs;
    }

    public final boolean getShowIntroductionDialog() {
        return this.showIntroductionDialog;
    }

    public final boolean getShowOnboardingInfo() {
        return this.showOnboardingInfo;
    }

    public int describeContents() {
        return 0;
    }

    public final Long getSideCaptureTimeoutMs() {
        return this.sideCaptureTimeoutMs;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof UxSettings)) {
            return false;
        } else {
            UxSettings settings = (UxSettings) other;
            if (this.showIntroductionDialog != settings.showIntroductionDialog) {
                return false;
            } else if (this.showOnboardingInfo != settings.showOnboardingInfo) {
                return false;
            } else if (this.showHelpTooltipTimeIntervalMs != settings.showHelpTooltipTimeIntervalMs) {
                return false;
            } else if (this.keepScreenOn != settings.keepScreenOn) {
                return false;
            } else {
                // Intrinsics.areEqual accepts nulls: two null timeouts are equal, while null
                // against any value is not.
                return Intrinsics.areEqual(this.sideCaptureTimeoutMs, settings.sideCaptureTimeoutMs);
            }
        }
    }

    public int hashCode() {
        // Booleans count as 1 or 0 and the fields are folded in with multiplier 31 in field order.
        // A null timeout adds 0, which keeps the hash consistent with equals.
        int hash = this.showIntroductionDialog ? 1 : 0;
        hash = hash * 31 + (this.showOnboardingInfo ? 1 : 0);
        hash = hash * 31 + Long.hashCode(this.showHelpTooltipTimeIntervalMs);
        hash = hash * 31 + (this.keepScreenOn ? 1 : 0);
        Long timeout = this.sideCaptureTimeoutMs;
        return hash * 31 + (timeout == null ? 0 : timeout.hashCode());
    }

    public String toString() {
        return "UxSettings(showIntroductionDialog=" + this.showIntroductionDialog + ", showOnboardingInfo=" + this.showOnboardingInfo + ", showHelpTooltipTimeIntervalMs=" + this.showHelpTooltipTimeIntervalMs + ", keepScreenOn=" + this.keepScreenOn + ", sideCaptureTimeoutMs=" + this.sideCaptureTimeoutMs + ")";
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Booleans go out as int 1 or 0, because the creator reads them with readInt() != 0.
        out.writeInt(this.showIntroductionDialog ? 1 : 0);
        out.writeInt(this.showOnboardingInfo ? 1 : 0);
        out.writeLong(this.showHelpTooltipTimeIntervalMs);
        out.writeInt(this.keepScreenOn ? 1 : 0);
        // The nullable timeout is written as a presence int, followed by the long only when
        // present. A null value therefore takes 4 bytes and a set value takes 12.
        Long timeout = this.sideCaptureTimeoutMs;
        if (timeout == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(timeout);
        }
    }

    public static final class UxSettingsCreator implements Creator {
        public final UxSettings createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new UxSettings(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() == 0 ? null : parcel.readLong()
            );
        }

        public final UxSettings[] newArray(int size) {
            return new UxSettings[size];
        }
    }

    public static final Creator<UxSettings> CREATOR = new UxSettingsCreator();
}
