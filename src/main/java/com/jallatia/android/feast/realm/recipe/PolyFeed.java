/*
 * Stores the rows of an ordered feed in Realm. Each row references a Recipe, Tag, Video, Dialog or
 * MasterClass by uuid, along with a type, an optional subUuid, a policy and a visible flag.
 * replacePolyFeed rebuilds the rows from a JSON array, generatePolyFeed fills them with random
 * visible recipes, and updateItemVisibility recomputes each row's visible flag from the referenced
 * content and the seen policy. replacePolyFeed, updateItemVisibility and generatePolyFeed accept
 * an optional realm: with null they open the content realm and close it at the end. They commit
 * only a transaction that RealmUtils.beginIfNotInTransaction reports they began, and each sets
 * PolyFeedFlags.enabled. hideDialog hides one dialog row in an asynchronous transaction.
 */
package com.jallatia.android.feast.realm.recipe;

import com.jallatia.android.feast.common.RealmUtils;
import com.jallatia.android.feast.polyfeed.PolyFeedFlags;
import com.jallatia.android.feast.realm.RealmManager;

import app.settings.AppPrefs;
import app.util.LogUtil;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolyFeed extends RealmObject {

	public static Realm getDefaultRealm() {
		return RealmManager.contentRealm2();
	}

	/**
	 * Deletes every existing row, then creates one row per JSON object in array order. The keys
	 * type, uuid, sortOrder and policy are read with getString or getInt, so a missing key throws,
	 * while subUuid is optional. Every new row starts visible. When seenCheck is true, the
	 * visibility pass runs on the same realm before the commit.
	 */
	public static void replacePolyFeed(Realm realm, JSONArray polyfeed, boolean seenCheck) {
		Realm r = (realm != null ? realm : PolyFeed.getDefaultRealm());
		boolean trxStarted = RealmUtils.beginIfNotInTransaction(r);

		LogUtil.debug("Replace polyfeed with size " + polyfeed.length());

		// Delete all of the old feed
		RealmUtils.deleteAllOf(PolyFeed.class, r);

		for (int i = 0; i < polyfeed.length(); i++) {
			try {
				JSONObject item = polyfeed.getJSONObject(i);
				PolyFeed p = r.createObject(PolyFeed.class);
				p.setType(item.getString("type"));
				p.setUuid(item.getString("uuid"));
				// Uses the null fallback when the key is absent, so the debug log below fires only
				// for rows that carry a subUuid.
				p.setSubUuid(item.optString("subUuid", null));
				p.setSortOrder(item.getInt("sortOrder"));
				p.setPolicy(item.getString("policy"));
				p.setVisible(true);

				if (p.getSubUuid() != null) {
					LogUtil.debug(String.format("[PolyFeedR] type=%s, uuid=%s, subUuid=%s",
							p.getType(), p.getUuid(), p.getSubUuid()));
				}

			} catch (JSONException e) {
				LogUtil.logException(e);
				// The first malformed item stops the loop. Rows created before it remain, the old
				// feed stays deleted, and the transaction is still committed below.
				break;
			}
		}


		PolyFeedFlags.enabled = true;

		// Update visibility
		if (seenCheck) {
			updateItemVisibility(r);
		}

		if (trxStarted) {
			r.commitTransaction();
		}

		// Closes the realm only when this method opened it.
		if (realm == null) {
			r.close();
		}
	}


	/**
	 * Decides each row's visibility by type. A Recipe is visible when its RecipeTranslation exists
	 * and selected is true, and a Tag when its BrowseItem exists and visible is true. Video and
	 * MasterClass rows are visible when their item is found, Dialog rows are always visible, and
	 * any other type is hidden.
	 */
	public static void updateItemVisibility(Realm realm) {
		Realm r = (realm != null ? realm : PolyFeed.getDefaultRealm());
		boolean trxStarted = RealmUtils.beginIfNotInTransaction(r);

		// Update visibility
		RealmResults<PolyFeed> pf = RealmUtils.findAll(PolyFeed.class, r);
		LogUtil.debug("[PolyFeedR] Update item visibility of items " + pf.size());
		for (PolyFeed poly : pf) {
			boolean vis = false;

			if ("Recipe".equals(poly.getType())) {
				RecipeTranslation rt = RecipeTranslation
						.findByUuid(poly.getUuid(), r);
				vis = (rt != null && rt.getSelected() != null && rt.getSelected());
			} else if ("Tag".equals(poly.getType())) {
				BrowseItem bi = BrowseItem.findByUuid(poly.getUuid(), r);
				vis = (bi != null && bi.getVisible() != null && bi.getVisible());
			} else if ("Video".equals(poly.getType())) {
				vis = (VideoItem.findByUuid(poly.getUuid(), r) != null);
			} else if ("Dialog".equals(poly.getType())) {
				vis = true;
			} else if ("MasterClass".equals(poly.getType())) {
				vis = (MasterClass.findByUuid(poly.getUuid(), r) != null);
			}

			// Override hiding it if it has been seen, if this policy is set and it has been seen
			if (poly.getPolicy() != null && "HIDE_SEEN".equals(poly.getPolicy())) {
				if (AppPrefs.isContentUuidSeen(poly.getUuid())) {
					vis = false;
				}
			}

			// Writes visible only when it changes, so unchanged rows are not modified in the
			// transaction.
			if (poly.getVisible() != vis) {
				poly.setVisible(vis);
			}
		}

		PolyFeedFlags.enabled = true;

		// Commit
		if (trxStarted) {
			r.commitTransaction();
		}

		if (realm == null) {
			r.close();
		}
	}


	/**
	 * Rebuilds the feed from RecipeTranslation rows whose visible field is true and returns the
	 * visible feed rows sorted by ascending sortOrder. Indices are drawn at random with
	 * replacement from 0 to size - 1, so a recipe can appear more than once. With 500 matching
	 * recipes, size becomes 200, so only the first 200 results can be picked, and 200 rows get
	 * sortOrder 0 to 199. With no matching recipes, no rows are created.
	 */
	public static RealmResults<PolyFeed> generatePolyFeed(Realm realm) {
		Realm r = realm != null ? realm : PolyFeed.getDefaultRealm();
		boolean trxStarted = RealmUtils.beginIfNotInTransaction(r);

		LogUtil.debug("Generate polyfeed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		// Delete all of the old feed
		RealmUtils.deleteAllOf(PolyFeed.class, r);

		RealmResults<RecipeTranslation> recipes = r
				.where(RecipeTranslation.class).equalTo("visible", true)
				.findAll();

		int size = recipes.size();
		if (size > 200)
			size = 200;

		Random rand = new Random();

		for (int i = 0; i < size; i++) {
			int j = rand.nextInt(size);
			RecipeTranslation r2 = recipes.get(j);
			// Skips the draw when get returns null, without creating a row for that index.
			if (r2 == null)
				continue;

			PolyFeed p = r.createObject(PolyFeed.class);
			p.setType("Recipe");
			p.setUuid(r2.getUuid());
			p.setSortOrder(i);
			p.setPolicy(null);
			p.setVisible(true);
		}

		PolyFeedFlags.enabled = true;

		// Commit
		if (trxStarted) {
			r.commitTransaction();
		}

		// The query runs after the commit, so it sees the rows just created.
		RealmResults<PolyFeed> polyfeed = r.where(PolyFeed.class)
				.equalTo("visible", true).sort("sortOrder", Sort.ASCENDING).findAll();
		if (realm == null) {
			r.close();
		}

		return polyfeed;
	}

	public PolyFeed() {
	}

	/**
	 * Matches the dialog by subUuid, not uuid, and only on rows whose type is "Dialog".
	 * executeTransactionAsync passes its own Realm into execute, so closing the outer instance
	 * right after scheduling does not end that transaction. No success or error callback is given,
	 * and a missing row is ignored.
	 */
	public static void hideDialog(String dialogUuid) {
		Realm realm = getDefaultRealm();
		realm.executeTransactionAsync(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				PolyFeed p = realm
						.where(PolyFeed.class)
						.equalTo("type", "Dialog")
						.equalTo("subUuid", dialogUuid).findFirst();

				if (p != null) {
					p.setVisible(false);
				}

			}
		}, null, null);

		realm.close();
	}

	private String uuid;
	private String subUuid;
	private Long recordId;
	private String type;
	private String policy;
	private Integer sortOrder;
	private Boolean visible;

	public String getPolicy() {
		return policy;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSubUuid(String configKey) {
		this.subUuid = configKey;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	/**
	 * Builds a label from type and sortOrder. For example, type "Recipe" with sortOrder 3 gives
	 * "Recipe #3".
	 */
	public String getTitle() {
		return type + " #" + sortOrder;
	}

	public String getSubUuid() {
		return subUuid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}
}
