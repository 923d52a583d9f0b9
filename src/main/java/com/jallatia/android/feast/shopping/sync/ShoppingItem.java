package com.jallatia.android.feast.shopping.sync;

import com.jallatia.android.feast.realm.local.LocalCollectionItem;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.internal.RealmObjectProxy;
import io.realm.w3;

/**
 * Realm model for one shopping row. Each string constant must equal its field name exactly,
 * because queries pass these strings as field names.
 */
public class ShoppingItem extends RealmObject implements w3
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
	public Integer position;
	public String note;
	public Boolean gotten;
	public String description;
	public String details;
	public Double amount;
	public String unit;
	public String displayType;
	public String foodType;
	public Long sortOrder;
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
	 * New instances start with position 0 and sortOrder 0. The create methods below overwrite both
	 * values.
	 */
	public ShoppingItem()
	{
		if ( this instanceof RealmObjectProxy )
			( (RealmObjectProxy) this ).Z6();

		o0( 0 );
		j7( 0L );
	}

	/**
	 * Only rows that match both the given subType and the given ingredientUuid get o7 called on
	 * them.
	 */
	public static void updateIngredientsBySubType( Realm realm, String subType, String ingredientUuid )
	{
		RealmQuery<ShoppingItem> where = realm.k0( ShoppingItem.class );
		where.l( ShoppingItem.SubType, subType );
		where.l( ShoppingItem.IngredientUuid, ingredientUuid );
		for ( ShoppingItem item : where.p() )
		{
			item.o7();
		}
	}

	public static void updateRecipeIngredients( Realm realm, String recipeUuid )
	{
		RealmQuery<ShoppingItem> where = realm.k0( ShoppingItem.class );
		where.l( ShoppingItem.RecipeUuid, recipeUuid );
		for ( ShoppingItem item : where.p() )
		{
			item.o7();
		}
	}

	/**
	 * The header is looked up by its type alone, and only its visible flag is changed.
	 */
	public static void setGottenHeaderVisible( Realm realm, boolean visible )
	{
		RealmQuery<ShoppingItem> where = realm.k0( ShoppingItem.class );
		where.l( ShoppingItem.Type, ShoppingTypes.gottenHeaderType );
		ShoppingItem header = where.q();
		if ( header.r7() )
		{
			header.o( visible );
		}
	}

	/**
	 * The type filter restricts the count to ingredient rows, so headers, categories and recipe
	 * rows are never counted.
	 */
	public static int countGottenIngredients( Realm realm )
	{
		RealmQuery<ShoppingItem> where = realm.k0( ShoppingItem.class );
		where.l( ShoppingItem.Type, ShoppingTypes.ingredientType );
		where.k( ShoppingItem.Visible, true );
		where.k( ShoppingItem.Gotten, true );
		return where.p().size();
	}

	/**
	 * The subType argument is compared against the foodType field, not against subType.
	 */
	public static int countUngottenIngredients( Realm realm, String subType )
	{
		RealmQuery<ShoppingItem> where = realm.k0( ShoppingItem.class );
		where.l( ShoppingItem.Type, ShoppingTypes.ingredientType );
		where.k( ShoppingItem.Visible, true );
		where.k( ShoppingItem.Gotten, false );
		where.l( ShoppingItem.FoodType, subType );
		return where.p().size();
	}

	/**
	 * Category rows start hidden, with an empty title and note and a sortOrder of 0. Only the
	 * recipe uuid and name are taken from the caller.
	 */
	public static void createIngredientCategory( Realm realm, int position, String recipeUuid, String recipeName )
	{
		ShoppingItem item = realm.a0( ShoppingItem.class );
		item.i( ShoppingTypes.ingredientCategoryType );
		item.t5( "" );
		item.o( false );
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
		ShoppingItem item = realm.a0( ShoppingItem.class );
		item.i( ShoppingTypes.gottenHeaderType );
		item.t5( "" );
		item.o( false );
		item.U6( ShoppingTypes2.gottenHeaderType );
		item.o0( 0 );
		item.g7( "" );
		item.j7( 0L );
	}

	/**
	 * A new ingredient is always visible and not gotten. subType and recipeUuid are left unset by
	 * this method.
	 */
	public static void createIngredient( Realm realm, String title, String recipeTitle, String recipeName,
										 int position, String note, long sortOrder, String details,
										 String ingredientUuid, String description )
	{
		ShoppingItem item = realm.a0( ShoppingItem.class );
		item.i( ShoppingTypes.ingredientType );
		item.t5( title );
		item.o( true );
		item.U6( ShoppingTypes2.ingredientLiveType );
		item.o0( position );
		item.g7( note );
		item.j7( sortOrder );
		item.o4( recipeTitle );
		item.v3( recipeName );
		item.f5( details );
		item.F( ingredientUuid );
		item.Y3( description );
		item.G6( false );
	}


	/**
	 * sortOrder, ingredientUuid and count come from the recipe. The name goes into description,
	 * and imageUri is stored in extraName through W6.
	 */
	public static void createRecipeHeader( Realm realm,
										   LocalCollectionItem recipe,
										   String name,
										   String imageUri
	)
	{
		ShoppingItem item = realm.a0( ShoppingItem.class );
		item.i( ShoppingTypes.recipeType );
		item.t5( "" );
		item.U6( ShoppingTypes2.recipeType );
		item.o0( 0 );
		item.g7( "" );
		item.j7( recipe.c() );
		item.F( recipe.a() );
		item.Y3( name );
		item.m( recipe.n() );
		item.W6( imageUri );
		item.o( true );
		item.G6( false );
	}

	/**
	 * o7 is called on every ShoppingItem row, whatever its type.
	 */
	public static void refreshAll( Realm realm )
	{
		RealmQuery<ShoppingItem> where = realm.k0( ShoppingItem.class );
		for ( ShoppingItem shoppingItem : where.p() )
		{
			shoppingItem.o7();
		}
	}

	/**
	 * These interface accessors read and write the public fields directly. Pairings do not follow
	 * the method names; for example, l sets subType and k reads it.
	 */
	@Override
	public String A6()
	{
		return this.title;
	}

	@Override
	public String E3()
	{
		return this.recipeTitle;
	}

	@Override
	public void F( String ingredientUuid )
	{
		this.ingredientUuid = ingredientUuid;
	}

	@Override
	public Boolean F3()
	{
		return this.gotten;
	}

	@Override
	public String G3()
	{
		return this.recipeUuid;
	}

	@Override
	public void G6( Boolean gotten
	)
	{
		this.gotten = gotten;
	}

	@Override
	public String H1()
	{
		return this.note;
	}

	@Override
	public void g6( String foodType
	)
	{
		this.foodType = foodType;
	}

	@Override
	public void q1( String unitText
	)
	{
		this.unitText = unitText;
	}

	@Override
	public Boolean q()
	{
		return this.visible;
	}

	@Override
	public void P1( String recipeUuid
	)
	{
		this.recipeUuid = recipeUuid;
	}

	@Override
	public String Q0()
	{
		return this.recipeName;
	}

	@Override
	public String S6()
	{
		return this.foodType;
	}

	@Override
	public Long R3()
	{
		return this.sortOrder;
	}

	@Override
	public void o( Boolean visible
	)
	{
		this.visible = visible;
	}

	@Override
	public String y1()
	{
		return this.ingredientExtra;
	}

	@Override
	public String R0()
	{
		return this.unit;
	}

	@Override
	public void U6( String displayType
	)
	{
		this.displayType = displayType;
	}

	@Override
	public void W0( Integer rank
	)
	{
		this.rank = rank;
	}

	@Override
	public void W6( String extraName
	)
	{
		this.extraName = extraName;
	}

	@Override
	public String Y2()
	{
		return this.extraName;
	}

	@Override
	public void Y3( String description
	)
	{
		this.description = description;
	}

	@Override
	public void a4( Double amount
	)
	{
		this.amount = amount;
	}

	@Override
	public void c1( Integer ingredientCount
	)
	{
		this.ingredientCount = ingredientCount;
	}

	@Override
	public Integer d0()
	{
		return this.position;
	}

	@Override
	public Integer f1()
	{
		return this.rank;
	}

	@Override
	public void f5( String details
	)
	{
		this.details = details;
	}

	@Override
	public void K0( String ingredientExtra
	)
	{
		this.ingredientExtra = ingredientExtra;
	}

	@Override
	public void g7( String note
	)
	{
		this.note = note;
	}

	@Override
	public String h5()
	{
		return this.description;
	}

	@Override
	public void i( String type
	)
	{
		this.type = type;
	}

	@Override
	public Double i1()
	{
		return this.amount;
	}

	@Override
	public String j()
	{
		return this.type;
	}

	@Override
	public void j7( Long sortOrder
	)
	{
		this.sortOrder = sortOrder;
	}

	@Override
	public String k()
	{
		return this.subType;
	}

	@Override
	public Integer k1()
	{
		return this.ingredientCount;
	}

	@Override
	public void l( String subType
	)
	{
		this.subType = subType;
	}

	@Override
	public String l5()
	{
		return this.displayType;
	}

	@Override
	public void m( Integer count
	)
	{
		this.count = count;
	}

	@Override
	public Integer n()
	{
		return this.count;
	}

	@Override
	public void S0( Boolean headerVisible
	)
	{
		this.headerVisible = headerVisible;
	}

	@Override
	public void o0( Integer position
	)
	{
		this.position = position;
	}

	@Override
	public void o4( String recipeTitle
	)
	{
		this.recipeTitle = recipeTitle;
	}

	@Override
	public Boolean L0()
	{
		return this.headerVisible;
	}

	@Override
	public void J0( String unit
	)
	{
		this.unit = unit;
	}

	@Override
	public void t5( String title
	)
	{
		this.title = title;
	}

	@Override
	public void v3( String recipeName
	)
	{
		this.recipeName = recipeName;
	}

	@Override
	public String x5()
	{
		return this.details;
	}

	@Override
	public String y()
	{
		return this.ingredientUuid;
	}

	@Override
	public String U0()
	{
		return this.unitText;
	}
}
