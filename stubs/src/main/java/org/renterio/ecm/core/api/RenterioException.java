/*
 * Host platform stand-in: its unchecked exception.
 */
package org.renterio.ecm.core.api;

public class RenterioException extends RuntimeException {

    public RenterioException(String message) {
        super(message);
    }

    public RenterioException(String message, Throwable cause) {
        super(message, cause);
    }
}
