/*
 * Realm-backed holder for one feed: a list of RecipeTranslation rows and a count. Callers reach it
 * through getOrCreate, which returns the first RecipeFeed in the realm and creates one with count
 * 0 if none exists. The finders filter that list by visibility plus a chef uuid, a tag uuid, or a
 * matching in-season RecipeSeason row. Writes go through RealmUtils.beginIfNotInTransaction, so a
 * helper commits only a transaction it began itself and otherwise joins the caller's.
 */
package com.jallatia.android.feast.realm.recipe;

import com.jallatia.android.feast.common.RealmUtils;
import com.jallatia.android.feast.realm.RealmManager;

import app.util.LogUtil;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

public class RecipeFeed extends RealmObject {
    public String uuid;
    public Long updatedAt;

    public RealmList<RecipeTranslation> recipes;
    public Integer count;

    public static void updateCount(Integer count, Realm r) {
        Realm contentRealm = getRealmOrDefault(r);

        // needCommit is true only when a transaction was started here, so a caller that is already
        // writing keeps control of the commit.
        boolean needCommit = RealmUtils.beginIfNotInTransaction(contentRealm);
        RecipeFeed feed = getOrCreate(contentRealm);
          feed.setCount(count);
        if(needCommit) {
            contentRealm.commitTransaction();
        }

        if (r == null) {
            contentRealm.close();
        }
    }

    /**
     * Always yields a feed: either the first stored one, or a new one with count 0 and no recipes.
     * Creating one writes to the realm.
     */
    public static RecipeFeed getOrCreate(Realm r) {
        Realm contentRealm = getRealmOrDefault(r);

        RealmQuery<RecipeFeed> query = contentRealm.where(RecipeFeed.class);
        RecipeFeed feed = query.findFirst();
        if(feed==null) {
            boolean needCommit = RealmUtils.beginIfNotInTransaction(contentRealm);

            feed = contentRealm.createObject(RecipeFeed.class);
            feed.setCount(0);
            // Passing null makes setRecipes clear the list instead of assigning a new one, so a
            // new feed starts with no recipes.
            feed.setRecipes(null);

            if(needCommit) {
                contentRealm.commitTransaction();
            }
        }
        if (r == null) {
            contentRealm.close();
        }
        return feed;
    }

    public static Realm getRealmOrDefault(Realm r) {
        Realm contentRealm = r;
        if (contentRealm == null) {
            contentRealm = RealmManager.contentRealm2();
        }
        return contentRealm;
    }

    /**
     * Returns the feed's visible recipes whose chef link has chefUuid, or null when the feed's
     * recipe list is null.
     */
    public static RealmResults<RecipeTranslation> findRecipesByChef(Realm r, String chefUuid) {
        Realm contentRealm = r;
        RecipeFeed feed = getOrCreate(contentRealm);

        RealmList<RecipeTranslation> recipes = feed.getRecipes();
        RealmResults<RecipeTranslation> recipesForChef = null;
        if(recipes!=null) {
            LogUtil.debug("FeedR all recipes size = " + recipes.size());

            RealmQuery<RecipeTranslation> query = recipes.where();
            query.equalTo("visible", true);
            query.equalTo("chef.uuid", chefUuid);

            recipesForChef = query.findAll();

            LogUtil.debug("FeedR recipes size = " + recipesForChef.size() + " for chef " + chefUuid);
        }
        return recipesForChef;
    }

    /**
     * With three visible recipes, one of which has a RecipeSeason row with the same uuid and
     * inSeason true, a one-item list comes back. If none match, the result is null rather than an
     * empty list. The season queries use r directly.
     */
    public static ArrayList<RecipeTranslation> findInSeasonRecipes(Realm r) {
        Realm contentRealm = r;
        RecipeFeed feed = getOrCreate(contentRealm);

        RealmList<RecipeTranslation> recipes = feed.getRecipes();
        ArrayList<RecipeTranslation> inSeasonRecipes = null;
        if(recipes!=null) {
            LogUtil.debug("FeedR all recipes size = " + recipes.size());

            RealmQuery<RecipeTranslation> query = recipes.where();
            query.equalTo("visible", true);

            RealmResults<RecipeTranslation> recipesForChef = query.findAll();

            if(recipesForChef!=null) {
                inSeasonRecipes = new ArrayList<>();
                for(RecipeTranslation r2 : recipesForChef) {
                    RealmQuery<RecipeSeason> query2 = r.where(RecipeSeason.class);
                    // A recipe and its season row are paired by sharing the same uuid.
                    query2.equalTo("uuid", r2.getUuid());
                    query2.equalTo("inSeason", true);
                    RecipeSeason inSeason = query2.findFirst();
                    if(inSeason != null) {
                        inSeasonRecipes.add(r2);
                    }
                }
                if(inSeasonRecipes.size() > 0) {
                    return inSeasonRecipes;
                }
            }
        }
        return null;
    }

    public static OrderedRealmCollection<RecipeTranslation> findRecipesByTag(Realm r, String tagUuid) {
        Realm contentRealm = r;
        RecipeFeed feed = getOrCreate(contentRealm);

        RealmList<RecipeTranslation> recipes = feed.getRecipes();
        RealmResults<RecipeTranslation> recipesForTag = null;
        if(recipes!=null) {
            LogUtil.debug("FeedR all recipes size = " + recipes.size());

            RealmQuery<RecipeTranslation> query = recipes.where();
            query.equalTo("visible", true);
            // Matches a recipe when any of its tags has tagUuid.
            query.equalTo("tags.uuid", tagUuid);

            recipesForTag = query.findAll();
        }
        return recipesForTag;
    }

    /**
     * Reads the stored count from the default realm and gives 0 when it is null.
     */
    public static Integer getFeedCount() {
        Realm realm = getRealmOrDefault(null);

        int result = 0;
        RecipeFeed feed = getOrCreate(realm);

        if(feed.getCount() != null) {
            result = feed.getCount().intValue();
        }

        realm.close();

        return result;
    }

    public Integer getCount() {
        return count;
    }

    public RealmList<RecipeTranslation> getRecipes() {
        return recipes;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setRecipes(RealmList<RecipeTranslation> recipes) {
        // A non-null list replaces the field. null empties the existing list in place and keeps
        // the field itself, so the field stays null only if it already was.
        if (recipes != null) this.recipes = recipes; else if (this.recipes != null) this.recipes.clear();
    }

}
