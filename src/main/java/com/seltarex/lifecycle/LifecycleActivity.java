/*
 * Activity base that forwards its lifecycle calls to bound LifecycleComponent objects. Components
 * are kept in bind order, and each dispatch walks a copy of the list, so binding during a callback
 * is allowed. CREATE is only sent at bind time, while onCreate runs, and from onStart on the
 * components get each state as it happens. onActivityResult goes to the components in order until
 * one claims it.
 */
package com.seltarex.lifecycle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that hands each of its state changes on to the components bound to it. A component
 * bound during onCreate still gets CREATE; one bound later gets the states from then on.
 */
public abstract class LifecycleActivity extends FragmentActivity {

	private final List<LifecycleComponent> components = new ArrayList<LifecycleComponent>();

	/**
	 * True from the start of onCreate until onStart, the window in which binding also delivers
	 * CREATE.
	 */
	private boolean inCreate;

	public void bindComponentToLifecycle(LifecycleComponent component) {
		components.add(component);
		if (inCreate) {
			component.onActivityStateChanged(this, LifecycleState.CREATE);
		}
	}

	private void dispatch(LifecycleState state) {
		// The copy lets a component bind another one during the callback without a
		// ConcurrentModificationException.
		for (LifecycleComponent component : new ArrayList<LifecycleComponent>(components)) {
			component.onActivityStateChanged(this, state);
		}
	}

	/**
	 * Results go to the components until one of them takes it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (LifecycleComponent component : new ArrayList<LifecycleComponent>(components)) {
			// Stops at the first component that answers true, so later ones never see that result.
			if (component.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		inCreate = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// Cleared before START is dispatched, so a component bound from now on gets no CREATE.
		inCreate = false;
		super.onStart();
		dispatch(LifecycleState.START);
	}

	@Override
	protected void onResume() {
		super.onResume();
		dispatch(LifecycleState.RESUME);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		dispatch(LifecycleState.WINDOW_FOCUS_CHANGED);
	}

	@Override
	protected void onPause() {
		// Sent before super.onPause, so components still act while the activity is resumed; STOP
		// and DESTROY follow the same order.
		dispatch(LifecycleState.PAUSE);
		super.onPause();
	}

	@Override
	protected void onStop() {
		dispatch(LifecycleState.STOP);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		dispatch(LifecycleState.DESTROY);
		// Cleared after DESTROY so the activity holds no component after it is destroyed.
		components.clear();
		super.onDestroy();
	}
}
