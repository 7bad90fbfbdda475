/*
 * A Serializable type with no fields or methods of its own.
 */
package com.evvodex.ocs.entity;

import java.io.Serializable;

public class ReferralHistory implements Serializable {
}
