/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package analyzer;

public final class MemoryAllocationException extends RuntimeException {
    public MemoryAllocationException(String message) {
        super(message);
    }
}
