package com.microblink.capture.overlay.resources;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import resources.ResourceIds;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.parcelize.Parcelize;

/**
 * Thirteen string resource ids for capture instructions. They are parcelled as thirteen ints in
 * constructor order, not in the alphabetical order of the field declarations.
 */
@Parcelize
public final class InstructionsStrings implements Parcelable {

    public static final Parcelable.Creator<InstructionsStrings> CREATOR = new Creator();
    public final int alignDocument;
    public final int decreaseLightingIntensity;
    public final int eliminateBlur;
    public final int eliminateGlare;
    public final int flipDocument;
    public final int increaseLightingIntensity;
    public final int keepDocumentVisible;
    public final int moveCloser;
    public final int moveFarther;
    public final int rotateDocument;
    public final int rotateDocumentShort;
    public final int scanBackSide;
    public final int scanFrontSide;

    public static final class Creator implements Parcelable.Creator {
        /**
         * Arguments are read in constructor order, scanFrontSide first and eliminateGlare last.
         * This must mirror writeToParcel.
         */
        @Override // android.os.Parcelable.Creator
        public final InstructionsStrings createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new InstructionsStrings(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public final InstructionsStrings[] newArray(int i) {
            return new InstructionsStrings[i];
        }
    }

    /**
     * Parameters i through i13 map in turn to scanFrontSide, scanBackSide, flipDocument,
     * rotateDocument, rotateDocumentShort, moveFarther, moveCloser, keepDocumentVisible,
     * alignDocument, increaseLightingIntensity, decreaseLightingIntensity, eliminateBlur and
     * eliminateGlare.
     */
    public InstructionsStrings(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13) {
        this.scanFrontSide = i;
        this.scanBackSide = i2;
        this.flipDocument = i3;
        this.rotateDocument = i4;
        this.rotateDocumentShort = i5;
        this.moveFarther = i6;
        this.moveCloser = i7;
        this.keepDocumentVisible = i8;
        this.alignDocument = i9;
        this.increaseLightingIntensity = i10;
        this.decreaseLightingIntensity = i11;
        this.eliminateBlur = i12;
        this.eliminateGlare = i13;
    }

    // Bits of i14 mark the arguments that take their default string resource.
    public InstructionsStrings(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit n of i14 defaults argument n + 1, from 1 for scanFrontSide up to 4096 for
        // eliminateGlare. Mask 8191 sets all thirteen bits and yields the full default set. Mask 3
        // defaults only the two side prompts and keeps the other eleven ids.
        this((i14 & 1) != 0 ? ResourceIds.SCAN_FRONT_SIDE : i, (i14 & 2) != 0 ? ResourceIds.SCAN_BACK_SIDE : i2, (i14 & 4) != 0 ? ResourceIds.FLIP_DOCUMENT : i3, (i14 & 8) != 0 ? ResourceIds.ROTATE_DOCUMENT : i4, (i14 & 16) != 0 ? ResourceIds.ROTATE_DOCUMENT_SHORT : i5, (i14 & 32) != 0 ? ResourceIds.MOVE_FARTHER : i6, (i14 & 64) != 0 ? ResourceIds.MOVE_CLOSER : i7, (i14 & 128) != 0 ? ResourceIds.KEEP_DOCUMENT_VISIBLE : i8, (i14 & 256) != 0 ? ResourceIds.ALIGN_DOCUMENT : i9, (i14 & 512) != 0 ? ResourceIds.INCREASE_LIGHTING_INTENSITY : i10, (i14 & 1024) != 0 ? ResourceIds.DECREASE_LIGHTING_INTENSITY : i11, (i14 & 2048) != 0 ? ResourceIds.ELIMINATE_BLUR : i12, (i14 & 4096) != 0 ? ResourceIds.ELIMINATE_GLARE : i13);
    }

    public final int getAlignDocument() {
        return this.alignDocument;
    }

    public final int getDecreaseLightingIntensity() {
        return this.decreaseLightingIntensity;
    }

    public final int getEliminateBlur() {
        return this.eliminateBlur;
    }

    public final int getEliminateGlare() {
        return this.eliminateGlare;
    }

    public final int getFlipDocument() {
        return this.flipDocument;
    }

