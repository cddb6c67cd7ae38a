/*
 * Holds the two joker cost constants, COST_SHOW and COST_DELETE.
 */
package de.raltatia.whatsinthefoto.dialog;

public class JokerDialog {

	public final static int COST_SHOW = 60;
	public final static int COST_DELETE = 80;

}
