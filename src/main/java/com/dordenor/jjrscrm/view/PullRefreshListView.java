/*
 * ListView with a fixed header row that a pull-down at the top reveals, and a footer row shown
 * while more data loads. onTouchEvent tracks a pull from the top and grows the header through its
 * top padding. On release it moves state from DONE through PULL_TO_REFRESH and RELEASE_TO_REFRESH
 * to REFRESHING and calls onPullDownRefresh. The internal scroll listener calls onPullUpRefresh
 * once the last data row becomes visible. The caller must call onRefreshComplete after either
 * load; until then new pulls and load-more checks are blocked.
 */
package com.dordenor.jjrscrm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 列表头部固定有一行（下拉提示），所以调用方的点击位置要减1；底部有一行“加载中”，只在加载更多时显示。
 */
public class PullRefreshListView extends ListView {

	/** 下拉、上拉的回调 */
	public interface OnRefreshListener {
		void onPullDownRefresh();

		void onPullUpRefresh();
	}

	/** 头部状态：隐藏、下拉中、松开可刷新、刷新中 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/** 手指移动距离与头部露出高度的比例 */
	private static final float RATIO = 2f;

	private TextView headView;
	/** 头部完全显示时的高度 */
	private int headHeight;
	/**
	 * Padding kept above and below the text when the header is fully shown.
	 */
	private int headPadding;

	private LinearLayout footView;
	private View footContent;

	private int state = DONE;
	/**
	 * True once a down or move found the list at its top, so startY is a valid reference for the
	 * pull distance.
	 */
	private boolean recording = false;
	private float startY;

	private boolean pullUpEnabled = false;
	private boolean loadingMore = false;
	/**
	 * Latest state from the internal listener, which lets onScroll tell a user scroll from a
	 * relayout.
	 */
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

	private OnRefreshListener refreshListener;
	/**
	 * The caller's listener, kept here because the framework's listener slot holds
	 * innerScrollListener.
	 */
	private OnScrollListener userScrollListener;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		// 头部：一个TextView，用顶部内边距控制露出的高度
		headPadding = dp(15);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headView.setTextColor(Color.GRAY);
		headView.setText("下拉刷新");
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		headView.setPadding(0, headPadding, 0, headPadding);
		// Measured once with unspecified specs to get the full header height; later text changes
		// don't update headHeight.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// Starts hidden: a top padding of headPadding minus headHeight pushes the text above the
		// row.
		setHeadVisibleHeight(0);
		// Not selectable, so it can't be clicked, but it still takes position 0.
		addHeaderView(headView, null, false);

		// 底部：加载更多时显示的进度条和文字，平时收起（高度为0）
		footView = new LinearLayout(context);
		footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(0, dp(10), 0, dp(10));
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		content.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView tips = new TextView(context);
		tips.setText("正在加载\u2026");
		tips.setTextColor(Color.GRAY);
		tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tips.setPadding(dp(8), 0, 0, 0);
		content.addView(tips, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footContent = content;
		// Only the inner content is hidden; footView stays attached as an empty row, so the footer
		// count never changes.
		footContent.setVisibility(View.GONE);
		addFooterView(footView, null, false);

		// Calls super directly because this class's override only stores the caller's listener.
		super.setOnScrollListener(innerScrollListener);
	}

	/**
	 * 设置刷新监听
	 */
	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 是否允许上拉（滑到底部）加载更多
	 */
	public void isPullUp(boolean pullUp) {
		this.pullUpEnabled = pullUp;
	}

	/**
	 * 刷新或加载结束：收起头部和底部
	 */
	public void onRefreshComplete() {
		state = DONE;
		recording = false;
		setHeadVisibleHeight(0);
		updateHeadText();
		loadingMore = false;
		footContent.setVisibility(View.GONE);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.userScrollListener = l;
	}

	private final OnScrollListener innerScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int newState) {
			scrollState = newState;
			if (newState == SCROLL_STATE_IDLE) {
				checkLoadMore();
			}
			if (userScrollListener != null) {
				userScrollListener.onScrollStateChanged(view, newState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 只有用户在滑动时才触发，数据刷新引起的重新布局不会自动加载下一页
			if (scrollState != SCROLL_STATE_IDLE) {
				checkLoadMore();
			}
			if (userScrollListener != null) {
				userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	/** 滑到最后一条数据时加载更多（到onRefreshComplete之前只触发一次） */
	private void checkLoadMore() {
		if (!pullUpEnabled || loadingMore || state == REFRESHING) {
			return;
		}
		// Adapter rows without the header and footer; an empty list has nothing to load.
		int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (dataCount <= 0) {
			return;
		}
		// 最后一条数据的位置（底部那一行之前）
		int lastDataPosition = getCount() - getFooterViewsCount() - 1;
		if (getLastVisiblePosition() >= lastDataPosition) {
			loadingMore = true;
			footContent.setVisibility(View.VISIBLE);
			if (refreshListener != null) {
				refreshListener.onPullUpRefresh();
			}
		}
	}

	/** 列表是否在最顶部（头部那一行可见且没有被滚上去） */
	private boolean isAtTop() {
		// Position 0 is the header; its top at or below the top padding means the list isn't
		// scrolled.
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		return first == null || first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			recording = false;
			if (isAtTop()) {
				recording = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// No new pull while a refresh or load-more is running; the move goes to the normal
			// list.
			if (state == REFRESHING || loadingMore) {
				break;
			}
			// Recording can also start mid-gesture, when the user scrolls back to the top and
			// keeps pulling.
			if (!recording && isAtTop()) {
				recording = true;
				startY = ev.getY();
			}
			if (recording) {
				// Example: the finger 120 px below startY gives distance 60; with headHeight 50
				// the state becomes RELEASE_TO_REFRESH, below 50 it stays PULL_TO_REFRESH.
				int distance = (int) ((ev.getY() - startY) / RATIO);
				if (distance > 0) {
					if (state == DONE) {
						// 开始下拉：让列表放弃这次按下（否则松手时会当成点击）
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					state = distance >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					setHeadVisibleHeight(distance);
					updateHeadText();
					// Consuming the move keeps the list from scrolling its rows while the header
					// is pulled.
					return true;
				} else if (state != DONE) {
					// 推回去了：收起头部，接着按普通列表滑动
					state = DONE;
					setHeadVisibleHeight(0);
					updateHeadText();
					// A later pull is measured from this point.
					startY = ev.getY();
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			// Only an up starts a refresh; a cancel in RELEASE_TO_REFRESH falls through to the
			// next branch and collapses the header.
			if (state == RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				if (refreshListener != null) {
					// The header stays at full height until onRefreshComplete.
					state = REFRESHING;
					setHeadVisibleHeight(headHeight);
					updateHeadText();
					refreshListener.onPullDownRefresh();
				} else {
					state = DONE;
					setHeadVisibleHeight(0);
					updateHeadText();
				}
				return true;
			} else if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
				state = DONE;
				setHeadVisibleHeight(0);
				updateHeadText();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 头部露出的高度：用顶部内边距把文字往上推 */
	private void setHeadVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		// Top padding = height - headHeight + headPadding. Height 0 gives a negative padding that
		// hides the text, headHeight gives the normal padding, and larger values stretch the row
		// above the text.
		headView.setPadding(0, height - headHeight + headPadding, 0, headPadding);
	}

	private void updateHeadText() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			headView.setText("松开刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新\u2026");
			break;
		default:
			headView.setText("下拉刷新");
			break;
		}
	}
}
