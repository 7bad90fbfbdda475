package app.auth;

/** A dialling code (digits, no plus) and its two-letter region. */
public class Country {
    public final String dialCode;
    public final String regionCode;

    public Country(String dialCode, String regionCode) {
        this.dialCode = dialCode;
        this.regionCode = regionCode;
    }

    @Override
    public String toString() {
        return "+" + dialCode + " " + regionCode;
    }
}
