/*
 * Defines the realm-stored row behind the shopping list. One class holds ingredients, recipe
 * headers, category rows and the gotten header, told apart by the type field and the values in
 * ShoppingTypes. The static helpers work on the given realm: the create methods add rows with
 * their sort fields set, the update methods and refreshAll delete rows, setGottenHeaderVisible
 * edits one row, and the count methods return query sizes. Methods that create, delete or modify
 * rows must run inside a realm write transaction.
 */
package com.jallatia.android.feast.shopping.sync;

import com.jallatia.android.feast.realm.local.LocalCollectionItem;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

public class ShoppingItem extends RealmObject
{
	/**
	 * These strings name fields for queries, so renaming a field without updating its constant
	 * breaks those queries at run time.
	 */
	static public final String Type = "type";
	static public final String FoodType = "foodType";
	static public final String SubType = "subType";
	static public final String IngredientUuid = "ingredientUuid";
	static public final String RecipeUuid = "recipeUuid";
	static public final String Gotten = "gotten";
	static public final String Visible = "visible";

	/**
	 * Boxed types let these fields hold null, and each create method leaves the fields it does not
	 * set as null.
	 */
	public String type;
	public Boolean visible;
	public Boolean headerVisible;
	public String title;
	public Integer sortPriority;
	public String sortName;
	public Boolean gotten;
	public String description;
	public String details;
	public Double amount;
	public String unit;
	public String sortType;
	public String foodType;
	public Long sortTime;
	public Integer count;

	public String subType;
	public String extraName;

	public String recipeName;
	public String recipeTitle;
	public String recipeUuid;

	public String ingredientUuid;
	public String unitText;
	public String ingredientExtra;

	public Integer ingredientCount;

	public Integer rank;

	/**
	 * New instances start with sortPriority 0 and sortTime 0. The create methods below overwrite both
	 * values.
	 */
	public ShoppingItem()
	{
		setSortPriority( 0 );
		setSortTime( 0L );
	}

	/**
	 * Only rows that match both the given subType and the given ingredientUuid get deleteFromRealm called on
	 * them.
	 */
	public static void updateIngredientsBySubType( Realm realm, String subType, String ingredientUuid )
	{
		RealmQuery<ShoppingItem> where = realm.where( ShoppingItem.class );
		where.equalTo( ShoppingItem.SubType, subType );
		where.equalTo( ShoppingItem.IngredientUuid, ingredientUuid );
		// Each matching row is removed rather than edited.
		for ( ShoppingItem item : where.findAll() )
		{
			item.deleteFromRealm();
		}
	}

	public static void updateRecipeIngredients( Realm realm, String recipeUuid )
	{
		RealmQuery<ShoppingItem> where = realm.where( ShoppingItem.class );
		where.equalTo( ShoppingItem.RecipeUuid, recipeUuid );
		// Every row with this recipe uuid is removed, whatever its type: both the header from
		// createRecipeHeader and ingredient rows from createIngredient that carry the same
		// recipeUuid.
		for ( ShoppingItem item : where.findAll() )
		{
			item.deleteFromRealm();
		}
	}

	public static void setGottenHeaderVisible( Realm realm, boolean visible )
	{
		RealmQuery<ShoppingItem> where = realm.where( ShoppingItem.class );
		where.equalTo( ShoppingItem.Type, ShoppingTypes.gottenHeaderType );
		// Only the first header row found is changed. If no header exists, for example after
		// refreshAll, the call does nothing.
		ShoppingItem header = where.findFirst();
		if ( header != null && header.isValid() )
		{
			header.setVisible( visible );
		}
	}

	public static int countGottenIngredients( Realm realm )
	{
		RealmQuery<ShoppingItem> where = realm.where( ShoppingItem.class );
		where.equalTo( ShoppingItem.Type, ShoppingTypes.ingredientType );
		where.equalTo( ShoppingItem.Visible, true );
		where.equalTo( ShoppingItem.Gotten, true );
		// Counts visible ingredient rows that are marked gotten.
		return where.findAll().size();
	}

	public static int countUngottenIngredients( Realm realm, String subType )
	{
		RealmQuery<ShoppingItem> where = realm.where( ShoppingItem.class );
		where.equalTo( ShoppingItem.Type, ShoppingTypes.ingredientType );
		where.equalTo( ShoppingItem.Visible, true );
		where.equalTo( ShoppingItem.Gotten, false );
		where.equalTo( ShoppingItem.FoodType, subType );
		// The subType argument is compared with the foodType field, so it takes the category value
		// that createIngredient stores from its foodType parameter.
		return where.findAll().size();
	}

