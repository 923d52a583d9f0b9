/*
 * Text view that applies letter spacing and one of three app typefaces, chosen from an XML
 * attribute or the inherited bold style. The constructor parses the variant, and setVariant swaps
 * the typeface only when the variant changes.
 */
package com.jallatia.android.feast.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jallatia.android.app.R;
import app.util.FontLoader;

public class FeastTextView extends AppCompatTextView {

  public static enum Variant {
    book,
    demi,
    fortesque
  }

  /**
   * Starts null, so the first setVariant call always applies a typeface.
   */
  private Variant variant = null;

  public FeastTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    applyAttributes(context, attrs, 0);
  }

  public void applyAttributes(Context context, AttributeSet attrs, int defStyle) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setLetterSpacing((float)(0.05));
    }

    Variant parsedVariant = Variant.book;

    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeastTextView);

      // index 0: font type attribute
      if (typedArray.hasValue(0)) {
        // The integer is used as an index into Variant's declaration order: 0 is book, 1 demi and
        // 2 fortesque.
        int ord = typedArray.getInt(0, Variant.book.ordinal());
        parsedVariant = Variant.values()[ord];
      }
      else {
        // Without the attribute, a bold typeface from the style maps to demi, and anything else
        // stays book.
        if (getTypeface() != null) {
          if (getTypeface().isBold()) {
            parsedVariant = Variant.demi;
          }
        }
      }
      typedArray.recycle();
    }

    setVariant(parsedVariant);

  }

  public void setVariant(Variant variant) {
    if (variant != this.variant) {
      this.variant = variant;
      // Skipped in the layout editor preview, although the variant is still recorded.
      if (!isInEditMode()) {
        if (variant == Variant.fortesque) {
          setTypeface(FontLoader.semiboldTypeface);
        }
        else if (variant == Variant.demi) {
          setTypeface(FontLoader.demiTypeface);
        }
        else {
          setTypeface(FontLoader.bookTypeface);
        }
      }
    }
  }
}
