/*
 * A Realm-persisted record of one recipe engagement, with static helpers that open the user realm,
 * add a record, count records, delete records up to a sequence number and turn a record into JSON.
 * recordEngagement writes each entry in its own transaction, with a sequence number taken from
 * SyncPrefs. deleteByDeviceSN later removes entries by that same number, so both helpers depend on
 * the deviceSN ordering.
 */
package app.engagement;

import com.jallatia.android.feast.common.RealmUtils;
import com.jallatia.android.feast.realm.RealmManager;

import app.settings.SyncPrefs;
import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveRecipeEngagement extends RealmObject {

	public Long creationTime;
	/**
	 * Holds the number set through setSequenceNumber; deleteByDeviceSN queries it by the literal
	 * name "deviceSN", so renaming the field breaks that query.
	 */
	public Integer deviceSN;
	public String recipe;
	String action;
	public Boolean cooking;


	public ActiveRecipeEngagement() {
	}

	public static void recordEngagement(String recipeUuid, Long millisTime, boolean isCooking) {
		Realm realm = ActiveRecipeEngagement.openRealm();
		realm.beginTransaction();
		ActiveRecipeEngagement entry = realm.createObject(ActiveRecipeEngagement.class);
		entry.setRecipe(recipeUuid);
		entry.setCreationTime(millisTime);
		// The counter is advanced with the same realm while the transaction is open, and its
		// returned value becomes this entry's sequence number.
		entry.setSequenceNumber(SyncPrefs.incrementInt(SyncPrefs.actionRecipeEngagementDeviceSN, realm));
		entry.setAction("ADD");
		entry.setCooking(isCooking);
		realm.commitTransaction();
		realm.close();
	}

	public static RealmResults<ActiveRecipeEngagement> queryAll(Realm realm) {
		return realm.where(ActiveRecipeEngagement.class).findAll();
	}

	/**
	 * Opens and closes its own realm around the count; deleteByDeviceSN calls it before and after
	 * deleting to log the change.
	 */
	public static Integer countEntries() {
		Realm realm = ActiveRecipeEngagement.openRealm();
		Integer count = RealmUtils.findAll(ActiveRecipeEngagement.class, (realm)).size();
		realm.close();
		return count;
	}


	public static Realm openRealm() {
		return RealmManager.userRealm2();
	}

	public static void deleteByDeviceSN(Integer sequenceNumber) {
		// A null or non-positive number deletes nothing; otherwise every entry whose sequence
		// number is at most the given one is removed, e.g. 5 removes entries 1 through 5 and keeps
		// 6.
		if (sequenceNumber != null && sequenceNumber > 0) {
			LogUtil.debug("ActiveRecipeEngagementR before count = " + countEntries());
			Realm realm = ActiveRecipeEngagement.openRealm();
			RealmQuery<ActiveRecipeEngagement> rq1 = realm.where(ActiveRecipeEngagement.class);
			rq1.lessThanOrEqualTo("deviceSN", sequenceNumber);
			RealmResults<ActiveRecipeEngagement> results1 = rq1.findAll();
			// A write transaction is opened only when something matched, so an empty result writes
			// nothing.
			if (results1.size() > 0) {
				realm.beginTransaction();
				results1.deleteAllFromRealm();
				realm.commitTransaction();
			}
			realm.close();
			LogUtil.debug("ActiveRecipeEngagementR after count = " + countEntries());
		}
	}

	/**
	 * Exports the recipe, creation time, sequence number (under "sequenceNumber") and cooking
	 * flag, plus a fixed class tag; action is not included. A JSONException is logged and the
	 * partly filled object is still returned.
	 */
	public JSONObject toJson() {
		JSONObject res = new JSONObject();
		try {
			res.put("creationTime", getCreationTime());
			res.put("sequenceNumber", getSequenceNumber());
			res.put("class", "ActiveRecipeEngagement");
			res.put("isCooking", isCooking());
			res.put("recipe", getRecipe());
		} catch (JSONException e) {
			LogUtil.logException(e);
		}

		return res;
	}


	public String getRecipe() {
		return recipe;
	}

	public void setRecipe(String recipeUuid) {
		this.recipe = recipeUuid;
	}

	public Long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Long millisTime) {
		this.creationTime = millisTime;
	}

	public Integer getSequenceNumber() {
		return deviceSN;
	}

	public void setSequenceNumber(Integer sequenceNumber) {
		this.deviceSN = sequenceNumber;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Boolean isCooking() {
		return cooking;
	}

	public void setCooking(Boolean cooking) {
		this.cooking = cooking;
	}


}
