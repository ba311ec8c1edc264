/*
 * Shows up to three reused card views stacked on top of each other, with the top card bound to
 * adapter item isShowing and the cards behind it bound to the items after it. setAdapter must come
 * first: it creates the cards, and bindCards draws them from isShowing, the shared position that
 * vanish moves forward. The touch methods drag the top card sideways. Releasing past a quarter of
 * the width, or calling vanishOnBtnClick, runs vanish. vanish animates the card off screen, moves
 * it to the back of the stack, rebinds all cards and reports to the CardSwitchListener.
 */
package me.garlenex.ui.components.CardSlidePanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of cards, the top one dragged sideways to throw it away and show the next.
 * Tells the CardSwitchListener which card is shown, which vanished (direction 0 left, 1 right) and which was clicked.
 */
public class CardSlidePanel extends FrameLayout {

    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;

    /**
     * Number of card views created; adapter items further back have no card until earlier cards
     * are thrown away.
     */
    private static final int VIEW_COUNT = 3;
    /**
     * Each card further back is shrunk by this much more: 1, 0.92, 0.84.
     */
    private static final float SCALE_STEP = 0.08f;

    public interface CardSwitchListener {
        void onShow(int index);

        void onCardVanish(int index, int type);

        void onClick(int index);

        boolean canClick(int index);

        boolean canCardVanish(int index);
    }

