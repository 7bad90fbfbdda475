/*
 * Plan kinds as bare constants with no fields or methods.
 */
package com.evvodex.ocs.enums;

public enum PlanType {
    Data,
    SMS,
    OffNet,
    OnNet,
    Bundle,
    AddOn,
    Hotspot,
    VoiceBooster
}
