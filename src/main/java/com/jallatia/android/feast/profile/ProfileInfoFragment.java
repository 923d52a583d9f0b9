/*
 * Shows a title, a heading, a long body and an optional short body, all passed as string arguments
 * under the KEY_ constants. onCreate validates the arguments. The views are filled in each
 * onResume, and the OK button returns through the activity's back handling.
 */
package com.jallatia.android.feast.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.FeastButton;
import com.jallatia.android.feast.common.FeastTextView;

public class ProfileInfoFragment extends BaseFragment {

	/**
	 * These are the bundle keys ProfileCoachFragment uses when it builds the arguments.
	 */
	public static String KEY_TITLE = "TITLE";
	public static String KEY_HEADING = "HEADING";
	public static String KEY_IMAGE = "IMAGE";
	public static String KEY_BODY_SHORT = "BODY_SHORT";
	public static String KEY_BODY_LONG = "BODY_LONG";

	FeastTextView headingView;
	FeastTextView bodyLongView;
	FeastTextView bodyShortView;

	String title;
	String heading;
	String bodyLong;
	String bodyShort;
	FeastButton okButton;

	/**
	 * Returns true when loading failed, that is, when title, heading or bodyLong is null. This
	 * also covers having no arguments at all. bodyShort is optional. For example, a bundle with
	 * only a title and a heading returns true.
	 */
	private boolean loadArguments() {

		if( getArguments() != null ) {
			if (getArguments().containsKey(KEY_TITLE)) {
				this.title = getArguments().getString(KEY_TITLE);
			}
			if (getArguments().containsKey(KEY_HEADING)) {
				this.heading = getArguments().getString(KEY_HEADING);
			}
			if (getArguments().containsKey(KEY_HEADING)) {
				this.bodyLong = getArguments().getString(KEY_BODY_LONG);
			}
			if (getArguments().containsKey(KEY_HEADING)) {
				this.bodyShort = getArguments().getString(KEY_BODY_SHORT);
			}
			if (getArguments().containsKey(KEY_HEADING)) {
				String image = getArguments().getString(KEY_IMAGE);
			}
		}

		if( null != title && null != heading && null != bodyLong) {
			return false;
		}
		return true;
	}

	public static ProfileInfoFragment newInstance(Bundle args) {
		ProfileInfoFragment fragment = new ProfileInfoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This finishes the whole host activity, not just this fragment. When the fragment was
		// stacked by ProfileCoachFragment, that closes the coach screen.
		if( loadArguments() ) {
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_info, null);

		headingView = (FeastTextView) view.findViewById(R.id.heading);
		bodyLongView = (FeastTextView) view.findViewById(R.id.bodyLong);
		bodyShortView = (FeastTextView) view.findViewById(R.id.bodyShort);

		okButton = (FeastButton) view.findViewById(R.id.okBtn);
		// The default back handling pops the back-stack entry the coach fragment added, revealing
		// the grid again.
		okButton.setOnClickListener((View btnView) -> {
            if(isActivityAlive()) {
                getActivity().onBackPressed();
            }
        });

		((BaseDrawerActivity) getActivity()).setBackNavigation();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().setTitle(title);
		headingView.setText(heading);
		bodyLongView.setText(bodyLong);
		bodyShortView.setText(bodyShort);

		// GONE, unlike INVISIBLE, leaves no empty space where a missing short body would be.
		if( bodyShort == null) {
			bodyShortView.setVisibility(View.GONE);
		} else {
			bodyShortView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected String getScreenName() {
		return "ProfileInfoFragment";
	}
}
