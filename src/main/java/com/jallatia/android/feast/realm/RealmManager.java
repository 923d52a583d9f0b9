/*
 * Opens and configures three Realm databases: a per-user file, a content file and a device file.
 * Each configuration is built on first use and cached in a static field. The content file is
 * copied from a bundled asset when the app starts on a production build. onAppStarted must run
 * before any realm is opened, since it stores the Context and calls Realm.init. Login and logout
 * replace the cached user configuration, so later userRealm2 calls open a different file.
 * Non-production builds get no content configuration at all.
 */
package com.jallatia.android.feast.realm;

import android.content.Context;

import com.jallatia.android.feast.login.SavedLogin;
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

import app.auth.AccountManager;
import app.engagement.ActiveRecipeEngagement;
import app.logging.CrashReporter;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.settings.entry.IntegerEntry;
import app.settings.entry.NumericEntry;
import app.settings.entry.ScalarEntry;
import app.settings.entry.TypedEntry;
import app.util.LogUtil;
import app.util.UuidUtil;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;
import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmFileException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Holds its state in static fields, so each entry point works with the same three configurations
 * whichever instance it is reached through.
 */
public class RealmManager {

    /**
     * Name of the content file on the device; the copy step and the content configuration both use
     * it, so they always refer to the same file.
     */
    private static String contentFileName = "Feast7.realm";
    /**
     * Name of the asset bundled with the app that seeds the content file.
     */
    private static String assetRealmFileName = "Feast.realm";

    /**
     * Cached configurations, each set by its create method and read through its matching getter;
     * they stay null until first built.
     */
    private static RealmConfiguration userConfiguration;
    private static RealmConfiguration contentConfiguration;
    private static RealmConfiguration deviceConfiguration;

    /**
     * Full path Realm resolves for the content file name, recorded by copyRealmIfNeeded for
     * logging and checks.
     */
    private static String realmCopyPath;
    /**
     * Set in onAppStarted; copyRealmIfNeeded reads assets through it, so the copy must follow that
     * assignment.
     */
    private static Context appContext;

    /**
     * Set when the content file had to be copied from the asset, and cleared once analytics have
     * been reset at the end of onAppStarted.
     */
    private static boolean assetCopyPending = false;

    static private RealmManager instance;

    /**
     * Creates the single instance lazily on the first call and returns the same object after that.
     */
    static public RealmManager getInstance() {
        if (instance == null) {
            instance = new RealmManager();
        }
        return instance;
    }


    /**
     * Builds the user configuration on first use; with no uuid passed, createUserConfiguration
     * falls back to the stored or a newly generated uuid.
     */
    private static RealmConfiguration getUserConfiguration() {
        // String literals are interned, so this lock is the same monitor that
        // createUserConfiguration takes; the nested lock is reentrant for the same thread.
        synchronized ("default") {
            if (userConfiguration == null) {
                userConfiguration = getInstance().createUserConfiguration(null);
            }
            return userConfiguration;
        }
    }

    /**
     * Returns null on non-production builds, because createContentConfigurationIfEnabled returns
     * null there; a later call builds it again.
     */
    private static RealmConfiguration getContentConfiguration() {
        synchronized ("content") {
            if (contentConfiguration == null) {
                contentConfiguration = getInstance().createContentConfigurationIfEnabled();
            }
            return contentConfiguration;
        }
    }

    /**
     * Builds the configuration for the device file on first use; createDeviceConfiguration also
     * stores it in the static field.
     */
    private static RealmConfiguration getDeviceConfiguration() {
        synchronized ("device") {
            if (deviceConfiguration == null) {
                deviceConfiguration = getInstance().createDefaultDeviceConfiguration();
            }
            return deviceConfiguration;
        }
    }

    /**
     * Opens the realm for the current user's file; callers receive a Realm instance and are
     * responsible for closing it.
     */
    public static Realm userRealm2() {
        if (AppSettings2.isLoggingEnabled()) {
            LogUtil.debug("RealmManager userRealm()");
        }
        Realm result;
        result = Realm.getInstance(getUserConfiguration());
        return result;
    }

