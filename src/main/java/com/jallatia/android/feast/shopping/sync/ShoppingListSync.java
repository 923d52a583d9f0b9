/*
 * Keeps a derived list of ShoppingItem rows in step with three user-side record sets:
 * LocalCollectionItem (recipes with a serving count), SyncEntry (extra ingredients) and
 * RecipeSyncEntry (ingredients marked as gotten). start opens the user realm, queries all three
 * sets, attaches a change listener to each, and runs one async transaction that calls refreshAll,
 * builds the category rows and the gotten header, and then runs every update pass. Each listener
 * reruns only the passes its change affects, and each ends with the gotten and visibility passes,
 * which read the rows the earlier passes add or remove. init must run before getInstance returns
 * non-null, and start before stop or isEmpty, which use the realm field.
 */
package com.jallatia.android.feast.shopping.sync;

import android.content.Context;

import com.jallatia.android.feast.common.Action;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.common.RealmUtils;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.realm.recipe.Ingredient;
import com.jallatia.android.feast.realm.recipe.RecipePart;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.realm.local.LocalCounter;
import com.jallatia.android.feast.realm.local.LocalCollectionItem;
import com.jallatia.android.feast.realm.local.NamedRecord;
import com.jallatia.android.feast.realm.local.SyncEntry;
import com.jallatia.android.feast.realm.local.RecipeSyncEntry;
import com.jallatia.android.feast.realm.local.TimestampEntry;

import app.util.Clock;
import app.util.LogUtil;
import app.util.UuidUtil;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

public class ShoppingListSync
{
    /**
     * Set only by init; it stays null until then, and each init call replaces it.
     */
    private static ShoppingListSync instance;
    /**
     * Stored by init and used by addRecipe to build the servings label and to format ingredient
     * amounts.
     */
    private Context context;
    /**
     * Opened in start and closed in stop; it holds the observed results and schedules the async
     * transactions, which each receive their own Realm r to write with.
     */
    private Realm realm;
    static String logTag = "SHOPLIST";

    // <editor-fold desc=">>> Listeners">
    RealmResults<LocalCollectionItem> recipesResults;
    RealmChangeListener recipesListener;

    /**
     * The results are kept in fields because a Realm change listener only fires while its results
     * object is still referenced.
     */
    RealmResults<SyncEntry> extrasResults;
    RealmChangeListener extrasListener;

    RealmResults<RecipeSyncEntry> gottenResults;
    RealmChangeListener gottenListener;

    /**
     * Creates each listener once, then attaches it to whatever results the fields hold now. start
     * replaces the fields before calling this, so a stop and start pair reattaches the same
     * listener objects to fresh results. Disabling removes only the listeners that have been
     * created.
     */
    private void setListeners(boolean enable)
    {
        if (enable)
        {
            if (recipesListener == null)
            {
                recipesListener = new RealmChangeListener()
                {
                    @Override
                    public void onChange(Object element)
                    {
                        LogUtil.debugWithTag(logTag, "----- ----- shoppingRecipesListener onChange() ----- ----- !!!!");
                        // The writes are moved into an async transaction so they run off the
                        // listener's thread, on the transaction's own Realm r rather than on the
                        // realm field.
                        realm.executeTransactionAsync(new Realm.Transaction()
                        {
                            @Override
                            public void execute(Realm r)
                            {
                                // Order matters: recipe rows are rebuilt first, so the gotten pass
                                // can flag the new rows, and the visibility pass then counts the
                                // final state.
                                updateRecipes(r);
                                updateGottenIngredients(r);
                                updateShoppingVisibility(r);
                            }
                        });
                    }
                };
            }
            recipesResults.addChangeListener(recipesListener);

            if (extrasListener == null)
            {
                extrasListener = new RealmChangeListener()
                {
                    @Override
                    public void onChange(Object element)
                    {
                        LogUtil.debugWithTag(logTag, "----- ----- ingredientExtraListener onChange() ----- ----- !!!!");
                        realm.executeTransactionAsync(new Realm.Transaction()
                        {
                            @Override
                            public void execute(Realm r)
                            {
                                updateExtraIngredients(r);
                                updateGottenIngredients(r);
                                updateShoppingVisibility(r);
                            }
                        });
                    }
                };
            }
            extrasResults.addChangeListener(extrasListener);

            if (gottenListener == null)
            {
                gottenListener = new RealmChangeListener()
                {
                    @Override
                    public void onChange(Object element)
                    {
                        LogUtil.debugWithTag(logTag, "----- ----- ingredientGottenListener onChange() ----- ----- !!!!");
                        realm.executeTransactionAsync(new Realm.Transaction()
                        {
                            @Override
                            public void execute(Realm r)
                            {
                                // A gotten change only alters flags on existing rows, so no recipe
                                // or extra pass is needed before it.
                                updateGottenIngredients(r);
                                updateShoppingVisibility(r);
                            }
                        });
                    }
                };
            }
            gottenResults.addChangeListener(gottenListener);
        }
        else
        {
            if (recipesListener != null)
                recipesResults.removeChangeListener(recipesListener);
            if (extrasListener != null)
                extrasResults.removeChangeListener(extrasListener);
            if (gottenListener != null)
                gottenResults.removeChangeListener(gottenListener);
        }
    }

