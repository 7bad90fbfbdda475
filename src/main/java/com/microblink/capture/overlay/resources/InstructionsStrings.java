/*
 * Holds thirteen resource ids for capture instructions and carries them across a Parcel: which
 * side to scan, moving and placing the document, and lighting, blur and glare hints. The masked
 * constructor replaces the arguments whose bits are set with ResourceIds defaults, then delegates
 * to the primary constructor. That constructor's parameter order fixes the parcel layout and the
 * order used by equals, hashCode and toString, so any added id must be placed the same way in all
 * of them. Every field is final and set once, and no setters exist.
 */
package com.microblink.capture.overlay.resources;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import resources.ResourceIds;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.parcelize.Parcelize;

@Parcelize
public final class InstructionsStrings implements Parcelable {

    /**
     * Creator Android uses to rebuild an instance from the thirteen ints written by writeToParcel.
     */
    public static final Parcelable.Creator<InstructionsStrings> CREATOR = new Creator();
    /**
     * Fields are declared alphabetically; each holds one resource id exactly as passed to the
     * primary constructor.
     */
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
        @Override // android.os.Parcelable.Creator
        public final InstructionsStrings createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Arguments evaluate left to right, so the thirteen reads fill scanFrontSide through
            // eliminateGlare in write order; one read too many or too few shifts every later id
            // and the parcel data after it.
            return new InstructionsStrings(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public final InstructionsStrings[] newArray(int i) {
            // Returns an array of nulls of the requested length.
            return new InstructionsStrings[i];
        }
    }

    /**
     * Parameter order differs from field declaration order: scanFrontSide comes first and
     * eliminateGlare last.
     */
    public InstructionsStrings(int scanFrontSide, int scanBackSide, int flipDocument, int rotateDocument, int rotateDocumentShort, int moveFarther, int moveCloser, int keepDocumentVisible, int alignDocument, int increaseLightingIntensity, int decreaseLightingIntensity, int eliminateBlur, int eliminateGlare) {
        // Ids are stored without checks, so 0 or any other int is kept as given.
        this.scanFrontSide = scanFrontSide;
        this.scanBackSide = scanBackSide;
        this.flipDocument = flipDocument;
        this.rotateDocument = rotateDocument;
        this.rotateDocumentShort = rotateDocumentShort;
        this.moveFarther = moveFarther;
        this.moveCloser = moveCloser;
        this.keepDocumentVisible = keepDocumentVisible;
        this.alignDocument = alignDocument;
        this.increaseLightingIntensity = increaseLightingIntensity;
        this.decreaseLightingIntensity = decreaseLightingIntensity;
        this.eliminateBlur = eliminateBlur;
        // eliminateGlare is the last parameter, matching bit 4096 in the masked constructor and
        // the last int in the parcel.
        this.eliminateGlare = eliminateGlare;
    }

    // Bits of defaultsMask mark the arguments that take their default string resource.
    public InstructionsStrings(int scanFrontSide, int scanBackSide, int flipDocument, int rotateDocument, int rotateDocumentShort, int moveFarther, int moveCloser, int keepDocumentVisible, int alignDocument, int increaseLightingIntensity, int decreaseLightingIntensity, int eliminateBlur, int eliminateGlare, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit n of defaultsMask defaults argument n + 1, from 1 for scanFrontSide up to 4096 for
        // eliminateGlare. Mask 8191 sets all thirteen bits and yields the full default set. Mask 3
        // defaults only the two side prompts and keeps the other eleven ids.
        this((defaultsMask & 1) != 0 ? ResourceIds.SCAN_FRONT_SIDE : scanFrontSide, (defaultsMask & 2) != 0 ? ResourceIds.SCAN_BACK_SIDE : scanBackSide, (defaultsMask & 4) != 0 ? ResourceIds.FLIP_DOCUMENT : flipDocument, (defaultsMask & 8) != 0 ? ResourceIds.ROTATE_DOCUMENT : rotateDocument, (defaultsMask & 16) != 0 ? ResourceIds.ROTATE_DOCUMENT_SHORT : rotateDocumentShort, (defaultsMask & 32) != 0 ? ResourceIds.MOVE_FARTHER : moveFarther, (defaultsMask & 64) != 0 ? ResourceIds.MOVE_CLOSER : moveCloser, (defaultsMask & 128) != 0 ? ResourceIds.KEEP_DOCUMENT_VISIBLE : keepDocumentVisible, (defaultsMask & 256) != 0 ? ResourceIds.ALIGN_DOCUMENT : alignDocument, (defaultsMask & 512) != 0 ? ResourceIds.INCREASE_LIGHTING_INTENSITY : increaseLightingIntensity, (defaultsMask & 1024) != 0 ? ResourceIds.DECREASE_LIGHTING_INTENSITY : decreaseLightingIntensity, (defaultsMask & 2048) != 0 ? ResourceIds.ELIMINATE_BLUR : eliminateBlur, (defaultsMask & 4096) != 0 ? ResourceIds.ELIMINATE_GLARE : eliminateGlare);
    }

