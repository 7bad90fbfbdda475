/*
 * Vibration to play: none, one short pulse or one long pulse.
 */
package app.animation;

public enum HapticFeedbackState {
   VIBRATION_OFF,
   VIBRATION_ONE_TIME_SHORT,
   VIBRATION_ONE_TIME_LONG;
}
