/*
 * A single static initializer fills every table once, when the class loads. In each table, the
 * entry at an enum constant's ordinal holds a 1-based case number, and any constant not listed
 * keeps 0. Except indexMap, each table is sized from its enum's values(), so every ordinal has a
 * slot even when the capture library adds constants. The ScanPhase arrays are built the same way
 * as the stored tables.
 */
package app.animation;

import analyzer.CaptureState;
import com.microblink.capture.analysis.FrameAnalysisStatus;
import com.microblink.capture.result.AnalyzerResult;
import com.microblink.capture.settings.CameraSettings;

// Lookup tables that turn enum ordinals into switch case numbers.
public abstract class EnumSwitchMaps {
    public static final int[] indexMap;
    public static final int[] captureProgressMap;
    public static final int[] analyzerResultMap;
    public static final int[] sideStatusMap;
    public static final int[] framingStatusMap;
    public static final int[] lightingStatusMap;
    public static final int[] resolutionMap;

    static {
        // The length comes from ArrayUtils.indices(13), and the fixed slots below assume it is at
        // least 13. A shorter array would throw ArrayIndexOutOfBoundsException, which these
        // catches do not handle, so class loading would fail.
        int[] map = new int[ArrayUtils.indices(13).length];
        try { map[0] = 1; } catch (NoSuchFieldError e) {}
        // The slots are not in ordinal order. Ordinal 4 gets case 2, ordinals 1 to 3 get cases 3
        // to 5, and ordinals 5 to 12 keep their value plus one.
        try { map[4] = 2; } catch (NoSuchFieldError e) {}
        try { map[1] = 3; } catch (NoSuchFieldError e) {}
        try { map[2] = 4; } catch (NoSuchFieldError e) {}
        try { map[3] = 5; } catch (NoSuchFieldError e) {}
        try { map[5] = 6; } catch (NoSuchFieldError e) {}
        try { map[6] = 7; } catch (NoSuchFieldError e) {}
        try { map[7] = 8; } catch (NoSuchFieldError e) {}
        try { map[8] = 9; } catch (NoSuchFieldError e) {}
        try { map[9] = 10; } catch (NoSuchFieldError e) {}
        try { map[10] = 11; } catch (NoSuchFieldError e) {}
        try { map[11] = 12; } catch (NoSuchFieldError e) {}
        try { map[12] = 13; } catch (NoSuchFieldError e) {}
        indexMap = map;

        // Reading a constant that no longer exists in the enum throws NoSuchFieldError. Catching
        // it leaves that slot at 0, and states outside these four also stay at 0.
        int[] progress = new int[CaptureState.values().length];
        try { progress[CaptureState.FirstSideCaptureInProgress.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { progress[CaptureState.SecondSideCaptureInProgress.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { progress[CaptureState.SideCaptured.ordinal()] = 3; } catch (NoSuchFieldError e) {}
        try { progress[CaptureState.DocumentCaptured.ordinal()] = 4; } catch (NoSuchFieldError e) {}
        captureProgressMap = progress;

        int[] completeness = new int[AnalyzerResult.CompletenessStatus.values().length];
        try { completeness[AnalyzerResult.CompletenessStatus.OneSideMissing.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { completeness[AnalyzerResult.CompletenessStatus.Complete.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { completeness[AnalyzerResult.CompletenessStatus.Empty.ordinal()] = 3; } catch (NoSuchFieldError e) {}
        analyzerResultMap = completeness;

        // The next two tables are filled but never stored.
        int[] phases = new int[ScanPhase.values().length];
        try { phases[1] = 1; } catch (NoSuchFieldError e) {}
        try { phases[2] = 2; } catch (NoSuchFieldError e) {}
        try { phases[3] = 3; } catch (NoSuchFieldError e) {}
        try { phases[4] = 4; } catch (NoSuchFieldError e) {}
        try { phases[0] = 5; } catch (NoSuchFieldError e) {}

        int[] hints = new int[ScanPhase.values().length];
        try { hints[0] = 1; } catch (NoSuchFieldError e) {}
        try { hints[1] = 2; } catch (NoSuchFieldError e) {}
        try { hints[2] = 3; } catch (NoSuchFieldError e) {}
        try { hints[3] = 4; } catch (NoSuchFieldError e) {}
        try { hints[4] = 5; } catch (NoSuchFieldError e) {}
        try { hints[5] = 6; } catch (NoSuchFieldError e) {}

        int[] side = new int[FrameAnalysisStatus.SideCaptureState.values().length];
        // Only SideAlreadyCaptured gets a case (1), so every other side state reads as 0.
        try { side[FrameAnalysisStatus.SideCaptureState.SideAlreadyCaptured.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        sideStatusMap = side;

        int[] framing = new int[FrameAnalysisStatus.DocumentState.values().length];
        try { framing[FrameAnalysisStatus.DocumentState.NoDocument.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { framing[FrameAnalysisStatus.DocumentState.CameraTooFar.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { framing[FrameAnalysisStatus.DocumentState.CameraTooClose.ordinal()] = 3; } catch (NoSuchFieldError e) {}
        try { framing[FrameAnalysisStatus.DocumentState.CameraOrientationUnsuitable.ordinal()] = 4; } catch (NoSuchFieldError e) {}
        try { framing[FrameAnalysisStatus.DocumentState.CameraAngleTooSteep.ordinal()] = 5; } catch (NoSuchFieldError e) {}
        try { framing[FrameAnalysisStatus.DocumentState.DocumentTooCloseToFrameEdge.ordinal()] = 6; } catch (NoSuchFieldError e) {}
        framingStatusMap = framing;

        int[] lighting = new int[FrameAnalysisStatus.BrightnessState.values().length];
        try { lighting[FrameAnalysisStatus.BrightnessState.TooBright.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { lighting[FrameAnalysisStatus.BrightnessState.TooDark.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        lightingStatusMap = lighting;

        int[] resolutions = new int[CameraSettings.Resolution.values().length];
        // Resolutions other than 1080p, 2160p and 4320p map to 0.
        try { resolutions[CameraSettings.Resolution.RESOLUTION_1080_P.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { resolutions[CameraSettings.Resolution.RESOLUTION_2160_P.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { resolutions[CameraSettings.Resolution.RESOLUTION_4320_P.ordinal()] = 3; } catch (NoSuchFieldError e) {}
        resolutionMap = resolutions;
    }
}
