/*
 * Supplies a fixed table that pairs international dialing codes with two-letter region codes,
 * returned as a raw list of Country objects. The list is built anew on each call, so each caller
 * gets its own mutable copy and changes never affect later calls. Entries run in ascending numeric
 * order of dialing code. Regions that share a code are added by looping over an array, in the
 * order the array lists them, so the earliest entry for a shared code is the first region in its
 * array.
 */
package app.auth;

import java.util.ArrayList;
import java.util.List;

public abstract class CountryCodes {

    // Dialing code and region pairs, several regions may share one code
    public static List getCountryCodes() {
        // With the raw type, callers must cast elements to Country. A new list per call means
        // nothing is shared between callers.
        ArrayList countries = new ArrayList<>();
        // Code 1 carries twenty-five regions with US listed first, so anything taking the first
        // match for code 1 gets US.
        for (String region : new String[]{ "US", "AG", "AI", "AS", "BB", "BM", "BS", "CA", "DM", "DO", "GD", "GU", "JM", "KN", "KY", "LC", "MP", "MS", "PR", "SX", "TC", "TT", "VC", "VG", "VI" }) {
            countries.add(new Country("1", region));
        }
        for (String region : new String[]{ "RU", "KZ" }) {
            countries.add(new Country("7", region));
        }
        // Codes with a single region are added one call at a time, keeping the numeric order used
        // for the shared ones.
        countries.add(new Country("20", "EG"));
        countries.add(new Country("27", "ZA"));
        countries.add(new Country("30", "GR"));
        countries.add(new Country("31", "NL"));
        countries.add(new Country("32", "BE"));
        countries.add(new Country("33", "FR"));
        countries.add(new Country("34", "ES"));
        countries.add(new Country("36", "HU"));
        for (String region : new String[]{ "IT", "VA" }) {
            countries.add(new Country("39", region));
        }
        countries.add(new Country("40", "RO"));
        countries.add(new Country("41", "CH"));
        countries.add(new Country("43", "AT"));
        for (String region : new String[]{ "GB", "GG", "IM", "JE" }) {
            countries.add(new Country("44", region));
        }
        countries.add(new Country("45", "DK"));
        countries.add(new Country("46", "SE"));
        for (String region : new String[]{ "NO", "SJ" }) {
            countries.add(new Country("47", region));
        }
        countries.add(new Country("48", "PL"));
        countries.add(new Country("49", "DE"));
        countries.add(new Country("51", "PE"));
        countries.add(new Country("52", "MX"));
        countries.add(new Country("53", "CU"));
        countries.add(new Country("54", "AR"));
        countries.add(new Country("55", "BR"));
        countries.add(new Country("56", "CL"));
        countries.add(new Country("57", "CO"));
        countries.add(new Country("58", "VE"));
        countries.add(new Country("60", "MY"));
        for (String region : new String[]{ "AU", "CC", "CX" }) {
            countries.add(new Country("61", region));
        }
        countries.add(new Country("62", "ID"));
        countries.add(new Country("63", "PH"));
        countries.add(new Country("64", "NZ"));
        countries.add(new Country("65", "SG"));
        countries.add(new Country("66", "TH"));
        countries.add(new Country("81", "JP"));
        countries.add(new Country("82", "KR"));
        countries.add(new Country("84", "VN"));
        countries.add(new Country("86", "CN"));
        countries.add(new Country("90", "TR"));
        countries.add(new Country("91", "IN"));
        countries.add(new Country("92", "PK"));
        countries.add(new Country("93", "AF"));
        countries.add(new Country("94", "LK"));
        countries.add(new Country("95", "MM"));
        countries.add(new Country("98", "IR"));
        // From here on the codes have three digits. The order stays numeric, which differs from
        // string order: "211" comes after "98" here but would sort before "30" as text.
        countries.add(new Country("211", "SS"));
        for (String region : new String[]{ "MA", "EH" }) {
            countries.add(new Country("212", region));
        }
        countries.add(new Country("213", "DZ"));
        countries.add(new Country("216", "TN"));
        countries.add(new Country("218", "LY"));
        countries.add(new Country("220", "GM"));
        countries.add(new Country("221", "SN"));
        countries.add(new Country("222", "MR"));
        countries.add(new Country("223", "ML"));
        countries.add(new Country("224", "GN"));
        countries.add(new Country("225", "CI"));
        countries.add(new Country("226", "BF"));
        countries.add(new Country("227", "NE"));
        countries.add(new Country("228", "TG"));
        countries.add(new Country("229", "BJ"));
        countries.add(new Country("230", "MU"));
        countries.add(new Country("231", "LR"));
        countries.add(new Country("232", "SL"));
        countries.add(new Country("233", "GH"));
        countries.add(new Country("234", "NG"));
        countries.add(new Country("852", "HK"));
        countries.add(new Country("853", "MO"));
        countries.add(new Country("855", "KH"));
        countries.add(new Country("856", "LA"));
        countries.add(new Country("880", "BD"));
        countries.add(new Country("886", "TW"));
        countries.add(new Country("960", "MV"));
        countries.add(new Country("961", "LB"));
        countries.add(new Country("962", "JO"));
        countries.add(new Country("963", "SY"));
        countries.add(new Country("964", "IQ"));
        countries.add(new Country("965", "KW"));
        countries.add(new Country("966", "SA"));
        countries.add(new Country("967", "YE"));
        countries.add(new Country("968", "OM"));
        countries.add(new Country("970", "PS"));
        countries.add(new Country("971", "AE"));
        countries.add(new Country("972", "IL"));
        countries.add(new Country("973", "BH"));
        countries.add(new Country("974", "QA"));
        countries.add(new Country("992", "TJ"));
        countries.add(new Country("993", "TM"));
        countries.add(new Country("994", "AZ"));
        countries.add(new Country("995", "GE"));
        countries.add(new Country("996", "KG"));
        countries.add(new Country("998", "UZ"));
        // The result holds 125 entries covering 92 distinct dialing codes, so a dialing code alone
        // does not identify one entry.
        return countries;
    }

}
