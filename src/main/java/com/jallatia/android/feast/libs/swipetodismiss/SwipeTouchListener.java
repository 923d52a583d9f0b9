/*
 * Drives swipe-to-dismiss on a SwipeableListView. On down, it hit-tests the touched row and starts
 * a two-second long-press timer. Only a long-pressed row follows horizontal moves, fading as it
 * slides. On up, a long enough drag or a fast enough fling slides the row out and makes it the
 * single pending dismissal with its background revealed. dismissPending collapses the pending row
 * and hands off to SwipeAnimatorListener; it runs after the dismiss delay, on any scroll state
 * change, when another row is swiped, or on request, and undoSwipe restores the row instead. The
 * long-press task runs on a Timer thread and posts its view changes through the handler, while all
 * other state lives in fields shared across touch events.
 */
package com.jallatia.android.feast.libs.swipetodismiss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.util.LogUtil;

import com.jallatia.android.app.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A OnTouchListener that makes the list items in a {@link SwipeableListView}
 * dismissable.
 * Users may dismiss a list item by swiping it to the side to reveal an undo button;
 * the dismissal completes after a delay unless it is undone.
 */
public class SwipeTouchListener <CollectionView extends SwipeableListView>
        implements View.OnTouchListener {

    // Fixed properties
    final CollectionView collectionView;
    /**
     * Decides which positions may be swiped and receives the pending and final dismissals;
     * SwipeAnimatorListener also calls it when a collapse ends.
     */
    final SwipeCallback<CollectionView> callback;
    /**
     * Refreshed from the collection on each touch while it is below 2. It scales the dismiss
     * distance, the slide-out distance and the fade.
     */
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Platform short animation time in milliseconds, used for every slide, fade and collapse here.
     */
    private final long animDuration;
    /**
     * Bound to the looper of the thread that constructs the listener. The long-press results, the
     * delayed dismiss and the row reset all run through it.
     */
    final Handler handler;
    public interface SwipeCallback<CollectionView extends SwipeableListView> {
        /**
         * Called to determine whether the given position can be dismissed.
         */
        boolean canDismiss(int position);

        /**
         * Called when a pending item is dismissed, after its row has been collapsed.
         */
        void onDismiss(CollectionView collectionView, int position);

        /**
         * Called when the user has swiped an item away and its dismissal is pending.
         * @param collectionView the collectionView in which a dismissal can occur
         * @param position the item to dismiss
         */
        void onPendingDismiss(CollectionView collectionView, int position);
    }

    // Transient properties
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    /**
     * Adapter position of the row touched on down, or -1 after an up or cancel; a dismissal needs
     * it to be set.
     */
    private int downPosition;
    /**
     * Set once a move passes the slop mostly horizontally, and cleared on up and cancel.
     */
    private boolean swiping;
    /**
     * Holds plus or minus touchSlop and is subtracted from the drag, so the row starts sliding
     * from zero instead of jumping by the slop.
     */
    private int swipeOffset;
    /**
     * The row under the current touch. It outlives the gesture only while pressed, so a
     * long-pressed row stays selected until a down lands outside it or resetSwipe runs.
     */
    private SwipeTouchListener<CollectionView>.SwipeHolder activeHolder;
    /**
     * While true, downs are ignored and moves cannot swipe.
     */
    private boolean paused;
    /**
     * True from down until up or cancel. The long-press task checks it both when the timer fires
     * and again when its posted runnable runs.
     */
    private boolean touching;

    /**
     * Pairs a position with the row's views. compareTo orders larger positions first: for
     * positions 3 and 7 it returns 7 - 3 = 4, so 3 sorts after 7.
     */
    class PendingDismiss implements Comparable<PendingDismiss> {
        public int position;
        public SwipeHolder holder;

        public PendingDismiss(int position, SwipeHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public int compareTo(PendingDismiss other) {
            // Sort by descending position
            return other.position - position;
        }
    }

    /**
     * Expects the row to be a ViewGroup whose first child is the sliding foreground and whose
     * second child is the background revealed behind it.
     */
    public class SwipeHolder {
        final View container;
        final View foreground;
        final View background;
        boolean pressed;
        boolean revealed;

        public SwipeHolder(ViewGroup container) {
            this.container = container;
            this.foreground = container.getChildAt(0);
            this.background = container.getChildAt(1);
            this.revealed = false;
        }

        /**
         * Once a row is revealed, further swipes and cancels move the background instead of the
         * foreground.
         */
        View getSwipeView() {
            return revealed ? background : foreground;
        }
    }

    /**
     * At most one row waits for dismissal. scheduleDismiss sets this field, and animateDismiss and
     * undoSwipe clear it.
     */
    private SwipeTouchListener<CollectionView>.PendingDismiss pendingDismiss;

    // Runnable to dismiss pending dismissals
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissPending();
        }
    };
    /**
     * Stays -1 until setDismissDelay is called. A negative delay turns the automatic dismiss off.
     */
    private long dismissDelay = -1;
    /**
     * Created on the first down and then reused; it runs the long-press tasks on its own thread.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    public SwipeTouchListener(CollectionView collectionView, SwipeCallback<CollectionView> callback) {

        ViewConfiguration vc = ViewConfiguration.get(collectionView.getContext());
        touchSlop = vc.getScaledTouchSlop(); // min distance considered a swipe
        // The platform minimum is multiplied by 16 so only quick flicks count. For example, a
        // system minimum of 50 px/s becomes an 800 px/s threshold.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16; // min speed swipe has to travel
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animDuration = collectionView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.collectionView = collectionView;
        this.callback = callback;
        handler = new Handler();
    }
    
    /**
     * Marks the row revealed, shows its background, records it as pending, then, when the delay is
     * non-negative, schedules the automatic dismiss.
     */
    private void scheduleDismiss(SwipeTouchListener<CollectionView>.SwipeHolder downHolder, int position) {
        downHolder.revealed = true;
        downHolder.background.setVisibility(View.VISIBLE);
        pendingDismiss = new PendingDismiss(position, downHolder);
        callback.onPendingDismiss(collectionView, position);
        if (dismissDelay >= 0) {
            // Removing the callback first means each new pending row restarts the full delay
            // instead of inheriting an older countdown.
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, dismissDelay);
        }
    }

    /**
     * Empties the state of the active row's ripple background so the press highlight set on down
     * fades. Other drawables, and API levels before Lollipop, are left unchanged.
     */
    private void clearRippleState () {
        if (activeHolder != null) {
            Drawable foreground = activeHolder.foreground.getBackground();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (foreground instanceof RippleDrawable) {
                    RippleDrawable rd = (RippleDrawable) foreground;
                    rd.setState(new int[]{});
                }
            }
        }

    }
    
    /**
     * Swiping the row that is already pending dismisses it and schedules nothing new, while
     * swiping a different row dismisses the old one first. For example, with row 2 pending and row
     * 5 swiped, the new row is scheduled as position 4.
     */
    private void replacePending(SwipeTouchListener<CollectionView>.SwipeHolder swipeHolder, int position) {
        boolean dismissPrevious = true;
        if (pendingDismiss != null) {
            dismissPrevious = pendingDismiss.position != position;
            // The pending row is removed first, so later positions shift up by one
            if (pendingDismiss.position < position) {
                position--;
            }
            dismissPending();
        }
        if (dismissPrevious) {
            scheduleDismiss(swipeHolder, position);
        }
    }


    /**
     * Clears pendingDismiss before animating, so hasPending is false and a second dismissPending
     * does nothing while the collapse runs. The container's height is animated from its measured
     * value down to 1 pixel by mutating the shared layout params on each frame.
     * SwipeAnimatorListener then reports the dismissal and restores the height.
     */
    private void animateDismiss(final SwipeTouchListener<CollectionView>.PendingDismiss pending) {
        pendingDismiss = null;
        final ViewGroup.LayoutParams params = pending.holder.container.getLayoutParams();
        final int height = pending.holder.container.getHeight();

        ValueAnimator valueAnimator = ValueAnimator
                .ofInt(height, 1)
                .setDuration(animDuration);

        SwipeAnimatorListener animatorListener = new SwipeAnimatorListener(this,
                pending, params, height);
        valueAnimator.addListener(animatorListener);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                params.height = (Integer) animator.getAnimatedValue();
                pending.holder.container.setLayoutParams(params);
            }
            
        });
        valueAnimator.start();
    }
    
    /**
     * A pending entry whose holder is not revealed does not count as pending.
     */
    public boolean hasPending() {
        return pendingDismiss != null && pendingDismiss.holder.revealed;
    }

    /**
     * Returns a scroll listener for the collection view that dismisses pending items
     * when the scroll state changes and pauses this {@link SwipeTouchListener}
     * while the list is being dragged.
     */
    public Object getScrollListener() {
        return collectionView.attachScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                dismissPending();
                // A false argument pauses, so swipes are blocked exactly while the user drags the
                // list. Any state change, including settling or becoming idle, first dismisses the
                // pending row.
                setPaused(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    /**
     * Reset the ripple for selected views
     */
    public void resetSwipe() {
        // Also clears activeHolder, so the next down hit-tests rows again.
        if(activeHolder != null) {
            activeHolder.pressed = false;
            activeHolder.foreground.setBackgroundResource(R.drawable.ripple_white_grey);
            activeHolder = null;
        }
    }

    /**
     * Dismiss any pending items immediately
     */
    public boolean dismissPending() {
        // Returns whether a collapse was started; with nothing revealed and pending, it does
        // nothing.
        boolean hasPending = hasPending();
        if (hasPending) {
            animateDismiss(pendingDismiss);
        }
        return hasPending;
    }

    /**
     * Undo pending swipe
     */
    public boolean undoSwipe() {
        boolean hasPending = hasPending();
        if (hasPending) {
            // The background is hidden at once and only the foreground animates back. The holder
            // is then dropped with pendingDismiss, and the next down builds a fresh one.
            pendingDismiss.holder.background.setVisibility(View.GONE);

            pendingDismiss.holder.foreground.animate()
                    .translationX(0)
                    .alpha(1)
                    .setDuration(animDuration)
                    .setListener(null);
            
            pendingDismiss = null;
        }
        return hasPending;
    }

    /**
     * Milliseconds from a completed swipe to its automatic dismissal, where a negative value turns
     * this off. The new value applies from the next scheduled dismissal.
     */
    public void setDismissDelay(long delay) {
        dismissDelay = delay;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The width can be zero before layout, so it is re-read until it reaches at least 2.
        if (viewWidth < 2) {
            viewWidth = collectionView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                LogUtil.debugWithTag("Gestures", "onTouch down: ");
                
                if (paused) {
                    return false;
                }

                // Find the child view that was touched (perform a hit test)
                Rect rect = new Rect();
                // getCount counts attached child views, so the hit test only covers rows on
                // screen.
                int childCount = collectionView.getCount();
                int[] listViewCoordinates = new int[2];
                collectionView.getLocationOnScreen(listViewCoordinates);
                // Raw screen coordinates minus the collection's screen origin give points in the
                // collection's own frame, which is the frame of the children's hit rects.
                int x = (int) motionEvent.getRawX() - listViewCoordinates[0];
                int y = (int) motionEvent.getRawY() - listViewCoordinates[1];

                // A selected row stays active until a down lands outside it. Its pressed flag then
                // drops, and its default background is restored on the next handler pass.
                if (activeHolder != null) {
                    Rect r = new Rect();
                    activeHolder.container.getHitRect(r);
                    if (!r.contains(x, y)) {
                        final SwipeTouchListener<CollectionView>.SwipeHolder currentlyActiveHolder = activeHolder;
                        activeHolder.pressed = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                currentlyActiveHolder.foreground.setBackgroundResource(R.drawable.ripple_white_grey);
                            }
                        });
                        activeHolder = null;
                    }

                }
                
                if (activeHolder == null) {
                    for (int i = 0; i < childCount; i++) {
                        View child = collectionView.getChildViewAt(i);
                        child.getHitRect(rect);
                        
                        if (rect.contains(x, y)) { // on touch item view
                            
                            boolean revealed = false;
                            // Keep the revealed state if the touched item has a pending dismiss
                            if (pendingDismiss != null && pendingDismiss.position == collectionView.getPositionForView(child) && pendingDismiss.holder.revealed) {
                                revealed = true;
                            }
                            
                            // The cast requires every row to be a ViewGroup.
                            activeHolder = new SwipeHolder((ViewGroup) child); // set activeHolder
                            activeHolder.revealed = revealed;
                            break;
                        }
                    }
                }

                // Long-press detection: each down cancels the previous task. The task runs on the
                // Timer thread, so it posts the flag and the view change to the handler.
                if (timer == null) {
                    timer = new Timer();
                }
                touching = true;
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        final TimerTask task = this;
                        if (touching) {
                            // Long press is still selected !!
                            LogUtil.debug("Gestures LONG PRESS!!!");

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // This recheck on the handler thread skips a press that ended,
                                    // or one replaced by a newer down, between the timer firing
                                    // and this runnable running.
                                    if (touching && timerTask == task && activeHolder != null) {
                                        activeHolder.pressed = true;
                                        if (activeHolder.foreground != null) {
                                            activeHolder.foreground.setBackgroundResource(R.drawable.ripple_mint);
                                        }
                                    }
                                }
                            });
                        }
                    }
                };
                // Two seconds of continuous touch marks the row pressed and gives it the
                // highlighted background, which is what lets it swipe.
                timer.schedule(timerTask, 2000);

                // Moves the ripple hotspot under the finger, in foreground-local coordinates, and
                // shows the ripple as pressed on Lollipop and later.
                if (activeHolder != null) {
                    Drawable foreground = activeHolder.foreground.getBackground();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (foreground instanceof RippleDrawable) {
                            RippleDrawable rd = (RippleDrawable) foreground;
                            int[] viewLocation = new int[2];
                            activeHolder.foreground.getLocationOnScreen(viewLocation);
                            rd.setHotspot((int) motionEvent.getRawX() - viewLocation[0], (int) motionEvent.getRawY() - viewLocation[1]);
                            final int[] stateSet = {android.R.attr.state_enabled, android.R.attr.state_pressed};
                            rd.setState(stateSet);
                        }
                    }

                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    downPosition = collectionView.getPositionForView(activeHolder.container);
                    // A row the callback refuses gets no velocity tracker and no activeHolder, so
                    // its later moves and up are ignored.
                    if (callback.canDismiss(downPosition)) {
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(motionEvent);
                    } else {
                        activeHolder = null;
                    }
                }
                // Returning false lets the RecyclerView and the SwipeInterceptor still receive the
                // down.
                return false;
            }

            case MotionEvent.ACTION_CANCEL: {
                touching = false;
                if(activeHolder != null) {
                    activeHolder.pressed = false;
                }
                clearRippleState();

                // No tracker means no swipeable row was touched on down.
                if (velocityTracker == null) {
                    break;
                }
                if (activeHolder != null && swiping) {
                    // cancel
                    activeHolder.getSwipeView().animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animDuration)
                            .setListener(null);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0.0f;
                downY = 0.0f;
                // A long-pressed row survives the end of the gesture as the selection.
                if (activeHolder != null && !activeHolder.pressed) {
                    activeHolder = null;
                }
                downPosition = -1;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                touching = false;
                if (velocityTracker == null) {
                    break;
                }
                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // A dismissal needs a swipe in progress and either travel past half the width,
                // such as more than 500 px on a 1000 px row, or a mostly horizontal fling within
                // the allowed speed range.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                if (dismiss && downPosition != -1) {
                    // dismiss
                    
                    final SwipeTouchListener<CollectionView>.SwipeHolder downHolder = activeHolder;
                    final int position = downPosition;
                    // The row slides a full width out and fades. It becomes pending, and its
                    // background appears, only when that animation ends.
                    activeHolder.getSwipeView().animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    replacePending(downHolder, position);
                                }
                            });
                } else {
                    // cancel
                    activeHolder.getSwipeView().animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animDuration)
                            .setListener(null);
                }
                
                clearRippleState();

                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0.0f;
                downY = 0.0f;
                if (activeHolder != null && !activeHolder.pressed) {
                    activeHolder = null;
                }
                downPosition = -1;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Swiping only starts on an item that was long pressed
                if (velocityTracker == null || paused || (activeHolder != null && !activeHolder.pressed)) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                // A swipe starts when horizontal travel exceeds the slop and vertical travel is
                // under half of it. With a slop of 16, dx 40 and dy 15 qualify, but dx 40 and dy
                // 25 do not.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipeOffset = (deltaX > 0 ? touchSlop : -touchSlop);
                    collectionView.requestDisallowInterceptTouchEvent(true); // prevent scrolling while swiping

                    // Cancel the list's touch (un-highlighting the item)
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // The pointer index is packed into the action so the cancel refers to the same
                    // pointer as the move.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    collectionView.handleTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                // Alpha drops by twice the fraction of width travelled and stops at 0.5. On a 1000
                // px row, 200 px gives 0.6 and 300 px gives 0.5. Returning true consumes the move,
                // so the view's own touch handling does not also see it.
                if (swiping && activeHolder.pressed) {
                    activeHolder.getSwipeView().setTranslationX(deltaX - swipeOffset);
                    activeHolder.getSwipeView().setAlpha(Math.max(0.5f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    return true;
                }
                
                break;
            }
        }
        return false;
    }

    /**
     * Enables or disables (pauses or resumes) watching for swipe-to-dismiss gestures.
     *
     * @param enabled Whether or not to watch for gestures.
     */
    public void setPaused(boolean enabled) {
        // paused is set to the opposite of the argument.
        paused = !enabled;
    }
   
}
