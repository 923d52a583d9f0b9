/*
 * A button that takes the shared book typeface from FontLoader right after default construction.
 */
package com.jallatia.android.feast.common;

import android.content.Context;
import android.util.AttributeSet;

import app.util.FontLoader;

public class FeastButton extends androidx.appcompat.widget.AppCompatButton {

  public FeastButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    setTypeface(FontLoader.bookTypeface);
  }
}