    /**
     * Reads the food types in priority order from the content realm and writes one category row
     * per type into r, followed by the single gotten header row. A null result from the content
     * realm skips the categories but still adds the header.
     */
    private void addRealmIngredients(Realm r)
    {
        // build ingredient categories
        Realm domain = RealmManager.contentRealm2();
        RealmResults<BrowseItem> items = BrowseItem.getFoodTypesByPriority(domain);
        if (items != null)
        {
            for (BrowseItem item : items)
            {
                ShoppingItem.createIngredientCategory(r, item.getSortPriority(), item.getLocalizedName(), item.getUuid());
            }
        }
        // The content realm is closed only after the loop, because the BrowseItem getters read
        // from it.
        domain.close();

        // add gotten header
        ShoppingItem.createGottenHeader(r);
    }

    /**
     * Runs in two phases. First, every recipe row whose recipeUuid no longer has a
     * LocalCollectionItem is removed. Then each LocalCollectionItem gets a row if it has none, or
     * is rebuilt when its count differs from the row's count. For example, a stored count of 2
     * against a new count of 4 gives deleteRecipe followed by addRecipe with 4, while equal counts
     * leave the row untouched.
     */
    private void updateRecipes(final Realm r)
    {
        RealmQuery<ShoppingItem> query7 = r.where(ShoppingItem.class);
        query7.equalTo("type", ShoppingTypes.recipeType);
        RealmResults<ShoppingItem> deletedResults = query7.findAll();
        if (deletedResults != null && deletedResults.size() > 0)
        {
            for (ShoppingItem deletedItem : deletedResults)
            {
                // Objects that are no longer valid, such as rows already removed in this
                // transaction, are skipped rather than read.
                if (!deletedItem.isValid())
                    continue;

                RealmQuery<LocalCollectionItem> query8 = r.where(LocalCollectionItem.class);
                query8.equalTo("uuid", deletedItem.getRecipeUuid());
                LocalCollectionItem foundItem = query8.findFirst();
                if (foundItem == null)
                {
                    // delete ----------
                    deleteRecipe(r, deletedItem.getRecipeUuid());
                }
            }
        }

        // sync new entries
        RealmResults<LocalCollectionItem> newEntries = r.where(LocalCollectionItem.class).findAll();
        LogUtil.debug("ShoppingRecipeR size = " + (newEntries != null ? newEntries.size() : 0));
        if (newEntries != null && newEntries.size() > 0)
        {
            for (LocalCollectionItem newItem : newEntries)
            {
                if (!newItem.isValid())
                    continue;

                RealmQuery<ShoppingItem> query9 = r.where(ShoppingItem.class);
                query9.equalTo("type", ShoppingTypes.recipeType);
                query9.equalTo("recipeUuid", newItem.getUuid());
                ShoppingItem shoppingItem = query9.findFirst();
                if (shoppingItem == null)
                {
                    // create ----------
                    LogUtil.debug("recipe does not exist");
                    addRecipe(r, newItem);
                }
                else
                {
                    // getCount is an Integer and is unboxed here, so a LocalCollectionItem with a
                    // null count cannot reach this comparison.
                    if (newItem.getCount().intValue() != shoppingItem.getCount())
                    {
                        // update --------
                        LogUtil.debug("recipe exists");

                        // reset recipe
                        deleteRecipe(r, shoppingItem.getRecipeUuid());
                        addRecipe(r, newItem);
                    }
                    else
                    {
                        // skip -------
                        LogUtil.debug("recipe same serving");
                    }
                }
            }
        }
    }

