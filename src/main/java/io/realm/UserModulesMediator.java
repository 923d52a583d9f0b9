/*
 * Routes persistence work for a fixed set of 24 model classes to a per-class helper class: copying
 * an object into a realm, building column info from an OsSchemaInfo, supplying each class's
 * OsObjectSchemaInfo, naming its table, and creating a new instance bound to a row. Every
 * dispatching method tests the incoming class against the same 24 classes with equals, so a class
 * listed in one place must be listed in all of them, in MODEL_CLASSES, and in the map built by
 * d(). A class outside the list ends each chain by throwing the value returned from m.e. The
 * helpers stay consistent per model: LocalLikes, for example, goes to j2.A7 when copied, j2.B7 for
 * column info, j2.D7 for schema info, and new j2() for an instance.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.engagement.ActiveRecipeEngagement;
import app.settings.entry.IntegerEntry;
import app.settings.entry.ScalarEntry;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;
import com.jallatia.android.feast.realm.local.LocalCollectionItem;
import com.jallatia.android.feast.realm.local.LocalCounter;
import com.jallatia.android.feast.realm.local.LocalLikes;
import com.jallatia.android.feast.realm.local.LocalPlaybackPosition;
import com.jallatia.android.feast.realm.local.LocalRating;
import com.jallatia.android.feast.realm.local.NamedRecord;
import com.jallatia.android.feast.realm.local.RecipeSyncEntry;
import com.jallatia.android.feast.realm.local.SyncEntry;
import com.jallatia.android.feast.realm.local.TimestampEntry;
import com.jallatia.android.feast.realm.sync.ExtraShoppingIngredientSyncAction;
import com.jallatia.android.feast.realm.sync.FavoriteRecipeSyncActionR;
import com.jallatia.android.feast.realm.sync.GottenIngredientSyncActionR;
import com.jallatia.android.feast.realm.sync.HistoricShoppedRecipeSyncAction;
import com.jallatia.android.feast.realm.sync.IngredientCustomSyncActionR;
import com.jallatia.android.feast.realm.sync.IngredientPopularitySyncAction;
import com.jallatia.android.feast.realm.sync.RecipeServingSyncAction;
import com.jallatia.android.feast.realm.sync.ShoppingRecipeSyncAction;
import com.jallatia.android.feast.realm.sync.VideoStatusSyncAction;
import com.jallatia.android.feast.search.storage.SearchFilterRecord;
import com.jallatia.android.feast.shopping.sync.ShoppingItem;

@RealmModule
class UserModulesMediator extends io.realm.internal.m {

    /**
     * The fixed set of model classes this mediator accepts; f() returns it as is, and the branches
     * of b, c, h and i and the keys of d() cover exactly these 24 classes.
     */
    private static final Set<Class<? extends c0>> MODEL_CLASSES;
    static {
        // The initial capacity 24 matches the number of add calls below.
        Set<Class<? extends c0>> set = new HashSet<>(24);
        set.add(RecipeSyncEntry.class);
        set.add(HistoricShoppedRecipeSyncAction.class);
        set.add(FavoriteRecipeSyncActionR.class);
        set.add(IngredientPopularitySyncAction.class);
        set.add(IngredientCustomSyncActionR.class);
        set.add(LocalPlaybackPosition.class);
        set.add(ExtraShoppingIngredientSyncAction.class);
        set.add(LocalLikes.class);
        set.add(IntegerEntry.class);
        set.add(FavoriteRecipe.class);
        set.add(VideoStatusSyncAction.class);
        set.add(LocalCollectionItem.class);
        set.add(GottenIngredientSyncActionR.class);
        set.add(LocalCounter.class);
        set.add(ActiveRecipeEngagement.class);
        set.add(NamedRecord.class);
        set.add(ShoppingItem.class);
        set.add(TimestampEntry.class);
        set.add(RecipeServingSyncAction.class);
        set.add(ScalarEntry.class);
        set.add(LocalRating.class);
        set.add(ShoppingRecipeSyncAction.class);
        set.add(SearchFilterRecord.class);
        set.add(SyncEntry.class);
        // Wrapped as unmodifiable once here, so f() can return the same shared instance on every
        // call without any caller being able to add or remove a class.
        MODEL_CLASSES = Collections.unmodifiableSet(set);
    }

    /**
     * Copies or updates obj through the helper paired with its resolved class, passing realm, the
     * update flag and the shared cache through unchanged. The helper's result goes through
     * clazz.cast, which throws ClassCastException if it is not an instance of the model class, and
     * then through an unchecked cast to E. The method name differs from helper to helper (C7, B7,
     * A7, x7, D7, z7, E7, H7, y7), so a new model needs the right name looked up, not copied from
     * a neighbour.
     */
    @Override
    public <E extends c0> E b(
            v realm,
            E obj,
            boolean update,
            Map<c0, io.realm.internal.l> cache) {
        // Managed objects are proxy subclasses; resolve them to their model class.
        Class<?> clazz = (obj instanceof io.realm.internal.l)
                ? obj.getClass().getSuperclass()
                : obj.getClass();

        // Each comparison uses equals rather than isAssignableFrom, so a plain subclass of a model
        // that is not an l falls through to the final throw. Since no class matches two branches,
        // their order has no effect on the result.
        if (clazz.equals(RecipeSyncEntry.class)) {
            return (E) clazz.cast(b2.C7(realm, (RecipeSyncEntry) obj, update, cache));
        } else if (clazz.equals(HistoricShoppedRecipeSyncAction.class)) {
            return (E) clazz.cast(x2.C7(realm, (HistoricShoppedRecipeSyncAction) obj, update, cache));
        } else if (clazz.equals(FavoriteRecipeSyncActionR.class)) {
            return (E) clazz.cast(t2.C7(realm, (FavoriteRecipeSyncActionR) obj, update, cache));
        } else if (clazz.equals(IngredientPopularitySyncAction.class)) {
            return (E) clazz.cast(b3.C7(realm, (IngredientPopularitySyncAction) obj, update, cache));
        } else if (clazz.equals(IngredientCustomSyncActionR.class)) {
            return (E) clazz.cast(z2.C7(realm, (IngredientCustomSyncActionR) obj, update, cache));
        } else if (clazz.equals(LocalPlaybackPosition.class)) {
            return (E) clazz.cast(p2.B7(realm, (LocalPlaybackPosition) obj, update, cache));
        } else if (clazz.equals(ExtraShoppingIngredientSyncAction.class)) {
            return (E) clazz.cast(r2.C7(realm, (ExtraShoppingIngredientSyncAction) obj, update, cache));
        } else if (clazz.equals(LocalLikes.class)) {
            return (E) clazz.cast(j2.A7(realm, (LocalLikes) obj, update, cache));
        } else if (clazz.equals(IntegerEntry.class)) {
            // Example: an unmanaged IntegerEntry keeps IntegerEntry as clazz and is handed to
            // r3.x7. A managed one reaches the same branch through its superclass.
            return (E) clazz.cast(r3.x7(realm, (IntegerEntry) obj, update, cache));
        } else if (clazz.equals(FavoriteRecipe.class)) {
            return (E) clazz.cast(z1.D7(realm, (FavoriteRecipe) obj, update, cache));
        } else if (clazz.equals(VideoStatusSyncAction.class)) {
            return (E) clazz.cast(h3.C7(realm, (VideoStatusSyncAction) obj, update, cache));
        } else if (clazz.equals(LocalCollectionItem.class)) {
            return (E) clazz.cast(n2.B7(realm, (LocalCollectionItem) obj, update, cache));
        } else if (clazz.equals(GottenIngredientSyncActionR.class)) {
            return (E) clazz.cast(v2.C7(realm, (GottenIngredientSyncActionR) obj, update, cache));
        } else if (clazz.equals(LocalCounter.class)) {
            return (E) clazz.cast(h2.A7(realm, (LocalCounter) obj, update, cache));
        } else if (clazz.equals(ActiveRecipeEngagement.class)) {
            return (E) clazz.cast(p0.A7(realm, (ActiveRecipeEngagement) obj, update, cache));
        } else if (clazz.equals(NamedRecord.class)) {
            return (E) clazz.cast(f2.z7(realm, (NamedRecord) obj, update, cache));
        } else if (clazz.equals(ShoppingItem.class)) {
            return (E) clazz.cast(v3.E7(realm, (ShoppingItem) obj, update, cache));
        } else if (clazz.equals(TimestampEntry.class)) {
            return (E) clazz.cast(d2.B7(realm, (TimestampEntry) obj, update, cache));
        } else if (clazz.equals(RecipeServingSyncAction.class)) {
            return (E) clazz.cast(d3.C7(realm, (RecipeServingSyncAction) obj, update, cache));
        } else if (clazz.equals(ScalarEntry.class)) {
            return (E) clazz.cast(t3.D7(realm, (ScalarEntry) obj, update, cache));
        } else if (clazz.equals(LocalRating.class)) {
            return (E) clazz.cast(l2.A7(realm, (LocalRating) obj, update, cache));
        } else if (clazz.equals(ShoppingRecipeSyncAction.class)) {
            return (E) clazz.cast(f3.C7(realm, (ShoppingRecipeSyncAction) obj, update, cache));
        } else if (clazz.equals(SearchFilterRecord.class)) {
            return (E) clazz.cast(j3.H7(realm, (SearchFilterRecord) obj, update, cache));
        } else if (clazz.equals(SyncEntry.class)) {
            return (E) clazz.cast(x1.y7(realm, (SyncEntry) obj, update, cache));
        } else {
            // Reached for any class outside the 24. The exception is built by m.e and thrown here,
            // so nothing is written for an unknown class.
            throw io.realm.internal.m.e(clazz);
        }
    }

    /**
     * Returns the column info the matching helper builds from schemaInfo. m.a runs on clazz before
     * any comparison, so whatever it checks is checked before the chain starts.
     */
    @Override
    public io.realm.internal.c c(
            Class<? extends c0> clazz,
            OsSchemaInfo schemaInfo) {
        io.realm.internal.m.a(clazz);

        // Same class-to-helper pairing as in b. Only the method name differs, for example D7 here
        // where b uses C7 for b2.
        if (clazz.equals(RecipeSyncEntry.class)) {
            return b2.D7(schemaInfo);
        } else if (clazz.equals(HistoricShoppedRecipeSyncAction.class)) {
            return x2.D7(schemaInfo);
        } else if (clazz.equals(FavoriteRecipeSyncActionR.class)) {
            return t2.D7(schemaInfo);
        } else if (clazz.equals(IngredientPopularitySyncAction.class)) {
            return b3.D7(schemaInfo);
        } else if (clazz.equals(IngredientCustomSyncActionR.class)) {
            return z2.D7(schemaInfo);
        } else if (clazz.equals(LocalPlaybackPosition.class)) {
            return p2.C7(schemaInfo);
        } else if (clazz.equals(ExtraShoppingIngredientSyncAction.class)) {
            return r2.D7(schemaInfo);
        } else if (clazz.equals(LocalLikes.class)) {
            return j2.B7(schemaInfo);
        } else if (clazz.equals(IntegerEntry.class)) {
            return r3.y7(schemaInfo);
        } else if (clazz.equals(FavoriteRecipe.class)) {
            return z1.E7(schemaInfo);
        } else if (clazz.equals(VideoStatusSyncAction.class)) {
            return h3.D7(schemaInfo);
        } else if (clazz.equals(LocalCollectionItem.class)) {
            return n2.C7(schemaInfo);
        } else if (clazz.equals(GottenIngredientSyncActionR.class)) {
            return v2.D7(schemaInfo);
        } else if (clazz.equals(LocalCounter.class)) {
            return h2.B7(schemaInfo);
        } else if (clazz.equals(ActiveRecipeEngagement.class)) {
            return p0.B7(schemaInfo);
        } else if (clazz.equals(NamedRecord.class)) {
            return f2.A7(schemaInfo);
        } else if (clazz.equals(ShoppingItem.class)) {
            return v3.F7(schemaInfo);
        } else if (clazz.equals(TimestampEntry.class)) {
            return d2.C7(schemaInfo);
        } else if (clazz.equals(RecipeServingSyncAction.class)) {
            return d3.D7(schemaInfo);
        } else if (clazz.equals(ScalarEntry.class)) {
            return t3.E7(schemaInfo);
        } else if (clazz.equals(LocalRating.class)) {
            return l2.B7(schemaInfo);
        } else if (clazz.equals(ShoppingRecipeSyncAction.class)) {
            return f3.D7(schemaInfo);
        } else if (clazz.equals(SearchFilterRecord.class)) {
            return j3.I7(schemaInfo);
        } else if (clazz.equals(SyncEntry.class)) {
            return x1.z7(schemaInfo);
        } else {
            // Unknown classes fail exactly as they do in b.
            throw io.realm.internal.m.e(clazz);
        }
    }

    /**
     * Builds a new HashMap on each call, so a caller may change the returned map without affecting
     * later calls or MODEL_CLASSES. Each helper's schema-info method is called once per call of
     * d().
     */
    @Override
    public Map<Class<? extends c0>, OsObjectSchemaInfo> d() {
        // Sized for the 24 entries below. The keys must stay the same as the classes in
        // MODEL_CLASSES.
        Map<Class<? extends c0>, OsObjectSchemaInfo> map = new HashMap<>(24);
        map.put(RecipeSyncEntry.class, b2.F7());
        map.put(HistoricShoppedRecipeSyncAction.class, x2.F7());
        map.put(FavoriteRecipeSyncActionR.class, t2.F7());
        map.put(IngredientPopularitySyncAction.class, b3.F7());
        map.put(IngredientCustomSyncActionR.class, z2.F7());
        map.put(LocalPlaybackPosition.class, p2.E7());
        map.put(ExtraShoppingIngredientSyncAction.class, r2.F7());
        map.put(LocalLikes.class, j2.D7());
        map.put(IntegerEntry.class, r3.A7());
        map.put(FavoriteRecipe.class, z1.G7());
        map.put(VideoStatusSyncAction.class, h3.F7());
        map.put(LocalCollectionItem.class, n2.E7());
        map.put(GottenIngredientSyncActionR.class, v2.F7());
        map.put(LocalCounter.class, h2.D7());
        // Example: the ActiveRecipeEngagement key gets the value from p0.D7(), the same helper
        // that b uses through p0.A7.
        map.put(ActiveRecipeEngagement.class, p0.D7());
        map.put(NamedRecord.class, f2.C7());
        map.put(ShoppingItem.class, v3.H7());
        map.put(TimestampEntry.class, d2.E7());
        map.put(RecipeServingSyncAction.class, d3.F7());
        map.put(ScalarEntry.class, t3.G7());
        map.put(LocalRating.class, l2.D7());
        map.put(ShoppingRecipeSyncAction.class, f3.F7());
        map.put(SearchFilterRecord.class, j3.K7());
        map.put(SyncEntry.class, x1.B7());
        return map;
    }

    /**
     * Returns the one shared unmodifiable instance built in the static block, not a copy.
     */
    @Override
    public Set<Class<? extends c0>> f() {
        return MODEL_CLASSES;
    }

    /**
     * Returns a fixed string literal for each class, so the result does not follow from the Java
     * class name. Renaming a model class leaves its string unchanged, and only editing the literal
     * changes it.
     */
    @Override
    public String h(Class<? extends c0> clazz) {
        io.realm.internal.m.a(clazz);

        // The literal need not echo the class name. Here RecipeSyncEntry gives
        // "GottenIngredientR", and LocalPlaybackPosition below gives "VideoStatusR".
        if (clazz.equals(RecipeSyncEntry.class)) {
            return "GottenIngredientR";
        } else if (clazz.equals(HistoricShoppedRecipeSyncAction.class)) {
            return "HistoricShoppedRecipeSyncActionR";
        } else if (clazz.equals(FavoriteRecipeSyncActionR.class)) {
            return "FavoriteRecipeSyncActionR";
        } else if (clazz.equals(IngredientPopularitySyncAction.class)) {
            return "IngredientPopularitySyncActionR";
        } else if (clazz.equals(IngredientCustomSyncActionR.class)) {
            return "IngredientCustomSyncActionR";
        } else if (clazz.equals(LocalPlaybackPosition.class)) {
            return "VideoStatusR";
        } else if (clazz.equals(ExtraShoppingIngredientSyncAction.class)) {
            return "ExtraShoppingIngredientSyncActionR";
        } else if (clazz.equals(LocalLikes.class)) {
            return "RecipeLikesR";
        } else if (clazz.equals(IntegerEntry.class)) {
            return "SyncSettingsR";
        } else if (clazz.equals(FavoriteRecipe.class)) {
            return "FavoriteRecipeR";
        } else if (clazz.equals(VideoStatusSyncAction.class)) {
            return "VideoStatusSyncActionR";
        } else if (clazz.equals(LocalCollectionItem.class)) {
            return "ShoppingRecipeR";
        } else if (clazz.equals(GottenIngredientSyncActionR.class)) {
            return "GottenIngredientSyncActionR";
        } else if (clazz.equals(LocalCounter.class)) {
            return "IngredientPopularityR";
        } else if (clazz.equals(ActiveRecipeEngagement.class)) {
            return "ActiveRecipeEngagementR";
        } else if (clazz.equals(NamedRecord.class)) {
            return "IngredientCustomR";
        } else if (clazz.equals(ShoppingItem.class)) {
            return "ShoppingDataR";
        } else if (clazz.equals(TimestampEntry.class)) {
            return "HistoricShoppedRecipeR";
        } else if (clazz.equals(RecipeServingSyncAction.class)) {
            return "RecipeServingSyncActionR";
        } else if (clazz.equals(ScalarEntry.class)) {
            return "UserSettingsR";
        } else if (clazz.equals(LocalRating.class)) {
            return "RecipeServingR";
        } else if (clazz.equals(ShoppingRecipeSyncAction.class)) {
            return "ShoppingRecipeSyncActionR";
        } else if (clazz.equals(SearchFilterRecord.class)) {
            return "SearchItemR";
        } else if (clazz.equals(SyncEntry.class)) {
            return "ExtraShoppingIngredientR";
        } else {
            // As in the other chains, a class not in the set throws the value from m.e instead of
            // returning null.
            throw io.realm.internal.m.e(clazz);
        }
    }

    /**
     * Creates a new instance of the matching helper class for clazz and returns it cast to E. The
     * constructors take no arguments, so the context must be set through objectContext.g before
     * any new runs, and the finally block then calls objectContext.a whether or not creation
     * succeeded.
     */
    @Override
    public <E extends c0> E i(
            Class<E> clazz,
            Object baseRealm,
            io.realm.internal.n row,
            io.realm.internal.c schema,
            boolean acceptDefaultValue,
            List<String> excludeFields) {
        // The new proxy picks up realm, row and column info from the thread's object context.
        a.e objectContext = a.j.get();
        // The try starts only after objectContext is obtained, so the finally block always has a
        // non-null reference to call a() on.
        try {
            // baseRealm is declared as Object and cast to a here. Any other type throws
            // ClassCastException before m.a or any constructor runs, and the finally block still
            // calls a().
            objectContext.g(
                (a) baseRealm,
                row,
                schema,
                acceptDefaultValue,
                excludeFields);
            // The m.a check sits inside the try, so if it throws, objectContext.a() still runs.
            io.realm.internal.m.a(clazz);

            // Example: clazz RecipeSyncEntry creates new b2(), the helper b uses through b2.C7.
            // clazz.cast then requires b2 to be an instance of RecipeSyncEntry, or it throws
            // ClassCastException.
            if (clazz.equals(RecipeSyncEntry.class)) {
                return clazz.cast(new b2());
            } else if (clazz.equals(HistoricShoppedRecipeSyncAction.class)) {
                return clazz.cast(new x2());
            } else if (clazz.equals(FavoriteRecipeSyncActionR.class)) {
                return clazz.cast(new t2());
            } else if (clazz.equals(IngredientPopularitySyncAction.class)) {
                return clazz.cast(new b3());
            } else if (clazz.equals(IngredientCustomSyncActionR.class)) {
                return clazz.cast(new z2());
            } else if (clazz.equals(LocalPlaybackPosition.class)) {
                return clazz.cast(new p2());
            } else if (clazz.equals(ExtraShoppingIngredientSyncAction.class)) {
                return clazz.cast(new r2());
            } else if (clazz.equals(LocalLikes.class)) {
                return clazz.cast(new j2());
            } else if (clazz.equals(IntegerEntry.class)) {
                return clazz.cast(new r3());
            } else if (clazz.equals(FavoriteRecipe.class)) {
                return clazz.cast(new z1());
            } else if (clazz.equals(VideoStatusSyncAction.class)) {
                return clazz.cast(new h3());
            } else if (clazz.equals(LocalCollectionItem.class)) {
                return clazz.cast(new n2());
            } else if (clazz.equals(GottenIngredientSyncActionR.class)) {
                return clazz.cast(new v2());
            } else if (clazz.equals(LocalCounter.class)) {
                return clazz.cast(new h2());
            } else if (clazz.equals(ActiveRecipeEngagement.class)) {
                return clazz.cast(new p0());
            } else if (clazz.equals(NamedRecord.class)) {
                return clazz.cast(new f2());
            } else if (clazz.equals(ShoppingItem.class)) {
                return clazz.cast(new v3());
            } else if (clazz.equals(TimestampEntry.class)) {
                return clazz.cast(new d2());
            } else if (clazz.equals(RecipeServingSyncAction.class)) {
                return clazz.cast(new d3());
            } else if (clazz.equals(ScalarEntry.class)) {
                return clazz.cast(new t3());
            } else if (clazz.equals(LocalRating.class)) {
                return clazz.cast(new l2());
            } else if (clazz.equals(ShoppingRecipeSyncAction.class)) {
                return clazz.cast(new f3());
            } else if (clazz.equals(SearchFilterRecord.class)) {
                return clazz.cast(new j3());
            } else if (clazz.equals(SyncEntry.class)) {
                return clazz.cast(new x1());
            } else {
                // Thrown inside the try, so the finally block runs before the exception leaves i.
                throw io.realm.internal.m.e(clazz);
            }
        } finally {
            // Runs on every exit path: a normal return, an unknown class, or a failing cast or
            // constructor.
            objectContext.a();
        }
    }

    /**
     * Returns true on every call, whatever the class set or realm state.
     */
    @Override
    public boolean j() {
        return true;
    }
}
