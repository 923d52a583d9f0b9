/*
 * Text overlay for a master class, inflated from masterclass_overlay_view into this layout in the
 * constructor. bind sets the title, optionally preceded by a label line, in the demi font variant.
 */
package com.jallatia.android.feast.masterclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.realm.recipe.MasterClass;

public class MasterClassOverlayView extends LinearLayout {

    // Views
    FeastTextView titleView;

    // Fields
    Context context;


    public MasterClassOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
    }

    private void initView() {
        View.inflate(context, R.layout.masterclass_overlay_view, this);

        titleView = findViewById(R.id.title);
    }

    public void bind(MasterClass masterClass, boolean showLabel) {
        // With showLabel the Master_Class string and a newline come first, so the label sits on
        // one line and the localized title below it; without it only the title shows.
        String typeString = showLabel ? getResources().getString(R.string.Master_Class) + "\n" : "";
        String titleString = typeString + masterClass.getLocalizedTitle();
        titleView.setText(titleString);
        titleView.setVariant(FeastTextView.Variant.demi);
    }
}
