/*
 * Callback pair for CPS requests: onSuccess gets the parsed result and onFail gets no detail.
 */
package com.seltarex.cps.internal.request;

/**
 * Receives the result of a CPS request on the main thread.
 */
public abstract class CpsRequestListener<T extends CpsResult> {

    public abstract void onSuccess(T result);

    public abstract void onFail();
}
