/*
 * A RecyclerView that wires up swipe-to-dismiss and row taps. Installing an adapter builds a
 * SwipeTouchListener as this view's touch listener, together with a scroll listener and a
 * SwipeInterceptor for taps. Dismissals and taps arrive as adapter positions and are turned into
 * Realm objects for the SwipeListener. These come straight from a RealmRecyclerViewAdapter or, for
 * a ShoppingExtraIngredientsAdapter, from a lookup of the LocalCounter with the item's uuid. The
 * plain setAdapter throws, so one of the two swipe setters must be used instead.
 */
package com.jallatia.android.feast.libs.swipetodismiss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.LogUtil;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.local.LocalCounter;
import com.jallatia.android.feast.realm.local.SyncEntry;
import com.jallatia.android.feast.shopping.extras.ExtraIngredient;
import com.jallatia.android.feast.shopping.extras.ShoppingExtraIngredientsAdapter;

import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmRecyclerViewAdapter;

/**
 * Utilizes SwipeTouchListener to provide Swipe to dismiss functionality.
 */
public class SwipeRecyclerView extends RecyclerView {
    
    /**
     * True until the first swipe adapter is set, so the scroll listener and interceptor are added
     * to the view only once.
     */
    boolean needsSetup;

    RecyclerView.OnScrollListener scrollListener;
    SwipeInterceptor gestureDetector;

    /**
     * Receives resolved items. When it is null, dismissals and ordinary taps are dropped, while
     * delete and undo taps still act.
     */
    SwipeListener swipeListener;
    SwipeTouchListener<RecyclerViewCollection> touchListener;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.needsSetup = true;
    }
    
    public interface SwipeListener {
        void onSwipeDismissed(RealmModel item);
        void onSwipeClicked(RealmModel item, View view);
    }

    public void resetSwipe() {
        if(touchListener != null) {
            touchListener.resetSwipe();
        }
    }
    
    // used when we need to create swipe recyclerview for realm collections
    RealmRecyclerViewAdapter realmAdapter = null;
    /**
     * Consulted only when realmAdapter is null.
     */
    RecyclerView.Adapter adapter = null;
    /**
     * Clears realmAdapter so the plain adapter path is taken. Each call rebuilds the touch
     * listener, but only the first call registers a scroll listener and an interceptor, and those
     * first instances stay attached.
     */
    public void setSwipeAdapter(RecyclerView.Adapter adapter, SwipeListener swipeListener) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        this.realmAdapter = null;
        this.swipeListener = swipeListener;
        
        setupTouchListener();

        if(needsSetup) {
            needsSetup = false;
            addOnScrollListener(scrollListener);
            addOnItemTouchListener(gestureDetector);
        }
    }

    /**
     * realmAdapter is checked before adapter in both callbacks, so an adapter left from an earlier
     * setSwipeAdapter call is not consulted.
     */
    public void setRealmSwipeAdapter(RealmRecyclerViewAdapter adapter, SwipeListener swipeListener) {
        super.setAdapter(adapter);
        this.realmAdapter = adapter;
        this.swipeListener = swipeListener;
        
        setupTouchListener();

        if(needsSetup) {
            needsSetup = false;
            addOnScrollListener(scrollListener);
            addOnItemTouchListener(gestureDetector);
        }
    }

    @Override public void setAdapter(RecyclerView.Adapter adapter) {
        throw new RuntimeException("SwipeRecyclerView must call setAdapter with RealmRecyclerViewAdapter and SwipeListener!");
    }
    
    /**
     * Builds a fresh SwipeTouchListener and its scroll and tap companions. The fields set here are
     * only attached to the view by the first setter call.
     */
    private void setupTouchListener() {

        touchListener = new SwipeTouchListener<>(
                new RecyclerViewCollection(this),
                new SwipeTouchListener.SwipeCallback<RecyclerViewCollection>(){
                    @Override
                    public void onDismiss(RecyclerViewCollection recyclerView, int position) {
                        if (swipeListener != null) {
                            if (realmAdapter != null) {
                                swipeListener.onSwipeDismissed(realmAdapter.getItem(position));
                            } else if (adapter != null && adapter instanceof ShoppingExtraIngredientsAdapter) {
                                ExtraIngredient extraIngredient = ((ShoppingExtraIngredientsAdapter) adapter).getItem(position);
                                if (extraIngredient != null) {
                                    // A realm is opened for the lookup and closed only after the
                                    // listener has returned.
                                    io.realm.Realm realm = SyncEntry.getRealm();

                                    RealmQuery<LocalCounter> query = realm.where(LocalCounter.class);
                                    // Matches the LocalCounter that shares the extra ingredient's
                                    // uuid; when no match exists, nothing is reported.
                                    query.equalTo("uuid", extraIngredient.uuid);
                                    LocalCounter result = query.findFirst();
                                    if (result != null) {
                                        swipeListener.onSwipeDismissed(result);
                                    }

                                    realm.close();
                                }

                            }

                        }
                    }

                    @Override
                    public void onPendingDismiss(RecyclerViewCollection recyclerView, int i) {
                    }

                    @Override
                    public boolean canDismiss(int i) {
                        // Every row may be dismissed.
                        return true;
                    }
                }
        );
        
        // A swiped row is dismissed four seconds later unless it is undone or dismissed sooner.
        touchListener.setDismissDelay(4000);
        
        // touches on recyclerview
        setOnTouchListener(touchListener);

        // scrolling recyclerview
        scrollListener = (RecyclerView.OnScrollListener) touchListener.getScrollListener();

        // clicks on recyclerview items & their children
        gestureDetector = new SwipeInterceptor(getContext(), new ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                LogUtil.debug("FavoritesFrag view instanceOf " + view);
                
                // touchListener is read when the tap happens, so it is the instance built by the
                // latest setup.
                if(view.getId() == R.id.txt_delete){
                    LogUtil.debug("FavoritesFrag txt_delete!");
                    touchListener.dismissPending();

                } else if(view.getId() == R.id.txt_undo){
                    LogUtil.debug("FavoritesFrag txt_undo!");
                    touchListener.undoSwipe();

                } else if(swipeListener != null) {
                    if (realmAdapter != null) {
                        swipeListener.onSwipeClicked(realmAdapter.getItem(position), view);
                    } else if (adapter != null && adapter instanceof ShoppingExtraIngredientsAdapter) {
                        ExtraIngredient item = ((ShoppingExtraIngredientsAdapter) adapter).getItem(position);
                        if (item != null) {
                            io.realm.Realm realm = SyncEntry.getRealm();

                            RealmQuery<LocalCounter> query = realm.where(LocalCounter.class);
                            query.equalTo("uuid", item.uuid);
                            LocalCounter result = query.findFirst();
                            if (result != null) {
                                swipeListener.onSwipeClicked(result, view);
                            }

                            realm.close();
                        }
                        
                    }
                }
            }

        });
        
    }
}