	/**
	 * Category rows start hidden, with an empty subType and sortName and a sortTime of 0. The
	 * caller gives the sort priority, the title and the category uuid (kept as foodType).
	 */
	public static void createIngredientCategory( Realm realm, int position, String title, String foodType )
	{
		// createObject adds a managed row at once, and the setters that follow fill it in within
		// the caller's transaction.
		ShoppingItem item = realm.createObject( ShoppingItem.class );
		item.setType( ShoppingTypes.ingredientCategoryType );
		item.setSubType( "" );
		// Categories start hidden, so callers show them with setVisible.
		item.setVisible( false );
		item.setSortType( ShoppingSortTypes.ingredientLiveType );
		item.setSortPriority( position );
		item.setSortName( "" );
		item.setSortTime( 0L );
		item.setTitle( title );
		item.setFoodType( foodType );
	}

	public static void createGottenHeader( Realm realm )
	{
		ShoppingItem item = realm.createObject( ShoppingItem.class );
		// The header starts hidden and is later shown or hidden through setGottenHeaderVisible.
		item.setType( ShoppingTypes.gottenHeaderType );
		item.setSubType( "" );
		item.setVisible( false );
		item.setSortType( ShoppingSortTypes.gottenHeaderType );
		item.setSortPriority( 0 );
		item.setSortName( "" );
		item.setSortTime( 0L );
	}

	/**
	 * A new ingredient is always visible and not gotten. Its subType, uuids, category, name, sort
	 * values and amount text come from the caller, in the order the parameters are passed.
	 */
	public static void createIngredient( Realm realm, String subType, String ingredientUuid, String foodType,
										 int position, String name, long sortTime, String details,
										 String recipeUuid, String recipeName )
	{
		ShoppingItem item = realm.createObject( ShoppingItem.class );
		item.setType( ShoppingTypes.ingredientType );
		item.setSubType( subType );
		item.setVisible( true );
		item.setSortType( ShoppingSortTypes.ingredientLiveType );
		item.setSortPriority( position );
		item.setSortName( name );
		item.setSortTime( sortTime );
		item.setIngredientUuid( ingredientUuid );
		item.setFoodType( foodType );
		item.setDetails( details );
		// recipeUuid links the ingredient to its recipe header, so updateRecipeIngredients removes
		// both together.
		item.setRecipeUuid( recipeUuid );
		item.setRecipeName( recipeName );
		item.setGotten( false );
	}


	/**
	 * sortTime, recipeUuid and count come from the recipe. The name goes into recipeName, and
	 * servingsName is stored in extraName.
	 */
	public static void createRecipeHeader( Realm realm,
										   LocalCollectionItem recipe,
										   String name,
										   String servingsName
	)
	{
		ShoppingItem item = realm.createObject( ShoppingItem.class );
		item.setType( ShoppingTypes.recipeType );
		item.setSubType( "" );
		item.setSortType( ShoppingSortTypes.recipeType );
		item.setSortPriority( 0 );
		item.setSortName( "" );
		// recipe must be non-null, since its timestamp, uuid and count are read here.
		item.setSortTime( recipe.getTimestamp() );
		item.setRecipeUuid( recipe.getUuid() );
		item.setRecipeName( name );
		item.setCount( recipe.getCount() );
		item.setExtraName( servingsName );
		item.setVisible( true );
		item.setGotten( false );
	}

	/**
	 * deleteFromRealm is called on every ShoppingItem row, whatever its type.
	 */
	public static void refreshAll( Realm realm )
	{
		RealmQuery<ShoppingItem> where = realm.where( ShoppingItem.class );
		// This empties the table, including the gotten header, so setGottenHeaderVisible does
		// nothing until createGottenHeader runs again.
		for ( ShoppingItem shoppingItem : where.findAll() )
		{
			shoppingItem.deleteFromRealm();
		}
	}

	/**
	 * These accessors read and write the public fields directly.
	 */
	public String getTitle()
	{
		return this.title;
	}

	public String getRecipeTitle()
	{
		return this.recipeTitle;
	}

