package com.jallatia.android.feast.shopping.sync;

import com.jallatia.android.feast.realm.local.LocalCollectionItem;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

/**
 * Realm model for one shopping row. Each string constant must equal its field name exactly,
 * because queries pass these strings as field names.
 */
public class ShoppingItem extends RealmObject
{
	static public final String Type = "type";
	static public final String FoodType = "foodType";
	static public final String SubType = "subType";
	static public final String IngredientUuid = "ingredientUuid";
	static public final String RecipeUuid = "recipeUuid";
	static public final String Gotten = "gotten";
	static public final String Visible = "visible";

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
		o0( 0 );
		j7( 0L );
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
		for ( ShoppingItem item : where.findAll() )
		{
			item.deleteFromRealm();
		}
	}

	public static void updateRecipeIngredients( Realm realm, String recipeUuid )
	{
		RealmQuery<ShoppingItem> where = realm.where( ShoppingItem.class );
		where.equalTo( ShoppingItem.RecipeUuid, recipeUuid );
		for ( ShoppingItem item : where.findAll() )
		{
			item.deleteFromRealm();
		}
	}

	/**
	 * The header is looked up by its type alone, and only its visible flag is changed.
	 */
	public static void setGottenHeaderVisible( Realm realm, boolean visible )
	{
		RealmQuery<ShoppingItem> where = realm.where( ShoppingItem.class );
		where.equalTo( ShoppingItem.Type, ShoppingTypes.gottenHeaderType );
		ShoppingItem header = where.findFirst();
		if ( header != null && header.isValid() )
		{
			header.setVisible( visible );
		}
	}

	/**
	 * The type filter restricts the count to ingredient rows, so headers, categories and recipe
	 * rows are never counted.
	 */
	public static int countGottenIngredients( Realm realm )
	{
		RealmQuery<ShoppingItem> where = realm.where( ShoppingItem.class );
		where.equalTo( ShoppingItem.Type, ShoppingTypes.ingredientType );
		where.equalTo( ShoppingItem.Visible, true );
		where.equalTo( ShoppingItem.Gotten, true );
		return where.findAll().size();
	}

	/**
	 * The subType argument is compared against the foodType field, not against subType.
	 */
	public static int countUngottenIngredients( Realm realm, String subType )
	{
		RealmQuery<ShoppingItem> where = realm.where( ShoppingItem.class );
		where.equalTo( ShoppingItem.Type, ShoppingTypes.ingredientType );
		where.equalTo( ShoppingItem.Visible, true );
		where.equalTo( ShoppingItem.Gotten, false );
		where.equalTo( ShoppingItem.FoodType, subType );
		return where.findAll().size();
	}

	/**
	 * Category rows start hidden, with an empty subType and sortName and a sortTime of 0. The
	 * caller gives the sort priority, the title and the category uuid (kept as foodType).
	 */
	public static void createIngredientCategory( Realm realm, int position, String recipeUuid, String recipeName )
	{
		ShoppingItem item = realm.createObject( ShoppingItem.class );
		item.i( ShoppingTypes.ingredientCategoryType );
		item.t5( "" );
		item.setVisible( false );
		item.U6( ShoppingTypes2.ingredientLiveType );
		item.o0( position );
		item.g7( "" );
		item.j7( 0L );
		item.P1( recipeUuid );
		item.v3( recipeName );
	}

	/**
	 * The header starts hidden. setGottenHeaderVisible changes only its visible flag afterward.
	 */
	public static void createGottenHeader( Realm realm )
	{
		ShoppingItem item = realm.createObject( ShoppingItem.class );
		item.i( ShoppingTypes.gottenHeaderType );
		item.t5( "" );
		item.setVisible( false );
		item.U6( ShoppingTypes2.gottenHeaderType );
		item.o0( 0 );
		item.g7( "" );
		item.j7( 0L );
	}

	/**
	 * A new ingredient is always visible and not gotten. Its subType, uuids, category, name, sort
	 * values and amount text come from the caller, in the order the parameters are passed.
	 */
	public static void createIngredient( Realm realm, String title, String recipeTitle, String recipeName,
										 int position, String note, long sortOrder, String details,
										 String ingredientUuid, String description )
	{
		ShoppingItem item = realm.createObject( ShoppingItem.class );
		item.i( ShoppingTypes.ingredientType );
		item.t5( title );
		item.setVisible( true );
		item.U6( ShoppingTypes2.ingredientLiveType );
		item.o0( position );
		item.g7( note );
		item.j7( sortOrder );
		item.o4( recipeTitle );
		item.v3( recipeName );
		item.f5( details );
		item.F( ingredientUuid );
		item.Y3( description );
		item.setGotten( false );
	}


	/**
	 * sortTime, recipeUuid and count come from the recipe. The name goes into recipeName, and
	 * imageUri (the servings name) is stored in extraName through W6.
	 */
	public static void createRecipeHeader( Realm realm,
										   LocalCollectionItem recipe,
										   String name,
										   String imageUri
	)
	{
		ShoppingItem item = realm.createObject( ShoppingItem.class );
		item.i( ShoppingTypes.recipeType );
		item.t5( "" );
		item.U6( ShoppingTypes2.recipeType );
		item.o0( 0 );
		item.g7( "" );
		item.j7( recipe.getTimestamp() );
		item.F( recipe.getUuid() );
		item.Y3( name );
		item.m( recipe.getCount() );
		item.W6( imageUri );
		item.setVisible( true );
		item.setGotten( false );
	}

	/**
	 * deleteFromRealm is called on every ShoppingItem row, whatever its type.
	 */
	public static void refreshAll( Realm realm )
	{
		RealmQuery<ShoppingItem> where = realm.where( ShoppingItem.class );
		for ( ShoppingItem shoppingItem : where.findAll() )
		{
			shoppingItem.deleteFromRealm();
		}
	}

	/**
	 * These accessors read and write the public fields directly. Short setter names do not follow
	 * the fields; for example, t5 sets subType and P1 sets title.
	 */
	public String getTitle()
	{
		return this.title;
	}

	public String E3()
	{
		return this.recipeTitle;
	}

	public void F( String ingredientUuid )
	{
		this.recipeUuid = ingredientUuid;
	}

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

	public String getName()
	{
		return this.sortName;
	}

	public void g6( String foodType
	)
	{
		this.foodType = foodType;
	}

	public void q1( String unitText
	)
	{
		this.unitText = unitText;
	}

	public Boolean q()
	{
		return this.visible;
	}

	public void P1( String recipeUuid
	)
	{
		this.title = recipeUuid;
	}

	public String getRecipeName()
	{
		return this.recipeName;
	}

	public String getUuid()
	{
		return this.foodType;
	}

	public Long R3()
	{
		return this.sortTime;
	}

	public void setVisible( Boolean visible
	)
	{
		this.visible = visible;
	}

	public String y1()
	{
		return this.ingredientExtra;
	}

	public String R0()
	{
		return this.unit;
	}

	public void U6( String displayType
	)
	{
		this.sortType = displayType;
	}

	public void W0( Integer rank
	)
	{
		this.rank = rank;
	}

	public void W6( String extraName
	)
	{
		this.extraName = extraName;
	}

	public String getCountName()
	{
		return this.extraName;
	}

	public void Y3( String description
	)
	{
		this.recipeName = description;
	}

	public void a4( Double amount
	)
	{
		this.amount = amount;
	}

	public void c1( Integer ingredientCount
	)
	{
		this.ingredientCount = ingredientCount;
	}

	public Integer d0()
	{
		return this.sortPriority;
	}

	public Integer f1()
	{
		return this.rank;
	}

	public void f5( String details
	)
	{
		this.details = details;
	}

	public void K0( String ingredientExtra
	)
	{
		this.ingredientExtra = ingredientExtra;
	}

	public void g7( String note
	)
	{
		this.sortName = note;
	}

	public String h5()
	{
		return this.description;
	}

	public void i( String type
	)
	{
		this.type = type;
	}

	public Double i1()
	{
		return this.amount;
	}

	public String getType()
	{
		return this.type;
	}

	public void j7( Long sortOrder
	)
	{
		this.sortTime = sortOrder;
	}

	public String k()
	{
		return this.subType;
	}

	public Integer k1()
	{
		return this.ingredientCount;
	}

	public void l( String subType
	)
	{
		this.subType = subType;
	}

	public String l5()
	{
		return this.sortType;
	}

	public void m( Integer count
	)
	{
		this.count = count;
	}

	public Integer getCount()
	{
		return this.count;
	}

	public void S0( Boolean headerVisible
	)
	{
		this.headerVisible = headerVisible;
	}

	public void o0( Integer position
	)
	{
		this.sortPriority = position;
	}

	public void o4( String recipeTitle
	)
	{
		this.ingredientUuid = recipeTitle;
	}

	public Boolean L0()
	{
		return this.headerVisible;
	}

	public void J0( String unit
	)
	{
		this.unit = unit;
	}

	public void t5( String title
	)
	{
		this.subType = title;
	}

	public void v3( String recipeName
	)
	{
		this.foodType = recipeName;
	}

	public String x5()
	{
		return this.details;
	}

	public String getIngredientUuid()
	{
		return this.ingredientUuid;
	}

	public String U0()
	{
		return this.unitText;
	}
}
