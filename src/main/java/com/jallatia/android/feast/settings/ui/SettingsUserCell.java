/*
 * Shows the logged-in user's icon, name and email. The constructor inflates settings_user_cell
 * into this view and looks up its three children. setData fills the texts and shows the icon only
 * when a URL is given.
 */
package com.jallatia.android.feast.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;

import app.util.ImageLoader;

public class SettingsUserCell extends RelativeLayout {

    private ImageView iconView;
    private TextView nameView;
    private TextView emailView;

    public SettingsUserCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView (context);
    }

    protected void initView (Context context) {
        // Passing this as the parent attaches the layout's views to this cell. The view returned
        // is the cell itself.
        View topView = inflate(context,  R.layout.settings_user_cell, this);
        iconView = (ImageView) topView.findViewById (R.id.Icon);
        nameView = (TextView) topView.findViewById (R.id.Name);
        emailView = (TextView) topView.findViewById (R.id.Email);
    }

    public void setData (String iconUrl, String name, String email) {
        // A null URL hides the icon completely instead of leaving an empty frame. SettingsFragment
        // always passes null, so there the icon is hidden.
        if (iconUrl != null) {
            // The image is loaded cropped into the icon view, which is then made visible.
            ImageLoader.loadImageCropped(getContext(), iconUrl, iconView);
            iconView.setVisibility (View.VISIBLE);
        } else {
            iconView.setVisibility (View.GONE);
        }
        // TextView shows null text as empty, so a missing name or email leaves a blank line.
        nameView.setText (name);
        emailView.setText (email);
    }
}
