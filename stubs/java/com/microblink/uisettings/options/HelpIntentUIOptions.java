// Stand-in for Microblink's HelpIntentUIOptions: scan settings with a help screen to open from the scanner.
package com.microblink.uisettings.options;

import android.content.Intent;

public interface HelpIntentUIOptions {
    void setHelpIntent(Intent helpIntent);
}
