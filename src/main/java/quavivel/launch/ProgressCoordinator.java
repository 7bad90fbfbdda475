/*
 * Turns launch stages into a rising percentage and delivers at most one final result.
 * submitProgress maps a stage and sub-progress to a number and reports it only if it exceeds the
 * last one reported. Everything is ignored once complete() has run. Only the completion flag is
 * atomic; lastProgress is a plain field.
 */
package quavivel.launch;

import static quavivel.launch.LaunchStage.PKG_ENTRY_FILE_LOAD_END;
import static quavivel.launch.LaunchStage.PKG_ENTRY_FILE_LOAD_START;
import static quavivel.launch.LaunchStage.PKG_HEAD_LOAD_COMPLETE;
import static quavivel.launch.LaunchStage.PKG_HEAD_LOAD_START;

import app.result.Response;

import logging.JoliLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProgressCoordinator {
    public final ProgressCallback callback;
    public int lastProgress = 0;
    public AtomicBoolean completed = new AtomicBoolean(false);

    public interface ProgressCallback {
        void onResult(Response response);
        void onProgress(int progress);
    }
    
    public ProgressCoordinator(ProgressCallback callback_) {
        this.callback = callback_;
    }

    public static int computeProgress(LaunchStage step, int subProgress) {
        int progress = step.getProgress();
        // Only the two package stages use subProgress; for example, head at 100 gives 21 +
        // 9*100/100 = 30. Every other stage returns its base value.
        if (step == PKG_HEAD_LOAD_START) {
            int range = PKG_HEAD_LOAD_COMPLETE.getProgress() - step.getProgress();
            progress = step.getProgress() + ((range * subProgress) / 100);
        }
        if (step == PKG_ENTRY_FILE_LOAD_START) {
            int range2 = PKG_ENTRY_FILE_LOAD_END.getProgress() - step.getProgress();
            progress = step.getProgress() + ((range2 * subProgress) / 100);
        }
        return progress;
    }

    public void complete(Response response) {
        // getAndSet lets only the first caller through, even when calls race.
        if (!completed.getAndSet(true)) {
            callback.onResult(response);
        }
    }
    
    public void submitStage(LaunchStage step) {
        submitProgress(step, 0);
    }
    
    public void submitProgress(LaunchStage step, int subProgress) {
        // After completion nothing is reported, even a stage that would raise progress.
        if (completed.get()) {
            String logMsg = "ignore submitProgress: " + step + " has completed";
            JoliLogger.warn("ProgressCoordinator", logMsg);
            return;
        }
        
        String logMsg1 = "submitProgress: " + step + ",baseProgressNum:" + step.getProgress() + " subProgress: " + subProgress;
        JoliLogger.info("ProgressCoordinator", logMsg1);
        
        int progressNum = computeProgress(step, subProgress);
        // Equal or lower values are dropped, so repeated or out-of-order stages never move
        // progress backwards.
        if (progressNum <= lastProgress) {
            return;
        }
        
        lastProgress = progressNum;
        String logMsg2 = "report progress: " + step + " progressNum: " + progressNum;
        JoliLogger.info("ProgressCoordinator", logMsg2);
        callback.onProgress(progressNum);
    }
}
