/*
 * Shows a single-choice picker for the setting named by the TYPE argument: units, recipe language,
 * country or subtitle language. onCreate reads that argument and finishes the host activity when
 * it is missing. onCreateView then reveals the needed rows from the six in the layout, labels each
 * one and marks the current value. Each row gets a click listener that writes the choice to
 * AppSettings2 at once and moves the mark. The fragment keeps no choice of its own; the host
 * activity later compares the recipe language with its recorded value to decide on a restart.
 */
package com.jallatia.android.feast.settings.ui.selector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;

import app.logging.AnalyticsTracker;
import app.settings.AppSettings2;

/**
 * Fragment to select a a value for a given settings key
 */
public class SettingsSelectorKeys extends BaseFragment {
    /**
     * TYPE_ARG is the argument key. The other four are the values it may hold, and each selects
     * one branch of onCreateView.
     */
    public static String TYPE_ARG = "TYPE";
    public static String UNITS_ARG = "UNITS";
    public static String LANGUAGE_ARG = "LANGUAGE";
    public static String COUNTRY_ARG = "COUNTRY";
    public static String SUBTITLES_ARG = "SUBTITLES";

    /**
     * Row views looked up from the inflated layout. Each branch shows only as many rows as it has
     * options; rows it leaves alone keep the visibility the layout gives them.
     */
    private SettingsSelectorSingleView cellView1;
    private SettingsSelectorSingleView cellView2;
    private SettingsSelectorSingleView cellView3;
    private SettingsSelectorSingleView cellView4;
    private SettingsSelectorSingleView cellView5;
    private SettingsSelectorSingleView cellView6;

    /**
     * Stays null until readTypeArgument finds the TYPE key. A null here matches no branch in
     * onCreateView.
     */
    private String selectedType;

    /**
     * Returns false when there are no arguments or no TYPE key. A key present with a null value
     * still returns true and leaves selectedType null.
     */
    private boolean readTypeArgument() {
        if(getArguments() != null) {
            if (getArguments().containsKey(TYPE_ARG)) {
                selectedType = getArguments().getString(TYPE_ARG);
                return true;
            }
        }
        return false;
    }

