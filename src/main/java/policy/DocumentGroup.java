package policy;

/**
 * Document groups the analyzer can be limited to; none is set by the app.
 */
public enum DocumentGroup {
}
