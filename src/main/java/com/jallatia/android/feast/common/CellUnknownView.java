/*
 * An empty LinearLayout subclass that XML layouts can name; it adds no behavior.
 */
package com.jallatia.android.feast.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CellUnknownView extends LinearLayout {

  public CellUnknownView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
