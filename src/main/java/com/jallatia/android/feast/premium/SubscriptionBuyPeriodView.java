/*
 * Shows one subscription option as a row. The row holds a period, a price, a description, an
 * optional most-popular badge and an optional free-trial line, plus an arrow that turns into a
 * spinner while busy. The layout is inflated in the constructor, and callers then fill each part
 * through the setters; only the trial line also reads AppSettings.
 */
package com.jallatia.android.feast.premium;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallatia.android.app.R;

import app.settings.AppSettings;
import app.util.LogUtil;

public class SubscriptionBuyPeriodView extends FrameLayout {

    private ImageView arrowImage;
    private TextView descriptionLabel;
    private TextView periodLabel;
    private TextView popularLabel;
    private TextView priceLabel;
    private TextView trialInfoLabel;
    ProgressBar progressBar;

    public SubscriptionBuyPeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Must run before any setter, since they all use the views found here; the constructor calls
     * it.
     */
    protected void initViews(Context context) {
        inflate(context, R.layout.subscription_buy_period_view, this);

        popularLabel = (TextView) findViewById(R.id.popular_label);
        periodLabel = (TextView) findViewById(R.id.period_label);
        priceLabel = (TextView) findViewById(R.id.price);
        descriptionLabel = (TextView) findViewById(R.id.description);
        trialInfoLabel = (TextView) findViewById(R.id.trial_info);
        arrowImage = (ImageView) findViewById(R.id.arrowImageView);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * Shows the trial line only for a buy when enableBuyTrialKey is set. The day count starts from
     * buyTrialPeriodKey and is replaced by googlePlayTrialDays whenever that is not null, even
     * when it is 0. Example: server 14 and Google Play 7 show the days_free_trial text for 7;
     * server 30 with null shows the one-month text; a count of 0 or below hides the line.
     */
    public void updateTrialInfo(boolean isBuy, Integer googlePlayTrialDays) {
        // Trial info
        if (isBuy && AppSettings.getBoolean(AppSettings.enableBuyTrialKey, false)) {
            int trialDays = AppSettings.getInt(AppSettings.buyTrialPeriodKey, 0);
            LogUtil.debug("Server Trial days: " + Integer.toString(trialDays));

            if (googlePlayTrialDays != null) {
                trialDays = googlePlayTrialDays;
                LogUtil.debug("Google Play Trial days: " + Integer.toString(trialDays));
            }

            LogUtil.debug("Trial days used: " + Integer.toString(trialDays));

            // Pretty print 30 days as 1 month
            if (trialDays == 30) {
                trialInfoLabel.setText(R.string.str_1_month_free_trial);
                trialInfoLabel.setVisibility(View.VISIBLE);
            } else if (trialDays > 0){
                String szTrial = String.format(getResources().getString(R.string.days_free_trial), trialDays);
                trialInfoLabel.setText(szTrial);
                trialInfoLabel.setVisibility(View.VISIBLE);
            } else {
                trialInfoLabel.setVisibility(View.GONE);
            }
        } else {
            trialInfoLabel.setVisibility(View.GONE);
        }
    }


    public void setPopular(boolean isPopular) {
        if (isPopular) {
            popularLabel.setVisibility(View.VISIBLE);
            popularLabel.setText(R.string.Most_popular);
        } else {
            popularLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the arrow and the progress bar so exactly one of them is visible.
     */
    public void setBusy(boolean isBusy) {
        if (isBusy) {
            arrowImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setDescription(String description) {
        descriptionLabel.setText(description);
    }

    /**
     * Sets the image of the arrow view, the same view that setBusy hides.
     */
    public void setIcon(int resId) {
        arrowImage.setImageResource(resId);
    }

    public void setPeriod(int resId) {
        periodLabel.setText(resId);
    }

    public void setPrice(String priceText) {
        priceLabel.setText(priceText);
    }


}
