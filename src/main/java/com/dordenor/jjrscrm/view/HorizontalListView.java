/*
 * Lays out every adapter item side by side in one row and scrolls the whole row through the view's
 * own scrollX, with drag, fling and tap handled here. A data change only sets dataChanged and
 * requests layout. The next onMeasure rebuilds all children from the adapter, measures them and
 * sums their widths into contentWidth, and onLayout places them left to right. Every scroll (drag,
 * fling frame, setSelection, layout) passes through scrollTo, which clamps it between 0 and
 * getMaxScrollX using contentWidth from the last measure. Taps reach listeners through
 * performItemClick.
 */
package com.dordenor.jjrscrm.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向列表：把适配器的每一项从左到右排开，可以左右滑动（用View自身的scrollX），点击某一项回调
 * AdapterView 的 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Starts true so the first measure pass builds children; it is cleared only in onMeasure,
	 * right before fillChildren runs.
	 */
	private boolean dataChanged = true;
	/**
	 * Position recorded by setSelection; every adapter item gets a child in order, so it also
	 * indexes getChildAt.
	 */
	private int selectedPosition = INVALID_POSITION;
	/** 所有项排开后的总宽度 */
	private int contentWidth;

	private final OverScroller scroller;
	/**
	 * Obtained on the first touch event of a gesture and recycled in endTouch, so it exists only
	 * while a gesture is in progress.
	 */
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	/**
	 * Touch state shared by onInterceptTouchEvent and onTouchEvent: the down point drives the slop
	 * test, lastX gives per-move scroll deltas, and dragging marks a confirmed horizontal drag.
	 */
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging;

	/**
	 * Both callbacks only mark the data stale; rebuilding waits for the next measure pass.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering keeps later changes in the old adapter from rebuilding this list.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		dataChanged = true;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		if (selectedPosition == INVALID_POSITION) {
			return null;
		}
		return getChildAt(selectedPosition);
	}

	/**
	 * 选中某一项并让它显示出来（滚到它的左边）
	 */
	@Override
	public void setSelection(int position) {
		selectedPosition = position;
		// Before layout there are no children yet, so the call only records the position. A
		// running fling is stopped first so computeScroll doesn't overwrite the jump.
		if (position >= 0 && position < getChildCount()) {
			scroller.forceFinished(true);
			// Subtracting the left padding puts the item's left edge at the content edge; scrollTo
			// clamps, so items near the end stop at the maximum scroll.
			scrollTo(getChildAt(position).getLeft() - getPaddingLeft(), 0);
		}
	}

	/** 重新从适配器取出所有项 */
	private void fillChildren() {
		// Every rebuild discards all children and asks the adapter for a new view per position
		// with no convertView, so nothing is recycled and child index equals adapter position.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			if (child == null) {
				continue;
			}
			// 适配器可能返回已经在别处的View，先从原来的父布局取下
			if (child.getParent() instanceof ViewGroup && child.getParent() != this) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// addViewInLayout with preventRequestLayout true adds children from inside measure
			// without requesting yet another layout.
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			dataChanged = false;
			fillChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int vPadding = getPaddingTop() + getPaddingBottom();
		int childHeightSpec;
		// An unspecified height lets children choose their own; otherwise they may be at most the
		// available height minus vertical padding.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - vPadding), MeasureSpec.AT_MOST);
		}
		int maxChildHeight = 0;
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Only a positive fixed width is exact; WRAP_CONTENT and MATCH_PARENT both measure
			// unbounded, so items are never squeezed to fit the row.
			int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int hs = childHeightSpec;
			if (lp.height > 0) {
				hs = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
				hs = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - vPadding), MeasureSpec.EXACTLY);
			}
			child.measure(childWidthSpec, hs);
			totalWidth += child.getMeasuredWidth();
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		contentWidth = totalWidth;
		// Only an unspecified width wraps the content; any other mode takes the given size and the
		// overflow is reached by scrolling.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? totalWidth + getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = maxChildHeight + vPadding;
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Data changing between measure and layout would leave stale children, so measure again at
		// the final size.
		if (dataChanged) {
			// 数据在测量后又变了，重新测量
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// 数据变少后不能停在内容之外
		int maxX = getMaxScrollX();
		if (getScrollX() > maxX) {
			scrollTo(maxX, 0);
		}
	}

	/**
	 * Example: content 900, width 400, padding 20 on each side gives visible 360 and a maximum of
	 * 540. Content narrower than the visible area gives 0, so nothing scrolls.
	 */
	private int getMaxScrollX() {
		int visible = getWidth() - getPaddingLeft() - getPaddingRight();
		return Math.max(0, contentWidth - visible);
	}

	@Override
	public void scrollTo(int x, int y) {
		// 只能横向滚动，且不超出内容
		int maxX = getMaxScrollX();
		// With no width yet, the visible size and so the limit aren't known, and clamping is
		// skipped; onLayout later pulls back a value that is too large.
		if (getWidth() > 0) {
			x = Math.max(0, Math.min(x, maxX));
		}
		// y is always forced to 0, so this view never scrolls vertically.
		super.scrollTo(x, 0);
	}

	@Override
	public void computeScroll() {
		// Each frame advances the fling and posts another frame until the scroller reports it has
		// finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// A down during a running fling counts as a drag at once, so the touch stops the fling
			// instead of clicking a child.
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// Intercepts only when horizontal travel passes the touch slop and exceeds vertical
			// travel. The parent is then told not to intercept, so a vertical parent can't take
			// the gesture.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				lastX = ev.getX();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Same slop test as interception, for gestures that reach this view directly instead
			// of through interception.
			if (!dragging) {
				float dx = Math.abs(ev.getX() - downX);
				if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
					dragging = true;
					lastX = ev.getX();
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
			}
			if (dragging) {
				// A finger moving left (lastX greater than x) gives a positive delta and scrolls
				// toward later items.
				scrollTo(getScrollX() + (int) (lastX - ev.getX()), 0);
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Velocity in pixels per second, capped at maxFlingVelocity; it is negated for the
				// scroller because scrollX moves opposite to the finger.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int vx = (int) velocityTracker.getXVelocity();
				if (Math.abs(vx) > minFlingVelocity) {
					scroller.fling(getScrollX(), 0, -vx, 0, 0, getMaxScrollX(), 0, 0);
					postInvalidateOnAnimation();
				}
			} else {
				// An up without a drag counts as a tap on the item under the finger.
				performClickAt(ev.getX(), ev.getY());
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		default:
			break;
		}
		return true;
	}

	private void endTouch() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** 点击：找到手指下的那一项 */
	private void performClickAt(float x, float y) {
		// The touch point is moved into content coordinates by adding the scroll offset, then
		// hit-tested against each child's bounds.
		float cx = x + getScrollX();
		float cy = y + getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (cx >= child.getLeft() && cx < child.getRight() && cy >= child.getTop() && cy < child.getBottom()) {
				// Without an adapter the position is used as the id.
				long id = adapter != null ? adapter.getItemId(i) : i;
				playSoundEffect(android.view.SoundEffectConstants.CLICK);
				performItemClick(child, i, id);
				return;
			}
		}
	}
}
