package util;

import java.util.List;

/**
 * Looks for target elements inside a web page the engagement SDK watches. No page is handed to
 * the SDK in this app, so there is never one to search.
 */
public class IntroDialogBinding {
    public static boolean isWebViewActive() {
        return false;
    }

    public static void findElements(List elements, WebViewCallback callback) {
    }

    public static void findElement(String fragmentId, String elementId, WebViewCallback callback) {
    }

    public interface WebViewCallback {
    }
}
