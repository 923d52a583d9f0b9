/*
 * Lets the user pick meat preferences (one choice) or allergies (several) from a fixed grid and
 * saves the result through ProfilePreferences. onCreate reads the arguments to choose the mode and
 * snapshot the stored selection. onViewCreated builds the item list, whose contents depend on
 * AppSettings.enableMeatKey and whose initial flags come from the stored preferences. Taps flip
 * flags in items and redraw the grid. The save button and back navigation both compare items with
 * the snapshot, and a write happens only when they differ. The fragment holds a Realm opened in
 * onCreate and closed in onDestroy.
 */
package com.jallatia.android.feast.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.FeastButton;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.recipe.controls.AddToShoppingListDialogFragment;

import app.util.LogUtil;
import app.settings.AppSettings;

import io.realm.Realm;

import java.util.ArrayList;

public class ProfileSelectorFragment extends BaseFragment implements BaseDrawerActivity.BackPressListener {
    /**
     * Argument keys read by applyStartArguments. The two tag values are the ids that
     * getQuestionType maps to allergies and meat preference.
     */
    public static String TITLE_KEY = "TITLE";
    public static String TAG_UUID_KEY = "TAG_UUID";
    public static String ALLERGIES_TAG = "T.388";
    public static String MEAT_PREFERENCE_TAG = "T.389";
    FeastTextView titleView;
    ProfileGridView gridView;
    FeastButton saveButton;
    /**
     * Stored selection at start, which hasChanges compares against. Stays null when nothing is
     * stored.
     */
    String[] startSelected;
    Realm realm;
    /**
     * These defaults give single-choice meat-preference behavior when no tag argument is passed.
     */
    boolean allergiesMode = false;
    boolean singleSelection = true;
    /**
     * Holds the current selection through each item's enabled flag. updateGrid hands this same
     * list to ProfileGridView, and hasChanges and saveSelection read it.
     */
    ArrayList<ProfileItem> items = new ArrayList<>();

    @Override
    protected String getScreenName() {
        return "ProfileSelectorFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm is opened before the arguments are checked. An unrecognized tag finishes the
        // activity at once and closes the Realm here.
        realm = RealmManager.contentRealm2();
        if (applyStartArguments()) {
            getActivity().finish();
            realm.close();
        }
    }

    /**
     * Collects enabled ids in grid order and compares them with startSelected regardless of order.
     * Example: stored {"T.236"} with only T.237 enabled gives sizes 1 and 1 but no match, so the
     * result is true. A stored id with no item in the grid also counts as a change.
     */
    private boolean hasChanges() {
        ArrayList<String> selection = new ArrayList<>();
        for (ProfileItem item : items) {
            if (item.enabled) {
                selection.add(item.id);
            }
        }
        boolean same = ProfilePreferences.sameSelection(selection, startSelected);

        return !same;
    }

