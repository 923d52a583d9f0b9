/*
 * Compound view that inflates circle_text_view into itself, colors the inner text pink, and
 * forwards both setText overloads to that inner TextView.
 */
package com.jallatia.android.feast.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;

public class CircleTextView extends FrameLayout {
  Context context;
  TextView textView;

  public CircleTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initView();
  }

  private void initView() {
    // Inflating with this as the root attaches the layout's children to the frame, so the next
    // line's findViewById can find circle_text.
    View.inflate(context, R.layout.circle_text_view, this);
    textView = (TextView)findViewById(R.id.circle_text);
    textView.setTextColor(getResources().getColor(R.color.feastPinkColor));
  }

  public void setText(int resid) {
    textView.setText(resid);
  }

  public void setText(CharSequence text) {
    textView.setText(text);
  }
}
