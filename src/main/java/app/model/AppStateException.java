/*
 * Checked exception that carries only a message, for invalid application state.
 */
package app.model;

public class AppStateException extends Exception {

	public AppStateException(String message) {
		super(message);
	}

}
