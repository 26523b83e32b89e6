/*
 * Stand-in for the jvisa wrapper of a native VISA library (no registry serves it and no
 * VISA library or lab instrument exists here). See JVisaResourceManager.
 */
package jvisa;

/** Error of a VISA call. */
public class JVisaException extends Exception {

    public JVisaException(String message) {
        super(message);
    }
}
