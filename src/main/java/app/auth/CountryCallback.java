/*
 * Single-method callback that receives a chosen Country.
 */
package app.auth;

public interface CountryCallback {
    void onCountrySelected(Country country);
}
