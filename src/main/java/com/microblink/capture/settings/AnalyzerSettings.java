/*
 * Holds the immutable settings for document analysis: which sides to capture, strategy, DPI
 * limits, framing margin, image-quality policies and an optional enforced document group. Values
 * come in whole through the primary constructor or are filled from defaults by the mask
 * constructor, and the object travels between components as a Parcelable. writeToParcel and
 * AnalyzerSettingsCreator.createFromParcel must keep the same field order, since the parcel
 * carries no field names. equals and hashCode cover every field, so two instances with the same
 * values are interchangeable.
 */
package com.microblink.capture.settings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import policy.BlurPolicy;
import policy.CaptureStrategy;
import policy.DocumentGroup;
import policy.GlarePolicy;
import policy.TiltPolicy;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.parcelize.Parcelize;

@Parcelize
public final class AnalyzerSettings implements Parcelable {

    public final boolean captureSingleSide;
    public final boolean returnTransformedDocumentImage;

    public final CaptureStrategy captureStrategy;
    public final int minimumDocumentDpi;
    public final boolean adjustMinimumDocumentDpi;
    public final float documentFramingMargin;

    public final boolean keepMarginOnTransformedDocumentImage;
    public final boolean keepDpiOnTransformedDocumentImage;

    public final LightingThresholds lightingThresholds;
    public final BlurPolicy blurPolicy;
    public final GlarePolicy glarePolicy;
    public final float handOcclusionThreshold;
    public final TiltPolicy tiltPolicy;

    public final DocumentGroup enforcedDocumentGroup;

    /**
     * All fields are required except documentGroup, which may be null to mean no enforced group;
     * Intrinsics.checkNotNullParameter throws, naming the parameter, at the first null among the
     * other five object arguments.
     */
    public AnalyzerSettings(boolean captureSingleSide, boolean returnTransformedDocumentImage, CaptureStrategy captureStrategy, int minimumDocumentDpi, boolean adjustMinimumDocumentDpi, float documentFramingMargin, boolean keepMarginOnTransformedDocumentImage, boolean keepDpiOnTransformedDocumentImage, LightingThresholds lightingThresholds, BlurPolicy blurPolicy, GlarePolicy glarePolicy, float handOcclusionThreshold, TiltPolicy tiltPolicy, DocumentGroup documentGroup) {
        Intrinsics.checkNotNullParameter(captureStrategy, "captureStrategy");
        Intrinsics.checkNotNullParameter(lightingThresholds, "lightingThresholds");
        Intrinsics.checkNotNullParameter(blurPolicy, "blurPolicy");
        Intrinsics.checkNotNullParameter(glarePolicy, "glarePolicy");
        Intrinsics.checkNotNullParameter(tiltPolicy, "tiltPolicy");
        this.captureSingleSide = captureSingleSide;
        this.returnTransformedDocumentImage = returnTransformedDocumentImage;
        this.captureStrategy = captureStrategy;
        this.minimumDocumentDpi = minimumDocumentDpi;
        this.adjustMinimumDocumentDpi = adjustMinimumDocumentDpi;
        this.documentFramingMargin = documentFramingMargin;
        this.keepMarginOnTransformedDocumentImage = keepMarginOnTransformedDocumentImage;
        this.keepDpiOnTransformedDocumentImage = keepDpiOnTransformedDocumentImage;
        this.lightingThresholds = lightingThresholds;
        this.blurPolicy = blurPolicy;
        this.glarePolicy = glarePolicy;
        this.handOcclusionThreshold = handOcclusionThreshold;
        this.tiltPolicy = tiltPolicy;
        this.enforcedDocumentGroup = documentGroup;
    }

    public final boolean isAdjustMinimumDocumentDpi() {
        return this.adjustMinimumDocumentDpi;
    }

    public final BlurPolicy getBlurPolicy() {
        return this.blurPolicy;
    }

    public final boolean isCaptureSingleSide() {
        return this.captureSingleSide;
    }

    public final CaptureStrategy getCaptureStrategy() {
        return this.captureStrategy;
    }

    public final float getDocumentFramingMargin() {
        return this.documentFramingMargin;
    }

    public final DocumentGroup getEnforcedDocumentGroup() {
        return this.enforcedDocumentGroup;
    }

    public final GlarePolicy getGlarePolicy() {
        return this.glarePolicy;
    }

    public final float getHandOcclusionThreshold() {
        return this.handOcclusionThreshold;
    }

    public final boolean isKeepDpiOnTransformedDocumentImage() {
        return this.keepDpiOnTransformedDocumentImage;
    }

    public final boolean isKeepMarginOnTransformedDocumentImage() {
        return this.keepMarginOnTransformedDocumentImage;
    }

    public final LightingThresholds getLightingThresholds() {
        return this.lightingThresholds;
    }