    /**
     * Stack order with index 0 the top card; vanish keeps this list and the child order matching.
     */
    private final List<View> viewList = new ArrayList<>();
    private CardAdapter adapter;
    private CardSwitchListener cardSwitchListener;
    /**
     * Adapter position shown on the top card; it only grows, by one per vanish, and is reset to 0
     * in setAdapter.
     */
    private int isShowing = 0;
    private int itemMarginTop = 0;
    private int yOffsetStep = 0;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * True from the start of a vanish animation until its end; touches and new vanishes are
     * ignored meanwhile.
     */
    private boolean animating;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebinds from the current isShowing, so a changed data set keeps the position rather
            // than starting over.
            bindCards();
        }
    };

    public CardSlidePanel(Context context) {
        super(context);
        // Minimum horizontal travel in pixels before a move counts as a drag rather than a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        this.cardSwitchListener = listener;
    }

    public void setItemMarginTop(int marginTop) {
        this.itemMarginTop = marginTop;
        requestLayout();
    }

    public void setyOffsetStep(int step) {
        this.yOffsetStep = step;
        requestLayout();
    }

    public void setAdapter(CardAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        removeAllViews();
        viewList.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < VIEW_COUNT; i++) {
            View card = inflater.inflate(adapter.getLayoutId(), this, false);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Inserting at child index 0 puts each new card beneath the earlier ones, so
            // viewList.get(0) ends up drawn on top.
            addView(card, 0, params);
            viewList.add(card);
        }
        isShowing = 0;
        bindCards();
        if (adapter.getCount() > 0 && cardSwitchListener != null) {
            cardSwitchListener.onShow(isShowing);
        }
    }

    private void bindCards() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < viewList.size(); i++) {
            View card = viewList.get(i);
            // Card i shows item isShowing + i; cards past the end of the data are hidden but kept
            // for reuse.
            int index = isShowing + i;
            if (index < count) {
                adapter.bindView(card, index);
                card.setVisibility(VISIBLE);
            } else {
                card.setVisibility(INVISIBLE);
            }
            // Clears any drag or throw offset, so a card that was thrown away comes back upright
            // at its new place.
            card.setTranslationX(0);
            card.setRotation(0);
            float scale = 1f - SCALE_STEP * i;
            card.setScaleX(scale);
            card.setScaleY(scale);
            // Cards further back are lifted by yOffsetStep each, e.g. margin 40 and step 20 give
            // 40, 20 and 0.
            card.setTranslationY(itemMarginTop - yOffsetStep * i);
        }
    }

    /**
     * Throws the top card away as if dragged (type 0 to the left, 1 to the right).
     */
    public void vanishOnBtnClick(int type) {
        // Does nothing when no card is left to throw or a throw is still running.
        if (adapter == null || isShowing >= adapter.getCount() || animating) {
            return;
        }
        if (cardSwitchListener != null && !cardSwitchListener.canCardVanish(isShowing)) {
            return;
        }
        vanish(type);
    }

    /**
     * Nudges the top card sideways and back to show that cards can be dragged.
     */
    public void slideGuide() {
        if (viewList.isEmpty() || animating) {
            return;
        }
        final View top = viewList.get(0);
        // Moves the card a fifth of the panel width to the left, then back again when that
        // animation ends.
        top.animate().translationX(-getWidth() / 5f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is cleared because a view's animator keeps it; left in place, each
                // return would trigger another return.
                top.animate().translationX(0).setDuration(300).setListener(null).start();
            }
        }).start();
    }

    private void vanish(final int type) {
        final View top = viewList.get(0);
        final int vanished = isShowing;
        animating = true;
        // Far enough to leave the screen whatever the card's position, e.g. panel 1080 and card
        // 1080 give ±2160.
        float target = (type == VANISH_TYPE_LEFT ? -1 : 1) * (getWidth() + top.getWidth());
        top.animate().translationX(target).rotation(type == VANISH_TYPE_LEFT ? -15 : 15).setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removes this listener from the reused animator so later drags and guides
                        // do not run this end code again.
                        top.animate().setListener(null);
                        animating = false;
                        viewList.remove(0);
                        viewList.add(top);
                        removeView(top);
                        // The thrown card goes to the back, both in the list and in drawing order,
                        // ready to show the item three ahead.
                        addView(top, 0);
                        // Based on the position captured at the start, not on the field as it is
                        // by the time the animation ends.
                        isShowing = vanished + 1;
                        bindCards();
                        if (cardSwitchListener != null) {
                            cardSwitchListener.onCardVanish(vanished, type);
                            // onShow is only called while an item is left; after the last card,
                            // only onCardVanish fires.
                            if (adapter != null && isShowing < adapter.getCount()) {
                                cardSwitchListener.onShow(isShowing);
                            }
                        }
                    }
                }).start();
    }

    private boolean inDraggableArea(View card, float x, float y) {
        Rect rect = adapter != null ? adapter.obtainDraggableArea(card) : null;
        if (rect == null) {
            rect = new Rect(card.getLeft(), card.getTop(), card.getRight(), card.getBottom());
        }
        // The touch y is shifted by the card's translationY, because the stacked cards are moved
        // down by that amount.
        return rect.contains((int) x, (int) (y - card.getTranslationY()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (adapter == null || viewList.isEmpty() || isShowing >= adapter.getCount() || animating) {
            return false;
        }
        // Only takes the gesture from child views once it is clearly a horizontal drag that
        // started on the top card's draggable area.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The move must pass the touch slop and be more horizontal than vertical, so
                // vertical scrolling of a parent still works.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && inDraggableArea(viewList.get(0), downX, downY)) {
                    dragging = true;
                    if (getParent() != null) {
                        // Stops a scrolling parent from taking the rest of the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Returning true sends the following events to onTouchEvent, which then moves the
                // card by dx from the same downX.
                return dragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With nothing to drag, returning false lets the touch go to views below.
        if (adapter == null || viewList.isEmpty() || isShowing >= adapter.getCount() || animating) {
            return false;
        }
        View top = viewList.get(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Claims the gesture so that the move and up events come here when no child took
                // the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    top.setTranslationX(dx);
                    // Tilts with the drag, e.g. a 200 px drag on a 1000 px panel gives 3 degrees.
                    top.setRotation(getWidth() > 0 ? 15 * dx / getWidth() : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // An up event without a drag counts as a click on the top card.
                if (!dragging) {
                    if (cardSwitchListener != null && cardSwitchListener.canClick(isShowing)) {
                        cardSwitchListener.onClick(isShowing);
                    }
                    return true;
                }
                dragging = false;
                float moved = top.getTranslationX();
                // Throws the card once it is past a quarter of the width (250 px on a 1000 px
                // panel), unless the listener refuses; otherwise it springs back.
                if (Math.abs(moved) > getWidth() / 4f && (cardSwitchListener == null || cardSwitchListener.canCardVanish(isShowing))) {
                    vanish(moved < 0 ? VANISH_TYPE_LEFT : VANISH_TYPE_RIGHT);
                } else {
                    top.animate().translationX(0).rotation(0).setDuration(200).setListener(null).start();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                top.animate().translationX(0).rotation(0).setDuration(200).setListener(null).start();
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
