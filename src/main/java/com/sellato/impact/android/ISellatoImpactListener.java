/*
 * Callbacks reporting video playback, campaign fetch outcomes, and the impact view opening and
 * closing.
 */
package com.sellato.impact.android;

public interface ISellatoImpactListener
{
	void onVideoStarted();
	void onVideoCompleted(String accountId);
	
	void onCampaignsAvailable();
	void onCampaignsFetchFailed();
	
	void onImpactOpen();
	void onImpactClose();
}