    /**
     * Looks the recipe up in the translation realm. If it is missing, the failure is logged and no
     * row is written. Otherwise one header row is written, plus one ingredient row for each
     * ingredient in each notes section, with the quantity scaled to the user's serving count.
     */
    private void addRecipe(Realm r, LocalCollectionItem item)
    {
        LogUtil.debug("recipe add");
        Realm rTranslation = RecipeTranslation.getDefaultRealm();
        RecipeTranslation recipeItem = RecipeTranslation.findByUuid(item.getUuid(), rTranslation);
        if (recipeItem == null)
        {
            LogUtil.logException(new Throwable("Shopping addDataRecipe not found for recipe " + item.getUuid()));
            rTranslation.close();
            return;
        }

        String recipeName = recipeItem.getName();
        String servings;
        Context activityContext = BaseDrawerActivity.getActiveContext(context);
        // The singular servings label is used only when the recipe's own scale is exactly 1; every
        // other scale uses the plural label.
        if (recipeItem.getScale() == 1)
            servings = recipeItem.getServingsNameSingular(context);
        else
            servings = recipeItem.getServingsNamePlural(activityContext);

        // create recipe header
        ShoppingItem.createRecipeHeader(r, item, recipeName, servings);

        // servingsB is the recipe's base serving count and servingsA is the count the user chose.
        // The ingredient list itself is also requested for servingsA.
        float servingsB = (float) recipeItem.getScale();
        Integer servingsA = item.getCount();
        if (recipeItem.getNotes() != null && recipeItem.getNotes().size() > 0)
        {
            for (RecipePart section : recipeItem.getNotes())
            {
                ArrayList<Ingredient> ingridients = section.getIngredients(servingsA);
                if (ingridients != null && ingridients.size() > 0)
                {
                    for (Ingredient ingridient : ingridients)
                    {
                        float factor;
                        // An ingredient with its own forServings is scaled against that value,
                        // otherwise against the recipe scale. For example, with a count of 6 and a
                        // scale of 4 the factor is 1.5, but an ingredient marked for 2 servings
                        // gets 3. The Integer is unboxed, so the division is done in float.
                        if (ingridient.getForServings() != null)
                        {
                            factor = servingsA / ingridient.getForServings().floatValue();
                        }
                        else
                        {
                            factor = servingsA / servingsB;
                        }

                        // The sort category and its priority come from the ingredient unit's
                        // category, not from the recipe.
                        String sortCategory = ingridient.getUnit().getCategory().getUuid();
                        int sortPriority = ingridient.getUnit().getCategory().getSortPriority();
                        String name = ingridient.getUnit().getLocalizedNamePlural();
                        String quantity = ingridient.getFormattedAmount(context, factor, true);
                        String parentUuid = recipeItem.getUuid();
                        String parentName = recipeName;
                        ShoppingItem.createIngredient(
                                r, ShoppingTypes.ingredientRecipeType,
                                ingridient.getUnit().getUuid(), sortCategory, sortPriority, name, item.getTimestamp(), quantity,
                                parentUuid, parentName);
                    }
                }
            }
        }
        // The translation realm is closed only after all rows are written, because its objects are
        // read inside the loop.
        rTranslation.close();

    }

