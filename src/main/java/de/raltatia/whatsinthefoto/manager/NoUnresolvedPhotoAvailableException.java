/*
 * Checked exception thrown by GameStateManager.getPhoto when neither the stored photo nor a random
 * photo is available.
 */
package de.raltatia.whatsinthefoto.manager;

public class NoUnresolvedPhotoAvailableException extends Exception {
	private static final long serialVersionUID = -1238139841202708191L;
	
	public NoUnresolvedPhotoAvailableException() {
		super("There is no unresolved photo.");
	}

}
