/*
 * Shows one master class: a header with image, title and description, and a list of its lessons
 * ordered by sortOrder. onCreate opens a content Realm and a user Realm and finds the master class
 * by the MC_UUID extra, finishing the activity when none is found. onCreateView then builds the
 * toolbar and the lesson adapter, and onDestroy closes both Realms. On every resume it rebinds the
 * header, refreshes the list and stores the last played lesson's uuid in the static
 * currentLessonUuid, which each lesson cell reads to bold its title. Tapping a playable lesson
 * opens MasterClassVideoActivity, and tapping any other lesson opens the subscription screen.
 */
package com.jallatia.android.feast.masterclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.premium.SubscriptionBuyActivity;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.MasterClass;
import com.jallatia.android.feast.realm.recipe.Video;
import com.jallatia.android.feast.settings.ui.selector.SettingsSelectorActivity;
import com.jallatia.android.feast.settings.ui.selector.SettingsSelectorKeys;

import app.logging.AnalyticsTracker;
import app.settings.AppPrefs;
import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;
import java.util.Map;

public class MasterClassFragment extends BaseFragment {
    // Uuid of the lesson that was played last, shown in bold in the list
    public static String currentLessonUuid;

    // Views
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Assigned only when the inflated tree holds mc_image_view, and bound in onResume.
     */
    MasterClassView masterClassView;

    // Private Fields
    private String masterClassUuid;
    /**
     * Both Realms stay open from onCreate to onDestroy; the adapter and its cells query them while
     * the list is shown.
     */
    private Realm realm;
    private Realm settingsRealm;
    private RecyclerView recyclerView;
    private MasterClassLessonsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private MasterClass masterClass = null;

    // Interfaces
    public interface OnActivityListener {}