    /**
     * Writes the new count to the user's LocalCollectionItem, creating it if it is missing, and
     * stamps or creates the matching TimestampEntry. No ShoppingItem is written here.
     */
    private void setRecipeServings(String uuid, Integer count)
    {
        Realm rDomain = RealmManager.contentRealm2();
        // The result is dereferenced without a check, so the uuid must exist in the content realm.
        RecipeTranslation recipeItem = RecipeTranslation.findByUuid(uuid, rDomain);

        Realm rUser = RealmManager.userRealm2();
        LocalCollectionItem collectionItem = LocalCollectionItem.findByUuid(recipeItem.getUuid(), rUser);
        if (collectionItem == null)
        {
            LocalCollectionItem.save(recipeItem.getUuid(), count, Clock.now(), true);
        }
        else
        {
            collectionItem.updateCount(count, true);
        }

        TimestampEntry record = TimestampEntry.findByUuid(recipeItem.getUuid(), rUser);
        if (record == null)
        {
            TimestampEntry.saveAndSync(recipeItem.getUuid(), Clock.now(), true);
        }
        else
        {
            record.markTimestamp(Clock.now(), true);
        }

        rUser.close();
        rDomain.close();
    }

    /**
     * Recipe rows are removed by delegating to ShoppingItem.updateRecipeIngredients with the
     * recipe uuid.
     */
    private void deleteRecipe(Realm r, String uuid)
    {
        // delete recipe ingredients
        LogUtil.debug("recipe delete");
        ShoppingItem.updateRecipeIngredients(r, uuid);
    }

    /**
     * Uses the same two-phase sync as updateRecipes, keyed by ingredientUuid against SyncEntry
     * uuid. First, extra rows with no entry are removed; then entries with no row get one. Extras
     * carry no count, so there is no rebuild step.
     */
    public void updateExtraIngredients(Realm r)
    {
        LogUtil.debug("updateExtraIngredients");

        // sync deleted entries
        RealmQuery<ShoppingItem> query1 = r.where(ShoppingItem.class);
        query1.equalTo("type", ShoppingTypes.ingredientType);
        query1.equalTo("subType", ShoppingTypes.ingredientExtraType);
        RealmResults<ShoppingItem> extrasResults = query1.findAll();
        if (extrasResults != null && extrasResults.size() > 0)
        {
            for (ShoppingItem extraItem : extrasResults)
            {
                if (!extraItem.isValid())
                    continue;

                RealmQuery<SyncEntry> query2 = r.where(SyncEntry.class);
                query2.equalTo("uuid", extraItem.getIngredientUuid());
                SyncEntry foundItem = query2.findFirst();
                if (foundItem == null)
                {
                    // delete ----------
                    deleteIngredientExtra(r, extraItem.getIngredientUuid());
                }
            }
        }

        // sync new entries
        RealmResults<SyncEntry> newEntries = r.where(SyncEntry.class).findAll();
        LogUtil.debug("ExtraShoppingIngredientR size = " + (newEntries != null ? newEntries.size() : 0));
        if (newEntries != null && newEntries.size() > 0)
        {
            for (SyncEntry newItem : newEntries)
            {
                if (!newItem.isValid())
                    continue;

                RealmQuery<ShoppingItem> query3 = r.where(ShoppingItem.class);
                query3.equalTo("type", ShoppingTypes.ingredientType);
                query3.equalTo("subType", ShoppingTypes.ingredientExtraType);
                query3.equalTo("ingredientUuid", newItem.getUuid());
                ShoppingItem shoppingItem = query3.findFirst();
                if (shoppingItem == null)
                {
                    // create ----------
                    LogUtil.debug("ingredient does not exist");
                    addIngredientExtra(r, newItem);
                }
            }
        }
    }

    /**
     * Looks up the CustomIngredient by the entry's uuid in the ingredient realm. If it is missing,
     * the failure is logged and no row is added.
     */
    private void addIngredientExtra(Realm r, SyncEntry item)
    {
        LogUtil.debug("addDataIngredientExtra " + item.getUuid());
        Realm domain = CustomIngredient.getRealm();
        RealmQuery<CustomIngredient> query = domain.where(CustomIngredient.class);
        query.equalTo("uuid", item.getUuid());
        CustomIngredient found = query.findFirst();
        if (found == null)
        {
            LogUtil.logException(new Throwable("Shopping addDataIngredientExtra not found for extraIngredient " + item.getUuid()));
            domain.close();
            return;
        }
        String name = found.getLocalizedNamePlural();
        // The plural name is passed as both the name and the quantity, and the parent fields are
        // null because an extra belongs to no recipe. The entry's time in milliseconds becomes the
        // row timestamp.
        ShoppingItem.createIngredient(r, ShoppingTypes.ingredientExtraType, found.getUuid(), found.getCategory().getUuid(),
                found.getCategory().getSortPriority(), name, item.getTimeMs(), name, null, null);
        domain.close();
    }

