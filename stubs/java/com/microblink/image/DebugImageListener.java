// Stand-in for Microblink's DebugImageListener: a listener type for the scanner's debug images.
package com.microblink.image;

public interface DebugImageListener {
}
