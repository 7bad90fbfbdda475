/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package analyzer;

public final class ResourcesMissingException extends RuntimeException {
    public ResourcesMissingException(String message) {
        super(message);
    }
}