    private void deleteIngredientExtra(Realm r, String uuid)
    {
        LogUtil.debug("deleteDataIngredientExtra " + uuid);
        ShoppingItem.updateIngredientsBySubType(r, ShoppingTypes.ingredientExtraType, uuid);

    }

    /**
     * First, every gotten ingredient row with no RecipeSyncEntry matching both its recipeUuid and
     * its ingredientUuid reverts to a visible live row. Then each RecipeSyncEntry flags all rows
     * matching the same pair as gotten. A gotten row stays visible only while its entry is not yet
     * synced, so cleanGottenIngredients hides recipe items by marking them synced.
     */
    private void updateGottenIngredients(Realm r)
    {
        LogUtil.debug("updateGottenIngredients");

        // sync deleted entries
        RealmQuery<ShoppingItem> query4 = r.where(ShoppingItem.class);
        query4.equalTo("type", ShoppingTypes.ingredientType);
        query4.equalTo("gotten", true);
        RealmResults<ShoppingItem> removedResults = query4.findAll();
        if (removedResults != null && removedResults.size() > 0)
        {
            for (ShoppingItem removedItem : removedResults)
            {
                if (!removedItem.isValid())
                    continue;

                RealmQuery<RecipeSyncEntry> query5 = r.where(RecipeSyncEntry.class);
                // For extra rows both values are null, and a Realm equalTo with null matches null
                // fields.
                query5.equalTo("recipeUuid", removedItem.getRecipeUuid());
                query5.equalTo("uuid", removedItem.getIngredientUuid());
                RecipeSyncEntry foundItem = query5.findFirst();
                if (foundItem == null)
                {
                    // mark as not bought
                    removedItem.setGotten(false);
                    removedItem.setVisible(true);
                    removedItem.setSortType(ShoppingSortTypes.ingredientLiveType);
                }
            }
        }

        // sync new entries
        RealmResults<RecipeSyncEntry> newEntries = r.where(RecipeSyncEntry.class).findAll();
        LogUtil.debug("GottenIngredientR size = " + (newEntries != null ? newEntries.size() : 0));
        if (newEntries != null && newEntries.size() > 0)
        {
            for (RecipeSyncEntry newItem : newEntries)
            {
                if (!newItem.isValid())
                    continue;

                RealmQuery<ShoppingItem> query6 = r.where(ShoppingItem.class);
                query6.equalTo("type", ShoppingTypes.ingredientType);
                query6.equalTo("recipeUuid", newItem.getRecipeUuid());
                query6.equalTo("ingredientUuid", newItem.getUuid());
                // find all matching entries of this ingredient
                RealmResults<ShoppingItem> shoppingItems = query6.findAll();
                if (shoppingItems != null && shoppingItems.size() > 0)
                {
                    for (ShoppingItem shoppingItem : shoppingItems)
                    {
                        if (!shoppingItem.isValid())
                            continue;

                        shoppingItem.setGotten(true);
                        shoppingItem.setVisible(!newItem.isSynced());
                        shoppingItem.setSortType(ShoppingSortTypes.gottenType);
                    }
                }
            }
        }
    }

    /**
     * A category row is visible only while at least one ungotten ingredient counts toward its
     * uuid. The gotten header is visible when at least one gotten ingredient exists. The local
     * name recipes actually holds category rows.
     */
    private void updateShoppingVisibility(Realm r)
    {
        RealmQuery<ShoppingItem> query3 = r.where(ShoppingItem.class);
        query3.equalTo("type", ShoppingTypes.ingredientCategoryType);
        RealmResults<ShoppingItem> recipes = query3.findAll();
        if (recipes != null && recipes.size() > 0)
        {
            for (ShoppingItem recipe : recipes)
            {
                int ungotten = ShoppingItem.countUngottenIngredients(r, recipe.getUuid());
                recipe.setVisible(ungotten > 0);
            }
        }

        // check if there exists a non-visible ingredient 
        int gotten = ShoppingItem.countGottenIngredients(r);
        ShoppingItem.setGottenHeaderVisible(r, gotten > 0);
    }

