/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package analyzer;

public final class InvalidSettingsException extends RuntimeException {
    public InvalidSettingsException(String message) {
        super(message);
    }
}
