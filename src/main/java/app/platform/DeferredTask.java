/*
 * Runs one of several deferred jobs, chosen by an integer kind and applied to a target object
 * whose type depends on that kind. Callers build an instance and post it to a Handler or view, and
 * run() then casts the target and does that branch's work. Several branches repost the same
 * instance so the work repeats. Kind 0 polls a PlayerController's ExoPlayer, kind 1 advances a
 * list auto-scroller by one frame and kind 3 starts a fast-scroller fade-out; the other kinds each
 * make a single call on their target. A target that does not match its kind's expected type fails
 * with a ClassCastException inside run().
 */
package app.platform;

import app.common.ViewReflection;

import app.core.PendingIntentHelper;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.recycler.PendingUpdate;
import app.messaging.ClientRegistration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import app.loader.PendingWork;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.DropDownListView;
import androidx.core.widget.AutoScrollHelper;
import androidx.core.widget.ListViewAutoScrollHelper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.FastScroller;

public final class DeferredTask implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 8 have their own cases; any other value, including
     * the 9 set by the PendingUpdate constructor, takes the default branch.
     */
    public final int kind;
    /**
     * Cast in run() to the type its kind expects. It is final, so a reposted instance always acts
     * on the same object.
     */
    public final Object target;

    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always uses kind 9, which run() handles in its default branch; the mode argument is not
     * stored.
     */
    public DeferredTask(PendingUpdate update, int mode) {
        this.kind = 9;
        this.target = update;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        long changeDelay = 0;
        Object obj = this.target;
        switch (kind) {
            case 0:
                PlayerController controller = (PlayerController) obj;
                Handler handler = controller.handler;
                ExoPlayer player = controller.player;
                if (player != null) {
                    // The controller is told about a change of media item whenever the player's
                    // current item index differs from its currentIndex, and this check comes
                    // before the state check below.
                    if (player.getCurrentMediaItemIndex() != controller.currentIndex) {
                        controller.onIndexChanged();
                    }
                    // keeps polling while the player state is 2 or 3
                    int state = controller.player.getPlaybackState();
                    // In Media3, state 2 is STATE_BUFFERING and 3 is STATE_READY. The next poll
                    // comes after 200 ms while buffering, 500 ms while playing and 1000 ms while
                    // ready but paused. Any other state, or a null player, ends the loop because
                    // nothing reposts this task.
                    if (state != 2) {
                        if (state == 3) {
                            if (controller.player.isPlaying()) {
                                handler.postDelayed(this, 500L);
                                break;
                            } else {
                                handler.postDelayed(this, 1000L);
                                break;
                            }
                        }
                    } else {
                        handler.postDelayed(this, 200L);
                        break;
                    }
                }
                break;
            case 1:
                ListViewAutoScrollHelper scroller = (ListViewAutoScrollHelper) obj;
                DropDownListView scrollView = scroller.view;
                AutoScrollHelper.ClampedScroller scrollState = scroller.scroller;
                if (scroller.running) {
                    // A reset restarts the ramp timing at the current animation time and sets
                    // stopTime to -1, so the ramp-down check below treats scrolling as ongoing. It
                    // also stamps lastDeltaTime, so the delta computation has a start point.
                    if (scroller.needsReset) {
                        scroller.needsReset = false;
                        long now = scrollState.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scrollState.stopTime = -1L;
                        scrollState.lastDeltaTime = now;
                        scrollState.stopValue = 0.5f;
                    }
                    // Scrolling continues while no stop time is set (stopTime at or below zero) or
                    // while the ramp-down period after the stop time has not yet elapsed. Past
                    // that point, running is cleared and no new frame is posted.
                    if (scrollState.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scrollState.stopTime + scrollState.rampDownDuration) {
                        if (!scroller.shouldScroll()) {
                            scroller.running = false;
                            break;
                        } else {
                            // One cancel event goes to the list view the first time scrolling
                            // proceeds after needsCancel is set, so the view sees the current
                            // touch sequence as cancelled. The event is recycled right after
                            // dispatch.
                            if (scroller.needsCancel) {
                                scroller.needsCancel = false;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                // action 3 = ACTION_CANCEL
                                MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                                scrollView.onTouchEvent(cancelEvent);
                                cancelEvent.recycle();
                            }
                            // lastDeltaTime is zero only if no reset has stamped it, and without a
                            // start point the elapsed time cannot be measured.
                            if (scrollState.lastDeltaTime == 0L) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float value = scrollState.getValueAt(currentAnimationTimeMillis);
                            long elapsed = currentAnimationTimeMillis - scrollState.lastDeltaTime;
                            scrollState.lastDeltaTime = currentAnimationTimeMillis;
                            // The factor -4v²+4v equals 4v(1-v): it is 0 at v=0 and at v=1 and
                            // peaks at 1 for v=0.5. Example: 16 ms elapsed, value 0.5 and
                            // deltaScale 2 give 16 × 1 × 2 = 32 pixels, and the cast to int drops
                            // any fraction.
                            int delta = (int) (elapsed * ((((-4.0f) * value) * value) + (4.0f * value)) * scrollState.deltaScale);
                            scroller.listView.scrollListBy(delta);
                            Field field = ViewReflection.cachedField;
                            // Reposts this same task for the next animation frame, so scrolling
                            // continues until shouldScroll() returns false or the ramp-down ends.
                            scrollView.postOnAnimation(this);
                            break;
                        }
                    } else {
                        scroller.running = false;
                        break;
                    }
                }
                break;
            case 2:
                ClientRegistration registration = (ClientRegistration) obj;
                // Removes the client's entry from the service's clients collection, using the
                // binder of the client's Messenger as the key.
                registration.service.clients.remove(((Messenger) registration.client.messenger).getBinder());
                break;
            case 3:
                FastScroller indicator = (FastScroller) obj;
                ValueAnimator valueAnimator = indicator.hideAnimator;
                int animationState = indicator.animationState;
                // Only state 1 or 2 leads to a fade-out, and state 1 first cancels the running
                // animator so it can be restarted. Any other state leaves the indicator unchanged.
                if (animationState != 1) {
                    if (animationState != 2) {
                        break;
                    }
                } else {
                    valueAnimator.cancel();
                }
                indicator.animationState = 3;
                // The fade starts from the animator's current value rather than a fixed start, so
                // it continues from where the value stands. For example, an animator stopped at
                // 0.6 goes from 0.6 to 0 over 500 ms.
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                break;
            case 4:
                // Nothing happens when the RecyclerView has no item animator. Otherwise the
                // animator must be a DefaultItemAnimator or the cast fails.
                RecyclerView.ItemAnimator rowAnimator = ((RecyclerView) obj).mItemAnimator;
                if (rowAnimator != null) {
                    DefaultItemAnimator animator = (DefaultItemAnimator) rowAnimator;
                    ArrayList pendingRemovals = animator.pendingRemovals;
                    ArrayList additionsList = animator.additionsList;
                    ArrayList changesList = animator.changesList;
                    ArrayList movesList = animator.movesList;
                    boolean removalsEmpty = pendingRemovals.isEmpty();
                    ArrayList pendingMoves = animator.pendingMoves;
                    boolean movesEmpty = pendingMoves.isEmpty();
                    ArrayList pendingChanges = animator.pendingChanges;
                    boolean changesEmpty = pendingChanges.isEmpty();
                    ArrayList pendingAdditions = animator.pendingAdditions;
                    boolean additionsEmpty = pendingAdditions.isEmpty();
                    // When all four pending lists are empty, the task finishes without touching
                    // the animator.
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        Iterator removals = pendingRemovals.iterator();
                        if (!removals.hasNext()) {
                            pendingRemovals.clear();
                            if (!movesEmpty) {
                                // A non-empty pending list is copied into a new batch that is
                                // appended to its running list, and the pending list is then
                                // cleared, so items queued after this point start a fresh batch.
                                ArrayList moves = new ArrayList();
                                moves.addAll(pendingMoves);
                                movesList.add(moves);
                                pendingMoves.clear();
                                if (removalsEmpty) {
                                    Iterator moveIterator = moves.iterator();
                                    if (!moveIterator.hasNext()) {
                                        moves.clear();
                                        movesList.remove(moves);
                                    } else {
                                        PendingIntentHelper.fail(moveIterator.next());
                                        throw null;
                                    }
                                } else {
                                    PendingIntentHelper.fail(moves.get(0));
                                    throw null;
                                }
                            }
                            if (!changesEmpty) {
                                ArrayList changes = new ArrayList();
                                changes.addAll(pendingChanges);
                                changesList.add(changes);
                                pendingChanges.clear();
                                if (removalsEmpty) {
                                    if (changes.size() > 0) {
                                        PendingIntentHelper.fail(changes.get(0));
                                        throw null;
                                    }
                                    changes.clear();
                                    changesList.remove(changes);
                                } else {
                                    PendingIntentHelper.fail(changes.get(0));
                                    throw null;
                                }
                            }
                            if (!additionsEmpty) {
                                ArrayList additions = new ArrayList();
                                additions.addAll(pendingAdditions);
                                additionsList.add(additions);
                                pendingAdditions.clear();
                                if (removalsEmpty && movesEmpty && changesEmpty) {
                                    Iterator additionIterator = additions.iterator();
                                    if (!additionIterator.hasNext()) {
                                        additions.clear();
                                        additionsList.remove(additions);
                                    } else {
                                        additionIterator.next().getClass();
                                        throw new ClassCastException();
                                    }
                                } else {
                                    long moveDelay = !movesEmpty ? animator.moveDuration : 0L;
                                    if (!changesEmpty) {
                                        changeDelay = animator.changeDuration;
                                    }
                                    Math.max(moveDelay, changeDelay);
                                    additions.get(0).getClass();
                                    throw new ClassCastException();
                                }
                            }
                        } else {
                            removals.next().getClass();
                            throw new ClassCastException();
                        }
                    }
                }
                break;
            case 5:
                ((StaggeredGridLayoutManager) obj).checkForGaps();
                break;
            case 6:
                DropDownListView popupListView = (DropDownListView) obj;
                // The stored pending runnable is cleared before the drawable state is refreshed,
                // so the field is already empty when drawableStateChanged() runs.
                popupListView.pendingRunnable = null;
                popupListView.drawableStateChanged();
                break;
            case 7:
                ActionMenuView actionMenuView = ((Toolbar) obj).mMenuView;
                // The menu is dismissed only when both the toolbar's menu view and its presenter
                // exist; a toolbar without a menu is left alone.
                if (actionMenuView != null) {
                    ActionMenuPresenter menuController = actionMenuView.mPresenter;
                    if (menuController != null) {
                        menuController.dismiss();
                        break;
                    }
                }
                break;
            case 8:
                ((PendingWork) obj).perform();
                break;
            default:
                // Kind 9 and any kind without its own case arrive here, and the target is cast to
                // PendingUpdate.
                Object value = ((PendingUpdate) obj).value;
                break;
        }
    }
}
