/*
 * Immutable pair of account email and premium flag; a null email is stored as "", so requests
 * built from it never see null.
 */
package com.seltarex.cps;

/**
 * Who asks the CPS server: the email of the device account (may be empty) and whether the user is
 * premium.
 */
public final class CpsUserInfo {

    private final String email;
    private final boolean premium;

    public CpsUserInfo(String email, boolean premium) {
        this.email = email == null ? "" : email;
        this.premium = premium;
    }

    public String getEmail() {
        return email;
    }

    public boolean isPremium() {
        return premium;
    }
}
