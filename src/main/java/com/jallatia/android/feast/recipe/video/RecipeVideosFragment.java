/*
 * Lists the videos of one recipe, each as a RecipeVideoView that opens VideoActivity when tapped.
 * onCreate opens a Realm, and onCreateView inflates the layout and then calls configure. configure
 * looks the recipe up by the uuid in the arguments, collects its videos through a RecipeCallback
 * and adds one bound view per video. onDestroy closes the Realm. configure needs both the Realm
 * from onCreate and the container found in onCreateView, so it must run after both.
 */
package com.jallatia.android.feast.recipe.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.realm.recipe.VideoItem;
import com.jallatia.android.feast.recipe.RecipeActivity;
import com.jallatia.android.feast.recipe.filter.RecipeCallback;
import com.jallatia.android.feast.video.VideoActivity;

import app.util.LogUtil;

import io.realm.Realm;

import java.util.ArrayList;

public class RecipeVideosFragment
        extends BaseFragment
{
/*========================================================================*/
    private Realm realm;
    private RecipeTranslation currentRecipe;

    private LinearLayout videosContainer;
    /**
     * Filled by the search callback in configure; a video already in the list, by VideoItem
     * equality, is not added again.
     */
    ArrayList<VideoItem> videos=new ArrayList<>();
    EntityListener clickListener;


    private void configure() {
        LogUtil.debug("RecipeVideosFragment configure");

        // If the arguments or the recipe uuid are missing, no videos are collected and the
        // container stays empty; an unknown uuid gives the same result.
        if (getArguments() != null
                && getArguments().containsKey(RecipeActivity.EXTRA_RECIPE_UUID)) {
            String recipeId = getArguments().getString(RecipeActivity.EXTRA_RECIPE_UUID);
            currentRecipe = RecipeTranslation.findByUuid(recipeId, realm);


            if(currentRecipe!=null){
                // searchAll runs with the recipe's own scale and reports each video through
                // onVideoFound.
                currentRecipe.searchAll(currentRecipe.getScale(), new RecipeCallback() {

                    @Override
                    public void onVideoFound(VideoItem videoItem) {
                        LogUtil.debug("RecipeVideos video found: "+videoItem.getUuid());
                        if(!videos.contains(videoItem))
                        videos.add(videoItem);
                    }
                });
            }

        }

        LogUtil.debug("RecipeVideos size after: "+videos.size());

        clickListener=new EntityListener() {
            @Override
            public void onEntityEvent(EntityType entityType, String entityId, String data) {
                // Only VIDEO events are handled: the video path arrives in data and is passed to
                // VideoActivity as its path extra.
                switch (entityType){
                    case VIDEO:
                        LogUtil.debug("onClick Video "+data);
                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra(VideoActivity.EXTRA_VIDEO_PATH, data);
                        startActivity(intent);
                        break;
                }

            }
        };

        for ( VideoItem video : videos ) {
            RecipeVideoView videoView = new RecipeVideoView(getContext());
            // Each view is added to the container before bind runs, and bind hides views for
            // disabled videos.
            videosContainer.addView(videoView);
            videoView.bind(video,clickListener);
        }

    }

/*========================================================================*/



    public RecipeVideosFragment() {
        // Required empty public constructor
    }


    /**
     * The bundle should carry RecipeActivity.EXTRA_RECIPE_UUID so configure can find the recipe.
     */
    public static RecipeVideosFragment newInstance(Bundle bundle) {
        RecipeVideosFragment fragment = new RecipeVideosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened here so it exists before onCreateView calls configure; it is closed in onDestroy.
        realm=RealmManager.contentRealm2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        view = inflater.inflate(R.layout.fragment_recipe_videos, container, false);

        FeastTextView tv = (FeastTextView)view.findViewById(R.id.title);
        // Shows the localized Videos string between dashes.
        tv.setText(String.format("- %s -", getString(R.string.Videos)));

        videosContainer= (LinearLayout) view.findViewById(R.id.recipeVideosViewGroup);

        configure();

        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        realm.close();
    }

    @Override
    protected String getScreenName() {
        return "RecipeVideosFragment";
    }
}
