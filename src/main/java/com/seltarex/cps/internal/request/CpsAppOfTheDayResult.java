/*
 * Result of the app-of-the-day request, filled by gson; a JSON answer without cappingMinutes
 * leaves it at 0.
 */
package com.seltarex.cps.internal.request;

/**
 * The "App of the day", read from JSON such as {"cappingMinutes": 60, "app": {...}}.
 */
public class CpsAppOfTheDayResult extends CpsResult {

    private int cappingMinutes;

    /**
     * Minutes after a load during which no new app of the day is requested.
     */
    public int getCappingMinutes() {
        return cappingMinutes;
    }
}
