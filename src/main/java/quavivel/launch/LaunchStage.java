/*
 * Orders the launch stages, each with a fixed percentage from 0 to 100 that ProgressCoordinator
 * reports. Two gaps, 21 to 30 and 31 to 60, are filled by package download and unzip sub-progress.
 */
package quavivel.launch;

public enum LaunchStage {
    LAUNCH_START(0),
    META_LOAD_START(1),
    META_LOAD_COMPLETE(5),
    CLOUD_DATA_INIT_START(6),
    CLOUD_DATA_INIT_END(15),
    PREPARE_JS_SDK_START(16),
    PREPARE_JS_SDK_COMPLETE(20),
    PKG_HEAD_LOAD_START(21),
    PKG_HEAD_LOAD_COMPLETE(30),
    PKG_ENTRY_FILE_LOAD_START(31),
    PKG_ENTRY_FILE_LOAD_END(60),
    PREPARE_CONTAINER_STARTUP_INFO(61),
    PREPARE_CONTAINER_STARTUP_INFO_END(70),
    CONTAINER_LOAD_START(71),
    CONTAINER_DOM_READY(80),
    CP_LOAD_START(81),
    CP_LOAD_END(99),
    LAUNCH_COMPLETE(100);

    private final int progress;

    private LaunchStage(int progress) {
        this.progress = progress;
    }
    
    public int getProgress() {
        return progress;
    }
}
