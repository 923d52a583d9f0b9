package com.jallatia.android.feast.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.m;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.login.LoginSignupInfoFragment;
import com.jallatia.android.feast.net.usercontent.UserContentSync;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.local.LocalCounter;
import com.jallatia.android.feast.realm.local.TimestampEntry;
import com.jallatia.android.feast.shopping.extras.ShoppingExtraIngredientsListFragment;
import com.jallatia.android.feast.shopping.ingredients.ShoppingIngredientsActivity;
import com.jallatia.android.feast.shopping.list.ShoppingListFragment;
import com.jallatia.android.feast.shopping.shopped.ShoppedListFragment;
import com.jallatia.android.feast.shopping.sync.ShoppingItem;
import com.jallatia.android.feast.shopping.sync.ShoppingTypes;

import app.settings.AppSettings2;
import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

/**
 * Shopping screen with three tabs: list, extras and shopped. The add button shows only on the
 * first tab, and the activity title counts the items matched by the query built in C0.
 */
public class ShoppingFragment extends BaseFragment
{
	ViewPager pager = null;
	ShoppingPagerAdapter pagerAdapter = null;
	TabLayout tabs = null;
	private boolean tabsLinked = false;

	@Override
	public void C0( View view, Bundle savedInstanceState )
	{
		super.C0( view, savedInstanceState );

		pagerAdapter = new ShoppingPagerAdapter( o() );
		pager.setAdapter( pagerAdapter );
		// Only the third callback reacts. Position 0 shows the add button and every other position
		// hides it.
		pager.c( new ViewPager.j_2()
		{
			@Override
			public void a( int i, float v, int i1 )
			{

			}

			@Override
			public void b( int i )
			{

			}

			@Override
			public void c( int position )
			{
				LogUtil.debug( "position = " + position );
				if ( position == 0 )
				{
					showFab();
				} else if ( position == 1 )
				{
					hideFab();
					// extrasFragment stays null while tab 1 shows the login/signup info fragment,
					// so it must be checked before running filters.
					if ( extrasFragment != null )
					{
						extrasFragment.runFilters();
					}
				} else
				{
					hideFab();
				}
			}
		} );

		// Nothing in this class sets tabsLinked to true, so this linking step runs on every call.
		if ( !tabsLinked )
		{
			tabs.setupWithViewPager( pager );
		}
		// The listener is built once and reused, so y0 and t0 hand the same instance to
		// shoppingItems.
		if ( changeListener == null )
		{
			changeListener = new RealmChangeListener()
			{
				@Override
				public void onChange( Object o )
				{
					if ( isActivityAlive() )
					{
						updateTitle();
					}
				}
			};
		}
		// This query uses the realm opened in d0, so d0 must run before C0.
		RealmQuery<ShoppingItem> query = realm.k0( ShoppingItem.class );
		query.k( ShoppingItem.Visible, true );
		query.l( ShoppingItem.Type, ShoppingTypes.ingredientType );
		query.y( ShoppingItem.Gotten, true );
		shoppingItems = query.p();
	}

	private ShoppingListFragment shoppingListFragment = null;
	private ShoppingExtraIngredientsListFragment extrasFragment = null;
	private ShoppedListFragment shoppedFragment = null;
	private LoginSignupInfoFragment ingredientsFragment = null;
	private LoginSignupInfoFragment recipesFragment = null;

	@Override
	public void d0(
			Bundle savedInstanceState )
	{
		super.d0( savedInstanceState );
		// Each fragment instance opens its own realm, and i0 closes it.
		realm = RealmManager.userRealm2();
	}

	FloatingActionButton addButton = null;

