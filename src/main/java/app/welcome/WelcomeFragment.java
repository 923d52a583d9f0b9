/*
 * Shows a welcome screen whose single button returns to the previous screen by popping the
 * fragment back stack.
 */
package app.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.FeastButton;
import com.jallatia.android.feast.common.BaseFragment;

import app.util.LogUtil;

public class WelcomeFragment extends BaseFragment {
    public static WelcomeFragment newInstance(Bundle args) {
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return "WelcomeFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_welcome, null);
        Button continueBtn = (FeastButton) v.findViewById(R.id.continueBtn);
        continueBtn.setText(R.string.LetsGo);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.debug("continue back count = " + getActivity().getSupportFragmentManager().getBackStackEntryCount());
                // The pop happens only while the activity is alive and the back stack has an
                // entry; with a count of 0, pressing the button leaves the screen in place.
                if(isActivityAlive() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        // Returning true consumes every touch on the root view, so touches do not reach views
        // lying beneath this fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });


        return v;
    }
}
