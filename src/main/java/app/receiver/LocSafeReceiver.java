/*
 * A base broadcast receiver whose subclasses handle intents in onSafeReceive. By default each
 * intent is queued as message 102 to a background HandlerThread, which is started the first time
 * it is needed. After each handled intent, the handler schedules message 101, which quits the
 * looper and sets looper to null. The next broadcast therefore starts a fresh thread, so the
 * thread only lives while broadcasts keep arriving. The handler and looper fields are read and
 * written under the receiver's own monitor. When isAsync returns false, onSafeReceive runs
 * directly on the thread that delivered the broadcast.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

public abstract class LocSafeReceiver extends BroadcastReceiver {
    public volatile WorkerHandler handler;//处理子线程逻辑
    public volatile Looper looper;

    /**
     * 是否异步执行
     */
    public boolean isAsync() {
        return true;
    }

    /**
     * 当前线程名，用于异步执行
     */
    public String getThreadName() {
        return "Loc-Safe-Receiver";
    }

    /**
     * Get quit delay, the thread will quit after delay
     *
     * @return 延迟关闭线程时长
     */
    public int getQuitDelay() {
        return 0;
    }

    /**
     * 接收广播
     */
    public abstract void onSafeReceive(Intent intent);

    /**
     * 接收广播
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (isAsync()) {
            synchronized (this) {
            // Checking looper as well as handler matters because a quit sets only looper to null,
            // and the old handler's thread has already stopped.
            if (handler == null || looper == null) {
                // A null or empty thread name from a subclass falls back to the default name.
                HandlerThread workerThread = new HandlerThread((!TextUtils.isEmpty(getThreadName())) ? getThreadName() : "Loc-Safe-Receiver");
                workerThread.start();
                looper = workerThread.getLooper();
                handler = new WorkerHandler(looper);
            }
            // The message is built and sent inside the same lock as the quit branch, so it always
            // targets a looper that has not yet been marked quit.
            Message message = handler.obtainMessage();
            // 102：处理广播
            message.what = 102;
            message.obj = intent;
            handler.sendMessage(message);
            }
        } else {
            onSafeReceive(intent);
        }
    }

    /**
     * Looper是否需要退出，延迟运行
     */
    public final class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 101：退出 Looper
                case 101:
                    // This takes the same lock as onReceive, so quitting and nulling the looper
                    // cannot interleave with its check-and-send.
                    synchronized (LocSafeReceiver.this) {
                        if (looper != null) {
                            looper.quitSafely();
                            looper = null;
                        }
                    }
                    break;

                case 102:
                    onSafeReceive((Intent) msg.obj);
                    // Removing any pending quit first means each broadcast restarts the idle
                    // countdown. With a delay of 500, a second intent at 300 ms pushes the quit to
                    // 800 ms.
                    removeMessages(101);
                    // A zero or negative delay is sent as 0, so the quit is queued right away. Any
                    // intents already queued before it are still handled first.
                    sendEmptyMessageDelayed(101, (getQuitDelay() > 0) ? getQuitDelay() : 0);
                    break;
            }
        }
    }
}
