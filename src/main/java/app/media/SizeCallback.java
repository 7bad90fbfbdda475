/*
 * Receives a width and a height as two ints.
 */
package app.media;

public interface SizeCallback {
    void onDimensions(int width, int height);
}
