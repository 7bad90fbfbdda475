// Stand-in for Microblink's CurrentImageListener: a listener type for the camera frames being scanned.
package com.microblink.image;

public interface CurrentImageListener {
}
