/*
 * Plain holder for week-based data: a status code and message, the index of the current week, five
 * fixed Week slots, a set of asset strings and a background hex value. There is no logic here.
 * currentWeek is a bare int that no method ties to week1 through week5, so a caller that needs the
 * current Week must map the number to the matching getter itself. Unlike several sibling entities
 * it extends nothing, so code and message are its own fields, and every setter returns void.
 */
package com.evvodex.ocs.entity;

public class Raya {
    private String code;
    private String message;
    /**
     * No range check: any int is accepted, including values that match none of the five week
     * slots.
     */
    private int currentWeek;
    /**
     * Five separate fields rather than a list, so a sixth week would need a new field and accessor
     * pair. Any of them may be null.
     */
    private Week week1;
    private Week week2;
    private Week week3;
    private Week week4;
    private Week week5;

    /**
     * Each asset field is an opaque String that is stored and returned unchanged; this class never
     * parses or validates it.
     */
    private String assetMosque;
    private String assetKetupat;
    private String assetPelita;
    private String assetTriangle;
    private String assetLeaves;
    private String assetNight;
    private String assetGrandPrizeSmall;
    private String assetGrandPrizeBig;
    private String assetTrailSmall;
    private String assetTrailBig;
    /**
     * Kept as a String and never parsed into a colour here, so a malformed value shows up only
     * where it is read.
     */
    private String backgroundHex;

    public String getAssetTrailSmall() {
        return assetTrailSmall;
    }

    public void setAssetTrailSmall(String assetTrailSmall) {
        this.assetTrailSmall = assetTrailSmall;
    }

    public String getAssetTrailBig() {
        return assetTrailBig;
    }

    public void setAssetTrailBig(String assetTrailBig) {
        this.assetTrailBig = assetTrailBig;
    }

    public String getAssetGrandPrizeSmall() {
        return assetGrandPrizeSmall;
    }

    public void setAssetGrandPrizeSmall(String assetGrandPrizeSmall) {
        this.assetGrandPrizeSmall = assetGrandPrizeSmall;
    }

    public String getAssetGrandPrizeBig() {
        return assetGrandPrizeBig;
    }

    public void setAssetGrandPrizeBig(String assetGrandPrizeBig) {
        this.assetGrandPrizeBig = assetGrandPrizeBig;
    }

    public String getAssetKetupat() {
        return assetKetupat;
    }

    public void setAssetKetupat(String assetKetupat) {
        this.assetKetupat = assetKetupat;
    }

    public String getAssetLeaves() {
        return assetLeaves;
    }

    public void setAssetLeaves(String assetLeaves) {
        this.assetLeaves = assetLeaves;
    }

    public String getAssetMosque() {
        return assetMosque;
    }

    public void setAssetMosque(String assetMosque) {
        this.assetMosque = assetMosque;
    }

    public String getAssetNight() {
        return assetNight;
    }

    public void setAssetNight(String assetNight) {
        this.assetNight = assetNight;
    }

    public String getBackgroundHex() {
        return backgroundHex;
    }

    public void setBackgroundHex(String backgroundHex) {
        this.backgroundHex = backgroundHex;
    }

    public String getAssetPelita() {
        return assetPelita;
    }

    public void setAssetPelita(String assetPelita) {
        this.assetPelita = assetPelita;
    }

    public String getAssetTriangle() {
        return assetTriangle;
    }

    public void setAssetTriangle(String assetTriangle) {
        this.assetTriangle = assetTriangle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCurrentWeek() {
        return currentWeek;
    }

    public void setCurrentWeek(int currentWeek) {
        this.currentWeek = currentWeek;
    }

    public Week getWeek1() {
        return week1;
    }

    public void setWeek1(Week week1) {
        this.week1 = week1;
    }

    public Week getWeek2() {
        return week2;
    }

    public void setWeek2(Week week2) {
        this.week2 = week2;
    }

    public Week getWeek3() {
        return week3;
    }

    public void setWeek3(Week week3) {
        this.week3 = week3;
    }

    public Week getWeek4() {
        return week4;
    }

    public void setWeek4(Week week4) {
        this.week4 = week4;
    }

    public Week getWeek5() {
        return week5;
    }

    public void setWeek5(Week week5) {
        this.week5 = week5;
    }

    /**
     * Non-static inner class, so creating a Week with new needs an enclosing Raya instance, as in
     * raya.new Week().
     */
    public class Week {
        /**
         * Start and end are raw long values with no unit or ordering enforced, and nothing checks
         * that startDate comes before endDate.
         */
        private long startDate;
        private long endDate;
        private String backgroundImg;
        /**
         * A single String even though the name is plural; any splitting into separate ids is left
         * to callers.
         */
        private String creditIds;
        private String type;
        /**
         * Whole number that defaults to 0 when unset.
         */
        private int minTopup;

        public long getStartDate() {
            return startDate;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public String getBackgroundImg() {
            return backgroundImg;
        }

        public void setBackgroundImg(String backgroundImg) {
            this.backgroundImg = backgroundImg;
        }

        public String getCreditIds() {
            return creditIds;
        }

        public void setCreditIds(String creditIds) {
            this.creditIds = creditIds;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getMinTopup() {
            return minTopup;
        }

        public void setMinTopup(int minTopup) {
            this.minTopup = minTopup;
        }
    }

}