    // </editor-fold desc="<<< Listeners">

    public static void init(Context context)
    {
        // Only creates the instance and stores the context; start must still be called to open the
        // realm and attach listeners.
        instance = new ShoppingListSync();
        instance.context = context;
    }

    public static ShoppingListSync getInstance()
    {
        return instance;
    }

    // public methods
    public void start()
    {
        LogUtil.debug("start");

        // The results are queried and the listeners attached before the initial rebuild is
        // scheduled. The rebuild itself runs asynchronously, so start returns before the list is
        // complete.
        realm = RealmManager.userRealm2();
        recipesResults = realm.where(LocalCollectionItem.class).findAll();
        extrasResults = realm.where(SyncEntry.class).findAll();
        gottenResults = realm.where(RecipeSyncEntry.class).findAll();

        LogUtil.debugWithTag(logTag, "ShoppingDataR.deleteAll");

        setListeners(true);
        realm.executeTransactionAsync(
                new Realm.Transaction()
                {
                    @Override
                    public void execute(Realm r)
                    {
                        // clean and database and update
                        ShoppingItem.refreshAll(r);
                        addRealmIngredients(r);
                        updateRecipes(r);
                        updateExtraIngredients(r);
                        updateGottenIngredients(r);
                        updateShoppingVisibility(r);
                        LogUtil.debugWithTag(logTag, "start async all done");
                    }
                });
    }

    /**
     * Listeners are detached before the realm they observe is closed. Calling this without a prior
     * start fails on the null realm.
     */
    public void stop()
    {
        LogUtil.debug("stop");
        setListeners(false);
        realm.close();
    }

    /**
     * Stops the sync, deletes every recipe, extra and gotten record, and starts again, so the
     * rebuild runs against empty sources.
     */
    public void resetAll()
    {
        stop();
        LocalCollectionItem.deleteAll(true);
        SyncEntry.deleteAllEntries(true);
        RecipeSyncEntry.deleteAllEntries(true);
        start();
    }

    /**
     * Gotten entries tied to a recipe are marked synced, which hides their rows on the next gotten
     * pass. Entries with a null recipeUuid are extras, so both the SyncEntry and the
     * RecipeSyncEntry are deleted, which removes the extra row.
     */
    public void cleanGottenIngredients()
    {
        Realm r = RealmManager.userRealm2();
        RealmResults<RecipeSyncEntry> gottenResults = r.where(RecipeSyncEntry.class).findAll();
        for (RecipeSyncEntry entry : gottenResults)
        {
            if (entry.getRecipeUuid() != null)
            {
                entry.markSynced(true, true);
            }
            else
            {
                SyncEntry.deleteByUuid(entry.getUuid(), true);
                RecipeSyncEntry.deleteByUuid(entry.getUuid(), true);
            }
        }
        r.close();
    }

    /**
     * Counts the visible recipe and ingredient rows in the realm opened by start. Category rows
     * and the gotten header are not counted, so a list holding only those is empty.
     */
    public boolean isEmpty()
    {
        RealmQuery<ShoppingItem> query10 = realm.where(ShoppingItem.class);
        query10.equalTo("visible", true);
        query10.beginGroup();
        query10.equalTo("type", ShoppingTypes.recipeType);
        query10.or();
        query10.equalTo("type", ShoppingTypes.ingredientType);
        query10.endGroup();

        long count = query10.count();
        LogUtil.debug("IfEmpty Shopping count = " + count);

        return count <= 0;
    }

    public void onEmpty()
    {
    }

    /**
     * Returns 0 when the recipe has no collection item or its count is null. That matches
     * setServings, where 0 means the recipe is removed.
     */
    public int getRecipeServings(RecipeTranslation recipe)
    {
        Realm r = LocalCollectionItem.getRealm();
        LocalCollectionItem rr = (LocalCollectionItem) RealmUtils.findByUuid(LocalCollectionItem.class, r, recipe.getUuid());
        int result = rr != null && rr.getCount() != null ? rr.getCount() : 0;

        r.close();

        LogUtil.debug("recipe servings = " + result);
        return result;
    }

