/*
 * Copies food-type browse items from the realm into a plain ArrayList, so one chosen entry can
 * lead and the rest keep the name order that BrowseItem returns.
 */
package com.jallatia.android.feast.shopping.sync;

import com.jallatia.android.feast.realm.recipe.BrowseItem;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

public class ShoppingIngredientLoader
{
	/**
	 * Matched against each item's uuid. findFirst moves one match to the front, and the loop drops
	 * every other item carrying this uuid.
	 */
	static String sentinelUuid = "T.257";

	// Food types by name, with the sentinel entry (if present) moved to the front
	public static ArrayList<BrowseItem> getOrderedIngredients( Realm realm )
	{
		RealmResults<BrowseItem> others = BrowseItem.getFoodTypesByName( realm );
		ArrayList<BrowseItem> orderedItems = new ArrayList<>();
		RealmQuery<BrowseItem> query = others.where();
		query.equalTo( "uuid", sentinelUuid );
		BrowseItem sentinel = query.findFirst();
		if ( sentinel != null )
		{
			orderedItems.add( sentinel );
		}
		for ( BrowseItem item : others )
		{
			if ( !item.getUuid().equals( sentinelUuid ) )
			{
				orderedItems.add( item );
			}
		}

		return orderedItems;
	}
}
