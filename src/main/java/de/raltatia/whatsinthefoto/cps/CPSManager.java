/*
 * Reads the package name of the last tapped app from the CpsInterstitialActivity preferences and
 * removes it at once. When that app is still missing on the device, it asks the user to install it
 * now or later. Each call creates a fresh manager holding the given context, which must be able to
 * show an AlertDialog. Install opens the app's store page through Device.showAppInStore, and Later
 * only closes the dialog.
 */
package de.raltatia.whatsinthefoto.cps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.seltarex.cps.CpsInterstitialActivity;
import com.seltarex.system.Device;

import de.raltatia.whatsinthefoto.R;

/**
 * Offers once more an app whose CTA was tapped in a CPS interstitial ({@link CpsInterstitialActivity}
 * records its package) but that is still not installed. The app is offered once, then forgotten.
 */
public class CPSManager {

    private final Context context;

    private CPSManager(Context context) {
        this.context = context;
    }

    /**
     * A manager bound to the given context; the dialog needs an activity. Nothing is kept in a
     * static field, so no activity outlives its screen here.
     */
    public static CPSManager getInstance(Context context) {
        return new CPSManager(context);
    }

    /**
     * Shows the dialog for the last tapped app if it is still not installed. The app is forgotten
     * either way, so it is offered only once.
     */
    public void showCanceledCPSAppDialog() {
        // The preference file and key belong to CpsInterstitialActivity, so both sides read and
        // write through its constants.
        SharedPreferences preferences = context.getSharedPreferences(
                CpsInterstitialActivity.PREFERENCES, Context.MODE_PRIVATE);
        // Null means no tap was recorded since the entry was last removed.
        final String packageName = preferences.getString(CpsInterstitialActivity.KEY_TAPPED_PACKAGE, null);
        if (packageName == null) {
            return;
        }
        // Removed before the install check and before the dialog, so the entry is gone whether the
        // app is installed, the dialog is dismissed or Install is tapped.
        preferences.edit().remove(CpsInterstitialActivity.KEY_TAPPED_PACKAGE).commit();
        if (Device.isAppInstalled(context, packageName)) {
            return;
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.cpsCanceledTitle)
                .setMessage(R.string.cpsCanceledMessage)
                .setPositiveButton(R.string.cpsCanceledInstall, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // packageName is final so this listener can capture it.
                        Device.showAppInStore(context, packageName);
                    }
                })
                .setNegativeButton(R.string.cpsCanceledLater, null)
                .show();
    }
}
