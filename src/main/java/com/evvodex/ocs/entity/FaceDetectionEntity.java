/*
 * BaseEntity plus a validity flag, a confidence score as a double, and a validateId string.
 */
package com.evvodex.ocs.entity;

public class FaceDetectionEntity extends BaseEntity {
    boolean valid;
    double confidence;
    String validateId;

    public boolean isValid() {
        return valid;
    }

    public double getConfidence() {
        return confidence;
    }

    public String getValidateId() {
        return validateId;
    }
}
