/*
 * Wraps Adjust event tracking in one class whose public tracking, sharing and lifecycle hooks do
 * nothing at this level; BasicAdjustAdapter overrides the lifecycle and share hooks to call the
 * SDK and requires subclasses to supply the tracking ones. Only trackEvent talks to the Adjust SDK
 * itself, building an AdjustEvent from a token plus optional callback parameters and sending it at
 * once.
 */
package de.raltatia.whatsinthefoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.Map;

public class AdjustAdapter {

    /**
     * Copies each map entry onto the event as a callback parameter before sending it. A null map
     * sends a bare token event, which is what the one-argument overload relies on.
     */
    protected void trackEvent(String token, Map<String, String> parameters) {
        AdjustEvent event = new AdjustEvent(token);

        if (parameters != null) {
            for (String key : parameters.keySet()) {
                String value = parameters.get(key);
                event.addCallbackParameter(key, value);
            }
        }

        Adjust.trackEvent(event);
    }

    protected void trackEvent(String token) {
        trackEvent(token, null);
    }

    public void trackLevelPlayed(){

    }

    /**
     * Only the milestone levels 10, 20, 50, 100 and 200 dispatch to a dedicated hook. Any other
     * level, for example 15, matches no case and reports nothing.
     */
    public void trackLevelXCompleted(int level) {
        switch(level){
            case 10:
                trackLevel10Completed();
                break;
            case 20:
                trackLevel20Completed();
                break;
            case 50:
                trackLevel50Completed();
                break;
            case 100:
                trackLevel100Completed();
                break;
            case 200:
                trackLevel200Completed();
                break;
        }
    }

    public void trackLevel10Completed(){

    }
    
    public void trackLevel20Completed(){

    }

    public void trackLevel50Completed(){

    }

    public void trackLevel100Completed(){

    }

    public void trackLevel200Completed(){

    }

    public void trackFbShare(){

    }

    public void trackCoinsRevenue(int amountInDollarCents) {

    }

    public void trackPremiumRevenue(int amountInDollarCents) {

    }

    protected void tryAnyShare() {

    }

    public void tryWhatsAppShare() {

    }

    public void tryFbShare() {

    }

    public void tryFbMessengerShare() {

    }

    public void tryMessageShare() {

    }

    public void tryActivityShare() {

    }

    /**
     * Both lifecycle hooks are no-ops here; BasicAdjustAdapter forwards them to Adjust.onResume
     * and Adjust.onPause.
     */
    public void onResume(Activity activity){

    }

    public void onPause(){

    }

    public void callInstallReferrerReceiver(Context context, Intent intent) {

    }
}
