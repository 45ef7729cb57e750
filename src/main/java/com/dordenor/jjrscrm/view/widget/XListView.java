/*
 * Tracks vertical drags on top of ListView's own handling. At the top of the list a downward drag
 * grows a header row that starts at height 0; at the last row an upward drag grows the bottom
 * margin of the footer's content. On release, a header taller than its measured content starts a
 * refresh, and a footer margin above PULL_LOAD_MORE_DELTA starts a load, each reported once
 * through the listener. A Scroller then animates the header or margin back, and computeScroll
 * applies its values frame by frame. The in-progress flags stay set until the caller calls
 * stopRefresh or stopLoadMore.
 */
package com.dordenor.jjrscrm.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;

/**
 * 可下拉刷新、上拉加载更多的ListView。
 * 头部（xlistview_header）平时高度为0，在顶部下拉时露出；底部（xlistview_footer）在最后一行上拉时升高，
 * 点击底部也会加载更多。刷新、加载结束后由调用方调用 stopRefresh / stopLoadMore。
 */
public class XListView extends ListView {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这个距离（px）松手就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动距离与头部、底部变化的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no previous raw Y is known; it is reset on every release, so the next gesture
	 * starts fresh.
	 */
	private float lastY = -1;
	private Scroller scroller;
	/**
	 * Names which view the running Scroller animation belongs to; it is set right before each
	 * startScroll and read in computeScroll.
	 */
	private int scrollBack;
	private IXListViewListener listViewListener;

	// 头部
	private LinearLayout headerView;
	private RelativeLayout headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerProgress;
	/**
	 * Full height of the header content: a pull beyond it arms a refresh, and a running refresh
	 * rests the header at it.
	 */
	private int headerViewHeight;
	private int headerState = STATE_NORMAL;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	// 底部
	private LinearLayout footerView;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	private boolean footerAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());

		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// The header row starts at height 0, so none of it shows until a pull sets a larger
		// height.
		AbsListView.LayoutParams hlp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
		headerView.setLayoutParams(hlp);
		// Passing false keeps the header from being selectable, but it still counts as adapter
		// position 0.
		addHeaderView(headerView, null, false);

		footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setVisibility(View.GONE);

		// 头部内容的完整高度
		headerContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Measured unconstrained because the header row is still 0 high; the layout listener below
		// replaces this with the laid-out height whenever that is positive.
		headerViewHeight = headerContent.getMeasuredHeight();
		headerContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (headerContent.getHeight() > 0) {
					headerViewHeight = headerContent.getHeight();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，排在调用方自己加的底部之后
		if (!footerAdded) {
			footerAdded = true;
			// Added on the first setAdapter, so it sits after any footer the caller added earlier.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE, unlike GONE, keeps the content laid out with its height.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否允许上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		} else {
			// Enabling clears a load left pending, so the footer starts in its normal state and
			// taps reach startLoadMore.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		if (pullRefreshing) {
			// The flag must be cleared before resetHeaderHeight; otherwise that call keeps a
			// refreshing header open at full height.
			pullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	private void startLoadMore() {
		// Ignores a second load while one runs, and taps or pulls while loading is off.
		if (pullLoading || !enablePullLoad) {
			return;
		}
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		if (state == headerState) {
			return;
		}
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_READY:
			headerHint.setText("松开刷新数据");
			break;
		case STATE_LOADING:
			headerHint.setText("正在加载\u2026");
			break;
		default:
			headerHint.setText("下拉刷新");
			break;
		}
		headerState = state;
	}

	private void setFooterState(int state) {
		footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// READY shows the release hint; NORMAL and LOADING both set the default text, which
		// LOADING hides behind the progress bar.
		footerHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
	}

	private int getHeaderVisibleHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = margin;
		footerContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (enablePullRefresh && !pullRefreshing) {
			// Until a refresh runs, the hint switches to READY once the visible height exceeds
			// headerViewHeight, and back when it drops below.
			setHeaderState(getHeaderVisibleHeight() > headerViewHeight ? STATE_READY : STATE_NORMAL);
		}
	}

	/** 松手后头部弹回：刷新中停在完整高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// Nothing open does nothing, and a refresh at or below full height stays as it is. A
		// refresh above full height animates down to full height; without a refresh the header
		// animates to 0. Example: height 200, full 120 and refreshing give startScroll from 200 by
		// -80.
		if (pullRefreshing && height <= headerViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (pullRefreshing && height > headerViewHeight) {
			finalHeight = headerViewHeight;
		}
		scrollBack = SCROLL_BACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = getFooterBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			// READY once the margin would exceed 50 px. Because moves are divided by 1.8, this
			// takes a finger move of a little over 90 px from a closed footer.
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			scrollBack = SCROLL_BACK_FOOTER;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN this view never received, so the first MOVE measures from
		// its own position.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header branch needs the header row in view and either the header already open or
			// a downward move (positive deltaY). Only otherwise is the footer considered: at the
			// last row, with the footer open or the finger moving up.
			if (enablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：露出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (enablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：底部升高
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header was pulled past its full height and none
				// is running; resetHeaderHeight then settles the header at full height or at 0.
				if (enablePullRefresh && !pullRefreshing && getHeaderVisibleHeight() > headerViewHeight) {
					pullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (enablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		default:
			break;
		}
		// ListView still handles every event, so ordinary scrolling and item clicks keep working
		// alongside the pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while the animation runs; postInvalidate requests another
		// frame, so this runs again until the animation ends.
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(scroller.getCurrY());
			} else {
				setFooterBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
