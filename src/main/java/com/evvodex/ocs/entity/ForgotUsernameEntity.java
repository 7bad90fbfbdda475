/*
 * Adds no fields, so only BaseEntity's code, message and codeResult are read.
 */
package com.evvodex.ocs.entity;

public class ForgotUsernameEntity extends BaseEntity {
}
