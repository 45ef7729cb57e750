/*
 * Draws one filled bar under a row of equal tabs. The width inside the padding is split into
 * pageCount slots, and the slot at currentItem is painted from the top padding to the bottom
 * padding. Each setter stores its value and calls invalidate, so onDraw repaints with it.
 */
package com.dordenor.jjrscrm.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选项卡下面的下划线：宽度平分成 pageCount 段，在当前那一段画一条横线；当前项为 -1 时不画。
 */
public class UnderlineIndicator extends View {

	private static final int DEFAULT_SELECTED_COLOR = 0xFF33B5E5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pageCount = 1;
	private int currentItem = -1;

	public UnderlineIndicator(Context context) {
		super(context);
		paint.setColor(DEFAULT_SELECTED_COLOR);
	}

	public UnderlineIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(DEFAULT_SELECTED_COLOR);
	}

	public UnderlineIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(DEFAULT_SELECTED_COLOR);
	}

	/**
	 * 一共几个选项卡
	 */
	public void setPageCount(int count) {
		this.pageCount = count;
		invalidate();
	}

	/**
	 * 当前选项卡，-1表示都不选
	 */
	public void setCurrentItem(int item) {
		this.currentItem = item;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A count of zero or less would divide by zero below. An item outside 0..pageCount-1,
		// including -1, draws nothing.
		if (pageCount <= 0 || currentItem < 0 || currentItem >= pageCount) {
			return;
		}
		int left = getPaddingLeft();
		// Example: width 300, no padding, 3 pages and item 1 give slots 100 wide and a bar from
		// x=100 to x=200.
		float pageWidth = (getWidth() - left - getPaddingRight()) / (float) pageCount;
		float l = left + pageWidth * currentItem;
		canvas.drawRect(l, getPaddingTop(), l + pageWidth, getHeight() - getPaddingBottom(), paint);
	}
}
