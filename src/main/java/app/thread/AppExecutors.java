/*
 * Static helpers for running work on a shared pool of named threads, on the main thread, or after
 * a delay. runSafely wraps a task so that any Throwable is logged and reported as a
 * "runtime_exception" analytics event instead of propagating. postToPool and runInBackground pass
 * work through runSafely, while executeOnPool, runOnMainThread and the delayed helpers run tasks
 * unwrapped. The pool has 4 core threads and an unbounded queue, so tasks beyond 4 wait in the
 * queue rather than adding threads.
 */
package app.thread;

import analytics.Analytics;
import logging.JoliLogger;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池操作封装
 * <p>
 * 提供：
 * 1 主线程执行任务runOnMainThread
 * 2 非主线程执行任务
 * 3 保证安全运行runSafely
 */
public abstract class AppExecutors {
    // 线程池
    public static final ThreadPoolExecutor executor;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper()); // 主线程 Handler

    // 线程工厂，用来创建新线程
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Thread names are numbered from 1 across the whole process, which makes pool threads
            // identifiable in logs.
            return new Thread(r, "JoliPool-Thread-" + threadNumber.getAndIncrement());
        }
    };

    static {
        // 创建线程池
        executor = new ThreadPoolExecutor(
                4,  // 核心线程数
                64, // 最大线程数
                60, // 线程空闲时间
                TimeUnit.SECONDS,  // 空闲线程等待时间单位
                new LinkedBlockingQueue<>(),  // 任务队列
                threadFactory,  // 使用自定义线程工厂
                (RejectedExecutionHandler) (r, executor) -> {
                    // 处理任务拒绝时的逻辑
                    onTaskRejected(r, executor);
                });
    }

    // 提交任务到线程池执行
    public static void executeOnPool(Runnable command) {
        // The task runs without the runSafely wrapper, so an exception it throws ends up on the
        // pool thread, not in analytics.
        executor.execute(command);
    }

    /**
     * @Desc 在线程池执行
     */
    public static void postToPool(Runnable r) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runSafely(r);
            }
        });
    }

    /**
     * 在后台线程中运行
     */
    public static void runInBackground(Runnable runnable) {
        // 主线程
        if (isMainThread()) {
            // Only a caller on the main thread is moved to the pool. A background caller runs the
            // task synchronously and blocks until it finishes.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runSafely(runnable);
                }
            });
        } else {
            runSafely(runnable);
        }
    }

    // 在主线程中执行任务
    public static void runOnMainThread(Runnable runnable) {
        // When the caller is already on the main thread, the task runs immediately and
        // synchronously instead of being posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // 判断当前是否在主线程
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * This only logs, so a rejected task is dropped. Because the queue is unbounded, rejection
     * comes from the executor being shut down rather than from it being full.
     */
    public static void onTaskRejected(Runnable r, ThreadPoolExecutor executor) {
        JoliLogger.warn("JoliPool", "Task rejected: " + r.toString());
    }

    /**
     * @Desc 延迟执行,外部可以取消该runnable
     */
    public static Object postMainDelayed(long delay, Runnable action) {
        mainHandler.postDelayed(action, delay);
        // The same Runnable is returned as a token that can be passed to
        // mainHandler.removeCallbacks to cancel the delayed run.
        return action;
    }

    // 定时任务调度
    public static ScheduledFuture scheduleDelayed(long delay, Runnable runnable) {
        // Each call creates its own one-thread scheduler, which ends once its task has run.
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        ScheduledFuture future = scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
        // shutdown only stops new submissions. Under the scheduler's default policy, the already
        // scheduled task still fires, and the returned future can cancel it.
        scheduler.shutdown();
        return future;
    }

    // 执行任务，捕获异常并上报
    public static void runSafely(Runnable r) {
        // Catching Throwable, including Errors, means the caller never sees the failure.
        try {
            r.run();
        } catch (Throwable e) {
            JoliLogger.errorWithThrowable("JoliPool", "safeRun: ", e);
            HashMap extraMap = new HashMap<>();
            extraMap.put("errMsg", e.toString());
            String stackTrace = Log.getStackTraceString(e);
            // The stack trace is cut to its first 5000 characters before it goes into the event
            // payload.
            if (stackTrace.length() > 5000) {
                stackTrace = stackTrace.substring(0, 5000);
            }
            extraMap.put("errStack", stackTrace);
            Analytics.reportEvent(null, "runtime_exception", extraMap);
        }
    }

}
