// Stand-in for the older package name of Pkmmte's CircularImageView: the served com.pkmmte.view:circularimageview:1.1 under the name the app imports.
package com.pkmmte.circularimageview;

import android.content.Context;
import android.util.AttributeSet;

public class CircularImageView extends com.pkmmte.view.CircularImageView {
    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
