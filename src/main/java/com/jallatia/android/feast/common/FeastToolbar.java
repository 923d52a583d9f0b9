/*
 * Toolbar that inflates feast_toolbar into itself on construction and sets its toolbar_title view
 * to the demi variant; BaseDrawerActivity looks up that same id to route titles there.
 */
package com.jallatia.android.feast.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.jallatia.android.app.R;

public class FeastToolbar extends Toolbar {
  Context context;

  public FeastToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initView();
  }

  private void initView() {
    View.inflate(context, R.layout.feast_toolbar, this);
    final FeastTextView textView = (FeastTextView)findViewById(R.id.toolbar_title);
    textView.setVariant(FeastTextView.Variant.demi);
  }

}
