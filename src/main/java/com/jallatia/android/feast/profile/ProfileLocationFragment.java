/*
 * Lets the user enter a zip code, prefilled from AppPrefs.selectedSeasonalityLocation. On save it
 * validates the code as a number and stores it through ProfilePreferences, then closes the
 * activity. Invalid input shows a toast and keeps the screen open.
 */
package com.jallatia.android.feast.profile;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.AppPrefs;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.FeastButton;

public class ProfileLocationFragment extends BaseFragment {

	EditText zipcodeInput;
	FeastButton saveButton;

	public static ProfileLocationFragment newInstance(Bundle args) {
		ProfileLocationFragment fragment = new ProfileLocationFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Both the Save button and the keyboard Done action arrive here.
	 */
	private void save() {

		try {
			String inputZip = zipcodeInput.getText().toString().trim();
			// Non-numeric text, empty text, or a number beyond the int range throws
			// NumberFormatException, which is handled below with the same toast.
			int zip = Integer.valueOf(inputZip);

			// The inclusive range is 1000 to 100000. "999" is rejected and "12345" passes.
			if ((zip < 1000) || (zip > 100000)) {
				showInvalidZipToast();
			} else {
				// Saves the trimmed text, not the parsed int, so leading zeros survive. "01234"
				// parses to 1234, passes the check and is stored as "01234".
				ProfilePreferences.saveGenericLocation(inputZip);
				if (isActivityAlive())
					getActivity().finish();
			}
		} catch (NumberFormatException e)

		{
			showInvalidZipToast();
		}
	}

	private void showInvalidZipToast() {
		Toast.makeText(getContext(), "Zipcode not valid!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_profile_location, null);

		zipcodeInput = (EditText) view.findViewById(R.id.zipcode);

		String savedLocation = AppPrefs.getString(AppPrefs.selectedSeasonalityLocation);
		// Only a saved value of 4 or 5 characters is shown. Clearing the field and then appending
		// leaves the cursor after the text.
		if( savedLocation != null && savedLocation.length() > 3 && savedLocation.length() < 6) {
			zipcodeInput.setText("");
			zipcodeInput.append(savedLocation);
		}

		zipcodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					save();
				}
				// Returning false leaves the Done action to default handling as well, even after
				// save ran.
				return false;
			}
		});

		saveButton = (FeastButton) view.findViewById(R.id.saveBtn);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		((BaseDrawerActivity) getActivity()).setBackNavigation();

		return view;
	}

	@Override
	protected String getScreenName() {
		return "ProfileLocationFragment";
	}
}
