/*
 * Builds one JSON sync request from locally queued user actions, posts it to the "usersync"
 * endpoint, and applies the actions the server sends back to local Realm records. onHandleIntent
 * calls syncUserContentInternal2, which gathers recipe engagements and, when the user is logged
 * in, each enabled kind of queued action with its last device and server sequence numbers. The
 * serialized body is kept in the requestBody field, where postUserSync reads it. A successful,
 * non-empty JSON reply goes to handleSyncResponse, which runs every apply step inside one write
 * transaction on the content realm, passes each kind's device sequence number to processForDevice
 * and stores the new server sequence numbers; any other outcome ends in onSyncFailed.
 */
package com.jallatia.android.feast.net.usercontent;

import android.app.IntentService;
import android.content.Intent;

import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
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

import app.engagement.ActiveRecipeEngagement;
import app.settings.AppPrefs;
import app.settings.AppSettings2;
import app.settings.SyncPrefs;
import app.util.ApiConfig;
import app.util.Clock;
import app.util.LogUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.realm.RealmResults;
import io.realm.Realm;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for syncing user content.
 */
public class UserContentService extends IntentService {

    /**
     * Request and response bodies are logged only when these flags and
     * AppSettings2.isLoggingEnabled() are both true; as set here, neither body is logged.
     */
    private static boolean logRequestBody = false;
    private static boolean logResponseBody = false;

    /**
     * Gates the per-kind "USERSYNC" debug lines and the logAll dumps of queued actions; the
     * LogUtil calls that are not wrapped in this check always run.
     */
    private static boolean debugLogging = false;

    /**
     * Content type attached to the POST body in postUserSync, so the body is sent as UTF-8 JSON.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Serialized request JSON, handed from syncUserContentInternal2 to postUserSync through the
     * instance. It must be assigned before postUserSync runs; while it is null, postUserSync
     * attaches no body.
     */
    public String requestBody;

    /**
     * The string passed to IntentService names its worker thread, on which onHandleIntent runs the
     * whole sync, network call included, one intent at a time.
     */
    public UserContentService() {
        super("UserContentService");
    }

    //======================================================================================
    // appendAction
    //======================================================================================

    //-------------------------------------------------------------------------
    // ExtraShoppingIngredient
    //-------------------------------------------------------------------------

    private void appendExtraShoppingIngredientActions(JSONObject requestJSON) {
        // Writes the ExtraShoppingIngredient part of the request: the stored last device and
        // server sequence numbers, then every queued action serialized with toJson under
        // "extraShoppingIngredientActions". readIntOrZero sends a never-stored number as 0. Each
        // kind below repeats this shape; only the pref keys, JSON keys and action class change.
        if (debugLogging) LogUtil.debug("USERSYNC UP ExtraShoppingIngredient lastDeviceSN = " + SyncPrefs.readIntOrZero(SyncPrefs.extraShoppingIngredientDeviceSN));
        if (debugLogging) LogUtil.debug("USERSYNC UP ExtraShoppingIngredient lastServerSN = " + SyncPrefs.readIntOrZero(SyncPrefs.extraShoppingIngredientServerSN));
        if (debugLogging) ExtraShoppingIngredientSyncAction.logAll();
        // This realm comes from the action class itself, not from the realm
        // syncUserContentInternal2 holds, and it is closed at the end of the method.
        Realm realm = ExtraShoppingIngredientSyncAction.getRealm();
        try {
            requestJSON.put("lastExtraShoppingIngredientDeviceSN", SyncPrefs.readIntOrZero(SyncPrefs.extraShoppingIngredientDeviceSN));
            requestJSON.put("lastExtraShoppingIngredientServerSN", SyncPrefs.readIntOrZero(SyncPrefs.extraShoppingIngredientServerSN));
            RealmResults<ExtraShoppingIngredientSyncAction> actions = ExtraShoppingIngredientSyncAction.findAll(realm);
            JSONArray actionsJSONArray = new JSONArray();
            // The size check does not change the result: with zero queued actions the loop does
            // nothing and the key still gets an empty array, so the key is present whenever this
            // kind is enabled.
            if (actions.size() > 0) {
                for (ExtraShoppingIngredientSyncAction action : actions) {
                    // Actions are serialized in the order findAll returns them, and none is
                    // removed from the queue here; the only follow-up on uploaded actions in this
                    // class is processForDevice, called from the apply step with the device
                    // sequence number the server returns.
                    actionsJSONArray.put(action.toJson());
                }
            }
            requestJSON.put("extraShoppingIngredientActions", actionsJSONArray);
        } catch (JSONException e) {
            // A JSONException is only logged, so the request can go out with this kind's keys
            // missing or partly filled, while the remaining kinds are still appended.
            LogUtil.logException(e);
        }
        // Closing comes after the loop because RealmResults and the objects read from it are
        // usable only while their realm is open; by now their JSON is already held in requestJSON.
        realm.close();
    }

    //-------------------------------------------------------------------------
    // FavoriteRecipe
    //-------------------------------------------------------------------------

