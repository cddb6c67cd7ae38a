/*
 * States that LifecycleActivity sends to components, in the order an activity passes through them.
 */
package com.seltarex.lifecycle;

/**
 * The states of an activity that a LifecycleComponent is told of.
 */
public enum LifecycleState {
	/**
	 * WINDOW_FOCUS_CHANGED carries no focus value; a component must ask the activity itself.
	 */
	CREATE, START, RESUME, WINDOW_FOCUS_CHANGED, PAUSE, STOP, DESTROY
}
