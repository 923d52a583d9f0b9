/*
 * Routes Realm's per-class operations for fifteen content model classes to static methods and
 * constructors on companion classes. Every method tests the class against the same fixed list with
 * equals, in the same order, and the first match wins; a class outside the list ends in throwing
 * the result of m.e. The static set returned by f() names the same fifteen classes, so the set,
 * the map built by d(), the strings in h and the three dispatch chains must be changed together
 * when a model class is added or removed.
 */
package io.realm;

import app.settings.entry.NumericEntry;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.CategoryName;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.realm.recipe.ChefHighlight;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.realm.recipe.Ingredient;
import com.jallatia.android.feast.realm.recipe.MasterClass;
import com.jallatia.android.feast.realm.recipe.PolyFeed;
import com.jallatia.android.feast.realm.recipe.RecipeFeed;
import com.jallatia.android.feast.realm.recipe.RecipePart;
import com.jallatia.android.feast.realm.recipe.RecipeSeason;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.realm.recipe.Video;
import com.jallatia.android.feast.realm.recipe.VideoItem;
import io.realm.annotations.RealmModule;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class ContentModulesMediator extends io.realm.internal.m {

    /**
     * Built once in the static initializer and wrapped with Collections.unmodifiableSet, so
     * callers of f() cannot change it; each call returns this same object.
     */
    private static final Set<Class<? extends c0>> modelClasses;

    static {
        // HashSet(15) rounds its table up to 16 buckets with a resize threshold of 12 at the
        // default 0.75 load factor, so the thirteenth add grows the table once; the capacity has
        // no effect on the contents.
        Set<Class<? extends c0>> set = new HashSet<>(15);
        set.add(app.settings.entry.NumericEntry.class);
        set.add(com.jallatia.android.feast.realm.recipe.RecipeTranslation.class);
        set.add(com.jallatia.android.feast.realm.recipe.MasterClass.class);
        set.add(com.jallatia.android.feast.realm.recipe.RecipeFeed.class);
        set.add(com.jallatia.android.feast.realm.recipe.CategoryName.class);
        set.add(com.jallatia.android.feast.realm.recipe.PolyFeed.class);
        set.add(com.jallatia.android.feast.realm.recipe.Ingredient.class);
        set.add(com.jallatia.android.feast.realm.recipe.Chef.class);
        set.add(com.jallatia.android.feast.realm.recipe.RecipePart.class);
        set.add(com.jallatia.android.feast.realm.recipe.CustomIngredient.class);
        set.add(com.jallatia.android.feast.realm.recipe.VideoItem.class);
        set.add(com.jallatia.android.feast.realm.recipe.ChefHighlight.class);
        set.add(com.jallatia.android.feast.realm.recipe.Video.class);
        set.add(com.jallatia.android.feast.realm.recipe.BrowseItem.class);
        set.add(com.jallatia.android.feast.realm.recipe.RecipeSeason.class);
        modelClasses = Collections.unmodifiableSet(set);
    }

    /**
     * Copies or updates obj through the companion method chosen by its model class, passing realm,
     * the update flag and the map through unchanged, and casts the result back to that class.
     */
    @Override
    public <E extends c0> E b(v realm, E obj, boolean update, Map<c0, io.realm.internal.l> map) {
        // An object that implements io.realm.internal.l is looked up by its superclass, so an
        // instance of a subclass of Chef that implements l dispatches as Chef; any other object is
        // looked up by its own class, and a subclass of a model class that does not implement l
        // falls through to the throw.
        Class superclass = obj instanceof io.realm.internal.l ? obj.getClass().getSuperclass() : obj.getClass();
        if (superclass.equals(NumericEntry.class)) {
            // superclass.cast checks the returned object at runtime and throws ClassCastException
            // if it is not of the matched class; the (E) cast itself is unchecked. The same holds
            // for every branch below.
            return (E) superclass.cast(l3.z7(realm, (NumericEntry) obj, update, map));
        }
        if (superclass.equals(RecipeTranslation.class)) {
            return (E) superclass.cast(l1.X7(realm, (RecipeTranslation) obj, update, map));
        }
        if (superclass.equals(MasterClass.class)) {
            return (E) superclass.cast(d1.A7(realm, (MasterClass) obj, update, map));
        }
        if (superclass.equals(RecipeFeed.class)) {
            return (E) superclass.cast(x0.C7(realm, (RecipeFeed) obj, update, map));
        }
        if (superclass.equals(CategoryName.class)) {
            return (E) superclass.cast(r1.z7(realm, (CategoryName) obj, update, map));
        }
        if (superclass.equals(PolyFeed.class)) {
            return (E) superclass.cast(f1.z7(realm, (PolyFeed) obj, update, map));
        }
        if (superclass.equals(Ingredient.class)) {
            return (E) superclass.cast(h1.D7(realm, (Ingredient) obj, update, map));
        }
        if (superclass.equals(Chef.class)) {
            return (E) superclass.cast(v0.I7(realm, (Chef) obj, update, map));
        }
        if (superclass.equals(RecipePart.class)) {
            return (E) superclass.cast(j1.y7(realm, (RecipePart) obj, update, map));
        }
        if (superclass.equals(CustomIngredient.class)) {
            return (E) superclass.cast(z0.D7(realm, (CustomIngredient) obj, update, map));
        }
        if (superclass.equals(VideoItem.class)) {
            return (E) superclass.cast(t1.E7(realm, (VideoItem) obj, update, map));
        }
        if (superclass.equals(ChefHighlight.class)) {
            return (E) superclass.cast(t0.y7(realm, (ChefHighlight) obj, update, map));
        }
        if (superclass.equals(Video.class)) {
            return (E) superclass.cast(b1.y7(realm, (Video) obj, update, map));
        }
        if (superclass.equals(BrowseItem.class)) {
            return (E) superclass.cast(p1.K7(realm, (BrowseItem) obj, update, map));
        }
        if (superclass.equals(RecipeSeason.class)) {
            return (E) superclass.cast(n1.x7(realm, (RecipeSeason) obj, update, map));
        }
        // Reached only when the resolved class equals none of the fifteen listed classes; the
        // throwable is built by m.e from that class.
        throw io.realm.internal.m.e(superclass);
    }

    /**
     * Returns the column information for cls by handing osSchemaInfo to the companion method that
     * matches cls.
     */
    @Override
    public io.realm.internal.c c(Class<? extends c0> cls, OsSchemaInfo osSchemaInfo) {
        // Called before any comparison, so it runs even for a class that then falls through to the
        // throw.
        io.realm.internal.m.a(cls);
        if (cls.equals(NumericEntry.class)) {
            return l3.A7(osSchemaInfo);
        }
        if (cls.equals(RecipeTranslation.class)) {
            return l1.Y7(osSchemaInfo);
        }
        if (cls.equals(MasterClass.class)) {
            return d1.B7(osSchemaInfo);
        }
        if (cls.equals(RecipeFeed.class)) {
            return x0.D7(osSchemaInfo);
        }
        if (cls.equals(CategoryName.class)) {
            return r1.A7(osSchemaInfo);
        }
        if (cls.equals(PolyFeed.class)) {
            return f1.A7(osSchemaInfo);
        }
        if (cls.equals(Ingredient.class)) {
            return h1.E7(osSchemaInfo);
        }
        if (cls.equals(Chef.class)) {
            return v0.J7(osSchemaInfo);
        }
        if (cls.equals(RecipePart.class)) {
            return j1.z7(osSchemaInfo);
        }
        if (cls.equals(CustomIngredient.class)) {
            return z0.E7(osSchemaInfo);
        }
        if (cls.equals(VideoItem.class)) {
            return t1.F7(osSchemaInfo);
        }
        if (cls.equals(ChefHighlight.class)) {
            return t0.z7(osSchemaInfo);
        }
        if (cls.equals(Video.class)) {
            return b1.z7(osSchemaInfo);
        }
        if (cls.equals(BrowseItem.class)) {
            return p1.L7(osSchemaInfo);
        }
        if (cls.equals(RecipeSeason.class)) {
            return n1.y7(osSchemaInfo);
        }
        throw io.realm.internal.m.e(cls);
    }

    /**
     * Builds a new HashMap on every call, pairing each of the fifteen classes with the schema
     * description from its companion, so a caller that changes the returned map does not affect
     * later calls.
     */
    @Override
    public Map<Class<? extends c0>, OsObjectSchemaInfo> d() {
        Map<Class<? extends c0>, OsObjectSchemaInfo> hashMap = new HashMap(15);
        hashMap.put(NumericEntry.class, l3.C7());
        hashMap.put(RecipeTranslation.class, l1.a8());
        hashMap.put(MasterClass.class, d1.D7());
        hashMap.put(RecipeFeed.class, x0.F7());
        hashMap.put(CategoryName.class, r1.C7());
        hashMap.put(PolyFeed.class, f1.C7());
        hashMap.put(Ingredient.class, h1.G7());
        hashMap.put(Chef.class, v0.L7());
        hashMap.put(RecipePart.class, j1.B7());
        hashMap.put(CustomIngredient.class, z0.G7());
        hashMap.put(VideoItem.class, t1.H7());
        hashMap.put(ChefHighlight.class, t0.B7());
        hashMap.put(Video.class, b1.B7());
        hashMap.put(BrowseItem.class, p1.N7());
        hashMap.put(RecipeSeason.class, n1.A7());
        return hashMap;
    }

    @Override
    public Set<Class<? extends c0>> f() {
        return modelClasses;
    }

    /**
     * Maps each model class to a fixed string that does not follow its Java name: CategoryName
     * yields "UnitR", Video yields "MasterClassLessonR" and BrowseItem yields "TagR". Renaming a
     * Java class therefore leaves its string unchanged, while editing a string changes what this
     * method reports.
     */
    @Override
    public String h(Class<? extends c0> cls) {
        io.realm.internal.m.a(cls);
        if (cls.equals(NumericEntry.class)) {
            return "ContentSettingsR";
        }
        if (cls.equals(RecipeTranslation.class)) {
            return "RecipeR";
        }
        if (cls.equals(MasterClass.class)) {
            return "MasterClassR";
        }
        if (cls.equals(RecipeFeed.class)) {
            return "FeedR";
        }
        if (cls.equals(CategoryName.class)) {
            return "UnitR";
        }
        if (cls.equals(PolyFeed.class)) {
            return "PolyFeedR";
        }
        if (cls.equals(Ingredient.class)) {
            return "RecipeIngredientR";
        }
        if (cls.equals(Chef.class)) {
            return "ChefR";
        }
        if (cls.equals(RecipePart.class)) {
            return "RecipePartR";
        }
        if (cls.equals(CustomIngredient.class)) {
            return "IngredientR";
        }
        if (cls.equals(VideoItem.class)) {
            return "VideoR";
        }
        if (cls.equals(ChefHighlight.class)) {
            return "ChefDataItemR";
        }
        if (cls.equals(Video.class)) {
            return "MasterClassLessonR";
        }
        if (cls.equals(BrowseItem.class)) {
            return "TagR";
        }
        if (cls.equals(RecipeSeason.class)) {
            return "RecipeUserDataR";
        }
        throw io.realm.internal.m.e(cls);
    }

    /**
     * Creates a new, empty companion instance for cls after loading obj, row, columnInfo,
     * acceptDefaults and list into the context taken from a.j.
     */
    @Override
    public <E extends c0> E i(Class<E> cls, Object obj, io.realm.internal.n row, io.realm.internal.c columnInfo, boolean acceptDefaults, List<String> list) {
        a.e context = a.j.get();
        try {
            // obj is cast to a here, inside the try, so a non-a argument throws ClassCastException
            // yet still reaches the finally block; g runs before m.a checks cls and before any
            // instance is constructed.
            context.g((a) obj, row, columnInfo, acceptDefaults, list);
            io.realm.internal.m.a(cls);
            if (cls.equals(NumericEntry.class)) {
                return (E) cls.cast(new l3());
            }
            if (cls.equals(RecipeTranslation.class)) {
                return (E) cls.cast(new l1());
            }
            if (cls.equals(MasterClass.class)) {
                return (E) cls.cast(new d1());
            }
            if (cls.equals(RecipeFeed.class)) {
                return (E) cls.cast(new x0());
            }
            if (cls.equals(CategoryName.class)) {
                return (E) cls.cast(new r1());
            }
            if (cls.equals(PolyFeed.class)) {
                return (E) cls.cast(new f1());
            }
            if (cls.equals(Ingredient.class)) {
                return (E) cls.cast(new h1());
            }
            if (cls.equals(Chef.class)) {
                return (E) cls.cast(new v0());
            }
            if (cls.equals(RecipePart.class)) {
                return (E) cls.cast(new j1());
            }
            if (cls.equals(CustomIngredient.class)) {
                return (E) cls.cast(new z0());
            }
            if (cls.equals(VideoItem.class)) {
                return (E) cls.cast(new t1());
            }
            if (cls.equals(ChefHighlight.class)) {
                return (E) cls.cast(new t0());
            }
            if (cls.equals(Video.class)) {
                return (E) cls.cast(new b1());
            }
            if (cls.equals(BrowseItem.class)) {
                return (E) cls.cast(new p1());
            }
            if (cls.equals(RecipeSeason.class)) {
                return (E) cls.cast(new n1());
            }
            throw io.realm.internal.m.e(cls);
        } finally {
            // In finally, so context.a() is called on every exit path: after a successful return,
            // after the unknown-class throw, and after an exception from the cast, g or m.a.
            context.a();
        }
    }

    @Override
    public boolean j() {
        return true;
    }
}