    /**
     * Opens the content realm; if the first attempt throws RealmFileException it tries exactly
     * once more, and a second failure propagates to the caller.
     */
    public static Realm contentRealm2() {
        if (AppSettings2.isLoggingEnabled()) {
            LogUtil.debug("RealmManager contentRealm()");
        }
        Realm result;
        try {
            result = Realm.getInstance(getContentConfiguration());
        } catch (RealmFileException e) {
            // retry once when the Realm file could not be opened
            result = Realm.getInstance(getContentConfiguration());
        }
        return result;
    }

    /**
     * Opens the device realm, which holds settings entries and saved login records according to
     * DeviceModules.
     */
    public static Realm deviceRealm2() {
        if (AppSettings2.isLoggingEnabled()) {
            LogUtil.debug("RealmManager deviceRealm()");
        }
        Realm result;
        result = Realm.getInstance(getDeviceConfiguration());
        return result;
    }

    /**
     * Always uses the fixed file name, so every device configuration points at the same file.
     */
    public RealmConfiguration createDefaultDeviceConfiguration() {
        return createDeviceConfiguration("Device.realm");
    }

    /**
     * Returns a content configuration only on production builds; otherwise it returns null and
     * leaves the cached field untouched.
     */
    public RealmConfiguration createContentConfigurationIfEnabled() {
        if (AppSettings2.isProductionBuild()) {
            return createContentConfiguration(contentFileName);
        }
        return null;
    }

    /**
     * An empty or null uuid falls back to the stored user uuid inside createUserConfiguration, so
     * only a non-empty value switches to that user's file.
     */
    public void onUserChanged(String newUserUuid) {
        LogUtil.debug("RealmManager ---------------------------------------- User Changed/Logged In -----------------------------------");
        LogUtil.debug(String.format("userUuidChanged userUuid = %s", newUserUuid));
        userConfiguration = createUserConfiguration(newUserUuid);
    }

    /**
     * Goes back to the stored or generated anonymous uuid, so the user configuration points at the
     * file named after that uuid.
     */
    public void onLoggedOut() {
        LogUtil.debug("RealmManager ---------------------------------------- Logged Out -----------------------------------");
        userConfiguration = createUserConfiguration(null);
    }

    /**
     * Run once at startup, before any realm accessor; the order of steps below matters.
     */
    public void onAppStarted(Context context) {
        LogUtil.debug("RealmManager ---------------------------------------- App Started -----------------------------------");
        // Stored first because copyRealmIfNeeded opens the asset through this context.
        RealmManager.appContext = context;

        // Realm must be initialised before any configuration is built or resolves a path.
        Realm.init(context);

        // The asset is copied before the content configuration is built, so a first launch opens
        // the copied file rather than creating an empty one.
        if (AppSettings2.isProductionBuild()) {
            copyRealmIfNeeded(assetRealmFileName, contentFileName);
        }

        // The return values are ignored here because each create method also writes its static
        // field, which warms the caches the getters read.
        createDefaultDeviceConfiguration();
        createUserConfiguration(null);

        // On non-production builds this returns null and no content configuration is cached.
        createContentConfigurationIfEnabled();

        // Analytics are reset only after a fresh asset copy on a production build; the flag is
        // cleared in the same branch, so the reset happens once per copy.
        if (assetCopyPending) {
            if (AppSettings2.isProductionBuild()) {
                AccountManager.resetAnalytics();
                assetCopyPending = false;
            }
        }
    }

