/*
 * Asks the player to rate the app after enough solved riddles, keeping its progress in a Storage
 * named "appirator" under a solve counter and a permission flag. onRiddleSolved counts solves
 * until the counter reaches 19, then shows a three-button dialog on every later solve while
 * permission holds. The click handler either resets the counter, turns the prompt off, or turns it
 * off and then opens Main and the store page.
 */
package de.raltatia.whatsinthefoto.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.seltarex.controller.Storage;
import com.seltarex.system.Device;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.activity.Main;
import de.raltatia.whatsinthefoto.activity.core.WhatsInTheFotoActivity;

public class Appirator extends Storage implements DialogInterface.OnClickListener {

    private static final String KEY_COUNT = "count";
    private static final String KEY_PERMISSION = "permission";

    protected final String tag = getClass().getSimpleName();

    private WhatsInTheFotoActivity activity;

    public Appirator(WhatsInTheFotoActivity activity) {
        super(activity, "appirator");
        this.activity = activity;

        // Seeds the counter only when no entry exists yet, so later instances keep the stored
        // count.
        if(!hasEntry(KEY_COUNT))
            storeLong(KEY_COUNT, 0);
    }

    /**
     * The stored count runs from 0 to 19. Starting from 0, solves 1 to 19 only increment it, so
     * the dialog first appears on the 20th solve. Permission reads as true when it was never
     * stored.
     */
    public void onRiddleSolved(){
        long count = receiveLong(KEY_COUNT);

        if(count < 19)
            storeLong(KEY_COUNT, ++count);
        else if(receiveBoolean(KEY_PERMISSION, true))
            showDialog();
    }

    private void showDialog(){
        new AlertDialog.Builder(activity)
                .setTitle(R.string.APPIRATER_MESSAGE_TITLE)
                .setMessage(R.string.APPIRATER_MESSAGE)
                .setPositiveButton(R.string.APPIRATER_RATE_BUTTON, this)
                .setNeutralButton(R.string.APPIRATER_RATE_LATER, this)
                .setNegativeButton(R.string.APPIRATER_CANCEL_BUTTON, this)
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SoundAdapter.getInstance(activity).click();

        switch(which){
            // Later resets the count to zero, so the prompt comes back after another twenty
            // solves. Negative and positive both clear the permission flag, which stops the dialog
            // for good.
            case DialogInterface.BUTTON_NEUTRAL:
                storeLong(KEY_COUNT, 0);
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                storeBoolean(KEY_PERMISSION, false);
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                storeBoolean(KEY_PERMISSION, false);
                dialog.dismiss();
                activity.openActivity(Main.class);
                Device.showAppInStore(activity, activity.getPackageName());
                break;
        }
    }
}
