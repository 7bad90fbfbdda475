// Stand-in for Reprint's failure reasons (fingerprint library not served).
package com.github.ajalt.reprint.core;

public enum AuthenticationFailureReason { NO_HARDWARE }