    private void appendFavoriteRecipeActions(JSONObject requestJSON) {
        // Same steps for favorites. The sequence numbers go under "lastFavoriteRecipeDeviceSN" and
        // "lastFavoriteRecipeServerSN", so a device that has never synced this kind sends 0 for
        // both. All queued FavoriteRecipeSyncActionR entries follow under "favoriteRecipeActions".
        if (debugLogging) LogUtil.debug("USERSYNC UP FavoriteRecipe lastDeviceSN = " + SyncPrefs.readIntOrZero(SyncPrefs.favoriteRecipeDeviceSN));
        if (debugLogging) LogUtil.debug("USERSYNC UP FavoriteRecipe lastServerSN = " + SyncPrefs.readIntOrZero(SyncPrefs.favoriteRecipeServerSN));
        if (debugLogging) FavoriteRecipeSyncActionR.logAll();
        Realm realm = FavoriteRecipeSyncActionR.getRealm();
        try {
            requestJSON.put("lastFavoriteRecipeDeviceSN", SyncPrefs.readIntOrZero(SyncPrefs.favoriteRecipeDeviceSN));
            requestJSON.put("lastFavoriteRecipeServerSN", SyncPrefs.readIntOrZero(SyncPrefs.favoriteRecipeServerSN));
            RealmResults<FavoriteRecipeSyncActionR> actions = FavoriteRecipeSyncActionR.findAll(realm);
            JSONArray actionsJSONArray = new JSONArray();
            if (actions.size() > 0) {
                for (FavoriteRecipeSyncActionR action : actions) {
                    actionsJSONArray.put(action.toJson());
                }
            }
            requestJSON.put("favoriteRecipeActions", actionsJSONArray);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        realm.close();
    }

    //-------------------------------------------------------------------------
    // GottenIngredient
    //-------------------------------------------------------------------------

    private void appendGottenIngredientActions(JSONObject requestJSON) {
        // Gotten-ingredient actions are gathered the same way under "gottenIngredientActions".
        // Their pref keys are gottenIngredientDeviceSN and gottenIngredientServerSN, and both are
        // read again for the debug lines and for the JSON.
        if (debugLogging) LogUtil.debug("USERSYNC UP GottenIngredient lastDeviceSN = " + SyncPrefs.readIntOrZero(SyncPrefs.gottenIngredientDeviceSN));
        if (debugLogging) LogUtil.debug("USERSYNC UP GottenIngredient lastServerSN = " + SyncPrefs.readIntOrZero(SyncPrefs.gottenIngredientServerSN));
        if (debugLogging) GottenIngredientSyncActionR.logAll();
        Realm realm = GottenIngredientSyncActionR.getRealm();
        try {
            requestJSON.put("lastGottenIngredientDeviceSN", SyncPrefs.readIntOrZero(SyncPrefs.gottenIngredientDeviceSN));
            requestJSON.put("lastGottenIngredientServerSN", SyncPrefs.readIntOrZero(SyncPrefs.gottenIngredientServerSN));
            RealmResults<GottenIngredientSyncActionR> actions = GottenIngredientSyncActionR.findAll(realm);
            JSONArray actionsJSONArray = new JSONArray();
            if (actions.size() > 0) {
                for (GottenIngredientSyncActionR action : actions) {
                    actionsJSONArray.put(action.toJson());
                }
            }
            requestJSON.put("gottenIngredientActions", actionsJSONArray);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        realm.close();
    }

    //-------------------------------------------------------------------------
    // HistoricShoppedRecipe
    //-------------------------------------------------------------------------

    private void appendHistoricShoppedRecipeActions(JSONObject requestJSON) {
        // Historic shopped-recipe actions, with their two sequence numbers and the action array
        // under "historicShoppedRecipeActions"; the realm from
        // HistoricShoppedRecipeSyncAction.getRealm is closed after the array is built.
        if (debugLogging) LogUtil.debug("USERSYNC UP HistoricShoppedRecipe lastDeviceSN = " + SyncPrefs.readIntOrZero(SyncPrefs.historicShoppedRecipeDeviceSN));
        if (debugLogging) LogUtil.debug("USERSYNC UP HistoricShoppedRecipe lastServerSN = " + SyncPrefs.readIntOrZero(SyncPrefs.historicShoppedRecipeServerSN));
        if (debugLogging) HistoricShoppedRecipeSyncAction.logAll();
        Realm realm = HistoricShoppedRecipeSyncAction.getRealm();
        try {
            requestJSON.put("lastHistoricShoppedRecipeDeviceSN", SyncPrefs.readIntOrZero(SyncPrefs.historicShoppedRecipeDeviceSN));
            requestJSON.put("lastHistoricShoppedRecipeServerSN", SyncPrefs.readIntOrZero(SyncPrefs.historicShoppedRecipeServerSN));
            RealmResults<HistoricShoppedRecipeSyncAction> actions = HistoricShoppedRecipeSyncAction.findAll(realm);
            JSONArray actionsJSONArray = new JSONArray();
            if (actions.size() > 0) {
                for (HistoricShoppedRecipeSyncAction action : actions) {
                    actionsJSONArray.put(action.toJson());
                }
            }
            requestJSON.put("historicShoppedRecipeActions", actionsJSONArray);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        realm.close();
    }

    //-------------------------------------------------------------------------
    // IngredientCustom
    //-------------------------------------------------------------------------

    private void appendIngredientCustomActions(JSONObject requestJSON) {
        // Custom-ingredient actions go under "ingredientCustomActions". The upload side only reads
        // the queue through the realm from getRealm; the download side differs and needs the
        // content realm, because it creates objects.
        if (debugLogging) LogUtil.debug("USERSYNC UP IngredientCustom lastDeviceSN = " + SyncPrefs.readIntOrZero(SyncPrefs.ingredientCustomDeviceSN));
        if (debugLogging) LogUtil.debug("USERSYNC UP IngredientCustom lastServerSN = " + SyncPrefs.readIntOrZero(SyncPrefs.ingredientCustomServerSN));
        if (debugLogging) IngredientCustomSyncActionR.logAll();
        Realm realm = IngredientCustomSyncActionR.getRealm();
        try {
            requestJSON.put("lastIngredientCustomDeviceSN", SyncPrefs.readIntOrZero(SyncPrefs.ingredientCustomDeviceSN));
            requestJSON.put("lastIngredientCustomServerSN", SyncPrefs.readIntOrZero(SyncPrefs.ingredientCustomServerSN));
            RealmResults<IngredientCustomSyncActionR> actions = IngredientCustomSyncActionR.findAll(realm);
            JSONArray actionsJSONArray = new JSONArray();
            if (actions.size() > 0) {
                for (IngredientCustomSyncActionR action : actions) {
                    actionsJSONArray.put(action.toJson());
                }
            }
            requestJSON.put("ingredientCustomActions", actionsJSONArray);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        realm.close();
    }

    //-------------------------------------------------------------------------
    // IngredientPopularity
    //-------------------------------------------------------------------------

    private void appendIngredientPopularityActions(JSONObject requestJSON) {
        // Ingredient-popularity actions go under "ingredientPopularityActions", preceded by
        // "lastIngredientPopularityDeviceSN" and "lastIngredientPopularityServerSN".
        if (debugLogging) LogUtil.debug("USERSYNC UP IngredientPopularity lastDeviceSN = " + SyncPrefs.readIntOrZero(SyncPrefs.ingredientPopularityDeviceSN));
        if (debugLogging) LogUtil.debug("USERSYNC UP IngredientPopularity lastServerSN = " + SyncPrefs.readIntOrZero(SyncPrefs.ingredientPopularityServerSN));
        if (debugLogging) IngredientPopularitySyncAction.logAll();
        Realm realm = IngredientPopularitySyncAction.getRealm();
        try {
            requestJSON.put("lastIngredientPopularityDeviceSN", SyncPrefs.readIntOrZero(SyncPrefs.ingredientPopularityDeviceSN));
            requestJSON.put("lastIngredientPopularityServerSN", SyncPrefs.readIntOrZero(SyncPrefs.ingredientPopularityServerSN));
            RealmResults<IngredientPopularitySyncAction> actions = IngredientPopularitySyncAction.findAll(realm);
            JSONArray actionsJSONArray = new JSONArray();
            if (actions.size() > 0) {
                for (IngredientPopularitySyncAction action : actions) {
                    actionsJSONArray.put(action.toJson());
                }
            }
            requestJSON.put("ingredientPopularityActions", actionsJSONArray);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        realm.close();
    }

    //-------------------------------------------------------------------------
    // RecipeEngagement
    //-------------------------------------------------------------------------

    private Integer appendRecipeEngagementActions(Realm realm, JSONObject jsonObject) {
        // Puts every ActiveRecipeEngagement under "actions" and returns the stored engagement
        // device sequence number; handleSyncResponse later passes that number to deleteByDeviceSN.
        // The return value is the only signal of whether engagements were found: null means the
        // query was empty and no "actions" key is written. This runs before the login check, on
        // the realm passed in by syncUserContentInternal2, so engagements are sent for logged-out
        // users too.
        RealmResults<ActiveRecipeEngagement> engagements = ActiveRecipeEngagement.queryAll(realm);
        if (engagements.size() > 0) {
            if (debugLogging) LogUtil.debug("Actions / Engagement being uploaded!!!");
            Integer deviceSN;
            // readIntOrZero returns 0 for a never-stored number, and 0 is still returned as a
            // non-null Integer, so in that case handleSyncResponse calls deleteByDeviceSN(0).
            deviceSN = SyncPrefs.readIntOrZero(SyncPrefs.actionRecipeEngagementDeviceSN);
            if (debugLogging) LogUtil.debug("USERSYNC UP Action:RecipeEngagement lastDeviceSN = " + deviceSN);
            try {
                JSONArray usersArray = new JSONArray();
                for (ActiveRecipeEngagement engagement : engagements) {
                    usersArray.put(engagement.toJson());
                }
                // A JSONException while building the array is logged and leaves "actions" unset;
                // the method still returns deviceSN below.
                jsonObject.put("actions", usersArray);
            } catch (JSONException e) {
                LogUtil.logException(e);
            }
            return deviceSN;
        }
        else {
            // Returning null makes handleSyncResponse skip the engagement delete entirely.
            return null;
        }
    }

    //-------------------------------------------------------------------------
    // RecipeServing
    //-------------------------------------------------------------------------

    private void appendRecipeServingActions(JSONObject requestJSON) {
        // Serving actions go under "recipeServingActions", with lastRecipeServingDeviceSN and
        // lastRecipeServingServerSN.
        if (debugLogging) LogUtil.debug("USERSYNC UP RecipeServing lastDeviceSN = " + SyncPrefs.readIntOrZero(SyncPrefs.recipeServingDeviceSN));
        if (debugLogging) LogUtil.debug("USERSYNC UP RecipeServing lastServerSN = " + SyncPrefs.readIntOrZero(SyncPrefs.recipeServingServerSN));
        if (debugLogging) RecipeServingSyncAction.logAll();
        Realm realm = RecipeServingSyncAction.getRealm();
        try {
            requestJSON.put("lastRecipeServingDeviceSN", SyncPrefs.readIntOrZero(SyncPrefs.recipeServingDeviceSN));
            requestJSON.put("lastRecipeServingServerSN", SyncPrefs.readIntOrZero(SyncPrefs.recipeServingServerSN));
            RealmResults<RecipeServingSyncAction> actions = RecipeServingSyncAction.findAll(realm);
            JSONArray actionsJSONArray = new JSONArray();
            if (actions.size() > 0) {
                for (RecipeServingSyncAction action : actions) {
                    actionsJSONArray.put(action.toJson());
                }
            }
            requestJSON.put("recipeServingActions", actionsJSONArray);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        realm.close();
    }

    //-------------------------------------------------------------------------
    // ShoppingRecipe
    //-------------------------------------------------------------------------

    private void appendShoppingRecipeActions(JSONObject requestJSON) {
        // Shopping-recipe actions go under "shoppingRecipeActions"; their numbers are read from
        // shoppingRecipeDeviceSN and shoppingRecipeServerSN in SyncPrefs.
        if (debugLogging) LogUtil.debug("USERSYNC UP ShoppingRecipe lastDeviceSN = " + SyncPrefs.readIntOrZero(SyncPrefs.shoppingRecipeDeviceSN));
        if (debugLogging) LogUtil.debug("USERSYNC UP ShoppingRecipe lastServerSN = " + SyncPrefs.readIntOrZero(SyncPrefs.shoppingRecipeServerSN));
        if (debugLogging) ShoppingRecipeSyncAction.logAll();
        Realm realm = ShoppingRecipeSyncAction.getRealm();
        try {
            requestJSON.put("lastShoppingRecipeDeviceSN", SyncPrefs.readIntOrZero(SyncPrefs.shoppingRecipeDeviceSN));
            requestJSON.put("lastShoppingRecipeServerSN", SyncPrefs.readIntOrZero(SyncPrefs.shoppingRecipeServerSN));
            RealmResults<ShoppingRecipeSyncAction> actions = ShoppingRecipeSyncAction.findAll(realm);
            JSONArray actionsJSONArray = new JSONArray();
            if (actions.size() > 0) {
                for (ShoppingRecipeSyncAction action : actions) {
                    actionsJSONArray.put(action.toJson());
                }
            }
            requestJSON.put("shoppingRecipeActions", actionsJSONArray);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        realm.close();
    }

    //-------------------------------------------------------------------------
    // VideoStatus
    //-------------------------------------------------------------------------

    private void appendVideoStatusActions(JSONObject requestJSON) {
        // Video-status actions go under "videoStatusActions"; this is the last kind appended
        // before the likes revision.
        if (debugLogging) LogUtil.debug("USERSYNC UP VideoStatus lastDeviceSN = " + SyncPrefs.readIntOrZero(SyncPrefs.videoStatusDeviceSN));
        if (debugLogging) LogUtil.debug("USERSYNC UP VideoStatus lastServerSN = " + SyncPrefs.readIntOrZero(SyncPrefs.videoStatusServerSN));
        if (debugLogging) VideoStatusSyncAction.logAll();
        Realm realm = VideoStatusSyncAction.getRealm();
        try {
            requestJSON.put("lastVideoStatusDeviceSN", SyncPrefs.readIntOrZero(SyncPrefs.videoStatusDeviceSN));
            requestJSON.put("lastVideoStatusServerSN", SyncPrefs.readIntOrZero(SyncPrefs.videoStatusServerSN));
            RealmResults<VideoStatusSyncAction> actions = VideoStatusSyncAction.findAll(realm);
            JSONArray actionsJSONArray = new JSONArray();
            if (actions.size() > 0) {
                for (VideoStatusSyncAction action : actions) {
                    actionsJSONArray.put(action.toJson());
                }
            }
            requestJSON.put("videoStatusActions", actionsJSONArray);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        realm.close();
    }

    //======================================================================================
    // Apply Handlers
    //======================================================================================

    //-------------------------------------------------------------------------
    // ExtraShoppingIngredient
    //-------------------------------------------------------------------------

    private void applyExtraShoppingIngredientActions(JSONArray actionsJSONArray, int lastDeviceSN, int lastServerSN) {
        // Applies the server's ExtraShoppingIngredient actions in array order, then handles the
        // device sequence number and records the server position. A null array (key absent, from
        // optJSONArray) or an empty one skips the loop but not the sequence-number steps, so a
        // reply carrying only sequence numbers still takes effect. Every apply method below
        // follows this order, and each is called from handleSyncResponse while a write transaction
        // is open.
        try {
            if (actionsJSONArray != null && actionsJSONArray.length() > 0) {
                if (debugLogging) LogUtil.debug("USERSYNC ExtraShoppingIngredient Returned Actions Count = " + actionsJSONArray.length());
                for (int i = 0; i < actionsJSONArray.length(); i++) {
                    // getJSONObject throws JSONException if element i is not an object. The catch
                    // sits outside the loop, so the remaining actions and both sequence-number
                    // steps are skipped for this kind.
                    ExtraShoppingIngredientSyncAction remoteAction = ExtraShoppingIngredientSyncAction.fromJson(actionsJSONArray.getJSONObject(i));
                    if (debugLogging) LogUtil.debug(String.format("USERSYNC ExtraShoppingIngredient Returned Action: command = %s, recipe uuid = %s, time=%d", remoteAction.getCommand(), remoteAction.getUuid(), remoteAction.getTimeMs()));
                    // Commands are compared exactly and case-sensitively; a value other than
                    // "DELETE" or "ADD" matches neither branch and nothing is done for it.
                    if (remoteAction.getCommand().equals("DELETE")) {
                        SyncEntry.deleteByUuid(remoteAction.getUuid(), false);
                    } else if (remoteAction.getCommand().equals("ADD")) {
                        // ADD repeats the DELETE step for the uuid before saving the remote uuid
                        // and time. Every kind below uses this same delete-then-save order.
                        SyncEntry.deleteByUuid(remoteAction.getUuid(), false);
                        SyncEntry.saveAndSync(remoteAction.getUuid(), remoteAction.getTimeMs(), false);
                    }
                }
            }
            // A positive lastDeviceSN, the device sequence number the server reports for this
            // kind, is handed to processForDevice. When the key is absent, optInt's default of 0
            // means no call is made.
            if (lastDeviceSN > 0) {
                ExtraShoppingIngredientSyncAction.processForDevice(lastDeviceSN);
            }
            // The server number is stored only when positive, so a reply without
            // "lastExtraShoppingIngredientServerSN" leaves the stored value unchanged. Example:
            // stored 12, reply omits the key, optInt gives 0, nothing is stored, and the next
            // request sends 12 again.
            if (lastServerSN > 0) {
                SyncPrefs.storeInt(lastServerSN,SyncPrefs.extraShoppingIngredientServerSN);
            }
            if (debugLogging) LogUtil.debug("USERSYNC DOWN ExtraShoppingIngredient lastDeviceSN = " + lastDeviceSN);
            if (debugLogging) LogUtil.debug("USERSYNC DOWN ExtraShoppingIngredient lastServerSN = " + lastServerSN);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }

    //-------------------------------------------------------------------------
    // FavoriteRecipe
    //-------------------------------------------------------------------------

    private void applyFavoriteRecipeActions(JSONArray actionsJSONArray, int lastDeviceSN, int lastServerSN) {
        // Favorites follow the same order. Each returned FavoriteRecipeSyncActionR becomes a
        // FavoriteRecipe delete, or a delete and save, using its uuid and time; then the two
        // positive sequence numbers go to processForDevice and favoriteRecipeServerSN.
        try {
            if (actionsJSONArray != null && actionsJSONArray.length() > 0) {
                if (debugLogging) LogUtil.debug("USERSYNC FavoriteRecipe Returned Actions Count = " + actionsJSONArray.length());
                for (int i = 0; i < actionsJSONArray.length(); i++) {
                    FavoriteRecipeSyncActionR remoteAction = FavoriteRecipeSyncActionR.fromJson(actionsJSONArray.getJSONObject(i));
                    if (debugLogging) LogUtil.debug(String.format("USERSYNC FavoriteRecipe Returned Action: command = %s, recipe uuid = %s, time=%d", remoteAction.getCommand(), remoteAction.getUuid(), remoteAction.getTimeMs()));
                    if (remoteAction.getCommand().equals("DELETE")) {
                        FavoriteRecipe.deleteByUuid(remoteAction.getUuid(), false);
                    } else if (remoteAction.getCommand().equals("ADD")) {
                        FavoriteRecipe.deleteByUuid(remoteAction.getUuid(), false);
                        FavoriteRecipe.saveAndSync(remoteAction.getUuid(), remoteAction.getTimeMs(), false);
                    }
                }
            }
            // As in every apply method, processForDevice runs after the remote actions are
            // applied, so the loop above always works on local state from before that call.
            if (lastDeviceSN > 0) {
                FavoriteRecipeSyncActionR.processForDevice(lastDeviceSN);
            }
            if (lastServerSN > 0) {
                SyncPrefs.storeInt(lastServerSN,SyncPrefs.favoriteRecipeServerSN);
            }
            if (debugLogging) LogUtil.debug("USERSYNC DOWN FavoriteRecipe lastDeviceSN = " + lastDeviceSN);
            if (debugLogging) LogUtil.debug("USERSYNC DOWN FavoriteRecipe lastServerSN = " + lastServerSN);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }

    //-------------------------------------------------------------------------
    // GottenIngredient
    //-------------------------------------------------------------------------

    private void applyGottenIngredientActions(JSONArray actionsJSONArray, int lastDeviceSN, int lastServerSN) {
        // Gotten-ingredient entries are addressed by the pair of uuid and recipe uuid, so the same
        // ingredient uuid under two recipes is handled as two separate entries; ADD also passes
        // the cleared flag to saveAndSync.
        try {
            if (actionsJSONArray != null && actionsJSONArray.length() > 0) {
                if (debugLogging) LogUtil.debug("USERSYNC ExtraShoppingIngredient Returned Actions Count = " + actionsJSONArray.length());
                for (int i = 0; i < actionsJSONArray.length(); i++) {
                    GottenIngredientSyncActionR remoteAction = GottenIngredientSyncActionR.fromJson(actionsJSONArray.getJSONObject(i));
                    if (debugLogging) LogUtil.debug(String.format("USERSYNC GottenIngredient Returned Action: command = %s,  uuid = %s, recipeUuid = %s, time=%d", remoteAction.getCommand(), remoteAction.getUuid(), remoteAction.getRecipeUuid(), remoteAction.getTimeMs()));
                    if (remoteAction.getCommand().equals("DELETE")) {
                        RecipeSyncEntry.deleteByUuidAndRecipe(remoteAction.getUuid(), remoteAction.getRecipeUuid(), false);
                    } else if (remoteAction.getCommand().equals("ADD")) {
                        RecipeSyncEntry.deleteByUuidAndRecipe(remoteAction.getUuid(), remoteAction.getRecipeUuid(), false);
                        RecipeSyncEntry.saveAndSync(remoteAction.getUuid(), remoteAction.getRecipeUuid(), remoteAction.getCleared(), remoteAction.getTimeMs(), false);
                    }
                }
            }
            if (lastDeviceSN > 0) {
                GottenIngredientSyncActionR.processForDevice(lastDeviceSN);
            }
            if (lastServerSN > 0) {
                SyncPrefs.storeInt(lastServerSN,SyncPrefs.gottenIngredientServerSN);
            }
            if (debugLogging) LogUtil.debug("USERSYNC DOWN GottenIngredient lastDeviceSN = " + lastDeviceSN);
            if (debugLogging) LogUtil.debug("USERSYNC DOWN GottenIngredient lastServerSN = " + lastServerSN);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }

    //-------------------------------------------------------------------------
    // HistoricShoppedRecipe
    //-------------------------------------------------------------------------

    private void applyHistoricShoppedRecipeActions(JSONArray actionsJSONArray, int lastDeviceSN, int lastServerSN) {
        // Historic shopped recipes map onto TimestampEntry records, keyed by uuid and carrying
        // only the remote time.
        try {
            if (actionsJSONArray != null && actionsJSONArray.length() > 0) {
                if (debugLogging) LogUtil.debug("USERSYNC HistoricShoppedRecipe Returned Actions Count = " + actionsJSONArray.length());
                for (int i = 0; i < actionsJSONArray.length(); i++) {
                    HistoricShoppedRecipeSyncAction remoteAction = HistoricShoppedRecipeSyncAction.fromJson(actionsJSONArray.getJSONObject(i));
                    if (debugLogging) LogUtil.debug(String.format("USERSYNC HistoricShoppedRecipe Returned Action: command = %s, recipe uuid = %s, time=%d", remoteAction.getCommand(), remoteAction.getUuid(), remoteAction.getTimeMs()));
                    if (remoteAction.getCommand().equals("DELETE")) {
                        TimestampEntry.deleteByUuid(remoteAction.getUuid(), false);
                    } else if (remoteAction.getCommand().equals("ADD")) {
                        TimestampEntry.deleteByUuid(remoteAction.getUuid(), false);
                        TimestampEntry.saveAndSync(remoteAction.getUuid(), remoteAction.getTimeMs(), false);
                    }
                }
            }
            if (lastDeviceSN > 0) {
                HistoricShoppedRecipeSyncAction.processForDevice(lastDeviceSN);
            }
            if (lastServerSN > 0) {
                SyncPrefs.storeInt(lastServerSN,SyncPrefs.historicShoppedRecipeServerSN);
            }
            if (debugLogging) LogUtil.debug("USERSYNC DOWN HistoricShoppedRecipe lastDeviceSN = " + lastDeviceSN);
            if (debugLogging) LogUtil.debug("USERSYNC DOWN HistoricShoppedRecipe lastServerSN = " + lastServerSN);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }

    //-------------------------------------------------------------------------
    // IngredientCustom
    //-------------------------------------------------------------------------

    private void applyIngredientCustomActions(JSONArray actionsJSONArray,
                                              int lastDeviceSN,
                                              int lastServerSN,
                                              Realm realm) {
        // Unlike the other apply methods, this one takes the content realm from
        // handleSyncResponse. It creates CustomIngredient objects directly with
        // realm.createObject, which Realm allows only inside a write transaction, and
        // handleSyncResponse has already begun one on that realm. Each ADD also refreshes the
        // NamedRecord for the uuid, while DELETE touches only the NamedRecord.
        try {
            if (actionsJSONArray != null && actionsJSONArray.length() > 0) {
                if (debugLogging) LogUtil.debug("USERSYNC IngredientCustom Returned Actions Count = " + actionsJSONArray.length());
                for (int i = 0; i < actionsJSONArray.length(); i++) {
                    IngredientCustomSyncActionR remoteAction = IngredientCustomSyncActionR.fromJson(actionsJSONArray.getJSONObject(i));
                    if (debugLogging) LogUtil.debug(String.format("USERSYNC IngredientCustom Returned Action: command = %s,  uuid = %s, name = %s, time=%d", remoteAction.getCommand(), remoteAction.getUuid(), remoteAction.getName(), remoteAction.getTimeMs()));
                    if (remoteAction.getCommand().equals("DELETE")) {
                        NamedRecord.deleteByUuid(remoteAction.getUuid(), false);
                    } else if (remoteAction.getCommand().equals("ADD")) {
                        // A CustomIngredient is created only when findByUuid returns null; when
                        // one is found, its names and category are left as they are, even if the
                        // remote name or food type differs.
                        CustomIngredient existingIngredient = CustomIngredient.findByUuid(remoteAction.getUuid(), null);
                        if (existingIngredient == null) {
                            LogUtil.debug("USERSYNC handleIngredientCustomActions Adding ingredient: " + remoteAction.getName());
                            CustomIngredient ingredient = realm.createObject(CustomIngredient.class);
                            ingredient.setUuid(remoteAction.getUuid());
                            // The single remote name fills both the singular and the plural name
                            // fields.
                            ingredient.setSingularNames(remoteAction.getName());
                            ingredient.setPluralNames(remoteAction.getName());
                            // The category is whatever BrowseItem.findByUuid returns for the
                            // remote food-type uuid, looked up in the same realm.
                            ingredient.setCategory(BrowseItem.findByUuid(remoteAction.getFoodtypeUuid(), realm));
                            ingredient.setCustom(true);
                        }
                        // NamedRecord is rebuilt from the remote uuid, name, food-type uuid and
                        // time, whether or not an ingredient was just created.
                        NamedRecord.deleteByUuid(remoteAction.getUuid(), false);
                        NamedRecord.save(remoteAction.getUuid(), remoteAction.getName(), remoteAction.getFoodtypeUuid(), remoteAction.getTimeMs(), false);
                    }
                }
            }
            if (lastDeviceSN > 0) {
                IngredientCustomSyncActionR.processForDevice(lastDeviceSN);
            }
            if (lastServerSN > 0) {
                SyncPrefs.storeInt(lastServerSN,SyncPrefs.ingredientCustomServerSN);
            }
            if (debugLogging) LogUtil.debug("USERSYNC DOWN IngredientCustom lastDeviceSN = " + lastDeviceSN);
            if (debugLogging) LogUtil.debug("USERSYNC DOWN IngredientCustom lastServerSN = " + lastServerSN);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }

    //-------------------------------------------------------------------------
    // IngredientPopularity
    //-------------------------------------------------------------------------

    private void applyIngredientPopularityActions(JSONArray actionsJSONArray, int lastDeviceSN, int lastServerSN) {
        // Popularity actions map onto LocalCounter entries; ADD saves the remote popularity count
        // with its time.
        try {
            if (actionsJSONArray != null && actionsJSONArray.length() > 0) {
                if (debugLogging) LogUtil.debug("USERSYNC IngredientPopularity Returned Actions Count = " + actionsJSONArray.length());
                for (int i = 0; i < actionsJSONArray.length(); i++) {
                    IngredientPopularitySyncAction remoteAction = IngredientPopularitySyncAction.fromJson(actionsJSONArray.getJSONObject(i));
                    if (debugLogging) LogUtil.debug(String.format("USERSYNC IngredientPopularity Returned Action: command = %s,  uuid = %s, popularity = %d, time=%d", remoteAction.getCommand(), remoteAction.getUuid(), remoteAction.getPopularity(), remoteAction.getTimeMs()));
                    if (remoteAction.getCommand().equals("DELETE")) {
                        LocalCounter.deleteByUuid(remoteAction.getUuid(), false);
                    } else if (remoteAction.getCommand().equals("ADD")) {
                        LocalCounter.deleteByUuid(remoteAction.getUuid(), false);
                        LocalCounter.save(remoteAction.getUuid(), remoteAction.getPopularity(), remoteAction.getTimeMs(), false);
                    }
                }
            }
            if (lastDeviceSN > 0) {
                IngredientPopularitySyncAction.processForDevice(lastDeviceSN);
            }
            if (lastServerSN > 0) {
                SyncPrefs.storeInt(lastServerSN,SyncPrefs.ingredientPopularityServerSN);
            }
            if (debugLogging) LogUtil.debug("USERSYNC DOWN IngredientPopularity lastDeviceSN = " + lastDeviceSN);
            if (debugLogging) LogUtil.debug("USERSYNC DOWN IngredientPopularity lastServerSN = " + lastServerSN);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }

    //-------------------------------------------------------------------------
    // RecipeLikes
    //-------------------------------------------------------------------------

    private void applyRecipeLikes(JSONArray actionsJSONArray) {
        // Likes have no sequence numbers or commands. A non-empty array is passed whole to
        // LocalLikes.mergeFromJson, and a missing or empty one changes nothing. The revision sent
        // in the request comes from LocalLikes.getLatestRevision.
        if (actionsJSONArray != null && actionsJSONArray.length() > 0) {
            if (debugLogging) LogUtil.debug("USERSYNC RecipeLikes Count = " + actionsJSONArray.length());
            LocalLikes.mergeFromJson(actionsJSONArray);
        }
    }

    //-------------------------------------------------------------------------
    // RecipeServing
    //-------------------------------------------------------------------------

    private void applyRecipeServingActions(JSONArray actionsJSONArray,
                                              int lastDeviceSN,
                                              int lastServerSN) {
        // Serving actions map onto LocalRating entries; ADD saves the remote servings value with
        // its time.
        try {
            if (actionsJSONArray != null && actionsJSONArray.length() > 0) {
                if (debugLogging) LogUtil.debug("USERSYNC RecipeServing Returned Actions Count = " + actionsJSONArray.length());
                for (int i = 0; i < actionsJSONArray.length(); i++) {
                    RecipeServingSyncAction remoteAction = RecipeServingSyncAction.fromJson(actionsJSONArray.getJSONObject(i));
                    if (debugLogging) LogUtil.debug(String.format("USERSYNC RecipeServing Returned Action: command = %s, recipe uuid = %s, servings=%d, time=%d", remoteAction.getCommand(), remoteAction.getUuid(), remoteAction.getServings(), remoteAction.getTimeMs()));
                    if (remoteAction.getCommand().equals("DELETE")) {
                        LocalRating.deleteByUuid(remoteAction.getUuid(), false);
                    } else if (remoteAction.getCommand().equals("ADD")) {
                        LocalRating.deleteByUuid(remoteAction.getUuid(), false);
                        LocalRating.save(remoteAction.getUuid(), remoteAction.getServings(), remoteAction.getTimeMs(), false);
                    }
                }
            }
            if (lastDeviceSN > 0) {
                RecipeServingSyncAction.processForDevice(lastDeviceSN);
            }
            if (lastServerSN > 0) {
                SyncPrefs.storeInt(lastServerSN,SyncPrefs.recipeServingServerSN);
            }
            if (debugLogging) LogUtil.debug("USERSYNC DOWN RecipeServing lastDeviceSN = " + lastDeviceSN);
            if (debugLogging) LogUtil.debug("USERSYNC DOWN RecipeServing lastServerSN = " + lastServerSN);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }

    //-------------------------------------------------------------------------
    // ShoppingRecipe
    //-------------------------------------------------------------------------

    private void applyShoppingRecipeActions(JSONArray actionsJSONArray,
                                            int lastDeviceSN,
                                            int lastServerSN) {
        // Shopping-recipe actions map onto LocalCollectionItem entries; ADD again stores the
        // servings value and time.
        try {
            if (actionsJSONArray != null && actionsJSONArray.length() > 0) {
                if (debugLogging) LogUtil.debug("USERSYNC ShoppingRecipe Returned Actions Count = " + actionsJSONArray.length());
                for (int i = 0; i < actionsJSONArray.length(); i++) {
                    ShoppingRecipeSyncAction remoteAction = ShoppingRecipeSyncAction.fromJson(actionsJSONArray.getJSONObject(i));
                    if (debugLogging) LogUtil.debug(String.format("USERSYNC ShoppingRecipe Returned Action: command = %s, recipe uuid = %s, servings=%d, time=%d", remoteAction.getCommand(), remoteAction.getUuid(), remoteAction.getServings(), remoteAction.getTimeMs()));
                    if (remoteAction.getCommand().equals("DELETE")) {
                        LocalCollectionItem.deleteByUuid(remoteAction.getUuid(), false);
                    } else if (remoteAction.getCommand().equals("ADD")) {
                        LocalCollectionItem.deleteByUuid(remoteAction.getUuid(), false);
                        LocalCollectionItem.save(remoteAction.getUuid(), remoteAction.getServings(), remoteAction.getTimeMs(), false);
                    }
                }
            }
            if (lastDeviceSN > 0) {
                ShoppingRecipeSyncAction.processForDevice(lastDeviceSN);
            }
            if (lastServerSN > 0) {
                SyncPrefs.storeInt(lastServerSN,SyncPrefs.shoppingRecipeServerSN);
            }
            if (debugLogging) LogUtil.debug("USERSYNC DOWN ShoppingRecipe lastDeviceSN = " + lastDeviceSN);
            if (debugLogging) LogUtil.debug("USERSYNC DOWN ShoppingRecipe lastServerSN = " + lastServerSN);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }

    //-------------------------------------------------------------------------
    // VideoStatus
    //-------------------------------------------------------------------------

    private void applyVideoStatusActions(JSONArray actionsJSONArray,
                                            int lastDeviceSN,
                                            int lastServerSN) {
        // Video-status actions map onto LocalPlaybackPosition entries, which hold the playback
        // position and watched flag with the time.
        try {
            if (actionsJSONArray != null && actionsJSONArray.length() > 0) {
                if (debugLogging) LogUtil.debug("USERSYNC VideoStatus Returned Actions Count = " + actionsJSONArray.length());
                for (int i = 0; i < actionsJSONArray.length(); i++) {
                    VideoStatusSyncAction remoteAction = VideoStatusSyncAction.fromJson(actionsJSONArray.getJSONObject(i));
                    if (debugLogging) LogUtil.debug(String.format("USERSYNC VideoStatus Returned Action: command = %s, video uuid = %s, position=%d, watched=%s, time=%d", remoteAction.getCommand(), remoteAction.getUuid(), remoteAction.getPosition(), LogUtil.boolToString(remoteAction.getWatched()), remoteAction.getTimeMs()));
                    if (remoteAction.getCommand().equals("DELETE")) {
                        LocalPlaybackPosition.deleteByUuid(remoteAction.getUuid(), false);
                    } else if (remoteAction.getCommand().equals("ADD")) {
                        LocalPlaybackPosition.deleteByUuid(remoteAction.getUuid(), false);
                        LocalPlaybackPosition.save(remoteAction.getUuid(), remoteAction.getPosition(), remoteAction.getWatched(), remoteAction.getTimeMs(), false);
                    }
                }
            }
            if (lastDeviceSN > 0) {
                VideoStatusSyncAction.processForDevice(lastDeviceSN);
            }
            if (lastServerSN > 0) {
                SyncPrefs.storeInt(lastServerSN,SyncPrefs.videoStatusServerSN);
            }
            if (debugLogging) LogUtil.debug("USERSYNC DOWN VideoStatus lastDeviceSN = " + lastDeviceSN);
            if (debugLogging) LogUtil.debug("USERSYNC DOWN VideoStatus lastServerSN = " + lastServerSN);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }

    //======================================================================================
    // syncUserContent
    //======================================================================================

    private void syncUserContentInternal2() {
        // Builds the whole request and sends it, in this order: engagements, then each enabled
        // action kind (only when logged in), then the likes revision. All reading finishes and
        // every realm opened here is closed before the network call starts.
        LogUtil.debug("syncUserContentInternal()");
        final Realm realm = RealmManager.userRealm2();
        final JSONObject requestJSON = new JSONObject();

        // The returned device number is carried through postUserSync to handleSyncResponse; null
        // means no engagements were sent.
        Integer engagementDeviceSN = appendRecipeEngagementActions(realm, requestJSON);

        // Logged-out users send only engagements and the likes revision; every per-kind block
        // below is skipped, and so are its sequence numbers.
        if (AppSettings2.isLoggedIn()) {

            if (debugLogging) LogUtil.debug("USERSYNC ------------------------------");
            if (debugLogging) LogUtil.debug("USERSYNC UP:");

            // Each kind is appended only when its SyncPrefs flag is set at this moment; a skipped
            // kind contributes no keys at all. Handling of the reply for each kind is gated by
            // separate flags in handleSyncResponse.
            if (SyncPrefs.ingredientsSyncReady) {
                appendFavoriteRecipeActions(requestJSON);
            }

            if (SyncPrefs.videoSyncReady) {
                appendExtraShoppingIngredientActions(requestJSON);
            }

            if (SyncPrefs.servingSyncReady) {
                appendGottenIngredientActions(requestJSON);
            }

            if (SyncPrefs.historicSyncReady) {
                appendHistoricShoppedRecipeActions(requestJSON);
            }

            if (SyncPrefs.favoriteSyncReady) {
                appendIngredientCustomActions(requestJSON);
            }

            if (SyncPrefs.gottenSyncReady) {
                appendIngredientPopularityActions(requestJSON);
            }

            if (SyncPrefs.engagementSyncReady) {
                appendRecipeServingActions(requestJSON);
            }

            if (SyncPrefs.shoppingServerSyncReady) {
                appendShoppingRecipeActions(requestJSON);
            }

            if (SyncPrefs.servingServerSyncReady) {
                appendVideoStatusActions(requestJSON);
            }

        }

        try {
            // Sent in every request, logged in or not; a JSONException here is logged and the
            // request goes out without the revision.
            requestJSON.put("recipeLikesRevision", LocalLikes.getLatestRevision());
        } catch (JSONException e) {
            LogUtil.logException(e);
        }

        // Stored on the instance so that postUserSync, which takes only the URL and the device
        // number, can read it.
        requestBody = requestJSON.toString();

        // The request string is complete at this point, so the user realm is no longer needed.
        realm.close();

        // The endpoint is ApiConfig.apiUrl with "usersync" appended directly; no separator is
        // added between them.
        postUserSync(ApiConfig.apiUrl + "usersync", engagementDeviceSN);

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent ends handling without a sync.
        if (intent == null) {
            return;
        }
        LogUtil.debug("onHandleIntent: " + intent.toString());
        LogUtil.debug("USERCONTENTSERVICE -------------------------------");
        LogUtil.debug("USERCONTENTSERVICE start time = " + Clock.now());
        // Runs synchronously on the worker thread, so the stop time logged next covers request
        // building, the network round trip and applying the reply.
        syncUserContentInternal2();
        LogUtil.debug("USERCONTENTSERVICE stop time = " + Clock.now());
        LogUtil.debug("USERCONTENTSERVICE ===============================");
    }

    //======================================================================================
    // postUserSync
    //======================================================================================

    public void postUserSync(String url, Integer engagementDeviceSN) {

        // A new client is built for every sync with the three ApiConfig timeouts, all in
        // milliseconds. callTimeout bounds the whole call; the other two bound connecting and each
        // read.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.callTimeout(ApiConfig.callTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.connectTimeout(ApiConfig.connectTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(ApiConfig.readTimeout, TimeUnit.MILLISECONDS);

        OkHttpClient client = clientBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(url);

        // The token goes in a custom "authToken" header only when one is stored; without it the
        // request carries no token.
        String authToken = AppPrefs.getAuthToken();
        if (authToken != null) {
            requestBuilder.addHeader("authToken", authToken);
        }

        // With no body set, OkHttp's Request.Builder keeps its default GET method, so a null
        // requestBody turns the call into a GET to the same URL.
        if (requestBody != null) {
            requestBuilder.post(RequestBody.create(jsonMediaType, requestBody));
        }

        // The body is parsed again only to pretty-print it with an indent of 4. The token itself
        // is never written; only whether one exists is logged.
        if (AppSettings2.isLoggingEnabled() && requestBody != null && logRequestBody) {
            LogUtil.debug("UCS url = " + url);
            LogUtil.debug("UCS authToken = " + (authToken != null ? "<redacted>" : null));
            try {
                JSONObject logJSON = new JSONObject(requestBody);
                LogUtil.debug("UCS postBody = " + logJSON.toString(4));
            } catch (JSONException e)  {
                // body is only logged here; a parse failure is ignored
            }
        }

        Request request = requestBuilder.build();

        try {
            // execute() blocks until the reply arrives or a timeout fires; this runs on the
            // IntentService worker thread, not the main thread. An IOException, a timeout
            // included, leads to onSyncFailed.
            Response response = client.newCall(request).execute();
            if (response != null && response.body() != null) {

                // string() reads the whole body into memory and can be consumed only once, so the
                // same string is used for logging and for parsing.
                String responseString = response.body().string();
                LogUtil.info("responseString = " + responseString);

                // Both a 2xx status and a non-empty body are required. Example: status 200 with an
                // empty body falls through without parsing and ends in onSyncFailed, and so does
                // status 500 with any body.
                if (response.isSuccessful() && responseString.length() > 0) {
                    LogUtil.info("RESP: isSuccessful()");
                    // A body that is not a JSON object throws JSONException here; the catch below
                    // handles it, and this too ends in onSyncFailed.
                    JSONObject responseObject = new JSONObject(responseString);

                    if (AppSettings2.isLoggingEnabled() && logResponseBody) {
                        LogUtil.info("UCS RESP = " + responseObject.toString(4));
                    }

                    // Example: a body of "{}" parses but has length 0, so nothing is applied and
                    // the method continues to onSyncFailed. The return below is the only way to
                    // skip that call.
                    if (responseObject.length() > 0) {
                        handleSyncResponse(responseObject, engagementDeviceSN);
                        return;
                    }
                } else {
                    LogUtil.info("RESP: isSuccessful = false!!!!!");
                }

            } else {
                LogUtil.info("RESP response is null!!!!!");
            }
        } catch (JSONException e)  {
            LogUtil.logException(e);
        } catch (IOException e) {
            LogUtil.logException(e);
        }

        // Reached on every path except a handled response: missing body, non-2xx status, empty
        // body or empty object, parse error, or IOException.
        onSyncFailed();

    }

    //======================================================================================
    // handleSyncResponse
    //======================================================================================

    private void onSyncSucceeded() {

    }

    private void onSyncFailed() {

    }

    /**
     * Applies the server reply in one write transaction on the content realm: engagement cleanup
     * first, then the enabled action kinds while logged in, then likes, then the commit. Each kind
     * reads its array and two sequence numbers with optJSONArray and optInt, so for an absent key
     * the apply method gets null or 0 and does nothing.
     */
    private void handleSyncResponse(JSONObject responseObject, Integer engagementDeviceSN) {
        final Realm realm = RealmManager.contentRealm2();
        // The transaction must be open before applyIngredientCustomActions calls
        // realm.createObject on this realm. Changes made through it become visible to other
        // readers only at commitTransaction below.
        realm.beginTransaction();

        if (debugLogging) LogUtil.debug("[UserContentService] Sync User response: " + responseObject);

        // deleteByDeviceSN runs only here, after a successful non-empty reply, and only when
        // engagements were uploaded. A failed sync never reaches this call, so the engagements can
        // be queried and sent again on the next request.
        if (engagementDeviceSN != null) {
            ActiveRecipeEngagement.deleteByDeviceSN(engagementDeviceSN);
        }

        // Login state is read again here rather than carried over from the request, so it reflects
        // the time of the reply.
        if (AppSettings2.isLoggedIn()) {

            if (debugLogging) LogUtil.debug("USERSYNC - - - - - - - - - - - - - - -");
            if (debugLogging) LogUtil.debug("USERSYNC DOWN:");

            // Each download block has its own SyncPrefs flag, read at reply time and separate from
            // the flag that gated the same kind on upload.
            if (SyncPrefs.favoriteServerSyncReady) {
                applyFavoriteRecipeActions(responseObject.optJSONArray("favoriteRecipeActions"),
                        responseObject.optInt("lastFavoriteRecipeDeviceSN", 0),
                        responseObject.optInt("lastFavoriteRecipeServerSN", 0));
            }

            if (SyncPrefs.shoppingSyncReady) {
                applyExtraShoppingIngredientActions(responseObject.optJSONArray("extraShoppingIngredientActions"),
                        responseObject.optInt("lastExtraShoppingIngredientDeviceSN", 0),
                        responseObject.optInt("lastExtraShoppingIngredientServerSN", 0));
            }

            if (SyncPrefs.popularitySyncReady) {
                applyGottenIngredientActions(responseObject.optJSONArray("gottenIngredientActions"),
                        responseObject.optInt("lastGottenIngredientDeviceSN", 0),
                        responseObject.optInt("lastGottenIngredientServerSN", 0));
            }

            if (SyncPrefs.customSyncReady) {
                applyHistoricShoppedRecipeActions(responseObject.optJSONArray("historicShoppedRecipeActions"),
                        responseObject.optInt("lastHistoricShoppedRecipeDeviceSN", 0),
                        responseObject.optInt("lastHistoricShoppedRecipeServerSN", 0));
            }

            // This is the one apply call that also receives the content realm, so it can create
            // CustomIngredient objects inside the open transaction.
            if (SyncPrefs.extraShoppingSyncReady) {
                applyIngredientCustomActions(responseObject.optJSONArray("ingredientCustomActions"),
                        responseObject.optInt("lastIngredientCustomDeviceSN", 0),
                        responseObject.optInt("lastIngredientCustomServerSN", 0), realm);
            }

            if (SyncPrefs.actionSyncReady) {
                applyIngredientPopularityActions(responseObject.optJSONArray("ingredientPopularityActions"),
                        responseObject.optInt("lastIngredientPopularityDeviceSN", 0),
                        responseObject.optInt("lastIngredientPopularityServerSN", 0));
            }

            if (SyncPrefs.servingServerSyncReady) {
                applyRecipeServingActions(responseObject.optJSONArray("recipeServingActions"),
                        responseObject.optInt("lastRecipeServingDeviceSN", 0),
                        responseObject.optInt("lastRecipeServingServerSN", 0));
            }

            if (SyncPrefs.ingredientServerSyncReady) {
                applyShoppingRecipeActions(responseObject.optJSONArray("shoppingRecipeActions"),
                        responseObject.optInt("lastShoppingRecipeDeviceSN", 0),
                        responseObject.optInt("lastShoppingRecipeServerSN", 0));
            }

            if (SyncPrefs.videoServerSyncReady) {
                applyVideoStatusActions(responseObject.optJSONArray("videoStatusActions"),
                        responseObject.optInt("lastVideoStatusDeviceSN", 0),
                        responseObject.optInt("lastVideoStatusServerSN", 0));
            }

        }

        // Likes are applied for logged-in and logged-out users alike, after all action kinds.
        applyRecipeLikes(responseObject.optJSONArray("recipeLikes"));

        LogUtil.debug("");
        // Commits in one step everything written through this realm during the apply steps.
        realm.commitTransaction();

        realm.close();

        // Called only after the commit and close, once per handled response.
        onSyncSucceeded();

    }

}
