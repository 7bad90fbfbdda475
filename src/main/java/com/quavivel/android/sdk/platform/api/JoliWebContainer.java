/*
 * Abstract FrameLayout base for a web container. Subclasses load URLs, give the current title,
 * handle back presses, accept a status listener and free their resources in destroy.
 */
package com.quavivel.android.sdk.platform.api;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Joli WebContainer 抽象类
 */
public abstract class JoliWebContainer extends FrameLayout {

  public JoliWebContainer(Context context, IJoliWebContainerDepend depend) {
    super(context);
  }

  public abstract void setContainerStatusListener(JoliWebContainerStatusListener listener);

  public abstract void destroy();

  public abstract void loadUrl(String url);

  public abstract String getCurrentTitle();

  public abstract boolean onBackPressed();
}
