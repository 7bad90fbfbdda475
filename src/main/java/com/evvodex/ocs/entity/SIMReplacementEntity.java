/*
 * Holds the customer and SIM details collected for a SIM replacement and turns them into a JSON
 * request body. Fluent setters fill the fields, and getIDType and getIDNumber choose the identity
 * document from the foreigner flag. getJSON combines these with a caller-given prefix, the current
 * time and a split of the full name. debug builds a similar object with a masked SIM number and
 * writes it to the Android log instead of returning it.
 */
package com.evvodex.ocs.entity;

import android.util.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SIMReplacementEntity implements Serializable {

    /**
     * Every string stays null until its setter is called; getJSON and debug read FullName with no
     * null check, so it must be set before either runs.
     */
    private String Last8Digit, Passport, NIRC, FullName, MobileNumber, EMAIL, ImageOne, ImageTwo, ImageThree;
    /**
     * Left null until setIsForeigner is called; getIDType and getIDNumber unbox it, so calling
     * them before it is set throws NullPointerException.
     */
    private Boolean IsForeigner = null;
    private Boolean isManual = false;

    public Boolean getManual() {
        return isManual;
    }

    public SIMReplacementEntity setManual(Boolean manual) {
        isManual = manual;
        return this;
    }

    public String getLast8Digit() {
        return Last8Digit;
    }

    public SIMReplacementEntity setLast8Digit(String Last8Digit) {
        this.Last8Digit = Last8Digit;
        return this;
    }

    public String getFullName() {
        return FullName;
    }

    public SIMReplacementEntity setFullName(String FullName) {
        this.FullName = FullName;
        return this;
    }

    public String getNIRC() {
        return NIRC;
    }

    public SIMReplacementEntity setNIRC(String NIRC) {
        this.NIRC = NIRC;
        return this;
    }

    public String getPassport() {
        return Passport;
    }

    public SIMReplacementEntity setPassport(String Passport) {
        this.Passport = Passport;
        return this;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public SIMReplacementEntity setMobileNumber(String MobileNumber) {
        this.MobileNumber = MobileNumber;
        return this;
    }

    public SIMReplacementEntity setEMAIL(String email) {
        this.EMAIL = email;
        return this;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public Boolean getIsForeigner() {
        return IsForeigner;
    }

    /**
     * True gives "passport" and false gives "mykad".
     */
    public String getIDType() {
        return getIsForeigner() ? "passport" : "mykad";
    }

    /**
     * Returns Passport when the flag is true and NIRC when it is false, so only the matching one
     * of the two needs to be set.
     */
    public String getIDNumber() {
        return getIsForeigner() ? getPassport() : getNIRC();
    }

    public SIMReplacementEntity setIsForeigner(Boolean IsForeigner) {
        this.IsForeigner = IsForeigner;
        return this;
    }

    public String getImageOne() {
        return ImageOne;
    }

    public SIMReplacementEntity setImageOne(String ImageOne) {
        this.ImageOne = ImageOne;
        return this;
    }

    public String getImageTwo() {
        return ImageTwo;
    }

    public SIMReplacementEntity setImageTwo(String ImageTwo) {
        this.ImageTwo = ImageTwo;
        return this;
    }

    public String getImageThree() {
        return ImageThree;
    }

    public SIMReplacementEntity setImageThree(String ImageThree) {
        this.ImageThree = ImageThree;
        return this;
    }

    public String getDate() {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
        // the English locale keeps the digits ASCII whatever the device locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return df.format(new Date());
    }

    /**
     * Any failure, such as an unset name or foreigner flag, is caught below, and null is returned
     * instead of an exception.
     */
    public JSONObject getJSON(String SIMPREFIX) {
        JSONObject json = new JSONObject();
        JSONArray photos = new JSONArray();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();

        try {
            // The email sent here is a fixed value; the EMAIL field is read only by debug.
            json.put("emailAddr", "apps@operator.example");
            json.put("oldSimNumber", "-");
            json.put("msisdn", getMobileNumber());
            json.put("staffLoginId", null);
            // The first image is always added, the second only when it is non-null, and ImageThree
            // is never sent.
            photos.put(getImageOne());

            if (getImageTwo() != null)
                photos.put(getImageTwo());

            json.put("photos", photos);
            json.put("date", df.format(date));
            // The caller's prefix comes straight before Last8Digit, so "AB" and "12345678" give
            // "AB12345678".
            json.put("simNumber", SIMPREFIX + getLast8Digit());
            json.put("middleName", "");
            json.put("isManual", isManual);

            // Names longer than 30 characters are cut at character 30, so a 35-character name
            // gives a 30-character firstName and a 5-character lastName.
            if (getFullName().length() > 30) {
                json.put("firstName", getFullName().substring(0, 30));
                json.put("lastName", getFullName().substring(30));
            } else {
                try {
                    // Otherwise the name is split at the first space, so "Ali Bin Abu" gives "Ali"
                    // and "Bin Abu". With no space, indexOf returns -1, substring throws, and the
                    // catch sends the whole name with lastName "NA".
                    json.put("firstName", getFullName().substring(0, getFullName().indexOf(' ')));
                    json.put("lastName", getFullName().substring(getFullName().indexOf(' ') + 1));
                } catch (StringIndexOutOfBoundsException ex) {
                    json.put("firstName", getFullName());
                    json.put("lastName", "NA");
                }
            }

            json.put("idType", getIDType());
            json.put("idNumber", getIDNumber());
            // The location is always sent as zero.
            json.put("latitude", 0);
            json.put("longitude", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }


    /**
     * Uses the same name split and ID rules as getJSON, but any failure only prints a stack trace
     * and nothing is returned.
     */
    public void debug() {
        JSONObject json = new JSONObject();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();

        try {
            json.put("date", df.format(date));
            // Puts a fixed mask where getJSON puts the caller's prefix.
            json.put("simNumber", "xxxxxxxx" + getLast8Digit());
            json.put("middleName", "");

            if (getFullName().length() > 30) {
                json.put("firstName", getFullName().substring(0, 30));
                json.put("lastName", getFullName().substring(30));
            } else {
                try {
                    json.put("firstName", getFullName().substring(0, getFullName().indexOf(' ')));
                    json.put("lastName", getFullName().substring(getFullName().indexOf(' ') + 1));
                } catch (StringIndexOutOfBoundsException ex) {
                    json.put("firstName", getFullName());
                    json.put("lastName", "NA");
                }
            }

            json.put("idType", getIDType());
            json.put("idNumber", getIDNumber());

            // An empty EMAIL is logged as the text "NULL"; a null EMAIL throws here and ends the
            // method before anything is logged.
            if (getEMAIL().length() != 0)
                json.put("emailAddr", getEMAIL());
            else
                json.put("emailAddr", "NULL");

            json.put("msisdn", getMobileNumber());
            json.put("staffLoginId", "DEBUG");

            // Written at error level under the tag "Debug".
            Log.e("Debug", json.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
