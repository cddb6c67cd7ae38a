/**
 * Stand-in for the SellatoImpact SDK: the campaign handler type named by the listener interfaces
 * in src/main/java. The app calls none of its members.
 */
package com.sellato.impact.android.campaign;

public class SellatoImpactCampaignHandler {
}
