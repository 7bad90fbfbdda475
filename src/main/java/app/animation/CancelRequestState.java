/*
 * States whether cancelling the scan was requested, and why: by the user or because of an error.
 */
package app.animation;

public enum CancelRequestState {
   CANCEL_NOT_REQUESTED,
   CANCEL_BY_USER,
   CANCEL_LICENCE_ERROR,
   CANCEL_ANALYZER_SETTINGS_UNSUITABLE,
   CANCEL_UNKNOWN_ERROR;
}
