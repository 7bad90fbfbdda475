package tracking;

/**
 * Hears how far a video has played, as a percent string ("10" .. "100").
 */
public interface PercentListener {
    void onPercent(String percent);
}
