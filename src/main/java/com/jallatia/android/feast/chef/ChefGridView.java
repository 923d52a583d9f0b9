/*
 * A tile with an image and a text label that darkens its image while it is pressed. bind loads the
 * image at a 1:1 ratio through the shared image loader, sets the label from a string resource and
 * makes the tile visible. Press feedback is handled by a touch listener that leaves click handling
 * to whatever listener the owner sets.
 */
package com.jallatia.android.feast.chef;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatia.android.app.R;

import app.util.ImageLoader;

public class ChefGridView extends FrameLayout {

    Context context;
    ImageView imageView;
    TextView labelView;

    public ChefGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.chef_grid_view, this);

        imageView = (ImageView)findViewById(R.id.chef_grid_imageview);
        labelView = (TextView)findViewById(R.id.chef_grid_textview);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (imageView != null && imageView.getDrawable() != null) {
                            // Draws a translucent black overlay over the drawable; SRC_ATOP limits
                            // it to the image's own pixels.
                            imageView.getDrawable().setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);
                            imageView.invalidate();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    // UP and CANCEL both clear the overlay, so it does not stay on when a gesture
                    // is cancelled instead of released.
                    case MotionEvent.ACTION_CANCEL:
                        if (imageView != null && imageView.getDrawable() != null) {
                            imageView.getDrawable().clearColorFilter();
                            imageView.invalidate();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs.
                return false;
            }
        });
    }

    public void bind(String imageUrl, int labelResource) {
        // Setting VISIBLE here undoes a GONE that ChefFragment may have set on an unused slot
        // earlier.
        ImageLoader.loadRatio(context, imageUrl , imageView, 1.0f);
        labelView.setText(labelResource);

        setVisibility(View.VISIBLE);
    }
}
