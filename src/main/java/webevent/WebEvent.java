package webevent;

/** Something that happened to a page in the WebView. */
public abstract class WebEvent {
    public final String url;

    public WebEvent(String url) {
        this.url = url;
    }

    public static class WebDomReadyEvent extends WebEvent {
        public WebDomReadyEvent(String url) {
            super(url);
        }

        @Override
        public String toString() {
            return "WebDomReadyEvent{url='" + url + "'}";
        }
    }
}
