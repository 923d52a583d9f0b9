/*
 * Shows the promotion offer and lets the user accept it, decline it or dismiss the screen, then
 * shows the outcome. Accepting stores the active state, switches to a spinner and asks
 * PromotionManager to request the promotion. The answer comes back as a PromotionEvent over
 * EventBus, which onMessageEvent turns into a message and a single done button. The fragment
 * listens to EventBus only between onStart and onStop.
 */
package app.promotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.FeastButton;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.common.BaseFragment;

import app.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DtPromotionFragment extends BaseFragment {
    FeastTextView messageText;
    RelativeLayout neutralArea;
    LinearLayout buttonsLayout;
    FeastButton cancelButton;
    FeastButton okButton;
    ProgressBar progressBar;
    FeastButton okDoneButton;

    public static DtPromotionFragment newInstance(Bundle args) {
        DtPromotionFragment fragment = new DtPromotionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return "DtPromotionFragment";
    }

    @Override

    public void onStart() {
        super.onStart();
        // Registration is paired with onStop; an event posted while the fragment is stopped is not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override

    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both states hide the accept and cancel buttons, so after a request starts the user can't
     * send another; true shows the spinner, and false swaps it for the done button.
     */
    protected void setLoading(boolean isLoading) {
        if(isLoading) {
            buttonsLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            okDoneButton.setVisibility(View.GONE);
        } else {
            buttonsLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            okDoneButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dt_promotion, null);
        FeastTextView title = (FeastTextView)v.findViewById(R.id.title);
        messageText = (FeastTextView)v.findViewById(R.id.text);
        neutralArea = (RelativeLayout)v.findViewById(R.id.neutralArea);
        buttonsLayout = (LinearLayout)v.findViewById(R.id.buttons);

        cancelButton = (FeastButton)v.findViewById(R.id.cancelBtn);
        okButton = (FeastButton)v.findViewById(R.id.okBtn);
        progressBar = (ProgressBar)v.findViewById(R.id.progress);
        okDoneButton = (FeastButton)v.findViewById(R.id.okDoneBtn);

        // Tapping the neutral area closes the screen without changing the stored promotion state.
        neutralArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isActivityAlive()) {
                    getActivity().finish();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is stored as active before the request goes out, and the spinner stays
                // until a PromotionEvent arrives.
                setLoading(true);
                PromotionManager.setState(PromotionManager.STATE_ACTIVE);
                PromotionManager.getInstance().requestPromotion();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining is stored before closing; since shouldShowPromotion only allows states
                // up to STATE_EXPIRED, the stored 8 stops the offer from showing again.
                PromotionManager.setState(PromotionManager.STATE_DECLINED);
                if(isActivityAlive()) {
                    getActivity().finish();
                }
            }
        });

        okDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isActivityAlive()) {
                    getActivity().finish();
                }
            }
        });


        return v;
    }

    /**
     * Runs on the main thread because it changes views. The codes match those PromotionManager
     * posts: 0 general error, 1 granted, 2 expired, 3 already premium, 4 rejected. Any other code
     * leaves the text as it was but still shows the done button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PromotionEvent event) {
        LogUtil.debug("PromotionEvent event = " + event.resultCode);
        setLoading(false);
        switch(event.resultCode) {
            case 0:
                messageText.setText(R.string.Cannot_perform_the_subscription_right_now_Please);
                break;
            case 1:
                messageText.setText(R.string.Youre_now_a_Premium_member);
                break;
            case 2:
                messageText.setText(R.string.The_offer_has_expired);
                break;
            case 3:
                messageText.setText(R.string.You_are_already_premium_and_can_only_have_one_subscription_at_a_time);
                break;
            case 4:
                messageText.setText(R.string.The_offer_was_rejected);
                break;
        }

    }
}