    public final int getMinimumDocumentDpi() {
        return this.minimumDocumentDpi;
    }

    public final boolean isReturnTransformedDocumentImage() {
        return this.returnTransformedDocumentImage;
    }

    public final TiltPolicy getTiltPolicy() {
        return this.tiltPolicy;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Booleans go out as ints 1 or 0, and the reader treats any non-zero int as true.
        out.writeInt(this.captureSingleSide ? 1 : 0);
        out.writeInt(this.returnTransformedDocumentImage ? 1 : 0);
        // Enums are written by name rather than ordinal, so reordering constants does not change
        // what is read back, while renaming a constant makes valueOf fail on read.
        out.writeString(this.captureStrategy.name());
        out.writeInt(this.minimumDocumentDpi);
        out.writeInt(this.adjustMinimumDocumentDpi ? 1 : 0);
        out.writeFloat(this.documentFramingMargin);
        out.writeInt(this.keepMarginOnTransformedDocumentImage ? 1 : 0);
        out.writeInt(this.keepDpiOnTransformedDocumentImage ? 1 : 0);
        // The lighting thresholds are written inline without a type header, so the creator must
        // read them with LightingThresholds.CREATOR at this same position.
        this.lightingThresholds.writeToParcel(out, i);
        out.writeString(this.blurPolicy.name());
        out.writeString(this.glarePolicy.name());
        out.writeFloat(this.handOcclusionThreshold);
        out.writeString(this.tiltPolicy.name());
        // The nullable group is prefixed with a presence flag: 0 alone for null, or 1 followed by
        // the group name, which the creator checks before reading a string.
        DocumentGroup documentGroup = this.enforcedDocumentGroup;
        if (documentGroup == null) {
            out.writeInt(0);
            return;
        }
        out.writeInt(1);
        out.writeString(documentGroup.name());
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; nested values and enums print through their own
        // toString, and a null group prints as null.
        return "AnalyzerSettings(captureSingleSide=" + this.captureSingleSide + ", returnTransformedDocumentImage=" + this.returnTransformedDocumentImage + ", captureStrategy=" + this.captureStrategy + ", minimumDocumentDpi=" + this.minimumDocumentDpi + ", adjustMinimumDocumentDpi=" + this.adjustMinimumDocumentDpi + ", documentFramingMargin=" + this.documentFramingMargin + ", keepMarginOnTransformedDocumentImage=" + this.keepMarginOnTransformedDocumentImage + ", keepDpiOnTransformedDocumentImage=" + this.keepDpiOnTransformedDocumentImage + ", lightingThresholds=" + this.lightingThresholds + ", blurPolicy=" + this.blurPolicy + ", glarePolicy=" + this.glarePolicy + ", handOcclusionThreshold=" + this.handOcclusionThreshold + ", tiltPolicy=" + this.tiltPolicy + ", enforcedDocumentGroup=" + this.enforcedDocumentGroup + ')';
    }

    @Override
    public int hashCode() {
        // Combines fields in declaration order with the multiply-by-31 scheme; booleans contribute
        // 1 or 0, floats use Float.hashCode to stay consistent with the Float.compare used in
        // equals, and a null group contributes 0.
        int result = (this.captureSingleSide ? 1 : 0) * 31;
        result = (((result + (this.returnTransformedDocumentImage ? 1 : 0)) * 31) + this.captureStrategy.hashCode()) * 31;
        result = (((((result + Integer.hashCode(this.minimumDocumentDpi)) * 31) + (this.adjustMinimumDocumentDpi ? 1 : 0)) * 31) + Float.hashCode(this.documentFramingMargin)) * 31;
        result = ((((((result + (this.keepMarginOnTransformedDocumentImage ? 1 : 0)) * 31) + (this.keepDpiOnTransformedDocumentImage ? 1 : 0)) * 31) + this.lightingThresholds.hashCode()) * 31) + this.blurPolicy.hashCode();
        result = (result * 31) + this.glarePolicy.hashCode();
        result = (result * 31) + Float.hashCode(this.handOcclusionThreshold);
        result = (result * 31) + this.tiltPolicy.hashCode();
        DocumentGroup documentGroup = this.enforcedDocumentGroup;
        return (result * 31) + (documentGroup == null ? 0 : documentGroup.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        // Same instance short-circuits; any other type, including null, is unequal because
        // instanceof is false for null.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnalyzerSettings)) {
            return false;
        }
        AnalyzerSettings analyzerSettings = (AnalyzerSettings) obj;
        // Enums are compared by identity and floats with Float.compare, which treats NaN as equal
        // to itself and 0.0f as different from -0.0f; lightingThresholds relies on its own equals
        // through Intrinsics.areEqual.
        if (this.captureSingleSide != analyzerSettings.captureSingleSide || this.returnTransformedDocumentImage != analyzerSettings.returnTransformedDocumentImage || this.captureStrategy != analyzerSettings.captureStrategy || this.minimumDocumentDpi != analyzerSettings.minimumDocumentDpi || this.adjustMinimumDocumentDpi != analyzerSettings.adjustMinimumDocumentDpi || Float.compare(this.documentFramingMargin, analyzerSettings.documentFramingMargin) != 0 || this.keepMarginOnTransformedDocumentImage != analyzerSettings.keepMarginOnTransformedDocumentImage || this.keepDpiOnTransformedDocumentImage != analyzerSettings.keepDpiOnTransformedDocumentImage || !Intrinsics.areEqual(this.lightingThresholds, analyzerSettings.lightingThresholds) || this.blurPolicy != analyzerSettings.blurPolicy || this.glarePolicy != analyzerSettings.glarePolicy || Float.compare(this.handOcclusionThreshold, analyzerSettings.handOcclusionThreshold) != 0 || this.tiltPolicy != analyzerSettings.tiltPolicy || this.enforcedDocumentGroup != analyzerSettings.enforcedDocumentGroup) {
            return false;
        }
        return true;
    }

