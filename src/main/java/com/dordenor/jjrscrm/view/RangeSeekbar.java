/*
 * Horizontal bar with evenly spaced marks and two cursors that each snap to a mark index, keeping
 * leftIndex no greater than rightIndex. Every index change, from the setters or from a drag, goes
 * through moveLeft or moveRight. These clamp the index, redraw, and notify the listener only when
 * the index actually changes. xOf and indexAt convert between mark index and x between barLeft and
 * barRight, which are inset by the cursor radius so cursors at the ends stay inside the view.
 */
package com.dordenor.jjrscrm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双游标的区间选择条：刻度由 setTextMarks 设置（每个刻度一格），左右两个游标各停在一个刻度上，
 * 左游标不超过右游标。游标位置变化时回调 OnCursorChangeListener（参数是刻度序号和刻度文字）。
 */
public class RangeSeekbar extends View {

	/** 游标位置变化的回调 */
	public interface OnCursorChangeListener {
		void onLeftCursorChanged(int location, String textMark);

		void onRightCursorChanged(int location, String textMark);
	}

	private static final int COLOR_NORMAL = Color.rgb(0xDD, 0xDD, 0xDD);
	private static final int COLOR_SELECTED = Color.rgb(0xFF, 0x80, 0x00);
	private static final int TEXT_NORMAL = Color.rgb(0x99, 0x99, 0x99);
	private static final int TEXT_SELECTED = Color.rgb(0x33, 0x33, 0x33);

	/**
	 * Two default marks keep the indexes valid before setTextMarks is called.
	 */
	private String[] marks = new String[] { "0", "1" };
	private int leftIndex = 0;
	private int rightIndex = 1;
	private OnCursorChangeListener listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float cursorRadius;
	private final float barHeight;
	private final float textSize;
	private final float spaceBetween;

	/** 正在拖动的游标：0没有，1左，2右 */
	private int dragging = 0;

	public RangeSeekbar(Context context) {
		this(context, null);
	}

	public RangeSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		cursorRadius = dp(11);
		barHeight = dp(4);
		spaceBetween = dp(6);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
		paint.setTextAlign(Paint.Align.CENTER);
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	/**
	 * 设置刻度文字，游标回到两端
	 */
	public void setTextMarks(String[] marks) {
		// Null or empty arrays are ignored, so at least one mark always exists for indexing.
		if (marks == null || marks.length == 0) {
			return;
		}
		this.marks = marks;
		// The cursors reset without calling the listener.
		leftIndex = 0;
		rightIndex = marks.length - 1;
		invalidate();
	}

	/**
	 * 左游标移到第 index 个刻度（不超过右游标）
	 */
	public void setLeftSelection(int index) {
		moveLeft(index);
	}

	/**
	 * 右游标移到第 index 个刻度（不小于左游标）
	 */
	public void setRightSelection(int index) {
		moveRight(index);
	}

	public void setOnCursorChangeListener(OnCursorChangeListener listener) {
		this.listener = listener;
	}

	private void moveLeft(int index) {
		// Clamped to 0..rightIndex: with rightIndex 3, an index of 5 becomes 3.
		index = Math.max(0, Math.min(index, rightIndex));
		if (index != leftIndex) {
			leftIndex = index;
			invalidate();
			if (listener != null) {
				listener.onLeftCursorChanged(leftIndex, marks[leftIndex]);
			}
		}
	}

	private void moveRight(int index) {
		// Clamped to leftIndex..last mark, so the right cursor can't pass the left one.
		index = Math.max(leftIndex, Math.min(index, marks.length - 1));
		if (index != rightIndex) {
			rightIndex = index;
			invalidate();
			if (listener != null) {
				listener.onRightCursorChanged(rightIndex, marks[rightIndex]);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height is the cursor diameter, the gap and one line of text, plus padding; resolveSize
		// fits it to the parent's spec.
		int desired = (int) Math.ceil(getPaddingTop() + cursorRadius * 2 + spaceBetween + (fm.descent - fm.ascent)
				+ getPaddingBottom());
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width constraint, a fixed 300dp width is used.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) dp(300);
		}
		setMeasuredDimension(width, resolveSize(desired, heightMeasureSpec));
	}

	private float barLeft() {
		return getPaddingLeft() + cursorRadius;
	}

	private float barRight() {
		return getWidth() - getPaddingRight() - cursorRadius;
	}

