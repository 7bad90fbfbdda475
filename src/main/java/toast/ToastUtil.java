package toast;

import android.widget.Toast;

import app.context.JoliEnv;
import app.thread.AppExecutors;

public abstract class ToastUtil {

    /** Safe from any thread: the toast is shown on the main thread. */
    public static void show(final String message) {
        AppExecutors.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(JoliEnv.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
