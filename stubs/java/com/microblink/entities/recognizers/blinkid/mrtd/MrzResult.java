// Stand-in for Microblink's MrzResult: the fields of a passport's machine-readable zone (ICAO 9303 TD3), with its check digits.
package com.microblink.entities.recognizers.blinkid.mrtd;

import com.microblink.results.date.Date;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Parses the text itself and accepts only two 44-character lines with a P first and a numeric
 * birth date; anything else leaves every field null and parsed false. verified needs all five
 * weighted 7-3-1 check digits of the second line to match.
 */
public final class MrzResult implements Serializable {
    private String primaryId;
    private String secondaryId;
    private String documentNumber;
    private String nationality;
    private String gender;
    private Date dateOfBirth;
    private boolean parsed;
    boolean verified;

    /** mrzText: the two 44-character lines of the zone, separated by a line break. */
    public MrzResult(String mrzText) {
        String[] lines = mrzText == null ? new String[0] : mrzText.trim().split("\\s*\\n\\s*");
        if (lines.length != 2 || lines[0].length() != 44 || lines[1].length() != 44 || lines[0].charAt(0) != 'P') return;
        String line2 = lines[1];
        String dob = line2.substring(13, 19);
        if (!dob.matches("\\d{6}")) return;
        String[] names = lines[0].substring(5).split("<<", 2);
        primaryId = names[0].replace('<', ' ').trim();
        secondaryId = names.length > 1 ? names[1].replace('<', ' ').trim() : "";
        documentNumber = line2.substring(0, 9);
        nationality = line2.substring(10, 13);
        gender = line2.substring(20, 21);
        int yy = Integer.parseInt(dob.substring(0, 2));
        int century = yy > Calendar.getInstance().get(Calendar.YEAR) % 100 ? 1900 : 2000;
        dateOfBirth = new Date(Integer.parseInt(dob.substring(4)), Integer.parseInt(dob.substring(2, 4)), century + yy, dob);
        parsed = true;
        verified = checks(line2.substring(0, 9), line2.charAt(9)) && checks(dob, line2.charAt(19))
                && checks(line2.substring(21, 27), line2.charAt(27)) && checks(line2.substring(28, 42), line2.charAt(42))
                && checks(line2.substring(0, 10) + line2.substring(13, 20) + line2.substring(21, 43), line2.charAt(43));
    }

    private static boolean checks(String field, char checkDigit) {
        int[] weights = {7, 3, 1};
        int sum = 0;
        for (int i = 0; i < field.length(); i++) {
            char c = field.charAt(i);
            sum += (c == '<' ? 0 : Character.isDigit(c) ? c - '0' : c - 'A' + 10) * weights[i % 3];
        }
        return sum % 10 == (checkDigit == '<' ? 0 : checkDigit - '0');
    }

    public boolean isMrzParsed() {
        return parsed;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getNationality() {
        return nationality;
    }

    public String getGender() {
        return gender;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }
}
