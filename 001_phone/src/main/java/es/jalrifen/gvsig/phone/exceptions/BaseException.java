/*
 * A checked exception that carries only a message string.
 */
package es.jalrifen.gvsig.phone.exceptions;

public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}
