package api;

/** The meta URL of a mini-game. */
public abstract class UrlBuilder {
    public static String build(String mpId) {
        return app.url.UrlBuilder.build("/api/games/meta/" + mpId);
    }
}
