/*
 * Maps a file name's extension to a MIME type through a fixed table filled once in a static block.
 * Unknown extensions fall back to application/octet-stream.
 */
package util;

import java.util.HashMap;
import java.util.Map;

/** MIME types of the files a mini-game package holds. */
public abstract class MimeTypes {
    public static final Map<String, String> types = new HashMap<>();

    static {
        // A flat list of extension/type pairs read two at a time. It must keep an even length, or
        // the loop reads past its end.
        String[] pairs = {"html", "text/html", "htm", "text/html", "js", "application/javascript", "mjs", "application/javascript",
                "css", "text/css", "json", "application/json", "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg",
                "gif", "image/gif", "webp", "image/webp", "svg", "image/svg+xml", "ico", "image/x-icon", "mp3", "audio/mpeg",
                "ogg", "audio/ogg", "wav", "audio/wav", "mp4", "video/mp4", "wasm", "application/wasm", "txt", "text/plain",
                "ttf", "font/ttf", "woff", "font/woff", "woff2", "font/woff2", "xml", "text/xml"};
        for (int i = 0; i < pairs.length; i += 2) {
            types.put(pairs[i], pairs[i + 1]);
        }
    }

    public static String getMimeType(String fileName) {
        // Example: "Main.JS" gives "js" and then application/javascript. A name without a dot uses
        // the whole name as the extension, because lastIndexOf returns -1.
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        String type = types.get(ext);
        return type != null ? type : "application/octet-stream";
    }
}
