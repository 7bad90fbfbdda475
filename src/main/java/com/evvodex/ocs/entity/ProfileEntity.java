/*
 * BaseEntity plus a profile as read: first and last name, email, an alternate number, IC number,
 * address, zip code, city, state and country with their codes, date of birth and gender, all
 * strings, plus the flags validPA and oKU.
 */
package com.evvodex.ocs.entity;

public class ProfileEntity extends BaseEntity {
    String firstName;
    String lastName;
    String email;
    String alternateMsisdn;
    String icNumber;
    String address;
    String zipCode;
    String city;
    String state;
    String stateCode;
    String country;
    String countryCode;
    String dob;
    String gender;
    /**
     * Both flags read as false when never set, since boolean fields default to false; nothing here
     * checks or formats any field.
     */
    boolean validPA;
    boolean oKU;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getAlternateMsisdn() {
        return alternateMsisdn;
    }

    public String getIcNumber() {
        return icNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public boolean getValidPA() {
        return validPA;
    }

    public boolean isOKU() {
        return oKU;
    }
}