    /**
     * Getters return the stored ids unchanged; they follow alphabetical order, not parameter
     * order.
     */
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
        // Only ints are written, so no content flags such as file descriptors are reported.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-circuits before the thirteen field comparisons.
        if (this == other) {
            return true;
        }
        // The instanceof test rejects null, and because the class is final, only another
        // InstructionsStrings gets through.
        if (!(other instanceof InstructionsStrings)) {
            return false;
        }
        InstructionsStrings instructionsStrings = (InstructionsStrings) other;
        // Ids are compared in parameter order, and && stops at the first mismatch.
        return this.scanFrontSide == instructionsStrings.scanFrontSide && this.scanBackSide == instructionsStrings.scanBackSide && this.flipDocument == instructionsStrings.flipDocument && this.rotateDocument == instructionsStrings.rotateDocument && this.rotateDocumentShort == instructionsStrings.rotateDocumentShort && this.moveFarther == instructionsStrings.moveFarther && this.moveCloser == instructionsStrings.moveCloser && this.keepDocumentVisible == instructionsStrings.keepDocumentVisible && this.alignDocument == instructionsStrings.alignDocument && this.increaseLightingIntensity == instructionsStrings.increaseLightingIntensity && this.decreaseLightingIntensity == instructionsStrings.decreaseLightingIntensity && this.eliminateBlur == instructionsStrings.eliminateBlur && this.eliminateGlare == instructionsStrings.eliminateGlare;
    }

    @Override
    public int hashCode() {
        // Folds the ids with h = h * 31 + id in parameter order, wrapping on overflow. With every
        // id 0 the hash is 0; with only eliminateGlare set to 5 it is 5, and with only
        // eliminateBlur set to 5 it is 155, since one more multiply by 31 follows.
        return (((((((((((((((((((((((Integer.hashCode(this.scanFrontSide) * 31) + Integer.hashCode(this.scanBackSide)) * 31) + Integer.hashCode(this.flipDocument)) * 31) + Integer.hashCode(this.rotateDocument)) * 31) + Integer.hashCode(this.rotateDocumentShort)) * 31) + Integer.hashCode(this.moveFarther)) * 31) + Integer.hashCode(this.moveCloser)) * 31) + Integer.hashCode(this.keepDocumentVisible)) * 31) + Integer.hashCode(this.alignDocument)) * 31) + Integer.hashCode(this.increaseLightingIntensity)) * 31) + Integer.hashCode(this.decreaseLightingIntensity)) * 31) + Integer.hashCode(this.eliminateBlur)) * 31) + Integer.hashCode(this.eliminateGlare);
    }

    @Override
    public String toString() {
        // Prints the ids in parameter order, labelled by field name.
        return "InstructionsStrings(scanFrontSide=" + this.scanFrontSide + ", scanBackSide=" + this.scanBackSide + ", flipDocument=" + this.flipDocument + ", rotateDocument=" + this.rotateDocument + ", rotateDocumentShort=" + this.rotateDocumentShort + ", moveFarther=" + this.moveFarther + ", moveCloser=" + this.moveCloser + ", keepDocumentVisible=" + this.keepDocumentVisible + ", alignDocument=" + this.alignDocument + ", increaseLightingIntensity=" + this.increaseLightingIntensity + ", decreaseLightingIntensity=" + this.decreaseLightingIntensity + ", eliminateBlur=" + this.eliminateBlur + ", eliminateGlare=" + this.eliminateGlare + ')';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The null check reports the parameter under the name out.
        Intrinsics.checkNotNullParameter(parcel, "out");
        // Write order must equal the read order in createFromParcel; swapping two writes makes
        // those two ids trade places after a round trip.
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
        // No count or terminator follows, so readers depend on the fixed thirteen-int layout;
        // CaptureOverlayStrings writes the alert ids right after it.
        parcel.writeInt(this.eliminateGlare);
    }
}
