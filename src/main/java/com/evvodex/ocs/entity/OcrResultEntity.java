/*
 * Collects fields read from an identity document and, when a postcode is set, fills city and state
 * from the bundled Postcode.json table. Setters return this for chaining; getters expose only some
 * fields, and nric and armyNric are also public.
 */
package com.evvodex.ocs.entity;

import android.content.Context;

import com.evvodex.ocs.utilities.Utils;
import com.google.gson.Gson;

public class OcrResultEntity {
    Context context;
    String name;
    public String nric;
    String gender;
    String poscode;
    String address;
    String nationality;
    String country;
    String passport;
    String dob;
    public String armyNric;
    String state;
    String city;

    public OcrResultEntity(Context context) {
        // Only the application context is kept, so this object does not hold on to an Activity; it
        // is used to read Postcode.json.
        this.context = context.getApplicationContext();
    }

    public String getName() {
        return name;
    }

    public String getNric() {
        return nric;
    }

    public String getPassport() {
        return passport;
    }

    public String getDob() {
        return dob;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getArmyNric() {
        return armyNric;
    }

    public OcrResultEntity setName(String name) {
        this.name = name;
        return this;
    }

    public OcrResultEntity setNric(String nric) {
        this.nric = nric;
        return this;
    }

    public OcrResultEntity setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public OcrResultEntity setAddress(String address) {
        this.address = address;
        return this;
    }

    public OcrResultEntity setNationality(String nationality) {
        this.nationality = nationality;
        return this;
    }

    public OcrResultEntity setCountry(String country) {
        this.country = country;
        return this;
    }

    public OcrResultEntity setPassport(String passport) {
        this.passport = passport;
        return this;
    }

    public OcrResultEntity setDob(String dob) {
        this.dob = dob;
        return this;
    }

    public OcrResultEntity setArmyNric(String armyNric) {
        this.armyNric = armyNric;
        return this;
    }

    public OcrResultEntity setPoscode(String poscode) {
        this.poscode = poscode;
        // The file is read and parsed again on every call.
        PostcodeRootEntity root = new Gson().fromJson(Utils.ReadFromFile(context, "Postcode.json"), PostcodeRootEntity.class);
        // Fills missing parts so the loop below works even if the file lacks a section.
        root.setup();
        for (PostcodeItemEntity item : root.getPostcodes()) {
            // The match is exact, so a postcode that is not found leaves city and state at their
            // earlier values.
            if (item.getPostcode().equals(poscode)) {
                city = item.getCityName().toUpperCase();
                // stateID and stateName are parallel: with stateID ["01","02"] and stateName
                // ["A","B"], a row with stateId "02" gets state "B".
                state = root.getStateName().get(root.getStateID().indexOf(item.getStateId()));
                break;
            }
        }
        return this;
    }
}
