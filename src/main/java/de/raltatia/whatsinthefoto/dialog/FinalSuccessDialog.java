/*
 * Shows a frameless dialog whose only action, the Next button, dismisses it. Creating its view
 * logs a completion event with the app's language.
 */
package de.raltatia.whatsinthefoto.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.adapter.FlurryAdapter;

public class FinalSuccessDialog extends DialogFragment
implements View.OnClickListener {

	@SuppressWarnings("unused")
	protected final String tag = getClass().getSimpleName();

	public FinalSuccessDialog() {
		// Setting the style in the constructor also covers instances that the framework recreates
		// without newInstance.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog);
	}

	public static FinalSuccessDialog newInstance() {
		return new FinalSuccessDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout llWrapper = (LinearLayout) inflater.inflate(R.layout.dialog_finalsuccess, null);

		View vNext = llWrapper.findViewById(R.id.fbtnNext);
		vNext.setOnClickListener(this);

		// This is logged each time the view is created, so a recreated dialog logs again.
		FlurryAdapter.logCompleted(getString(R.string.language));

		return llWrapper;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.fbtnNext) {
			dismiss();
		}
	}
}
