/*
 * Header view for a master class, found by MasterClassFragment and by the list cards. It inflates
 * masterclass_view into itself. bind loads the image, shows a Draft badge, binds the overlay title
 * without its label, can link the image to the chef page, and shows the subtitle or the
 * description. The bind flags decide which of these parts apply.
 */
package com.jallatia.android.feast.masterclass;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.chef.ChefActivity;
import com.jallatia.android.feast.common.CircleTextView;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.realm.recipe.MasterClass;

import app.util.ImageLoader;

public class MasterClassView extends FrameLayout {

    // Views
    ImageView image;
    CircleTextView metaCircle;
    MasterClassOverlayView overlayView;
    FeastTextView description;

    // Fields
    String chefUuid;
    Context context;

    public MasterClassView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
    }

    private void initView() {
        View.inflate(context, R.layout.masterclass_view, this);

        image = findViewById(R.id.mc_image_view);
        metaCircle = findViewById(R.id.meta_circle);
        overlayView = findViewById(R.id.overlay);
        description = findViewById(R.id.description);
    }

    /**
     * showSubTitle wins over showDescription when both are true, and clickable allows the chef
     * link; MasterClassFragment passes false, true, true and the cards pass true, false, false.
     */
    public void bind(MasterClass masterClass, boolean showSubTitle, boolean showDescription, boolean clickable) {

        ImageLoader.loadScaled(context, masterClass.getImageUrl(), image);
        // The meta circle may be absent from the layout, hence the null check; the Draft badge
        // shows when isVisible() returns true.
        if (metaCircle != null) {
            if(masterClass.isVisible()) {
                metaCircle.setVisibility(View.VISIBLE);
                metaCircle.setText(R.string.Draft);
            } else {
                metaCircle.setVisibility(View.GONE);
            }
        }
        overlayView.bind(masterClass, false);

        // The listener is set only when a chef exists and clickable is true; a tap opens
        // ChefActivity with the chef's uuid.
        if(masterClass.getChef() != null && clickable) {
            chefUuid = masterClass.getChef().getUuid();
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ChefActivity.class);
                    intent.putExtra(ChefActivity.CHEF_UUID_EXTRA, chefUuid);
                    context.startActivity(intent);
                }
            });
        }

        String text = null;

        if (showSubTitle) {
            text = masterClass.getLocalizedSubTitle();
        } else if (showDescription) {
            text = masterClass.getLocalizedDescription();
        }

        // A null or empty text hides the description view instead of leaving a blank gap.
        if(text != null && text.length() > 0) {
            description.setText(text);
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the description view found in initView, so it works any time after construction.
     */
    public void setDescriptionMaxLines(int lines) {
        description.setMaxLines(lines);
    }
}
