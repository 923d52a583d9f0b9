/*
 * Shows master classes as cards in a RecyclerView, fed by a Realm collection that updates the list
 * on its own. onCreateViewHolder inflates each card and attaches the shared listener.
 * onBindViewHolder then passes the Realm and the item currently at that position to the holder.
 * The card holder forwards non-null items to the card view's own bind, and for a null item it only
 * logs, leaving the card's views as they were. Every position uses a single view type, so all rows
 * share one holder class and one layout.
 */
package com.jallatia.android.feast.masterclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.MasterClass;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Realm;

import app.util.LogUtil;

/**
 * Realm-backed RecyclerView adapter for the master classes.
 */
public class MasterClassesAdapter extends RealmRecyclerViewAdapter
        <MasterClass, MasterClassesAdapter.MasterClassViewHolder> {

  /**
   * Given to every card in onCreateViewHolder, so taps from all cards go to one listener.
   */
  private final MasterClassListener listener;
  /**
   * getItemViewType returns this value for every position and onCreateViewHolder ignores its
   * viewType argument, so every row is a MasterClassCardHolder.
   */
  private static int viewType = 1;
  /**
   * The Realm given by the creating fragment, which opens and closes it. It is handed to each
   * holder's bind.
   */
  private Realm realm;

  public MasterClassesAdapter(Context context,
                              Realm r,
                              OrderedRealmCollection<MasterClass> data,
                              MasterClassListener listener) {
    // The second argument turns on auto-update, so changes to the Realm results refresh the list
    // without manual notify calls.
    super(data, true);
    this.listener = listener;
    this.realm = r;
  }

  public static abstract class MasterClassViewHolder extends RecyclerView.ViewHolder {
    public MasterClassViewHolder(View itemView) {
      super(itemView);
    }

    public abstract void bind(int position, Realm r, MasterClass obj);
  }

  public static class MasterClassCardHolder extends MasterClassViewHolder {
    public MasterClassCardHolder(MasterClassesCardView cardView) {
      super(cardView);
    }

    @Override
    public void bind(int position, Realm r, MasterClass obj) {
      MasterClassesCardView cardView = (MasterClassesCardView) itemView;
      // A null item skips binding, so a recycled card keeps whatever it showed before.
      if (obj != null) {
        cardView.bind(position, obj);
      } else {
        LogUtil.debug("no masterclass!");
      }
    }
  }

  @Override
  public void onBindViewHolder(final MasterClassViewHolder holder, int position) {
    // The item is read from getData() at bind time, so the card reflects the collection's current
    // contents at that position.
    holder.bind(position, realm, getData().get(position));
  }

  @Override
  public MasterClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    MasterClassViewHolder masterClassViewHolder;
    // attachToRoot is false because RecyclerView adds the view itself. The cast requires the
    // layout's root to be a MasterClassesCardView.
    MasterClassesCardView cardView = (MasterClassesCardView) inflater
        .inflate(R.layout.cell_masterclasses_cardview, parent, false);
    cardView.setSelectListener(listener);
    masterClassViewHolder = new MasterClassCardHolder(cardView);
    return masterClassViewHolder;
  }

  @Override
  public int getItemViewType(int position) {
    return viewType;
  }
}
