// Stand-in for TypeYourPin's callback (library not served).
package com.opencraft.gcherubini.typeyourpin;

public interface TypeYourPinInterface {
    void onPinTyped(String pin);
}
