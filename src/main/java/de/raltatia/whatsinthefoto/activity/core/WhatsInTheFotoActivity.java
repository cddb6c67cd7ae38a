/*
 * Abstract base activity shared by the app's screens. A Flurry session is tied to onStart/onStop,
 * and the adjust adapter and UnityAds are updated on resume and pause. Every click plays a sound,
 * and getApplicationContext returns the application singleton. Navigation helpers choose intent
 * flags by target class. Restoring saved state in any screen other than Splash opens Splash.
 * requestSponsorPayCoins starts SponsorPay, fetches its offer feed once per process and credits
 * positive coin deltas to the game state.
 */
package de.raltatia.whatsinthefoto.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.seltarex.lifecycle.LifecycleActivity;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;
import com.sponsorpay.sdk.android.publisher.AbstractResponse;
import com.sponsorpay.sdk.android.publisher.offerfeed.OfferFeedResponse;
import com.sponsorpay.sdk.android.publisher.offerfeed.SponsorPayOfferFeedFetcher;
import com.sponsorpay.utils.HostInfo;
import com.unity3d.ads.android.UnityAds;

import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.activity.Main;
import de.raltatia.whatsinthefoto.activity.Quiz;
import de.raltatia.whatsinthefoto.activity.Shop;
import de.raltatia.whatsinthefoto.activity.Splash;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.adapter.SoundAdapter;

public abstract class WhatsInTheFotoActivity extends LifecycleActivity implements View.OnClickListener
{
	/**
	 * Static, so it is shared by all activities and reset only when the process restarts. This
	 * makes the offer feed fetch run at most once per process.
	 */
	private static boolean areSponsorPayOffersChecked = false;
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Splash is excluded, so a restored Splash does not reopen itself.
		boolean isRestartingFromNotRunningApp = !(this instanceof Splash);
		if (isRestartingFromNotRunningApp)
		{
			// The restored activity is not finished here; Splash is started on top of it.
			openActivity(Splash.class);
		}
	}

	@Override
    protected void onResume()
    {
        super.onResume();
	    WhatsInTheFoto.getInstance().getAdjustAdapter().onResume(this);
	    UnityAds.changeActivity(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        WhatsInTheFoto.getInstance().getAdjustAdapter().onPause();
    }

    @Override
	public void onClick(View v)
	{
		// Subclasses call super.onClick to get this sound before handling their own views.
		SoundAdapter.getInstance(this).click();
	}

	@Override
	public WhatsInTheFoto getApplicationContext()
	{
		// Covariant return type, so callers get WhatsInTheFoto without casting.
		return WhatsInTheFoto.getInstance();
	}

	protected void goToShop()
	{
		openActivity(Shop.class);
	}
	
	protected void openActivity(Class<?> clazz, int flags, Bundle extras)
	{
		Intent i = new Intent(this, clazz);
		// setFlags replaces all existing flags on the intent rather than adding to them; the
		// caller's value is used as given.
		i.setFlags(flags);
		if (extras != null)
		{
			i.putExtras(extras);
		}
		startActivity(i);
	}
	
	protected void openActivity(Class<?> clazz, int flags)
	{
		openActivity(clazz, flags, null);
	}
	
	public void openActivity(Class<?> clazz)
	{
		int flags = 0;
		
		// For Main, CLEAR_TOP with SINGLE_TOP removes the activities above an existing Main and
		// reuses that instance. Quiz uses CLEAR_TOP alone, so an existing Quiz is cleared down to
		// and recreated. Any other class gets flags 0 and a new instance on top.
		if (clazz.equals(Main.class))
		{
			flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		}
		else if (clazz.equals(Quiz.class))
		{			
			flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		}
		
		openActivity(clazz, flags, null);
	}

    protected void requestSponsorPayCoins()
    {
        final WhatsInTheFoto app = WhatsInTheFoto.getInstance();
        // When SponsorPay is disabled, no offers are fetched and no coins are requested.
        if (app.isSponsorPayEnabled())
        {
	        HostInfo.setSimulateNoReadPhoneStatePermission(true);
            // Must run before the offer fetch and the coin request, which read the credentials it
            // sets up.
            SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, "YOUR_SPONSORPAY_SECURITY_TOKEN", WhatsInTheFotoActivity.this);

            if (!areSponsorPayOffersChecked)
            {
                //preload offer
                SponsorPayOfferFeedFetcher.preloadOffers(this,
                        SponsorPay.getCurrentCredentials().getUserId(), "YOUR_SPONSORPAY_APP_ID", "YOUR_SPONSORPAY_OFFER_API_KEY");
                // Set before the fetch result arrives, so a failed or empty fetch is not retried
                // in this process.
                areSponsorPayOffersChecked = true;
                SponsorPayOfferFeedFetcher.getOffers(new OfferFeedResponse.SponsorPayOfferFeedRequestListener()
                {

                    @Override
                    public void onSponsorPayOfferFeedFetched(OfferFeedResponse response)
                    {
                        // Only ever switches availability on; an empty feed leaves the
                        // application's previous value unchanged.
                        if (response.getOffers().size() > 0)
                        {
                            app.setSponsorPayOffersAvailable(true);
                        }
                    }

                    @Override
                    public void onSponsorPayOfferFeedFetchError(AbstractResponse response)
                    {

                    }
                });
            }

            // Runs on every call, whether or not the offer check has already happened.
            SponsorPayPublisher.requestNewCoins(WhatsInTheFotoActivity.this, new SPCurrencyServerListener()
            {
                @Override
                public void onSPCurrencyServerError(SPCurrencyServerErrorResponse response)
                {

                }

                @Override
                public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse response)
                {
                    // The delta is truncated to int, so for example 12.7 becomes 12. Zero or
                    // negative deltas add nothing.
                    int coins = (int) response.getDeltaOfCoins();
                    if (coins > 0)
                    {
                        GameStateAdapter.getInstance(WhatsInTheFotoActivity.this).addCoins(coins);
                    }
                }
            });
        }

    }
}
