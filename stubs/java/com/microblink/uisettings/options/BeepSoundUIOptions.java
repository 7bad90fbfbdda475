// Stand-in for Microblink's BeepSoundUIOptions: scan settings with a sound played on a successful scan.
package com.microblink.uisettings.options;

public interface BeepSoundUIOptions {
    void setBeepSoundResourceID(int beepSoundResourceID);
}