	public void setRecipeUuid( String recipeUuid )
	{
		this.recipeUuid = recipeUuid;
	}

	/**
	 * Returns the boxed value, which is null on category rows and the gotten header because their
	 * create methods never set it. Unboxing it into a boolean there would throw.
	 */
	public Boolean isGotten()
	{
		return this.gotten;
	}

	public String getRecipeUuid()
	{
		return this.recipeUuid;
	}

	public void setGotten( Boolean gotten
	)
	{
		this.gotten = gotten;
	}

	/**
	 * Returns sortName, which createIngredient fills with the ingredient name and the other create
	 * methods leave empty.
	 */
	public String getName()
	{
		return this.sortName;
	}

	public void setFoodType( String foodType
	)
	{
		this.foodType = foodType;
	}

	public void setUnitText( String unitText
	)
	{
		this.unitText = unitText;
	}

	public Boolean isVisible()
	{
		return this.visible;
	}

	public void setTitle( String title
	)
	{
		this.title = title;
	}

	public String getRecipeName()
	{
		return this.recipeName;
	}

	/**
	 * Returns foodType: the category uuid on category rows and the category on ingredient rows.
	 * createGottenHeader and createRecipeHeader leave it unset.
	 */
	public String getUuid()
	{
		return this.foodType;
	}

	/**
	 * sortTime is 0 for categories and the gotten header, the recipe timestamp for recipe rows,
	 * and the caller's value for ingredients.
	 */
	public Long getSortTime()
	{
		return this.sortTime;
	}

	public void setVisible( Boolean visible
	)
	{
		this.visible = visible;
	}

	public String getIngredientExtra()
	{
		return this.ingredientExtra;
	}

	public String getUnit()
	{
		return this.unit;
	}

	/**
	 * The parameter named displayType is stored in sortType.
	 */
	public void setSortType( String displayType
	)
	{
		this.sortType = displayType;
	}

	public void setRank( Integer rank
	)
	{
		this.rank = rank;
	}

	public void setExtraName( String extraName
	)
	{
		this.extraName = extraName;
	}

	/**
	 * Returns extraName, which createRecipeHeader fills with the servings name.
	 */
	public String getCountName()
	{
		return this.extraName;
	}

	public void setRecipeName( String recipeName
	)
	{
		this.recipeName = recipeName;
	}

	public void setAmount( Double amount
	)
	{
		this.amount = amount;
	}

	public void setIngredientCount( Integer ingredientCount
	)
	{
		this.ingredientCount = ingredientCount;
	}

	public Integer getSortPriority()
	{
		return this.sortPriority;
	}

	public Integer getRank()
	{
		return this.rank;
	}

	public void setDetails( String details
	)
	{
		this.details = details;
	}

	public void setIngredientExtra( String ingredientExtra
	)
	{
		this.ingredientExtra = ingredientExtra;
	}

	public void setSortName( String sortName
	)
	{
		this.sortName = sortName;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setType( String type
	)
	{
		this.type = type;
	}

	public Double getAmount()
	{
		return this.amount;
	}

	public String getType()
	{
		return this.type;
	}

	public void setSortTime( Long sortTime
	)
	{
		this.sortTime = sortTime;
	}

	public String getSubType()
	{
		return this.subType;
	}

	public Integer getIngredientCount()
	{
		return this.ingredientCount;
	}

	public void setSubType( String subType
	)
	{
		this.subType = subType;
	}

	public String getSortType()
	{
		return this.sortType;
	}

	public void setCount( Integer count
	)
	{
		this.count = count;
	}

	public Integer getCount()
	{
		return this.count;
	}

	public void setHeaderVisible( Boolean headerVisible
	)
	{
		this.headerVisible = headerVisible;
	}

	public void setSortPriority( Integer sortPriority
	)
	{
		this.sortPriority = sortPriority;
	}

	public void setIngredientUuid( String ingredientUuid
	)
	{
		this.ingredientUuid = ingredientUuid;
	}

	public Boolean isHeaderVisible()
	{
		return this.headerVisible;
	}

	public void setUnit( String unit
	)
	{
		this.unit = unit;
	}

	public String getDetails()
	{
		return this.details;
	}

	public String getIngredientUuid()
	{
		return this.ingredientUuid;
	}

	public String getUnitText()
	{
		return this.unitText;
	}
}
