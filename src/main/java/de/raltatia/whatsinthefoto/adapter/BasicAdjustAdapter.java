/*
 * Connects AdjustAdapter's hooks to the Adjust SDK. The constructor starts the SDK in the
 * production environment with the given app token, and the lifecycle calls are forwarded to
 * Adjust. Each of the five specific share attempts funnels into tryAnyShare. Concrete subclasses
 * must supply level, share and revenue tracking as well as tryAnyShare.
 */
package de.raltatia.whatsinthefoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustReferrerReceiver;

public abstract class BasicAdjustAdapter extends AdjustAdapter{

    protected BasicAdjustAdapter(Context applicationContext, String adjustToken) {
        AdjustConfig config = new AdjustConfig(applicationContext, adjustToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(config);
    }

    /**
     * Adjust.onResume takes no activity, so the argument goes unused.
     */
    @Override
    public void onResume(Activity activity){
        Adjust.onResume();
    }

    @Override
    public void onPause(){
        Adjust.onPause();
    }

    @Override
    public void tryActivityShare() {
        tryAnyShare();
    }

    @Override
    public void tryFbMessengerShare() {
        tryAnyShare();
    }

    @Override
    public void tryFbShare() {
        tryAnyShare();
    }

    @Override
    public void tryMessageShare() {
        tryAnyShare();
    }

    @Override
    public void tryWhatsAppShare() {
        tryAnyShare();
    }

    /**
     * Passes the install referrer broadcast to a new AdjustReferrerReceiver with context and
     * intent unchanged.
     */
    @Override
    public void callInstallReferrerReceiver(Context context, Intent intent) {
        (new AdjustReferrerReceiver()).onReceive(context, intent);
    }

    /**
     * Redeclaring the inherited no-op methods as abstract forces every concrete subclass to
     * implement them.
     */
    @Override
    public abstract void trackLevelPlayed();

    @Override
    public abstract void trackLevel10Completed();

    @Override
    public abstract void trackLevel20Completed();

    @Override
    public abstract void trackLevel50Completed();

    @Override
    public abstract void trackLevel100Completed();

    @Override
    public abstract void trackLevel200Completed();

    @Override
    public abstract void trackFbShare();

    @Override
    public abstract void trackCoinsRevenue(int amountInDollarCents);

    @Override
    public abstract void trackPremiumRevenue(int amountInDollarCents);

    @Override
    protected abstract void tryAnyShare();
}