    // Each bit set in mask selects the default value for the matching parameter.
    public AnalyzerSettings(boolean captureSingleSide, boolean returnTransformedDocumentImage, CaptureStrategy captureStrategy, int minimumDocumentDpi, boolean adjustMinimumDocumentDpi, float documentFramingMargin, boolean keepMarginOnTransformedDocumentImage, boolean keepDpiOnTransformedDocumentImage, LightingThresholds lightingThresholds, BlurPolicy blurPolicy, GlarePolicy glarePolicy, float handOcclusionThreshold, TiltPolicy tiltPolicy, DocumentGroup documentGroup, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Defaults by bit: 1 single side false, 2 transformed image true, 4 strategy Default, 8
        // DPI 230, 16 adjust DPI true, 32 margin 0.01, 64 and 128 keep flags false, 256 default
        // LightingThresholds, 512, 1024 and 4096 Normal blur, glare and tilt, 2048 occlusion 0.05,
        // 8192 no group. For example mask 8 replaces only minimumDocumentDpi with 230, while 16383
        // sets all fourteen bits so every passed argument is ignored.
        this((mask & 1) != 0 ? false : captureSingleSide, (mask & 2) != 0 ? true : returnTransformedDocumentImage, (mask & 4) != 0 ? CaptureStrategy.Default : captureStrategy, (mask & 8) != 0 ? 230 : minimumDocumentDpi, (mask & 16) != 0 ? true : adjustMinimumDocumentDpi, (mask & 32) != 0 ? 0.01f : documentFramingMargin, (mask & 64) != 0 ? false : keepMarginOnTransformedDocumentImage, (mask & 128) != 0 ? false : keepDpiOnTransformedDocumentImage, (mask & 256) != 0 ? new LightingThresholds(0.0f, 0.0f, 3, null) : lightingThresholds, (mask & 512) != 0 ? BlurPolicy.Normal : blurPolicy, (mask & 1024) != 0 ? GlarePolicy.Normal : glarePolicy, (mask & 2048) != 0 ? 0.05f : handOcclusionThreshold, (mask & 4096) != 0 ? TiltPolicy.Normal : tiltPolicy, (mask & 8192) != 0 ? null : documentGroup);
    }

    /**
     * Rebuilds settings by reading values in exactly the order writeToParcel wrote them; Java
     * evaluates the constructor arguments left to right, which is what keeps the reads in
     * sequence.
     */
    public static final class AnalyzerSettingsCreator implements Parcelable.Creator<AnalyzerSettings> {
        @Override
        public AnalyzerSettings createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // valueOf throws IllegalArgumentException when a name matches no constant, and a null
            // string from readString makes it throw NullPointerException.
            return new AnalyzerSettings(parcel.readInt() != 0, parcel.readInt() != 0, CaptureStrategy.valueOf(parcel.readString()), parcel.readInt(), parcel.readInt() != 0, parcel.readFloat(), parcel.readInt() != 0, parcel.readInt() != 0, LightingThresholds.CREATOR.createFromParcel(parcel), BlurPolicy.valueOf(parcel.readString()), GlarePolicy.valueOf(parcel.readString()), parcel.readFloat(), TiltPolicy.valueOf(parcel.readString()), parcel.readInt() == 0 ? null : DocumentGroup.valueOf(parcel.readString()));
        }

        @Override
        public AnalyzerSettings[] newArray(int size) {
            return new AnalyzerSettings[size];
        }
    }

    /**
     * Android looks up this static CREATOR field to unparcel instances.
     */
    public static final Parcelable.Creator<AnalyzerSettings> CREATOR = new AnalyzerSettingsCreator();
}
