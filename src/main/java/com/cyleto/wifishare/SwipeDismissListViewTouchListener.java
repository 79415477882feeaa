/*
 * Follows one touch at a time over a ListView: on down it records the row under the finger if
 * scrolling is not under way and the callbacks allow it, on move it decides whether the gesture is
 * a sideways swipe and slides the row with the finger, and on up or cancel it puts the row back
 * and may report a dismissal. The scroll listener from makeScrollListener shares mPaused with
 * onTouch, so both belong on the same list.
 */
package com.cyleto.wifishare;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets a list's rows be dismissed by swiping them sideways: a row dragged past half the list's
 * width is dismissed when let go, one dragged less slides back.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView mListView;
	private final DismissCallbacks mCallbacks;
	private final int mSlop;
	private boolean mPaused;
	private boolean mSwiping;
	private float mDownX;
	private float mDownY;
	private int mDownPosition;
	private View mDownView;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		mListView = listView;
		mCallbacks = callbacks;
		// The system's distance a finger may move before it counts as a drag, scaled to this
		// screen.
		mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	/**
	 * Holds swipes off while the list scrolls.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll pauses swiping; a fling or the idle state turns it
				// back on.
				mPaused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSwiping = false;
			mDownView = null;
			mDownX = event.getX();
			mDownY = event.getY();
			// INVALID_POSITION when the touch is not on a row; the child index subtracts the first
			// visible position because getChildAt counts only rows on screen.
			mDownPosition = mListView.pointToPosition((int) mDownX, (int) mDownY);
			if (!mPaused && mDownPosition != ListView.INVALID_POSITION && mCallbacks.canDismiss(mDownPosition)) {
				mDownView = mListView.getChildAt(mDownPosition - mListView.getFirstVisiblePosition());
			}
			// Returns false so the list still gets the down event and can scroll or press the row.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mDownView == null) {
				return false;
			}
			float deltaX = event.getX() - mDownX;
			// A swipe starts once the sideways distance passes the slop and beats the vertical
			// one; e.g. with a slop of 16, moving 20 across and 5 down starts it, 20 across and 30
			// down does not.
			if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaX) > Math.abs(event.getY() - mDownY)) {
				mSwiping = true;
				// Keeps the list's parents from taking over the rest of the gesture.
				mListView.requestDisallowInterceptTouchEvent(true);
				// The list stops treating this touch as a press or a scroll.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				mDownView.setTranslationX(deltaX);
			}
			// Moves are consumed only while swiping, so vertical drags still scroll the list.
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean swiped = mSwiping;
			// A cancel never dismisses; e.g. on a list 1000 pixels wide, lifting 600 pixels from
			// the down point dismisses and 400 lets the row slide back.
			boolean dismiss = swiped && event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(event.getX() - mDownX) > mListView.getWidth() / 2;
			if (mDownView != null) {
				// The row is put back in place even when dismissed; removing it is left to
				// onDismiss.
				mDownView.setTranslationX(0);
			}
			mSwiping = false;
			mDownView = null;
			if (dismiss) {
				// The array always holds the single position touched.
				mCallbacks.onDismiss(mListView, new int[] { mDownPosition });
			}
			return swiped;
		default:
			return false;
		}
	}
}