    /**
     * Copies the bundled asset to the path Realm uses for realmPath, but only when no file exists
     * there yet; an existing file is never overwritten.
     */
    private void copyRealmIfNeeded(String assetPath, String realmPath) {

        // A throwaway configuration is built only to learn the full path Realm resolves for this
        // name; it is never opened.
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name(realmPath);
        RealmConfiguration configuration = builder.build();
        realmCopyPath = configuration.getPath();

        LogUtil.debug("Realm copy path to " + realmCopyPath);

        LogUtil.debug("copyRealmIfNeeded config =  " + configuration.toString());

        File filesInEspressoRealm = new File(realmCopyPath);
        // When the file is already there, its size is logged and recorded as a crash report key,
        // and no copy takes place.
        if (filesInEspressoRealm.exists()) {
            LogUtil.info(realmPath + " already exists: size = " + filesInEspressoRealm.length());
            CrashReporter.setLongKey(realmPath + " size", filesInEspressoRealm.length());
        } else {
            LogUtil.info(realmPath + " does not exists - copy from asset");

            // The pending flag is set before the copy is attempted, so it is already set if the
            // copy throws.
            if (AppSettings2.isProductionBuild()) {
                assetCopyPending = true;
            }

            // try-with-resources closes the asset stream, and below the output stream, even when
            // copying fails part way.
            try (InputStream myInput = appContext.getAssets().open(assetPath)) {

                // available() is used as the test for a non-empty asset; with zero the copy is
                // skipped, no file is created, and only a log line records it.
                int size = myInput.available();
                if (size > 0) {
                    LogUtil.debug(assetPath + " exists with size = " + size);

                    try (FileOutputStream myOutput = new FileOutputStream(filesInEspressoRealm)) {

                        // Copies in 1024-byte chunks until read returns -1; for example a
                        // 2500-byte asset is written as 1024, 1024 and 452 bytes when each read
                        // fills the buffer.
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = myInput.read(buffer)) != -1) {
                            myOutput.write(buffer, 0, length);
                        }
                    }
                } else {
                    LogUtil.debug(assetPath + " asset does not exist!!!!!!!!!!!!!!!!");
                }

                // A new File object is made to check the result on disk after the streams are
                // closed; the outcome is only logged.
                filesInEspressoRealm = new File(realmCopyPath);
                if (filesInEspressoRealm.exists()) {
                    LogUtil.info("Check: New " + realmPath + " file exists: size = " + filesInEspressoRealm.length());
                } else {
                    LogUtil.info("Check: New " + realmPath + " does not exist!!!!!!!!");
                }

            } catch (Exception e) {
                // Any failure is logged and rethrown unchecked, so it propagates out of
                // onAppStarted.
                LogUtil.logException(e);
                throw new RuntimeException(e);
            }
        }
    }

    // Realm Configurations

    @RealmModule(classes = { TypedEntry.class, SavedLogin.class })
    public class DeviceModules {

    }

    /**
     * Builds the device configuration, stores it in the static field under the same "device"
     * monitor as getDeviceConfiguration, and returns it.
     */
    private RealmConfiguration createDeviceConfiguration(String name) {
        synchronized ("device") {

            RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
            builder.name(name);
            // Schema version 1; the migration below only logs the version pair and does not change
            // the schema.
            builder.schemaVersion(1);
            builder.modules(new RealmManager.DeviceModules());
            builder.migration((realm, oldVersion, newVersion) -> {
                LogUtil.debug("RealmManager DEVICE migration oldVersion = " + oldVersion + ", newVersion = " + newVersion);

                RealmSchema schema = realm.getSchema();
            });
            // Assigned inside the lock so getDeviceConfiguration, which takes the same interned
            // monitor, never reads a half-finished value.
            deviceConfiguration = builder.build();
            LogUtil.debug("RealmManager DEVICE fileURL = " + deviceConfiguration.getPath());
        }
        return deviceConfiguration;
    }

    /**
     * Lists the model classes stored in each user file; a class not listed here cannot be used
     * with the user configuration.
     */
    @RealmModule(classes = {ScalarEntry.class, IntegerEntry.class, FavoriteRecipe.class, FavoriteRecipeSyncActionR.class, SyncEntry.class, ExtraShoppingIngredientSyncAction.class, RecipeSyncEntry.class, GottenIngredientSyncActionR.class, TimestampEntry.class, HistoricShoppedRecipeSyncAction.class, NamedRecord.class, IngredientCustomSyncActionR.class, LocalCounter.class, IngredientPopularitySyncAction.class, LocalRating.class, RecipeServingSyncAction.class, LocalCollectionItem.class, ShoppingRecipeSyncAction.class, ActiveRecipeEngagement.class, SearchFilterRecord.class, ShoppingItem.class, LocalLikes.class, LocalPlaybackPosition.class, VideoStatusSyncAction.class})
    public class UserModules {

    }

    /**
     * Upgrades user files step by step to schema version 9, the version set in
     * createUserConfiguration.
     */
    public class UserRealmMigration implements RealmMigration {
        // Called when a Realm file needs to be upgraded from one version to another.
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            // Each block runs when oldVersion equals its number and then advances it, so an old
            // file passes through every later step in order; for example a file at version 3 runs
            // steps 3 to 8.
            RealmSchema schema = realm.getSchema();
            // Version 0 to 1 adds the likes table; fields are added with boxed types, so Realm
            // makes them nullable.
            if (oldVersion == 0) {
                schema.create("RecipeLikesR").addField("uuid", String.class).addField("likes", Integer.class).addField("revision", Long.class);
                oldVersion++;
            }

            // Version 1 to 2 creates the video status table and its sync action table, both with a
            // duration field.
            if (oldVersion == 1) {
                schema.create("VideoStatusR").addField("uuid", String.class).addField("timeMs", Long.class).addField("position", Integer.class).addField("duration", Integer.class).addField("watched", Boolean.class);
                schema.create("VideoStatusSyncActionR").addField("uuid", String.class).addField("timeMs", Long.class).addField("deviceSN", Integer.class).addField("command", String.class).addField("position", Integer.class).addField("duration", Integer.class).addField("watched", Boolean.class);
                oldVersion++;
            }

            // Steps 2 and 3 each remove the duration field just added, one table per step.
            if (oldVersion == 2) {
                schema.get("VideoStatusR").removeField("duration");
                oldVersion++;
            }

            if (oldVersion == 3) {
                schema.get("VideoStatusSyncActionR").removeField("duration");
                oldVersion++;
            }

            // Version 4 to 5 creates three meal box tables; steps 5 to 8 then add further fields
            // to them.
            if (oldVersion == 4) {
                schema.create("MealBoxToOrderR").addField("uuid", String.class).addField("mealPlanVariationUuid", String.class).addField("mealBoxUuid", String.class).addField("expectedDeliveryDate", Long.class);
                schema.create("MealPlanSubscriptionR").addField("uuid", String.class).addField("timeMs", Long.class).addField("period", Integer.class).addField("mealPlanVariationUuid", String.class).addField("state", Integer.class);
                schema.create("MealBoxDeliveryR").addField("uuid", String.class).addField("timeMs", Long.class).addField("mealBoxUuid", String.class).addField("mealPlanSubscriptionUuid", String.class).addField("deliveryDate", Long.class).addField("deliveryText", String.class).addField("canSkip", Boolean.class).addField("canUnskip", Boolean.class).addField("canChangeAddress", Boolean.class).addField("state", Integer.class);
                oldVersion++;
            }

            if (oldVersion == 5) {
                schema.get("MealPlanSubscriptionR").addField("mealPlanUuid", String.class);
                oldVersion++;
            }

            if (oldVersion == 6) {
                schema.get("MealBoxToOrderR").addField("timeMs", Long.class);
                oldVersion++;
            }

            if (oldVersion == 7) {
                schema.get("MealBoxDeliveryR").addField("skipDate", Long.class);
                oldVersion++;
            }

            // Last step, 8 to 9, adds delivery info fields to two tables and creates the delivery
            // info table with the same address fields.
            if (oldVersion == 8) {
                schema.get("MealPlanSubscriptionR").addField("mealBoxDeliveryInfoUuid", String.class);
                schema.get("MealBoxDeliveryR").addField("mealBoxDeliveryInfoUuid", String.class).addField("firstName", String.class).addField("lastName", String.class).addField("address", String.class).addField("zipCode", String.class).addField("city", String.class).addField("phoneNumber", String.class).addField("deliveryNote", String.class);
                schema.create("MealBoxDeliveryInfoR").addField("uuid", String.class).addField("timeMs", Long.class).addField("firstName", String.class).addField("lastName", String.class).addField("address", String.class).addField("zipCode", String.class).addField("city", String.class).addField("phoneNumber", String.class).addField("deliveryNote", String.class);
            }
        }

        /**
         * Returns true for any instance of this class, so configurations built by separate calls
         * for the same file compare equal, which Realm checks when a file already has open
         * instances.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof RealmManager.UserRealmMigration;
        }

        /**
         * A constant hash code keeps hashing consistent with equals, which treats all instances as
         * equal.
         */
        @Override
        public int hashCode() {
            return 37;
        }
    }

    /**
     * Picks the uuid, derives the per-user file name from it, and builds, stores and returns the
     * user configuration.
     */
    private RealmConfiguration createUserConfiguration(String uuid) {

        // A null or empty argument falls back to the uuid stored in AppSettings.
        if (uuid == null || uuid.length() == 0) {
            uuid = AppSettings.getString(AppSettings.userUuidKey);
            // When no uuid is stored either, a new one is generated and saved, so later calls
            // without a uuid reuse the same file.
            if (uuid == null || uuid.length() == 0) {
                uuid = UuidUtil.generate();
                AppSettings.setString(AppSettings.userUuidKey, uuid);
            }
        }
        LogUtil.debug("RRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRealm");
        LogUtil.debug("setUserConfig userUuid = " + uuid);
        LogUtil.debug("RRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRealm");

        // Same interned monitor as getUserConfiguration, so the build and the assignment below run
        // under one lock.
        synchronized ("default") {
            // For example uuid "abc" gives the file name "user_abc.realm"; each uuid gets a
            // separate file.
            String realmPath = "user_".concat(uuid).concat(".realm");

            RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
            builder.name(realmPath);
            // Must match the last step of UserRealmMigration: step 8 lifts a file to version 9.
            builder.schemaVersion(9);
            builder.modules(new RealmManager.UserModules());
            // A new migration object is made per build; its equals override lets configurations
            // for the same file still compare equal.
            builder.migration(new RealmManager.UserRealmMigration());
            // Written to the static field here as well as returned, so callers that ignore the
            // return value still update the cache.
            userConfiguration = builder.build();
            LogUtil.debugWithTag("RealmManager USER fileURL = ", userConfiguration.getPath());
        }
        return userConfiguration;
    }

    /**
     * Lists the model classes stored in the content file.
     */
    @RealmModule(classes = {NumericEntry.class, Chef.class, ChefHighlight.class, CustomIngredient.class, RecipeTranslation.class, Ingredient.class, RecipePart.class, BrowseItem.class, CategoryName.class, VideoItem.class, RecipeFeed.class, PolyFeed.class, RecipeSeason.class, MasterClass.class, Video.class})
    public class ContentModules {

    }

    /**
     * Builds the content configuration at schema version 13 and stores it in the static field as
     * well as returning it.
     */
    private RealmConfiguration createContentConfiguration(String name) {

        final String contentKey = "content";
        // A compile-time constant string is interned, so this locks the same monitor as
        // getContentConfiguration.
        synchronized (contentKey) {

            RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
            builder.name(name);
            // Step 12 of the migration below lifts a file to version 13, matching this value.
            builder.schemaVersion(13);
            builder.modules(new RealmManager.ContentModules());
            // Each block applies only when oldVersion equals its number at that moment, then
            // advances it; for example a file at version 7 runs steps 7 to 12 in order.
            builder.migration((realm, oldVersion, newVersion) -> {
                LogUtil.debug("RealmManager CONTENT migration oldVersion = " + oldVersion + ", newVersion = " + newVersion);

                RealmSchema schema = realm.getSchema();

                // Version 0: renames the type field of the feed table to feed_type.
                if (oldVersion == 0) {
                    schema.get("PolyFeedR").renameField("type", "feed_type");
                    oldVersion++;
                }

                // Adds a list of recipe links, so the recipe table must already exist in the file.
                if (oldVersion == 2) {
                    schema.create("FavoriteRecipeListR").addField("uuid", String.class).addField("timeMs", Long.class).addRealmListField("favoriteRecipes", schema.get("RecipeR"));
                    oldVersion++;
                }

                // Creates the lesson table before the master class table because the class links
                // to lessons, and adds new video fields.
                if (oldVersion == 5) {
                    schema.create("MasterClassLessonR").addField("uuid", String.class).addField("timeMs", Long.class).addField("mcUuid", String.class).addField("title_DA", String.class).addField("title_DE", String.class).addField("title_EN", String.class).addField("title_ES", String.class).addField("title_FR", String.class).addField("title_NL", String.class).addField("sortOrder", Integer.class).addField("duration", Integer.class).addField("draft", Boolean.class).addField("free", Boolean.class).addRealmObjectField("video", schema.get("VideoR"));
                    schema.create("MasterClassR").addField("uuid", String.class).addField("timeMs", Long.class).addField("title_DA", String.class).addField("title_DE", String.class).addField("title_EN", String.class).addField("title_ES", String.class).addField("title_FR", String.class).addField("title_NL", String.class).addField("subTitle_DA", String.class).addField("subTitle_DE", String.class).addField("subTitle_EN", String.class).addField("subTitle_ES", String.class).addField("subTitle_FR", String.class).addField("subTitle_NL", String.class).addField("description_DA", String.class).addField("description_DE", String.class).addField("description_EN", String.class).addField("description_ES", String.class).addField("description_FR", String.class).addField("description_NL", String.class).addField("image", String.class).addField("sortOrder", Integer.class).addField("draft", Boolean.class).addRealmListField("lessons", schema.get("MasterClassLessonR"));

                    schema.get("VideoR").addField("videoPathPortrait_DA", String.class).addField("videoPathPortrait_DE", String.class).addField("videoPathPortrait_EN", String.class).addField("videoPathPortrait_ES", String.class).addField("videoPathPortrait_FR", String.class).addField("videoPathPortrait_NL", String.class).addField("stillImageAspectRatio", Float.class).addField("stillImagePortraitAspectRatio", Float.class).addField("videoAspectRatio", Float.class).addField("videoPortraitAspectRatio", Float.class).addField("duration", Integer.class).addField("free", Boolean.class);

                    oldVersion++;
                }

                // Drops a portrait aspect ratio field from videos and adds paths for a no-subtitle
                // variant.
                if (oldVersion == 7) {
                    schema.get("VideoR").removeField("stillImagePortraitAspectRatio").addField("videoPath_NOSUB", String.class).addField("videoPathPortrait_NOSUB", String.class);
                    oldVersion++;
                }

                // Removes the lessons list from master classes and adds per-language URL id
                // fields.
                if (oldVersion == 8) {
                    schema.get("MasterClassR").removeField("lessons").addField("urlId_DA", String.class).addField("urlId_DE", String.class).addField("urlId_EN", String.class).addField("urlId_ES", String.class).addField("urlId_FR", String.class).addField("urlId_NL", String.class);
                    oldVersion++;
                }

                if (oldVersion == 9) {
                    schema.get("VideoR").addField("videoPath_SUB", String.class).addField("videoPathPortrait_SUB", String.class);
                    oldVersion++;
                }

                if (oldVersion == 10) {
                    schema.get("MasterClassLessonR").addField("image", String.class);
                    oldVersion++;
                }

                // Links each master class to a chef; the chef table must exist when this step
                // runs.
                if (oldVersion == 11) {
                    schema.get("MasterClassR").addRealmObjectField("chef", schema.get("ChefR"));
                    oldVersion++;
                }

                // Last step, 12 to 13, adds the _SV language fields across every translated table.
                if (oldVersion == 12) {
                    schema.get("ChefR").addField("bio_SV", String.class).addField("urlId_SV", String.class);
                    schema.get("ChefDataItemR").addField("description_SV", String.class).addField("name_SV", String.class);
                    schema.get("RecipeIngredientR").addField("namePlural_SV", String.class).addField("nameSingular_SV", String.class);
                    schema.get("RecipePartR").addField("partName_SV", String.class);
                    schema.get("RecipeR").addField("method_SV", String.class).addField("name_SV", String.class).addField("servingsNamePlural_SV", String.class).addField("servingsNameSingular_SV", String.class).addField("story_SV", String.class).addField("subname_SV", String.class).addField("urlId_SV", String.class);
                    schema.get("TagR").addField("browseName_SV", String.class).addField("name_SV", String.class).addField("urlId_SV", String.class);
                    schema.get("UnitR").addField("namePlural_SV", String.class).addField("nameSingular_SV", String.class);
                    schema.get("IngredientR").addField("namePlural_SV", String.class).addField("nameSingular_SV", String.class);
                    schema.get("VideoR").addField("name_SV", String.class).addField("videoPath_SV", String.class).addField("videoPathPortrait_SV", String.class).addField("urlId_SV", String.class);
                    schema.get("MasterClassR").addField("title_SV", String.class).addField("subTitle_SV", String.class).addField("description_SV", String.class).addField("urlId_SV", String.class);
                }

            });
            // Stored inside the lock so readers taking the same monitor see the finished
            // configuration.
            contentConfiguration = builder.build();

            LogUtil.debug("RealmManager CONTENT path = " + contentConfiguration.getPath());
            LogUtil.debug("RealmManager CONTENT schemaVersion = " + contentConfiguration.getSchemaVersion());
        }
        return contentConfiguration;
    }
}