	/** 第 index 个刻度的横坐标 */
	private float xOf(int index) {
		if (marks.length <= 1) {
			return barLeft();
		}
		// Even spacing: 5 marks on a bar from 20 to 420 put mark 2 at 220.
		return barLeft() + (barRight() - barLeft()) * index / (marks.length - 1);
	}

	/** 离横坐标 x 最近的刻度 */
	private int indexAt(float x) {
		if (marks.length <= 1 || barRight() <= barLeft()) {
			return 0;
		}
		float step = (barRight() - barLeft()) / (marks.length - 1);
		// Rounds to the nearest mark. A bar from 20 to 320 with 7 marks gives a step of 50, so x
		// 140 gives 2.4, which rounds to 2. Out-of-range x is clamped to the ends.
		int index = Math.round((x - barLeft()) / step);
		return Math.max(0, Math.min(index, marks.length - 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (barRight() <= barLeft()) {
			return;
		}
		float cy = getPaddingTop() + cursorRadius;
		// 底条和选中区间
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(COLOR_NORMAL);
		canvas.drawRect(barLeft(), cy - barHeight / 2, barRight(), cy + barHeight / 2, paint);
		paint.setColor(COLOR_SELECTED);
		canvas.drawRect(xOf(leftIndex), cy - barHeight / 2, xOf(rightIndex), cy + barHeight / 2, paint);

		// 刻度文字：刻度太密时隔几个画一个（两个游标所在的刻度总是画出来）
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = cy + cursorRadius + spaceBetween - fm.ascent;
		float widest = 0;
		for (String m : marks) {
			widest = Math.max(widest, paint.measureText(label(m)));
		}
		float step = marks.length > 1 ? (barRight() - barLeft()) / (marks.length - 1) : Float.MAX_VALUE;
		// Example: a widest label of 40 px plus 4dp (8 px) over a step of 20 gives ceil(2.4) = 3,
		// so every third mark is labeled.
		int every = Math.max(1, (int) Math.ceil((widest + dp(4)) / step));
		for (int i = 0; i < marks.length; i++) {
			boolean selected = i == leftIndex || i == rightIndex;
			if (!selected && i % every != 0) {
				continue;
			}
			// Marks fewer than every steps from a cursor are skipped so their labels don't overlap
			// the cursors' labels.
			if (!selected && (Math.abs(i - leftIndex) < every || Math.abs(i - rightIndex) < every)) {
				// 不和游标上的文字重叠
				continue;
			}
			paint.setColor(selected ? TEXT_SELECTED : TEXT_NORMAL);
			canvas.drawText(label(marks[i]), xOf(i), baseline, paint);
		}

		// 游标
		drawCursor(canvas, xOf(leftIndex), cy, dragging == 1);
		drawCursor(canvas, xOf(rightIndex), cy, dragging == 2);
	}

	/** 刻度文字去掉首尾的空白和控制字符再画 */
	private String label(String mark) {
		return mark == null ? "" : mark.trim();
	}

	private void drawCursor(Canvas canvas, float x, float y, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		// A pressed cursor is drawn at full radius, otherwise at 90%; the ring is inset 1dp so the
		// 2dp stroke stays inside the fill.
		canvas.drawCircle(x, y, cursorRadius * (pressed ? 1f : 0.9f), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(2));
		paint.setColor(COLOR_SELECTED);
		canvas.drawCircle(x, y, cursorRadius * (pressed ? 1f : 0.9f) - dp(1), paint);
		// Resets the style to FILL, which the bar drawing in onDraw relies on.
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时选离手指近的游标；两个游标重合时按手指在哪一边决定
			float dl = Math.abs(x - xOf(leftIndex));
			float dr = Math.abs(x - xOf(rightIndex));
			// When the cursors share a mark, pick one that can still move: at the last mark only
			// the left can, at 0 only the right, otherwise the side of the finger decides.
			if (leftIndex == rightIndex) {
				if (rightIndex == marks.length - 1) {
					dragging = 1;
				} else if (leftIndex == 0) {
					dragging = 2;
				} else {
					dragging = x < xOf(leftIndex) ? 1 : 2;
				}
			} else {
				dragging = dl <= dr ? 1 : 2;
			}
			if (getParent() != null) {
				// Keeps scrolling parents from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// The chosen cursor jumps to the mark under the finger at once.
			moveDragged(x);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			moveDragged(x);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	private void moveDragged(float x) {
		if (dragging == 1) {
			moveLeft(indexAt(x));
		} else if (dragging == 2) {
			moveRight(indexAt(x));
		}
	}
}
