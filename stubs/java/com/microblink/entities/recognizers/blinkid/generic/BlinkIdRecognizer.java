// Stand-in for Microblink's BlinkIdRecognizer: reads an ID card's fields and, when asked, its images.
package com.microblink.entities.recognizers.blinkid.generic;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.ClassInfo;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Type;
import com.microblink.entities.recognizers.blinkid.imageoptions.FaceImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.FullDocumentImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.SignatureImageOptions;
import com.microblink.image.Image;
import com.microblink.results.date.Date;

public class BlinkIdRecognizer extends Recognizer<BlinkIdRecognizer.Result>
        implements FullDocumentImageOptions, FaceImageOptions, SignatureImageOptions {
    private boolean returnFullDocumentImage;
    private boolean returnFaceImage;
    private boolean returnSignatureImage;

    public BlinkIdRecognizer() {
        super(new Result(null));
    }

    @Override
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        this.returnFullDocumentImage = returnFullDocumentImage;
    }

    @Override
    public void setReturnFaceImage(boolean returnFaceImage) {
        this.returnFaceImage = returnFaceImage;
    }

    /**
     * The flag is stored but no signature image is ever returned, unlike the real recognizer,
     * whose result then carries one.
     */
    @Override
    public void setReturnSignatureImage(boolean returnSignatureImage) {
        this.returnSignatureImage = returnSignatureImage;
    }

    @Override
    protected boolean accept(Result read) {
        if (!returnFullDocumentImage) read.fullDocumentImage = null;
        if (!returnFaceImage) read.faceImage = null;
        return read.classInfo.getType() != null;
    }

    /** A card as the scanner reads it: a test fills the fields of the card it puts in front of the camera. */
    public static class Result extends Recognizer.Result {
        private final ClassInfo classInfo;
        public String fullName;
        public String documentNumber;
        public String personalIdNumber;
        public String address;
        public String nationality;
        public String sex;
        public Date dateOfBirth;
        public Image fullDocumentImage;
        public Image faceImage;

        public Result(Type type) {
            classInfo = new ClassInfo(type);
        }

        public ClassInfo getClassInfo() {
            return classInfo;
        }

        public String getFullName() {
            return fullName;
        }

        public String getDocumentNumber() {
            return documentNumber;
        }

        public String getPersonalIdNumber() {
            return personalIdNumber;
        }

        public String getAddress() {
            return address;
        }

        public String getNationality() {
            return nationality;
        }

        public String getSex() {
            return sex;
        }

        public Date getDateOfBirth() {
            return dateOfBirth;
        }

        public Image getFullDocumentImage() {
            return fullDocumentImage;
        }

        public Image getFaceImage() {
            return faceImage;
        }
    }
}
