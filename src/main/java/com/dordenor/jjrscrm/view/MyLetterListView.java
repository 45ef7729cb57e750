/*
 * Vertical index bar that draws 28 fixed entries in equal slots and reports the entry under the
 * finger. onTouchEvent maps y to a slot index. report stores it in choose and calls the listener
 * only when it changes. onDraw highlights choose and darkens the background while touching is
 * true.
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
 * 城市列表右侧的字母索引条：从上到下是“定位”、“热门”和A~Z，手指按下或滑动时回调手指下的那一项。
 */
public class MyLetterListView extends View {

	/** 手指下的字母变化时回调 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 当前按住的项，-1表示没有 */
	private int choose = -1;
	private boolean touching = false;

	public MyLetterListView(Context context) {
		super(context);
		init();
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(Color.argb(0x40, 0, 0, 0));
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		// Each entry gets an equal share of the padded height.
		float slot = height / (float) LETTERS.length;
		// 字号不超过12sp，也不超过每一格的高度
		float textSize = Math.min(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()), slot * 0.8f);
		paint.setTextSize(textSize);
		float cx = getPaddingLeft() + width / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			String s = LETTERS[i];
			// 两个字的项在窄条里缩小一点
			float w = paint.measureText(s);
			// Only entries wider than the bar shrink, in proportion to the overflow; the size is
			// restored after each entry so the next one starts from textSize.
			if (w > width) {
				paint.setTextSize(textSize * width / w);
			}
			paint.setColor(i == choose ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0x66, 0x66, 0x66));
			paint.setFakeBoldText(i == choose);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Centers the text in slot i: ascent is negative, so subtracting (ascent + descent) /
			// 2 lowers the baseline by half the glyph height.
			float baseline = getPaddingTop() + slot * i + slot / 2f - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(s, cx, baseline, paint);
			paint.setTextSize(textSize);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: height 560 and y 45 below the top padding gives 45 / 560 × 28 = 2.25, so index
		// 2 ("A"). The cast truncates toward zero, so a point up to one slot above the bar still
		// gives 0; indexes past the ends are dropped by report.
		int index = height > 0 ? (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length) : -1;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// Cleared so the entry under the finger is reported even if it equals the previous
			// one.
			choose = -1;
			report(index);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			report(index);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			choose = -1;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	/** 手指移到新的一项时回调 */
	private void report(int index) {
		// Repeated indexes are ignored, so the listener fires once per entry crossed, not once per
		// move event.
		if (index < 0 || index >= LETTERS.length || index == choose) {
			return;
		}
		choose = index;
		if (listener != null) {
			listener.onTouchingLetterChanged(LETTERS[index]);
		}
		invalidate();
	}
}
