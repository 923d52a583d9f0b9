// Stands in for realm-android-adapters: io.realm.RealmRecyclerViewAdapter, a RecyclerView adapter
// over a Realm collection. With autoUpdate it listens to the collection while attached to a
// RecyclerView and redraws after each commit that changes it.
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    private OrderedRealmCollection<T> adapterData;
    private int attachedViews;
    private ObjectStore.Watch watch;

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedViews++;
        listen();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (--attachedViews == 0) {
            stopListening();
        }
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    /** The item at a position, or null when there is no data. */
    public T getItem(int index) {
        return adapterData == null ? null : adapterData.get(index);
    }

    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    public void updateData(OrderedRealmCollection<T> data) {
        stopListening();
        adapterData = data;
        if (attachedViews > 0) {
            listen();
        }
        notifyDataSetChanged();
    }

    private void listen() {
        if (autoUpdate && watch == null && adapterData != null) {
            watch = ObjectStore.watch(adapterData, null, this::notifyDataSetChanged);
        }
    }

    private void stopListening() {
        if (watch != null) {
            ObjectStore.unwatch(watch);
            watch = null;
        }
    }
}