    /**
     * Meat preferences are read first, so a missing Bundle or one without a tag still has a
     * baseline. Returns true only for a tag that is neither allergies nor meat preference, which
     * makes onCreate finish the activity.
     */
    private boolean applyStartArguments() {
        startSelected = ProfilePreferences.getMeatPreferences();
        if (getArguments() != null) {
            if (getArguments().containsKey(TITLE_KEY)) {
                setActivityTitle(getArguments().getString(TITLE_KEY));
            }

            if (getArguments().containsKey(TAG_UUID_KEY)) {
                String tagUuid = getArguments().getString(TAG_UUID_KEY);
                if (MEAT_PREFERENCE_TAG.equals(tagUuid)) {
                    singleSelection = true;
                    startSelected = ProfilePreferences.getMeatPreferences();
                } else if (ALLERGIES_TAG.equals(tagUuid)) {
                    allergiesMode = true;
                    singleSelection = false;
                    startSelected = ProfilePreferences.getAllergies();
                } else {
                    return true;
                }
                LogUtil.debug("StartSelected = " + startSelected);
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_selector, null);

        titleView = (FeastTextView) rootView.findViewById(R.id.title);
        gridView = (ProfileGridView) rootView.findViewById(R.id.gridView);
        saveButton = (FeastButton) rootView.findViewById(R.id.saveBtn);

        ((BaseDrawerActivity) getActivity()).setBackNavigation();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BaseDrawerActivity activity = (BaseDrawerActivity) getActivity();
        activity.setBackListener(this);

        // The item set depends on enableMeatKey. With it on, allergies show eight items and meat
        // preferences five; with it off, six and two. Each item starts enabled if its id is in the
        // stored array, so the grid opens showing the saved state.
        if (allergiesMode) {
            titleView.setText(R.string.Do_you_have_any_allergies_Question);

            if (AppSettings.getBoolean(AppSettings.enableMeatKey, false)) {
                items.add(new ProfileItem("T.282", R.drawable.ic_profile_cow,
                        R.string.T282, ProfilePreferences.hasAllergy("T.282")));
                items.add(new ProfileItem("T.278", R.drawable.ic_profile_croissant,
                        R.string.T278, ProfilePreferences.hasAllergy("T.278")));
                items.add(new ProfileItem("T.284", R.drawable.ic_profile_fish,
                        R.string.T284, ProfilePreferences.hasAllergy("T.284")));
                items.add(new ProfileItem("T.283", R.drawable.ic_profile_egg_white,
                        R.string.T283, ProfilePreferences.hasAllergy("T.283")));
                items.add(new ProfileItem("T.285", R.drawable.ic_profile_crap,
                        R.string.T285, ProfilePreferences.hasAllergy("T.285")));
                items.add(new ProfileItem("T.286", R.drawable.ic_profile_hazelnut,
                        R.string.T286, ProfilePreferences.hasAllergy("T.286")));
                items.add(new ProfileItem("T.287", R.drawable.ic_profile_peanuts,
                        R.string.T287, ProfilePreferences.hasAllergy("T.287")));
                items.add(new ProfileItem("T.288", R.drawable.ic_profile_soy_beans,
                        R.string.T288, ProfilePreferences.hasAllergy("T.288")));
            } else {
                items.add(new ProfileItem("T.282", R.drawable.ic_profile_cow,
                        R.string.T282, ProfilePreferences.hasAllergy("T.282")));
                items.add(new ProfileItem("T.278", R.drawable.ic_profile_croissant,
                        R.string.T278, ProfilePreferences.hasAllergy("T.278")));
                items.add(new ProfileItem("T.283", R.drawable.ic_profile_egg_white,
                        R.string.T283, ProfilePreferences.hasAllergy("T.283")));
                items.add(new ProfileItem("T.286", R.drawable.ic_profile_hazelnut,
                        R.string.T286, ProfilePreferences.hasAllergy("T.286")));
                items.add(new ProfileItem("T.287", R.drawable.ic_profile_peanuts,
                        R.string.T287, ProfilePreferences.hasAllergy("T.287")));
                items.add(new ProfileItem("T.288", R.drawable.ic_profile_soy_beans,
                        R.string.T288, ProfilePreferences.hasAllergy("T.288")));
            }
        } else {
            if (AppSettings.getBoolean(AppSettings.enableMeatKey, false)) {
                titleView.setText(R.string.Do_you_eat_meat_Question);
                items.add(new ProfileItem("T.377", R.drawable.ic_profile_chicken_drumstick,
                        R.string.T377, ProfilePreferences.hasMeatPreference("T.377")));
                items.add(new ProfileItem("T.378", R.drawable.ic_profile_piechart,
                        R.string.T378, ProfilePreferences.hasMeatPreference("T.378")));
                items.add(new ProfileItem("T.236", R.drawable.ic_profile_carrot,
                        R.string.T236, ProfilePreferences.hasMeatPreference("T.236")));
                items.add(new ProfileItem("T.237", R.drawable.ic_profile_plant,
                        R.string.T237, ProfilePreferences.hasMeatPreference("T.237")));
                items.add(new ProfileItem("T.238", R.drawable.ic_profile_fish,
                        R.string.T238, ProfilePreferences.hasMeatPreference("T.238")));
            } else {
                titleView.setText(R.string.Do_you_have_a_preference);
                items.add(new ProfileItem("T.236", R.drawable.ic_profile_carrot,
                        R.string.T236, ProfilePreferences.hasMeatPreference("T.236")));
                items.add(new ProfileItem("T.237", R.drawable.ic_profile_plant,
                        R.string.T237, ProfilePreferences.hasMeatPreference("T.237")));
            }
        }

        // Grid taps come back as an item id and are passed to toggleItem.
        gridView.setListener(this::toggleItem);

        saveButton.setText(R.string.Save);
        // Saves only when something changed, then closes the screen. Finishing is skipped if the
        // activity is no longer alive.
        saveButton.setOnClickListener((v) -> {
            saveSelection();

            if (isActivityAlive()) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate.
        realm.close();
    }

    public static ProfileSelectorFragment newInstance(Bundle args) {
        ProfileSelectorFragment fragment = new ProfileSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are filled in onViewCreated, which runs before onResume, so the grid is never
        // given an empty list on first show. Each later return to the foreground redraws it.
        updateGrid();
    }

    private void updateGrid() {
        gridView.setItems(items);
    }

    /**
     * Writes the whole selection, in grid order, through the save method for the current mode.
     * That method also sets the change flag and starts a refresh with sync. An empty selection is
     * saved as an empty array.
     */
    private void saveSelection() {
        if (!hasChanges()) {
            return;
        }

        ArrayList<String> selection = new ArrayList<>();
        for (ProfileItem item : items) {
            if (item.enabled) {
                selection.add(item.id);
            }
        }
        String[] selectionArray = selection.toArray(new String[selection.size()]);

        if (allergiesMode) {
            ProfilePreferences.saveAllergies(selectionArray);
        } else {
            ProfilePreferences.saveMeatPreferences(selectionArray);
        }
    }

    /**
     * Flips the tapped item. In single-selection mode every other enabled item is cleared, so at
     * most one stays on, and tapping the item that is on leaves none. Example: with T.236 on,
     * tapping T.237 turns T.237 on and T.236 off.
     */
    private void toggleItem(String itemUUID) {
        for (ProfileItem item : items) {
            if (item.id.equals(itemUUID)) {
                if (item.enabled) {
                    item.enabled = false;
                } else {
                    item.enabled = true;
                }
            } else {
                if (singleSelection && item.enabled) {
                    item.enabled = false;
                }
            }
        }

        updateGrid();
    }

    @Override
    public void handleBack() {
        // With unsaved changes, a two-button dialog asks what to do: negative leaves without
        // saving, positive saves and then leaves. Without changes the activity finishes directly.
        if (hasChanges()) {
            AddToShoppingListDialogFragment dialogFragment = new AddToShoppingListDialogFragment();
            Bundle dialogParams = new Bundle();
            dialogParams.putString(AddToShoppingListDialogFragment.TITLE_KEY, getString(R.string.Unsaved_changes));
            dialogParams.putString(AddToShoppingListDialogFragment.MESSAGE_KEY, getString(R.string.Do_you_want_to_save_your_changes));
            dialogFragment.setArguments(dialogParams);
            dialogFragment.setListener(new AddToShoppingListDialogFragment.ShoppingDialogListener() {
                @Override
                public void onNegative(DialogFragment dialogFragment) {
                    if (isActivityAlive()) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onPositive(DialogFragment dialogFragment) {
                    saveSelection();

                    if (isActivityAlive()) {
                        getActivity().finish();
                    }
                }
            });
            // Shown through the child fragment manager, so the dialog is owned by this fragment.
            dialogFragment.show(getChildFragmentManager(), "SaveChanges");
        } else {
            if (isActivityAlive()) {
                getActivity().finish();
            }
        }
    }
}
