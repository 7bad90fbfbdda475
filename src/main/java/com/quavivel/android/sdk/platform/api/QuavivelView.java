/*
 * Abstract FrameLayout base that implements IQuavivelView; prepareSnapshot returns null unless a
 * subclass overrides it to return a Bitmap.
 */
package com.quavivel.android.sdk.platform.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

/**
 * QuavivelView抽象类
 */
public abstract class QuavivelView extends FrameLayout implements IQuavivelView {

  public QuavivelView(Context context) {
    super(context);
  }

  public Bitmap prepareSnapshot() {
    return null;
  }
}
