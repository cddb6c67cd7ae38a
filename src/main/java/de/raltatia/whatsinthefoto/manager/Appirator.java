/*
 * Counts solved riddles in a storage named "appirator". From the fifth solve on, a non-cancelable
 * rate dialog appears on every solve until the user picks rate or never. "Later" resets the
 * counter, so the dialog returns after another five solves.
 */
package de.raltatia.whatsinthefoto.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltarex.controller.Storage;
import com.seltarex.system.Device;

import de.raltatia.whatsinthefoto.adapter.SoundAdapter;
import de.raltatia.whatsinthefoto.activity.Main;
import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.activity.core.WhatsInTheFotoActivity;

/**
 * Manager for the Ask/ Rate dialog
 * 
 */
public class Appirator extends Storage implements DialogInterface.OnClickListener {
	private final static String KEY_PERMISSION = "permission";
	private final static String KEY_COUNT = "count";

	protected final String tag = this.getClass().getSimpleName();
	private Context context;

	public Appirator(Context context) {
		super(context, "appirator");
		this.context = context;
		// The counter is seeded only when it is absent, so the count survives new instances.
		if (!hasEntry(KEY_COUNT)) {
			storeLong(KEY_COUNT, 0);
		}
	}

	public void onRiddleSolved() {
		long count = receiveLong(KEY_COUNT);

		// Counts 0 to 3 are incremented, so the fifth solve finds 4 and takes the dialog branch.
		// The count is not raised any further there.
		if (count < 4) {
			storeLong(KEY_COUNT, count + 1);
		} else {
			// Permission defaults to true, so the dialog keeps appearing until rate or never
			// stores false.
			boolean permission = receiveBoolean(KEY_PERMISSION, true);
			if (permission) {
				showDialog();
			}
		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.APPIRATER_MESSAGE_TITLE)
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
		SoundAdapter.getInstance(context).click();
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// rate
			storeBoolean(KEY_PERMISSION, false);
			dialog.dismiss();
			((WhatsInTheFotoActivity) context).openActivity(Main.class);
			Device.showAppInStore(context, context.getPackageName());
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			// remind later
			storeLong(KEY_COUNT, 0);
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			// never
			storeBoolean(KEY_PERMISSION, false);
			dialog.dismiss();
			break;
		}
	}

}
