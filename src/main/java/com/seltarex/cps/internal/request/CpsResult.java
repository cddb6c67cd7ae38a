package com.seltarex.cps.internal.request;

/**
 * Base type of every result the CPS server answers with.
 */
public abstract class CpsResult {
}
