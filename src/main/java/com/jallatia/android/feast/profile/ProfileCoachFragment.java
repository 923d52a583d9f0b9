/*
 * Builds six fixed profile items, each enabled when ProfilePreferences already has that id saved,
 * and hands them to ProfileGridView, which calls back onItemClicked on each tap. A tap toggles the
 * item. Enabling an item also stacks a ProfileInfoFragment over the grid that describes the
 * profile. The items list is the shared state: grid cells hold the same ProfileItem objects, and
 * the OK button reads their enabled flags when saving. A Realm instance is held for the fragment's
 * whole lifetime.
 */
package com.jallatia.android.feast.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.FeastButton;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.premium.SubscriptionBuyActivity;
import com.jallatia.android.feast.realm.RealmManager;

import app.settings.AppSettings2;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * Lets the user toggle nutrition profiles in a grid, then either save them or go to the
 * subscription purchase, depending on AppSettings2.isUserPremium().
 */
public class ProfileCoachFragment extends BaseFragment {

	FeastTextView titleView;
	ProfileGridView gridView;
	FeastButton okButton;

	/**
	 * These same ProfileItem objects are bound into the grid cells, so
	 * ProfileGridCellView.setEnabled writes into them too. The enabled flags here are what the OK
	 * button saves.
	 */
	ArrayList<ProfileItem> items = new ArrayList<>();
	Realm realm;

	/**
	 * Finds the item by linear search and stops at the first match. An id that is not in the list
	 * changes nothing.
	 */
	private void onItemClicked(String id) {

		for( ProfileItem item : items) {

			if( item.id.equals(id)) {

				if (item.enabled) {
					// disable
					item.enabled = false;
					refresh();
				} else {

					// enable
					item.enabled = true;
					// Refresh runs before the info fragment is added, so the cell is already
					// highlighted underneath the info fragment.
					refresh();

					// show info fragment
					Bundle args = new Bundle();
					// The heading, both bodies and the image name are all looked up by profile id.
					// ProfileInfoFragment finishes the host activity if the title, heading or long
					// body is null.
					args.putString(ProfileInfoFragment.KEY_TITLE, getString(R.string.Nutrition_Coach));
					args.putString(ProfileInfoFragment.KEY_HEADING, ProfilePreferences.getNutritionProfileName(getContext(), id));
					args.putString(ProfileInfoFragment.KEY_BODY_LONG, ProfilePreferences.getNutritionProfileLongDescription(getContext(), id));
					args.putString(ProfileInfoFragment.KEY_BODY_SHORT, ProfilePreferences.getNutritionProfileShortDescription(getContext(), id));
					args.putString(ProfileInfoFragment.KEY_IMAGE, ProfilePreferences.getNutritionProfileImageName(getContext(), id));

					final String TAG = "profile_info_fragment";
					ProfileInfoFragment fragment = ProfileInfoFragment.newInstance(args);
					// The info fragment is added over this fragment, not swapped in, and goes on
					// the back stack. Pressing back, or its OK button, removes it and shows the
					// grid again.
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.add(R.id.fragment_container, fragment);
					transaction.addToBackStack(TAG);
					transaction.commit();
				}

				break;
			}
		}
	}

	public static ProfileCoachFragment newInstance(Bundle args) {
		ProfileCoachFragment fragment = new ProfileCoachFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The first call builds the grid, and later calls only sync the enabled flags (see
	 * ProfileGridView.setItems). The button label is chosen again each time, so coming back from
	 * the purchase screen through onResume updates it.
	 */
	private void refresh() {
		gridView.setItems(items);

		if( AppSettings2.isUserPremium()) {
			okButton.setText(R.string.Save);
		} else {
			okButton.setText(R.string.Start_free_trial);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setActivityTitleRes(R.string.Nutrition_Coach);

		titleView.setText(R.string.Select_one_or_more_profiles_NL__NL_We_will_pick_re);

		// The list order fixes the layout: six items fill three rows of two cells.
		items.add(new ProfileItem("T.379", R.drawable.ic_profile_teddybear, R.string.T379, ProfilePreferences.hasSeasonalityLocation("T.379")));
		items.add(new ProfileItem("T.380", R.drawable.ic_profile_infinity, R.string.T380, ProfilePreferences.hasSeasonalityLocation("T.380")));
		items.add(new ProfileItem("T.381", R.drawable.ic_profile_weight, R.string.T381, ProfilePreferences.hasSeasonalityLocation("T.381")));
		items.add(new ProfileItem("T.382", R.drawable.ic_profile_pram, R.string.T382, ProfilePreferences.hasSeasonalityLocation("T.382")));
		items.add(new ProfileItem("T.383", R.drawable.ic_profile_stopwatch, R.string.T383, ProfilePreferences.hasSeasonalityLocation("T.383")));
		items.add(new ProfileItem("T.384", R.drawable.ic_profile_weightlifter, R.string.T384, ProfilePreferences.hasSeasonalityLocation("T.384")));

		// The listener must be set before the first setItems call. Cells capture it in bind while
		// the grid is built, and that first build happens in onResume.
		gridView.setListener((String id) -> onItemClicked(id));

		okButton.setOnClickListener((View clickedView) -> {
			if (AppSettings2.isUserPremium()) {
				ArrayList<String> selectedProfiles = new ArrayList<>();
				for( ProfileItem item : items) {
					if( item.enabled) {
						selectedProfiles.add(item.id);
					}
				}
				// Ids are saved in list order. If nothing is enabled, an empty array is saved.
				ProfilePreferences.saveSeasonalityLocations(selectedProfiles.toArray(new String[selectedProfiles.size()]));

				// Skips finish if the activity is already gone by the time the click is handled.
				if(isActivityAlive())
					getActivity().finish();
			} else {
				Intent intent = new Intent(getContext(), SubscriptionBuyActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Closed again in onDestroy.
		realm = RealmManager.contentRealm2();

		ProfilePreferences.getSeasonalityLocations();
	}

	/**
	 * The host activity must be a BaseDrawerActivity, because of the cast when setting back
	 * navigation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_profile_coach, null);

		titleView = (FeastTextView)view.findViewById(R.id.title);
		gridView = (ProfileGridView)view.findViewById(R.id.gridView);

		okButton = (FeastButton)view.findViewById(R.id.okBtn);

		((BaseDrawerActivity)getActivity()).setBackNavigation();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		realm.close();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The first resume builds the grid from the items added in onViewCreated.
		refresh();
	}

	@Override
	protected String getScreenName() {
		return "ProfileCoachFragment";
	}
}