    /**
     * The bundle becomes the fragment's arguments unchanged. The host activity passes its intent
     * extras, so TYPE comes from the launching intent.
     */
    public static SettingsSelectorKeys newInstance(Bundle arguments) {
        SettingsSelectorKeys fragment = new SettingsSelectorKeys();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not halt this fragment's lifecycle at once, so onCreateView can still run.
        // With selectedType null it then sets up no row.
        if(!readTypeArgument()) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's layout_ attributes are not applied; the fragment manager
        // adds the returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_settings_selector, null);

        cellView1 = view.findViewById(R.id.cell1);
        cellView2 = view.findViewById(R.id.cell2);
        cellView3 = view.findViewById(R.id.cell3);
        cellView4 = view.findViewById(R.id.cell4);
        cellView5 = view.findViewById(R.id.cell5);
        cellView6 = view.findViewById(R.id.cell6);

        // Calling equals on the constant lets a null selectedType fall through every branch, so
        // the bare layout is returned.
        if (UNITS_ARG.equals(selectedType)) {
            // Each branch first titles the host activity after the setting being picked.
            setActivityTitleRes(R.string.Units);

            // Units has two choices, so only rows one and two are shown.
            cellView1.setVisibility(View.VISIBLE);
            cellView2.setVisibility(View.VISIBLE);

            // Marks compare the stored value with the exact strings US and METRIC. Any other
            // value, null included, leaves both rows unmarked.
            String currentUnits = AppSettings2.getUnits();

            cellView1.setTitleResWithMark(R.string.US_Customary, "US".equals(currentUnits));
            cellView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user property is set and the change event is sent before the value is
                    // stored, so both report the tapped choice even when it equals the current
                    // one.
                    AnalyticsTracker.getInstance().trackProperty("Units", "US");
                    AnalyticsTracker.getInstance().trackEventWithProperty("Settings Units Changed", "Units", "US");

                    AppSettings2.setUnits("US");
                    // setSelected on these rows only shows or hides the check icon. Each listener
                    // must therefore clear every other row itself to keep a single mark.
                    cellView1.setSelected(true);
                    cellView2.setSelected(false);
                }
            });

            cellView2.setVisibility(View.VISIBLE);
            cellView2.setTitleResWithMark(R.string.Metric, "METRIC".equals(currentUnits));
            cellView2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackProperty("Units", "METRIC");
                    AnalyticsTracker.getInstance().trackEventWithProperty("Settings Units Changed", "Units", "METRIC");

                    AppSettings2.setUnits("METRIC");

                    cellView1.setSelected(false);
                    cellView2.setSelected(true);
                }
            });

            // This event is sent each time the view is built, so a recreated fragment, for example
            // after rotation, sends it again.
            AnalyticsTracker.getInstance().trackEventWithProperty("Settings Picker Screen", "Setting Name", getString(R.string.Units) != null ? getString(R.string.Units) : "");

        } else if (LANGUAGE_ARG.equals(selectedType)) {
            setActivityTitleRes(R.string.Language);

            // The language picker uses all six rows, one per language constant below.
            cellView1.setVisibility(View.VISIBLE);
            cellView2.setVisibility(View.VISIBLE);
            cellView3.setVisibility(View.VISIBLE);
            cellView4.setVisibility(View.VISIBLE);
            cellView5.setVisibility(View.VISIBLE);
            cellView6.setVisibility(View.VISIBLE);

            // Marks use == against the six constants, so at most one row is marked. A stored
            // language outside these six marks none.
            AppSettings2.Language currentLanguage = AppSettings2.getLanguage2();
            cellView1.setTitleResWithMark(R.string.English, currentLanguage == AppSettings2.Language.EN);
            cellView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackProperty("Recipe Language", "EN");
                    AnalyticsTracker.getInstance().trackEventWithProperty("Settings Language Changed", "Language", "EN");

                    // Only the stored setting changes here. The restart is decided when the user
                    // leaves, by comparing with the language the activity recorded at creation.
                    // For example, switching EN to DA and back to EN leaves the two equal, so no
                    // restart dialog appears.
                    AppSettings2.setLanguage(AppSettings2.Language.EN);
                    cellView1.setSelected(true);
                    cellView2.setSelected(false);
                    cellView3.setSelected(false);
                    cellView4.setSelected(false);
                    cellView5.setSelected(false);
                    cellView6.setSelected(false);
                }
            });

            cellView2.setTitleResWithMark(R.string.Danish, currentLanguage == AppSettings2.Language.DA);
            cellView2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackProperty("Recipe Language", "DA");
                    AnalyticsTracker.getInstance().trackEventWithProperty("Settings Language Changed", "Language", "DA");

                    AppSettings2.setLanguage(AppSettings2.Language.DA);
                    cellView1.setSelected(false);
                    cellView2.setSelected(true);
                    cellView3.setSelected(false);
                    cellView4.setSelected(false);
                    cellView5.setSelected(false);
                    cellView6.setSelected(false);
                }
            });

            cellView3.setTitleResWithMark(R.string.German, currentLanguage == AppSettings2.Language.DE);
            cellView3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackProperty("Recipe Language", "DE");
                    AnalyticsTracker.getInstance().trackEventWithProperty("Settings Language Changed", "Language", "DE");

                    AppSettings2.setLanguage(AppSettings2.Language.DE);
                    cellView1.setSelected(false);
                    cellView2.setSelected(false);
                    cellView3.setSelected(true);
                    cellView4.setSelected(false);
                    cellView5.setSelected(false);
                    cellView6.setSelected(false);
                }
            });

            cellView4.setTitleResWithMark(R.string.French, currentLanguage == AppSettings2.Language.FR);
            cellView4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackProperty("Recipe Language", "FR");
                    AnalyticsTracker.getInstance().trackEventWithProperty("Settings Language Changed", "Language", "FR");

                    AppSettings2.setLanguage(AppSettings2.Language.FR);
                    cellView1.setSelected(false);
                    cellView2.setSelected(false);
                    cellView3.setSelected(false);
                    cellView4.setSelected(true);
                    cellView5.setSelected(false);
                    cellView6.setSelected(false);
                }
            });

            cellView5.setTitleResWithMark(R.string.Spanish, currentLanguage == AppSettings2.Language.ES);
            cellView5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackProperty("Recipe Language", "ES");
                    AnalyticsTracker.getInstance().trackEventWithProperty("Settings Language Changed", "Language", "ES");

                    AppSettings2.setLanguage(AppSettings2.Language.ES);
                    cellView1.setSelected(false);
                    cellView2.setSelected(false);
                    cellView3.setSelected(false);
                    cellView4.setSelected(false);
                    cellView5.setSelected(true);
                    cellView6.setSelected(false);
                }
            });

            cellView6.setTitleResWithMark(R.string.Swedish, currentLanguage == AppSettings2.Language.SV);
            cellView6.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackProperty("Recipe Language", "SV");
                    AnalyticsTracker.getInstance().trackEventWithProperty("Settings Language Changed", "Language", "SV");

                    AppSettings2.setLanguage(AppSettings2.Language.SV);
                    cellView1.setSelected(false);
                    cellView2.setSelected(false);
                    cellView3.setSelected(false);
                    cellView4.setSelected(false);
                    cellView5.setSelected(false);
                    cellView6.setSelected(true);
                }
            });

            // The reported setting name is the Recipe_Language string, while the title uses the
            // shorter Language string.
            AnalyticsTracker.getInstance().trackEventWithProperty("Settings Picker Screen", "Setting Name", getString(R.string.Recipe_Language) != null ? getString(R.string.Recipe_Language) : "");

        } else if (COUNTRY_ARG.equals(selectedType)) {
            setActivityTitleRes(R.string.Country);

            cellView1.setVisibility(View.VISIBLE);
            cellView2.setVisibility(View.VISIBLE);
            cellView3.setVisibility(View.VISIBLE);
            cellView4.setVisibility(View.VISIBLE);
            cellView5.setVisibility(View.VISIBLE);
            cellView6.setVisibility(View.VISIBLE);

            // Country rows use fixed English labels rather than string resources, and their marks
            // compare exact two-letter codes.
            String currentCountry = AppSettings2.getCountry();

            cellView1.setTitleWithMark("USA", "US".equals(currentCountry));
            cellView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is stored at once, with the second argument true. The host
                    // activity's restart check compares only the language value.
                    AppSettings2.setCountry("US", true);
                    cellView1.setSelected(true);
                    cellView2.setSelected(false);
                    cellView3.setSelected(false);
                    cellView4.setSelected(false);
                    cellView5.setSelected(false);
                    cellView6.setSelected(false);
                }
            });

            cellView2.setTitleWithMark("Denmark", "DK".equals(currentCountry));
            cellView2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings2.setCountry("DK", true);
                    cellView1.setSelected(false);
                    cellView2.setSelected(true);
                    cellView3.setSelected(false);
                    cellView4.setSelected(false);
                    cellView5.setSelected(false);
                    cellView6.setSelected(false);
                }
            });

            cellView3.setTitleWithMark("Germany", "DE".equals(currentCountry));
            cellView3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings2.setCountry("DE", true);
                    cellView1.setSelected(false);
                    cellView2.setSelected(false);
                    cellView3.setSelected(true);
                    cellView4.setSelected(false);
                    cellView5.setSelected(false);
                    cellView6.setSelected(false);
                }
            });

            cellView4.setTitleWithMark("France", "FR".equals(currentCountry));
            cellView4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings2.setCountry("FR", true);
                    cellView1.setSelected(false);
                    cellView2.setSelected(false);
                    cellView3.setSelected(false);
                    cellView4.setSelected(true);
                    cellView5.setSelected(false);
                    cellView6.setSelected(false);
                }
            });

            cellView5.setTitleWithMark("Spain", "ES".equals(currentCountry));
            cellView5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings2.setCountry("ES", true);
                    cellView1.setSelected(false);
                    cellView2.setSelected(false);
                    cellView3.setSelected(false);
                    cellView4.setSelected(false);
                    cellView5.setSelected(true);
                    cellView6.setSelected(false);
                }
            });

            // Sweden is stored as SE here, while the language picker's Swedish constant is SV, so
            // the two pickers keep separate codes.
            cellView6.setTitleWithMark("Sweden", "SE".equals(currentCountry));
            cellView6.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings2.setCountry("SE", true);
                    cellView1.setSelected(false);
                    cellView2.setSelected(false);
                    cellView3.setSelected(false);
                    cellView4.setSelected(false);
                    cellView5.setSelected(false);
                    cellView6.setSelected(true);
                }
            });

            AnalyticsTracker.getInstance().trackEventWithProperty("Settings Picker Screen", "Setting Name", getString(R.string.Country) != null ? getString(R.string.Country) : "");

        } else if (SUBTITLES_ARG.equals(selectedType)) {
            setActivityTitleRes(R.string.Subtitles);

            cellView1.setVisibility(View.VISIBLE);
            cellView2.setVisibility(View.VISIBLE);
            cellView3.setVisibility(View.VISIBLE);
            // The subtitle picker has four options, so rows five and six are left as the layout
            // sets them.
            cellView4.setVisibility(View.VISIBLE);

            // The mark is read through loadLanguage(), not the getLanguage2() accessor the
            // language branch uses, while clicks write through setSubtitleLanguage().
            AppSettings2.Language currentLanguage = AppSettings2.loadLanguage();
            cellView1.setTitleResWithMark(R.string.English, currentLanguage == AppSettings2.Language.EN);
            cellView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtitle and country choices are stored without analytics events, unlike
                    // units and language.
                    AppSettings2.setSubtitleLanguage(AppSettings2.Language.EN);

                    cellView1.setSelected(true);
                    cellView2.setSelected(false);
                    cellView3.setSelected(false);
                    cellView4.setSelected(false);
                }
            });

            cellView2.setTitleResWithMark(R.string.Danish, currentLanguage == AppSettings2.Language.DA);
            cellView2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings2.setSubtitleLanguage(AppSettings2.Language.DA);

                    cellView1.setSelected(false);
                    cellView2.setSelected(true);
                    cellView3.setSelected(false);
                    cellView4.setSelected(false);
                }
            });

            cellView3.setTitleResWithMark(R.string.German, currentLanguage == AppSettings2.Language.DE);
            cellView3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings2.setSubtitleLanguage(AppSettings2.Language.DE);

                    cellView1.setSelected(false);
                    cellView2.setSelected(false);
                    cellView3.setSelected(true);
                    cellView4.setSelected(false);
                }
            });

            // The fourth row stands for no subtitles and is stored as the NOSUB constant.
            cellView4.setTitleResWithMark(R.string.NoneSubs, currentLanguage == AppSettings2.Language.NOSUB);
            cellView4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings2.setSubtitleLanguage(AppSettings2.Language.NOSUB);

                    cellView1.setSelected(false);
                    cellView2.setSelected(false);
                    cellView3.setSelected(false);
                    cellView4.setSelected(true);
                }
            });

            AnalyticsTracker.getInstance().trackEventWithProperty("Settings Picker Screen", "Setting Name", getString(R.string.Subtitles) != null ? getString(R.string.Subtitles) : "");

        }
        return view;
    }

    @Override
    protected String getScreenName() {
        // Fixed name reported for this screen, whichever setting it shows.
        return "SettingsSelectorFragment";
    }
}
