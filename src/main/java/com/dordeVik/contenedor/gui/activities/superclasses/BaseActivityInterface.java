package com.dordeVik.contenedor.gui.activities.superclasses;

/**
 * Shows waiting and error messages.
 * 
 */
public interface BaseActivityInterface {

	/**
	 * Shows a waiting message.
	 */
	public void showWaitingMessage();

	/**
	 * Hides the waiting message.
	 */
	public void hideWaitingMessage();

	/**
	 * Shows an error message from a local string resource.
	 * 
	 * @param errorMessage
	 *            A valid resource string id.
	 */
	public void showErrorMessage(int errorMessage);

	/**
	 * Shows an error message.
	 * 
	 * @param errorMessage
	 *            An error message or null for a generic error message.
	 */
	public void showErrorMessage(String errorMessage);
}