    // Constructors
    public static MasterClassFragment newInstance(Bundle args) {
        MasterClassFragment fragment = new MasterClassFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Turns on the options menu so that onCreateOptionsMenu adds the subtitles item.
     */
    public MasterClassFragment() {
        super();

        setHasOptionsMenu(true);
    }

    // Lifecycle
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast result is unused; a failing cast is only logged, and the fragment still
        // attaches.
        try {
            OnActivityListener listener = (OnActivityListener) getActivity();
        } catch (ClassCastException e) {
            LogUtil.logException(new Throwable("Activity must implement OnActivityListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Realms
        realm = RealmManager.contentRealm2();
        // Per-user Realm; the lesson cells read saved playback positions from it.
        settingsRealm = RealmManager.userRealm2();

        // Get extras
        if (getArguments() != null && getArguments().containsKey(MasterClassActivity.MC_UUID_EXTRA)) {
            masterClassUuid = getArguments().getString(MasterClassActivity.MC_UUID_EXTRA);
            masterClass = MasterClass.findByUuid(masterClassUuid, realm);
        }

        // A missing extra and an unknown uuid both end the screen.
        if (masterClass == null) {
            getActivity().finish();
        }

    }    

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_masterclasses, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_masterclass, null);
        // When onCreate found no master class the activity is already finishing, so the bare
        // layout is returned without binding or queries.
        if (masterClass == null) return v;

        bindViews(v);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        ImageView image = v.findViewById(R.id.mc_image_view);

        // The collapsing toolbar is set up only when mc_image_view is found; its title is the
        // localized master class title and the scrim starts hidden.
        if(image != null) {
            masterClassView = v.findViewById(R.id.masterclass_view);
            AppBarLayout appBarLayout = v.findViewById(R.id.app_bar_layout);
            collapsingToolbar = (CollapsingToolbarLayout) v.findViewById(R.id.collapsing_toolbar_layout);
            collapsingToolbar.setTitle(masterClass.getLocalizedTitle());
            collapsingToolbar.setExpandedTitleTextAppearance(R.style.FeastRecipeImageTextStyle);
            collapsingToolbar.setScrimsShown(false);
        }
        
        setupToolbar();
        setupAdapter();

        return v;
    }

    /**
     * Pairs with onCreate: both Realms opened there are closed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Realm close
        realm.close();
        settingsRealm.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The subtitles item opens SettingsSelectorActivity with SUBTITLES_ARG as its type; every
        // other item goes to the superclass.
        if(item.getItemId() == R.id.subtitles) {
            Intent subtitlesIntent = new Intent(getContext(), SettingsSelectorActivity.class);
            subtitlesIntent.putExtra(SettingsSelectorKeys.TYPE_ARG, SettingsSelectorKeys.SUBTITLES_ARG);
            startActivity(subtitlesIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Same guard as onCreateView for a master class that was not found.
        if (masterClass == null) return;

        // Fill the Masterclass view
        masterClassView.bind(masterClass, false, true, true);

        // The cells rebind on the next layout pass, after currentLessonUuid is updated below, so
        // the bold title follows the lesson played most recently, for example after returning from
        // the video screen.
        if (adapter != null) adapter.notifyDataSetChanged();

        // Look up the last watched lesson
        String lastLessonPlayed = AppPrefs.getMcLastLessonPlayed(masterClassUuid);
        currentLessonUuid = lastLessonPlayed;

        // A null or empty stored uuid skips the lookup; the static field still takes that value,
        // so no cell title is bold.
        if (currentLessonUuid != null && currentLessonUuid.length() > 0) {
            // The lookup is limited to this master class's videos, so a uuid from another class
            // finds nothing.
            RealmQuery<Video> videosQuery = realm.where(Video.class);
            videosQuery.equalTo("mcUuid", masterClassUuid);
            videosQuery.sort("sortOrder", Sort.ASCENDING);
            RealmResults<Video> videos = videosQuery.findAll();

            RealmQuery<Video> videoQuery = videos.where();
            videoQuery.equalTo("uuid", currentLessonUuid);
            Video currentVideo = videoQuery.findFirst();

            if (currentVideo != null) {
                int position = adapter.getData().indexOf(currentVideo);
            }
        }

        // Analytics
        Map<String, String> map = new HashMap<>();
        // Tracked with the English title rather than the localized one, together with the master
        // class uuid.
        map.put("Title", masterClass.getTitleEn());
        map.put("UUID", masterClassUuid);
        AnalyticsTracker.getInstance().trackEventWithProperties("MasterClass Screen", map);
    }

    // Private Methods
    private void setupAdapter() {

        // Initialize adapter
        RealmQuery<Video> videosQuery = realm.where(Video.class);
        // Lessons are the Video rows whose mcUuid matches this master class, ascending by
        // sortOrder, the order in which the adapter receives them.
        videosQuery.equalTo("mcUuid", masterClassUuid);
        videosQuery.sort("sortOrder", Sort.ASCENDING);
        RealmResults<Video> videos = videosQuery.findAll();

        // The adapter gets both Realms so its cells can read lesson data and saved playback
        // positions.
        adapter = new MasterClassLessonsAdapter(getContext(), videos, realm, settingsRealm, new MasterClassListener() {
            @Override
            public void onItemSelected(String lessonUuid) {

                // Start a Masterclass lesson activity
                Intent intent = new Intent(getContext(), MasterClassVideoActivity.class);
                // The extras key that MasterClassVideoActivity hands on unchanged to its fragment.
                intent.putExtra(MasterClassVideoActivity.LESSON_UUID_EXTRA, lessonUuid);
                startActivity(intent);
            }

            // Called by a cell whose lesson is not playable; it opens the subscription purchase
            // screen.
            @Override
            public void onRefresh() {
                // Go Premium tapped
                AnalyticsTracker.getInstance().trackEvent("MasterClass Go Premium Tapped");

                Intent intent = new Intent(getContext(), SubscriptionBuyActivity.class);
                startActivity(intent);
            }

            // Left empty because no lesson cell calls it.
            @Override
            public void onOpenMasterClass(String uuid) { }
        });
        recyclerView.setAdapter(adapter);
        // Declares that item changes do not resize the RecyclerView, so it can skip some layout
        // work.
        recyclerView.setHasFixedSize(true);
    }

    // Events
    @Override
    protected String getScreenName() {
        return "MasterClassFragment";
    }
}
