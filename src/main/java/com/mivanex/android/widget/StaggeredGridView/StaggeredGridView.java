/*
 * Every layout pass rebuilds the arrangement from position 0. It removes all children, measures
 * each adapter view at column width, stacks it under the shorter column, and attaches only the
 * views that overlap the window from scroll to scroll plus the inner height. Views are cached by
 * position and dropped when the adapter reports a change, so getView runs once per position
 * between changes. A drag changes scroll and requests layout. The scroll listener hears about the
 * visible range only when it differs from the last one reported.
 */
package com.mivanex.android.widget.StaggeredGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * The app's own staggered grid: lays out an adapter's views in two
 * columns, each view going under the shortest column, and scrolls them vertically by dragging.
 * Only the views that show are children, so getChildAt(i) is the i-th visible item, as the
 * scroll listener's callers expect. A tap on a view that handles no clicks itself goes to the
 * OnItemClickListener.
 */
public class StaggeredGridView extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		void onScrollStateChanged(ViewGroup view, int scrollState);

		void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private static final int COLUMNS = 2;

	private ListAdapter adapter;
	/** The adapter's views by position, kept until its data changes. */
	private final SparseArray<View> views = new SparseArray<View>();
	/**
	 * contentHeight is the tallest column bottom from the last layout. scroll is the offset in
	 * pixels into the content, which dragging keeps between 0 and contentHeight minus the inner
	 * height.
	 */
	private int contentHeight, scroll;
	private OnItemClickListener itemClickListener;
	private OnScrollListener scrollListener;
	/**
	 * Starting at -1 makes the first layout always report to the scroll listener.
	 */
	private int lastFirst = -1, lastCount = -1, lastTotal = -1;
	private float downY, lastY;
	private boolean dragging;
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clearing makes the next layout call getView(position, null, this) for every
			// position, so no old view is reused for new data.
			views.clear();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		scroll = 0;
		// Called directly so that even a null adapter empties the cache and triggers a new layout.
		observer.onChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the default size from the parent's spec, with no wrap_content measuring of the
		// content.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are re-added in position order below, which keeps getChildAt(i) equal to the
		// i-th visible item.
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		int width = r - l - getPaddingLeft() - getPaddingRight();
		// Integer division: a width of 721 gives two columns of 360, and the last pixel stays
		// empty.
		int columnWidth = width / COLUMNS;
		int[] columnBottoms = new int[COLUMNS];
		int viewHeight = b - t - getPaddingTop() - getPaddingBottom();
		int first = -1, visible = 0;
		for (int position = 0; position < count; position++) {
			View child = views.get(position);
			if (child == null) {
				child = adapter.getView(position, null, this);
				views.put(position, child);
			}
			LayoutParams lp = child.getLayoutParams();
			if (lp == null)
				lp = generateDefaultLayoutParams();
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Picks the column with the lowest bottom, and a tie goes to the lower index: bottoms
			// {300, 300} choose column 0, while {300, 200} choose column 1.
			int column = 0;
			for (int c = 1; c < COLUMNS; c++)
				if (columnBottoms[c] < columnBottoms[column])
					column = c;
			int top = columnBottoms[column];
			int height = child.getMeasuredHeight();
			columnBottoms[column] = top + height;
			// An overlap test against the window. An item at top 500 with height 200, scroll 600
			// and viewHeight 800 shows, since 700 > 600 and 500 < 1400.
			if (top + height > scroll && top < scroll + viewHeight) {
				if (first < 0)
					first = position;
				visible++;
				addViewInLayout(child, -1, lp, true);
				int left = getPaddingLeft() + column * columnWidth;
				int y = getPaddingTop() + top - scroll;
				child.layout(left, y, left + columnWidth, y + height);
			}
		}
		contentHeight = 0;
		for (int bottom : columnBottoms)
			contentHeight = Math.max(contentHeight, bottom);
		if (scrollListener != null && (first != lastFirst || visible != lastCount || count != lastTotal)) {
			lastFirst = first;
			lastCount = visible;
			lastTotal = count;
			// When nothing is visible, first stays -1 and is reported as 0, with a visible count
			// of 0.
			scrollListener.onScroll(this, Math.max(first, 0), visible, count);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once vertical movement passes the slop, returning true takes the rest of the gesture
		// away from the children and sends it to onTouchEvent.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = lastY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getY() - downY) > touchSlop) {
			startDrag();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getY() - downY) > touchSlop)
				startDrag();
			if (dragging) {
				// With content 2000 high and an inner height of 800, scroll can go up to 1200.
				// Content shorter than the view gives 0, so it cannot scroll.
				int max = Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
				// Moving the finger up 30 px makes lastY minus y equal 30, which moves the content
				// 30 px further down the list.
				scroll = Math.max(0, Math.min(max, scroll + (int) (lastY - ev.getY())));
				lastY = ev.getY();
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				if (scrollListener != null)
					scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				tap((int) ev.getX(), (int) ev.getY());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return false;
	}

	private void startDrag() {
		dragging = true;
		// Resetting lastY to downY makes the first scroll step include the slop distance already
		// travelled.
		lastY = downY;
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	private void tap(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Edges are half-open, so a point on a shared border belongs to only one view.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// Finds the view by identity in the cache, and keyAt turns that index into the
				// adapter position.
				int position = views.indexOfValue(child);
				if (position >= 0 && itemClickListener != null) {
					position = views.keyAt(position);
					playSoundEffect(android.view.SoundEffectConstants.CLICK);
					itemClickListener.onItemClick(this, child, position, adapter.getItemId(position));
				}
				return;
			}
		}
	}
}