    /**
     * Only the LocalCollectionItem is deleted here; the shopping rows follow through the listener.
     * postExecute runs right away, on this thread.
     */
    public void removeRecipe(final RecipeTranslation recipe, final Action postExecute)
    {
        LocalCollectionItem.deleteByUuid(recipe.getUuid(), true);
        if (postExecute != null)
            postExecute.run();
    }

    /**
     * A count of 0 removes the recipe instead of storing it. countInt is unboxed by the
     * comparison, so it must not be null.
     */
    public void setServings(final RecipeTranslation recipe, final Integer countInt,
            final Action postExecute)
    {
        if (countInt == 0)
        {
            removeRecipe(recipe, postExecute);
        }
        else
        {
            setRecipeServings(recipe.getUuid(), countInt);
            if (postExecute != null)
                postExecute.run();
        }
    }

    /**
     * Gives the name a new uuid. Any NamedRecord already using that name has its sync, gotten and
     * record entries deleted first, so the name maps to one uuid. In the content realm, an async
     * transaction deletes custom ingredients whose English plural matches the name ignoring case,
     * then creates the new one. Only after that commit is the SyncEntry saved and the listener
     * told. typeUuid must name an existing BrowseItem, because category is dereferenced.
     */
    public void addCustomIngredient(final String name, final String typeUuid, final OnCompleteListener listener)
    {
        final String uuid = UuidUtil.generate();

        Realm domain = RealmManager.contentRealm2();
        final BrowseItem category = BrowseItem.findByUuid(typeUuid, domain);
        NamedRecord item = NamedRecord.findByName(name, null);
        if (item != null)
        {
            SyncEntry.deleteByUuid(item.getUuid(), true);
            RecipeSyncEntry.deleteByUuidAndRecipe(item.getUuid(), null, true);
            NamedRecord.deleteByUuid(item.getUuid(), true);
        }
        NamedRecord.save(uuid, name, category.getUuid(), Clock.now(), true);

        domain.executeTransactionAsync(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                // The category is read again inside the transaction because Realm objects are tied
                // to the thread and instance that loaded them, so the outer category cannot be
                // used here.
                BrowseItem category = BrowseItem.findByUuid(typeUuid, realm);
                // remove shadow entries
                RealmQuery<CustomIngredient> query2 = realm.where(CustomIngredient.class);
                query2.equalTo("custom", true);
                query2.equalTo("namePlural_EN", name, Case.INSENSITIVE);
                RealmResults<CustomIngredient> results =  query2.findAll();
                if (results != null)
                {
                    for (CustomIngredient result : results)
                    {
                        result.deleteFromRealm();
                    }
                }
                // add local type
                CustomIngredient ingredient = realm.createObject(CustomIngredient.class);
                ingredient.setUuid(uuid);
                ingredient.setSingularNames(name);
                ingredient.setPluralNames(name);
                ingredient.setCategory(category);
                ingredient.setCustom(true);
                LocalCounter.increment(ingredient.getUuid());
            }
        }, new Realm.Transaction.OnSuccess()
        {
            @Override
            public void onSuccess()
            {
                // mark the new ingredient for sync
                SyncEntry.saveAndSync(uuid, Clock.now(), true);

                // notify once the realm has been saved
                if (listener != null)
                    listener.onComplete();
            }
        });

        domain.close();
    }

    /**
     * Deletes the ingredient's sync entry and its recipe-free gotten entry, then saves a fresh
     * SyncEntry and increments its LocalCounter. The extra stays on the list but is no longer
     * marked gotten.
     */
    public void deleteIngredientData(CustomIngredient item)
    {
        SyncEntry.deleteByUuid(item.getUuid(), true);
        RecipeSyncEntry.deleteByUuidAndRecipe(item.getUuid(), null, true);
        SyncEntry.saveAndSync(item.getUuid(), Clock.now(), true);
        LocalCounter.increment(item.getUuid());
    }

    /**
     * Called by addCustomIngredient only after the new ingredient's transaction has committed and
     * its SyncEntry has been saved.
     */
    public interface OnCompleteListener
    {
        void onComplete();
    }
}
