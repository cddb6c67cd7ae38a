package com.seltarex.lifecycle;

/**
 * The states of an activity that a LifecycleComponent is told of.
 */
public enum LifecycleState {
	CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
