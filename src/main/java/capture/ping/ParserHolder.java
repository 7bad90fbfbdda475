/*
 * Holds one JsonParser, created at class initialization and shared by all users.
 */
package capture.ping;

public abstract class ParserHolder {
    public static final JsonParser parser = new JsonParser();
}
