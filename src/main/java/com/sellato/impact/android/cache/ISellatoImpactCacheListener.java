/*
 * Callbacks reporting cache progress: a single campaign handler becoming ready, all campaigns
 * ready, and a campaign update starting.
 */
package com.sellato.impact.android.cache;

import com.sellato.impact.android.campaign.SellatoImpactCampaignHandler;

public interface ISellatoImpactCacheListener 
{
	void onCampaignReady(SellatoImpactCampaignHandler campaign);
	void onAllCampaignsReady();
	void onCampaignUpdateStarted();
}
