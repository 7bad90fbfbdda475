/*
 * Downloads an image on the executor pool, decodes it into a Bitmap and answers on the main
 * thread. The singleton does not use the context argument.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.http.NetClient;
import app.http.Response;
import app.thread.AppExecutors;

/** Fetches an image in the background and answers on the main thread. */
public class ImageLoader {
    public static ImageLoader instance;

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadBitmap(final String url, final Callback callback) {
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                Response response = NetClient.get(url, null);
                // Only a successful response is decoded. A body that fails to decode also gives
                // null, so a 200 carrying HTML reaches onError as "image <url>: status 200".
                final Bitmap bitmap = response.isSuccess() ? BitmapFactory.decodeByteArray(response.body, 0, response.body.length) : null;
                final String error = "image " + url + ": status " + response.getCode();
                // Moving to the main thread lets callbacks touch views; bitmap and error are final
                // so this Runnable can capture them.
                AppExecutors.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            callback.onLoaded(bitmap, url);
                        } else {
                            callback.onError(error);
                        }
                    }
                });
            }
        });
    }

    public interface Callback {
        void onLoaded(Bitmap bitmap, String url);

        void onError(String message);
    }
}
