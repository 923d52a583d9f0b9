/*
 * Shows a FeedFragment built from the intent extras and sets the screen title from those extras.
 * An explicit title resource takes precedence. Without one, a tag uuid is looked up as a
 * BrowseItem, and its localized name is used when it is non-empty. The deep-link extra also
 * switches the screen to poly-feed navigation.
 */
package com.jallatia.android.feast.feed;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.realm.recipe.BrowseItem;

import io.realm.Realm;

public class FeedActivity extends BaseDrawerActivity {

    public static String titleResKey = "TITLE_RES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        showFragment(FeedFragment.newInstance(extras), savedInstanceState);
        if (extras != null) {
            // The optional title
            if (extras.containsKey(titleResKey)) {
                setTitle(extras.getInt(titleResKey));
            } else {
                // May load Browse Item name from database.
                if (extras.containsKey(FeedFragment.TAG_UUID_KEY)) {
                    String tagUuid = extras.getString(FeedFragment.TAG_UUID_KEY);
                    // A short-lived realm opened only for this lookup; the name is read before
                    // close, because managed objects cannot be used once their realm is closed.
                    Realm realm = BrowseItem.defaultRealm();
                    BrowseItem browseItem = BrowseItem.findByUuid(tagUuid, realm);
                    if (browseItem != null && browseItem.getLocalizedName() != null && browseItem.getLocalizedName().length() > 0) {
                        setTitle(browseItem.getLocalizedName());
                    }
                    realm.close();
                }
            }

            if (extras.containsKey(deepLinkKey)) {
                setPolyFeedNavigation();
            }
        }

        enableHomeUp();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_feed;
    }
}
