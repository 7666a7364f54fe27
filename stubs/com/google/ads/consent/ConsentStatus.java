package com.google.ads.consent;

/** Stand-in for the consent library's status. */
public enum ConsentStatus {
    UNKNOWN, PERSONALIZED
}
