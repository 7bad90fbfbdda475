/*
 * String resource ids for the capture flow's messages. There are errors for unavailable scanning,
 * missing internet and failed network communication, with an error button label. There are also a
 * flashlight warning, a help tooltip and prompts to scan the front or back side, flip or rotate
 * the document. The rest guide the user to move farther or closer, keep the document visible,
 * align it, raise or lower lighting and remove blur or glare.
 */
package resources;

import com.evvodex.jmango.tunetalkimsi.R;

public abstract class ResourceIds {
    public static final int ERROR_SCANNING_UNAVAILABLE = R.string.capture_error_scanning_unavailable;
    public static final int ERROR_CHECK_INTERNET = R.string.capture_error_check_internet;
    public static final int ERROR_NETWORK_COMMUNICATION = R.string.capture_error_network_communication;
    public static final int ERROR_BUTTON_TEXT = R.string.capture_error_button;
    public static final int FLASHLIGHT_WARNING = R.string.capture_flashlight_warning;
    public static final int HELP_TOOLTIP = R.string.capture_help_tooltip;
    public static final int SCAN_FRONT_SIDE = R.string.capture_scan_front_side;
    public static final int SCAN_BACK_SIDE = R.string.capture_scan_back_side;
    public static final int FLIP_DOCUMENT = R.string.capture_flip_document;
    public static final int ROTATE_DOCUMENT = R.string.capture_rotate_document;
    /**
     * Shorter variant of the rotate prompt, kept as its own string.
     */
    public static final int ROTATE_DOCUMENT_SHORT = R.string.capture_rotate_document_short;
    public static final int MOVE_FARTHER = R.string.capture_move_farther;
    public static final int MOVE_CLOSER = R.string.capture_move_closer;
    public static final int KEEP_DOCUMENT_VISIBLE = R.string.capture_keep_document_visible;
    public static final int ALIGN_DOCUMENT = R.string.capture_align_document;
    public static final int INCREASE_LIGHTING_INTENSITY = R.string.capture_increase_lighting;
    public static final int DECREASE_LIGHTING_INTENSITY = R.string.capture_decrease_lighting;
    public static final int ELIMINATE_BLUR = R.string.capture_eliminate_blur;
    public static final int ELIMINATE_GLARE = R.string.capture_eliminate_glare;
}
