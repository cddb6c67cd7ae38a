/*
 * Contract for parts of a screen that LifecycleActivity calls with each lifecycle state and with
 * activity results; the boolean answer stops the result from reaching later components.
 */
package com.seltarex.lifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * A part of a screen that follows the life of the activity it is bound to.
 */
public interface LifecycleComponent {

	void onActivityStateChanged(Activity activity, LifecycleState newState);

	/**
	 * @return true if the result was meant for this component
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
