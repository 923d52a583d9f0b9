/*
 * Lists the master classes as divided cards in a vertical RecyclerView, ordered by sortOrder, and
 * opens MasterClassActivity for the card the user picks. A Realm opened in onCreate backs the
 * query and the adapter and is closed in onDestroyView. The view must exist before setupList runs,
 * because setupList attaches the adapter to recyclerView. Whether the entry with uuid MC.3 appears
 * depends on the enableMeatKey setting. The options menu has a subtitles item that opens the
 * settings selector on its subtitles page.
 */
package com.jallatia.android.feast.masterclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.realm.recipe.MasterClass;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.settings.ui.selector.SettingsSelectorActivity;
import com.jallatia.android.feast.settings.ui.selector.SettingsSelectorKeys;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import app.logging.AnalyticsTracker;
import app.settings.AppSettings;

public class MasterClassesFragment extends BaseFragment {
  
  private RecyclerView recyclerView;
  private MasterClassesAdapter adapter;
  private Realm realm;
  
  @Override
  protected String getScreenName() {
    return "MasterClassesFragment";
  }
  
  /**
   * Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for this
   * fragment.
   */
  public MasterClassesFragment() {
    setHasOptionsMenu(true);
  }
  
  public static MasterClassesFragment newInstance(final Bundle extras) {
    final MasterClassesFragment f = new MasterClassesFragment();
    f.setArguments(extras);
    return f;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Opened once per fragment instance and used by setupList. It must stay open while the
    // auto-updating adapter shows its results.
    realm = RecipeTranslation.getDefaultRealm();
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_masterclasses, menu);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, so the layout's root parameters are not applied from the
    // container.
    final View rootView = inflater.inflate(R.layout.fragment_masterclasses, null);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    
    // setupList runs after recyclerView and its layout manager are set, because it calls
    // recyclerView.setAdapter.
    setupList();
    
    return rootView;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    realm.close();
  }
  
  private void setupList() {
    
    RealmResults<MasterClass> results;
    
    // enableMeatKey defaults to false when unset, so by default the query drops the row whose uuid
    // is MC.3. Only an explicit true shows every master class. Both branches sort ascending by
    // sortOrder, for example 1, 2, 3.
    if (AppSettings.getBoolean(AppSettings.enableMeatKey, false)) {
      RealmQuery<MasterClass> mcQuery = realm.where(MasterClass.class);
      mcQuery.sort("sortOrder", Sort.ASCENDING);
      results = mcQuery.findAll();
    } else {
      RealmQuery<MasterClass> mcQuery = realm.where(MasterClass.class);
      mcQuery.notEqualTo("uuid", "MC.3");
      mcQuery.sort("sortOrder", Sort.ASCENDING);
      results = mcQuery.findAll();
    }
    
    // Only onOpenMasterClass does anything here. It starts MasterClassActivity with the tapped
    // uuid. The other two callbacks are empty for this screen.
    adapter = new MasterClassesAdapter(getActivity(), realm, results, new MasterClassListener() {
      @Override
      public void onOpenMasterClass(String uuid) {
        final Intent intent = new Intent(getContext(), MasterClassActivity.class);
        intent.putExtra(MasterClassActivity.MC_UUID_EXTRA, uuid);
        startActivity(intent);
      }
      
      @Override
      public void onItemSelected(String uuid) {
      
      }
      
      @Override
      public void onRefresh() {
      
      }
    });
    
    recyclerView.setAdapter(adapter);
    // Tells RecyclerView that content changes do not alter its own size, so item updates from
    // Realm need no full relayout.
    recyclerView.setHasFixedSize(true);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Tracked on every resume, including returns from a master class or from the subtitles screen.
    AnalyticsTracker.getInstance().trackEvent("MasterClasses Screen");
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The subtitles item opens SettingsSelectorActivity with SUBTITLES_ARG and reports the event
    // as handled.
    if (item.getItemId() == R.id.subtitles) {
      final Intent intent = new Intent(getContext(), SettingsSelectorActivity.class);
      intent.putExtra(SettingsSelectorKeys.TYPE_ARG, SettingsSelectorKeys.SUBTITLES_ARG);
      startActivity(intent);
      return true;
    }
    // Any other menu item goes to the default handling.
    return super.onOptionsItemSelected(item);
  }
}