	@Override
	public View h0(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState )
	{
		View view = inflater.inflate( R.layout.fragment_shopping, null );
		pager = (ViewPager) view.findViewById( R.id.shopping_pager );
		tabs = (TabLayout) view.findViewById( R.id.shopping_tabs );
		addButton = (FloatingActionButton) view.findViewById( R.id.fab );
		addButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(
					View v )
			{
				Intent intent = new Intent( p(), ShoppingIngredientsActivity.class );
				u1( intent );
			}
		} );

		return view;
	}

	@Override
	public void i0()
	{
		super.i0();
		// After this call, shoppingItems and anything else read from this realm should not be
		// touched.
		realm.close();
	}

	private Realm realm = null;

	@Override
	public void t0()
	{
		super.t0();

		if ( changeListener != null )
		{
			shoppingItems.B( changeListener );
		}
	}

	RealmChangeListener changeListener = null;

	@Override
	public void y0()
	{
		super.y0();
		LogUtil.debug( "ShoppingFragment onResume set listener" );
		// This depends on C0 having already assigned both changeListener and shoppingItems.
		shoppingItems.w( changeListener );
		UserContentSync.syncUserContentIfDue();
	}

	@Override
	protected String getScreenName()
	{
		return "ShoppingFragment";
	}

	private void hideFab()
	{
		addButton.l();
	}

	private void showFab()
	{
		addButton.t();
	}

	/**
	 * With 3 matching items the title gets " (3)" appended. With 0 items, or before any query
	 * exists, the plain string is used.
	 */
	private void updateTitle()
	{
		String msg = I( R.string.Shopping );
		int count = 0;
		if ( shoppingItems != null )
		{
			count = shoppingItems.size();
		}
		if ( count > 0 )
		{
			msg = msg + " (" + count + ")";
		}

		setActivityTitle( msg );
	}

	private RealmResults<ShoppingItem> shoppingItems;

	public static ShoppingFragment newInstance( Bundle bundle )
	{
		ShoppingFragment fragment = new ShoppingFragment();
		fragment.j1( bundle );
		return fragment;
	}

	/**
	 * d returns 3, which must match the positions handled in t and f.
	 */
	private class ShoppingPagerAdapter extends m
	{
		public ShoppingPagerAdapter( FragmentManager fm )
		{
			super( fm );
		}

		@Override
		public int d()
		{
			return 3;
		}

		@Override
		public Fragment t( int position )
		{
			switch ( position )
			{
				case 2:
				{
					// The shopped list appears only when isGlobalFlagE is on and at least one
					// TimestampEntry exists. Otherwise an info fragment of SHOPPED_TYPE is shown.
					// Each branch keeps its own cached fragment, so a change in the condition
					// returns the other cached instance.
					long shoppedCount = TimestampEntry.countAll( realm );
					if ( AppSettings2.isGlobalFlagE() && shoppedCount > 0 )
					{
						if ( shoppedFragment == null )
						{
							shoppedFragment = ShoppedListFragment.newInstance( ShoppingFragment.this.n() );
						}
						return shoppedFragment;
					} else
					{
						if ( recipesFragment == null )
						{
							Bundle args = new Bundle();
							args.putString( LoginSignupInfoFragment.TYPE_KEY, LoginSignupInfoFragment.SHOPPED_TYPE );
							recipesFragment = LoginSignupInfoFragment.newInstance( args );
						}
						return recipesFragment;
					}
				}
				case 1:
				{
					// Same rule as tab 2, using the LocalCounter count and EXTRA_SHOPPED_TYPE.
					long extrasCount = LocalCounter.count( realm );
					if ( AppSettings2.isGlobalFlagE() && extrasCount > 0 )
					{
						if ( extrasFragment == null )
						{
							extrasFragment = ShoppingExtraIngredientsListFragment.newInstance( ShoppingFragment.this.n() );
						}
						return extrasFragment;
					} else
					{
						if ( ingredientsFragment == null )
						{
							Bundle args = new Bundle();
							args.putString( LoginSignupInfoFragment.TYPE_KEY, LoginSignupInfoFragment.EXTRA_SHOPPED_TYPE );
							ingredientsFragment = LoginSignupInfoFragment.newInstance( args );
						}
						return ingredientsFragment;
					}
				}
				case 0:
				{
					if ( shoppingListFragment == null )
					{
						LogUtil.debug( "ShoppingListFragment.newInstance" );
						shoppingListFragment = ShoppingListFragment.newInstance( ShoppingFragment.this.n() );
						// The add button is handed over only when the list fragment is first
						// created.
						shoppingListFragment.setFab( addButton );
					}
					return shoppingListFragment;
				}
				default:
				{
					return null;
				}
			}
		}

		@Override
		public CharSequence f( int position )
		{
			switch ( position )
			{
				case 2:
				{
					// Titles follow the same position order as t.
					return ShoppingFragment.this.I( R.string.Recipes );
				}
				case 1:
				{
					return ShoppingFragment.this.I( R.string.Ingredients );
				}
				case 0:
				{
					return ShoppingFragment.this.I( R.string.Shopping_List );
				}
				default:
				{
					return "";
				}
			}
		}
	}
}
