/*
 * Single callback that receives a campaign handler once it has been handled.
 */
package com.sellato.impact.android.campaign;

public interface ISellatoImpactCampaignHandlerListener 
{
	void onCampaignHandled(SellatoImpactCampaignHandler campaignHandler);
}
