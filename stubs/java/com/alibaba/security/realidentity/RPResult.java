/*
 * Stand-in for the cloud real-person verification SDK (com.alibaba.security.realidentity, shipped
 * as a console download, not served by any registry): RPResult, the outcome of a verification.
 */
package com.alibaba.security.realidentity;

public enum RPResult {
    /** The person was verified. */
    AUDIT_PASS,
    /** The verification was refused. */
    AUDIT_FAIL,
    /** The verification was not carried out. */
    AUDIT_NOT
}
