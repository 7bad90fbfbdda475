/*
 * Glare policy enum whose only constant is Normal.
 */
package policy;

public enum GlarePolicy {
    Normal
}