    public final int getIncreaseLightingIntensity() {
        return this.increaseLightingIntensity;
    }

    public final int getKeepDocumentVisible() {
        return this.keepDocumentVisible;
    }

    public final int getMoveCloser() {
        return this.moveCloser;
    }

    public final int getMoveFarther() {
        return this.moveFarther;
    }

    public final int getRotateDocument() {
        return this.rotateDocument;
    }

    public final int getRotateDocumentShort() {
        return this.rotateDocumentShort;
    }

    public final int getScanBackSide() {
        return this.scanBackSide;
    }

    public final int getScanFrontSide() {
        return this.scanFrontSide;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality compares the ids field by field, so two separately built instances with identical
     * resource ids are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InstructionsStrings)) {
            return false;
        }
        InstructionsStrings instructionsStrings = (InstructionsStrings) other;
        return this.scanFrontSide == instructionsStrings.scanFrontSide && this.scanBackSide == instructionsStrings.scanBackSide && this.flipDocument == instructionsStrings.flipDocument && this.rotateDocument == instructionsStrings.rotateDocument && this.rotateDocumentShort == instructionsStrings.rotateDocumentShort && this.moveFarther == instructionsStrings.moveFarther && this.moveCloser == instructionsStrings.moveCloser && this.keepDocumentVisible == instructionsStrings.keepDocumentVisible && this.alignDocument == instructionsStrings.alignDocument && this.increaseLightingIntensity == instructionsStrings.increaseLightingIntensity && this.decreaseLightingIntensity == instructionsStrings.decreaseLightingIntensity && this.eliminateBlur == instructionsStrings.eliminateBlur && this.eliminateGlare == instructionsStrings.eliminateGlare;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash in constructor order. It stays consistent with equals
        // because both use all thirteen ids.
        return (((((((((((((((((((((((Integer.hashCode(this.scanFrontSide) * 31) + Integer.hashCode(this.scanBackSide)) * 31) + Integer.hashCode(this.flipDocument)) * 31) + Integer.hashCode(this.rotateDocument)) * 31) + Integer.hashCode(this.rotateDocumentShort)) * 31) + Integer.hashCode(this.moveFarther)) * 31) + Integer.hashCode(this.moveCloser)) * 31) + Integer.hashCode(this.keepDocumentVisible)) * 31) + Integer.hashCode(this.alignDocument)) * 31) + Integer.hashCode(this.increaseLightingIntensity)) * 31) + Integer.hashCode(this.decreaseLightingIntensity)) * 31) + Integer.hashCode(this.eliminateBlur)) * 31) + Integer.hashCode(this.eliminateGlare);
    }

    @Override
    public String toString() {
        return "InstructionsStrings(scanFrontSide=" + this.scanFrontSide + ", scanBackSide=" + this.scanBackSide + ", flipDocument=" + this.flipDocument + ", rotateDocument=" + this.rotateDocument + ", rotateDocumentShort=" + this.rotateDocumentShort + ", moveFarther=" + this.moveFarther + ", moveCloser=" + this.moveCloser + ", keepDocumentVisible=" + this.keepDocumentVisible + ", alignDocument=" + this.alignDocument + ", increaseLightingIntensity=" + this.increaseLightingIntensity + ", decreaseLightingIntensity=" + this.decreaseLightingIntensity + ", eliminateBlur=" + this.eliminateBlur + ", eliminateGlare=" + this.eliminateGlare + ')';
    }

    /**
     * This write order is the parcel layout that Creator and CaptureOverlayStrings read back.
     * Adding or reordering a field must change both sides.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeInt(this.scanFrontSide);
        parcel.writeInt(this.scanBackSide);
        parcel.writeInt(this.flipDocument);
        parcel.writeInt(this.rotateDocument);
        parcel.writeInt(this.rotateDocumentShort);
        parcel.writeInt(this.moveFarther);
        parcel.writeInt(this.moveCloser);
        parcel.writeInt(this.keepDocumentVisible);
        parcel.writeInt(this.alignDocument);
        parcel.writeInt(this.increaseLightingIntensity);
        parcel.writeInt(this.decreaseLightingIntensity);
        parcel.writeInt(this.eliminateBlur);
        parcel.writeInt(this.eliminateGlare);
    }
}
