/*
 * Checked exception that carries only a message, for application errors.
 */
package app.model;

public class AppException extends Exception {

    public AppException(String message) {

        super(message);
    }
}
