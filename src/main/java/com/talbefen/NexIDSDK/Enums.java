/*
 * Defines two status catalogues, each pairing a code with a readable message. ActivityStatus uses
 * string codes and FaceIDResult uses long codes. The values 1000, 2000 and 3000 appear in both
 * with matching meanings for face checks. getMessage on either builds display text by optionally
 * appending extra text after a newline.
 */
package com.talbefen.NexIDSDK;

public class Enums {

    public enum ActivityStatus {

        SUCCESS ("1001", "Request Successful."),
        SUCCESS_WITH_VALID_ID ("1002", "Request Successful with valid ID. Balance has been deducted."),
        SUCCESS_WITH_INVALID_ID ("1003", "Request Successful with invalid ID. Balance has been deducted."),
        SUCCESS_WITH_LIVENESS_AND_COMPARISON_PASSED ("1000", "Request Successful with face verification passed and comparison passed. Balance has been deducted."),
        SUCCESS_WITH_LIVENESS_PASSED_BUT_COMPARISON_FAILED ("2000", "Request Successful with face verification passed but comparison failed. Balance has been deducted."),
        SUCCESS_WITH_LIVENESS_FAILED ("3000", "Request Successful with face not found. Balance has been deducted.")
        ;

        /**
         * code is final but message is not; the one-argument constructor leaves message null.
         */
        final String code;
        String message;
        /**
         * A constant built with this constructor has a null message, so getMessage returns null,
         * or the text "null" followed by the append.
         */
        ActivityStatus(String code) {
            this.code = code;
        }
        ActivityStatus(String code, String message) {
            this.code = code;
            this.message = message;
        }
        public String getCode() {
            return code;
        }
        /**
         * A non-null append is added to the returned text only; the shared enum constant's message
         * stays as it is.
         */
        public String getMessage(String appendMessage) {
            // Example: SUCCESS.getMessage("ref 7") gives "Request Successful.\nref 7"; with null
            // it gives just "Request Successful.".
            if (appendMessage != null) {
                return message + "\n" + appendMessage;
            }
            return message;
        }
    }

    /**
     * Face-check outcomes keyed by long codes; code 3000 covers every reference-data problem
     * listed in its message, not only a missing face.
     */
    public enum FaceIDResult {
        SUCCESS (1000, "Live verification passed, comparison passed."),
        PASS_LIVING_NOT_THE_SAME (2000, "Live verification passed, comparison failed."),
        NO_FACE_FOUND (3000, "Reference data error, possible reasons: no such ID number, photo format error, face not found in the photo, etc.");

        final long code;
        String message;
        FaceIDResult(long code) {
            this.code = code;
        }
        FaceIDResult(long code, String message) {
            this.code = code;
            this.message = message;
        }
        public long getCode() {
            return code;
        }
        /**
         * Same rule as ActivityStatus: a non-null append is added to the returned text only.
         */
        public String getMessage(String appendMessage) {
            // Example: NO_FACE_FOUND.getMessage(null) returns only the base message, while an
            // empty-string append still adds the trailing newline.
            if (appendMessage != null) {
                return message + "\n" + appendMessage;
            }
            return message;
        }
    }
}
