/*
 * Runs the three-tab shopping screen. onCreateView finds the pager, tabs and add button.
 * onViewCreated then attaches the pager adapter, links the tabs and builds a live query of
 * visible, not-gotten ingredient rows. onResume and onPause attach and detach a listener that
 * rewrites the activity title from that query's size. The fragment owns one realm, opened in
 * onCreate and closed in onDestroy, which both the query and the adapter's count checks read. The
 * adapter caches its child pages in fields, and the add button is handed to the list tab and
 * hidden whenever another tab is selected.
 */
package com.jallatia.android.feast.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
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
 * first tab, and the activity title counts the items matched by the query built in onViewCreated.
 */
public class ShoppingFragment extends BaseFragment
{
	/**
	 * pager, tabs and addButton are set in onCreateView and used from onViewCreated onward, so
	 * they are null before the view exists.
	 */
	ViewPager pager = null;
	ShoppingPagerAdapter pagerAdapter = null;
	TabLayout tabs = null;
	private boolean tabsLinked = false;

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		// The child fragment manager ties the tab pages to this fragment's lifecycle rather than
		// the activity's.
		pagerAdapter = new ShoppingPagerAdapter( getChildFragmentManager() );
		pager.setAdapter( pagerAdapter );
		pager.addOnPageChangeListener( new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled( int i, float v, int i1 )
			{

			}

			@Override
			public void onPageScrollStateChanged( int i )
			{

			}

			@Override
			public void onPageSelected( int position )
			{
				LogUtil.debug( "position = " + position );
				// Position 0 is the shopping list, the only tab that uses the add button.
				if ( position == 0 )
				{
					showFab();
				} else if ( position == 1 )
				{
					hideFab();
					// extrasFragment stays null until the pager has instantiated the real extras
					// list, and it also stays null while position 1 shows the info page instead.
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

		if ( !tabsLinked )
		{
			// setupWithViewPager reads tab labels from the adapter's getPageTitle, so the adapter
			// must already be set.
			tabs.setupWithViewPager( pager );
		}
		// The listener is built once and reused, so onResume and onPause hand the same instance to
		// shoppingItems.
		if ( changeListener == null )
		{
			changeListener = new RealmChangeListener()
			{
				@Override
				public void onChange( Object o )
				{
					// This check keeps a late change notification from setting the title after the
					// activity has gone.
					if ( isActivityAlive() )
					{
						updateTitle();
					}
				}
			};
		}
		// This query uses the realm opened in onCreate, so onCreate must run before onViewCreated.
		RealmQuery<ShoppingItem> query = realm.where( ShoppingItem.class );
		// Only visible rows of ingredient type that are not marked gotten are matched, so headers,
		// categories and recipe rows never add to the title count.
		query.equalTo( ShoppingItem.Visible, true );
		query.equalTo( ShoppingItem.Type, ShoppingTypes.ingredientType );
		query.notEqualTo( ShoppingItem.Gotten, true );
		// findAll returns live results that Realm updates on change, which is what lets
		// changeListener fire.
		shoppingItems = query.findAll();
	}

	/**
	 * These cached child pages are filled by getItem, or by instantiateItem when the pager
	 * restores them.
	 */
	private ShoppingListFragment shoppingListFragment = null;
	private ShoppingExtraIngredientsListFragment extrasFragment = null;
	private ShoppedListFragment shoppedFragment = null;
	/**
	 * ingredientsFragment is the info page at position 1 and recipesFragment the one at position
	 * 2. Each is used in place of the real list when the user is signed out or has no entries.
	 */
	private LoginSignupInfoFragment ingredientsFragment = null;
	private LoginSignupInfoFragment recipesFragment = null;

	@Override
	public void onCreate(
			Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Each fragment instance opens its own realm, and onDestroy closes it.
		realm = RealmManager.userRealm2();
	}

	FloatingActionButton addButton = null;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState )
	{
		// No parent is passed, so the layout root's params are ignored and the fragment framework
		// attaches the returned view later.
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
				// Opens ShoppingIngredientsActivity with no extras.
				Intent intent = new Intent( getContext(), ShoppingIngredientsActivity.class );
				startActivity( intent );
			}
		} );

		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closing here invalidates shoppingItems and every object read through this realm, so
		// nothing may touch them after onDestroy.
		realm.close();
	}

	private Realm realm = null;

	@Override
	public void onPause()
	{
		super.onPause();

		if ( changeListener != null )
		{
			// This is paired with the add in onResume so the title is not updated while the
			// fragment is paused.
			shoppingItems.removeChangeListener( changeListener );
		}
	}

	RealmChangeListener changeListener = null;

	@Override
	public void onResume()
	{
		super.onResume();
		LogUtil.debug( "ShoppingFragment onResume set listener" );
		// This depends on onViewCreated having already assigned both changeListener and
		// shoppingItems.
		shoppingItems.addChangeListener( changeListener );
		// The title is set right away, since the listener only fires on later changes.
		updateTitle();
		UserContentSync.syncUserContentIfDue();
	}

	@Override
	protected String getScreenName()
	{
		return "ShoppingFragment";
	}

	private void hideFab()
	{
		addButton.hide();
	}

	private void showFab()
	{
		addButton.show();
	}

	private void updateTitle()
	{
		// For example, with 4 matching rows the title becomes the Shopping string followed by "
		// (4)", and with 0 rows the plain string is used.
		String msg = getString( R.string.Shopping );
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
		// The bundle becomes the arguments that getItem hands on to the list, extras and shopped
		// pages.
		fragment.setArguments( bundle );
		return fragment;
	}

	/**
	 * getCount returns 3, which must match the positions handled in getItem and getPageTitle.
	 */
	private class ShoppingPagerAdapter extends FragmentPagerAdapter
	{
		public ShoppingPagerAdapter( FragmentManager fm )
		{
			super( fm );
		}

		@Override
		public int getCount()
		{
			return 3;
		}

		@Override
		public Fragment getItem( int position )
		{
			// FragmentPagerAdapter calls getItem only when no fragment for the position is already
			// in the fragment manager, so the choice between list and info page is made when a
			// page is first built.
			switch ( position )
			{
				case 2:
				{
					// Position 2 needs a signed-in user and at least one TimestampEntry. For
					// example, zero entries gives the info page even when the user is signed in.
					long shoppedCount = TimestampEntry.countAll( realm );
					if ( AppSettings2.isLoggedIn() && shoppedCount > 0 )
					{
						if ( shoppedFragment == null )
						{
							shoppedFragment = ShoppedListFragment.newInstance( ShoppingFragment.this.getArguments() );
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
					// Position 1 follows the same rule as position 2, counted with LocalCounter.
					long extrasCount = LocalCounter.count( realm );
					if ( AppSettings2.isLoggedIn() && extrasCount > 0 )
					{
						if ( extrasFragment == null )
						{
							extrasFragment = ShoppingExtraIngredientsListFragment.newInstance( ShoppingFragment.this.getArguments() );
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
						shoppingListFragment = ShoppingListFragment.newInstance( ShoppingFragment.this.getArguments() );
					}
					return shoppingListFragment;
				}
				// This branch is not reached while getCount returns 3.
				default:
				{
					return null;
				}
			}
		}

		@Override
		public Object instantiateItem( ViewGroup container, int position )
		{
			// Also reached for list fragments the pager restored without calling getItem, so the
			// add button is handed over here for new and restored ones alike.
			Object item = super.instantiateItem( container, position );
			if ( item instanceof ShoppingListFragment )
			{
				shoppingListFragment = (ShoppingListFragment) item;
				shoppingListFragment.setFab( addButton );
			} else if ( item instanceof ShoppingExtraIngredientsListFragment )
			{
				// Stored so onPageSelected can run the extras filters.
				extrasFragment = (ShoppingExtraIngredientsListFragment) item;
			}
			return item;
		}

		@Override
		public CharSequence getPageTitle( int position )
		{
			switch ( position )
			{
				case 2:
				{
					// Titles follow the same position order as getItem.
					return ShoppingFragment.this.getString( R.string.Recipes );
				}
				case 1:
				{
					return ShoppingFragment.this.getString( R.string.Ingredients );
				}
				case 0:
				{
					return ShoppingFragment.this.getString( R.string.Shopping_List );
				}
				// Positions outside 0 to 2 get an empty label.
				default:
				{
					return "";
				}
			}
		}
	}
}
