/*
 * An EditText that shows a clear icon in the right compound-drawable slot only while it has focus
 * and holds text. Focus and text changes call updateClearIcon to add or remove the icon, and
 * onTouchEvent clears the text when a release lands on it. The layout's own drawableRight is
 * reused as the icon if present; otherwise the nested ClearDrawable is drawn at 18 dp. The left,
 * top and bottom drawables are always kept.
 */
package com.dordenor.jjrscrm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右边显示一个“x”，点它清空内容。
 * 布局里设置了 drawableRight 就用它当清除图标，否则画一个灰色圆圈里的白色“x”。
 */
public class ClearEditText extends EditText {

	/**
	 * Cached icon, reused each time the right slot is refilled; null until init runs.
	 */
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right slot in getCompoundDrawables' left, top, right, bottom order.
		Drawable right = getCompoundDrawables()[2];
		if (right != null) {
			clearDrawable = right;
			// setCompoundDrawables needs bounds, so empty bounds are filled from the intrinsic
			// size.
			if (clearDrawable.getBounds().isEmpty()) {
				clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
			}
		} else {
			// 18 dp in pixels; at density 2 that is 36 px.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
			clearDrawable = new ClearDrawable(size);
			clearDrawable.setBounds(0, 0, size, size);
		}
		// The view starts unfocused, so this first call removes even a layout-given drawableRight
		// until focus and text appear.
		updateClearIcon();
	}

	/** 有焦点且有内容时显示清除图标 */
	private void updateClearIcon() {
		// The super constructor can call onTextChanged before init has set the icon, so a null
		// icon is skipped.
		if (clearDrawable == null) {
			return;
		}
		boolean show = hasFocus() && getText() != null && getText().length() > 0;
		Drawable[] ds = getCompoundDrawables();
		Drawable right = show ? clearDrawable : null;
		// Compares by identity and only resets the drawables on an actual change, avoiding
		// needless relayout.
		if (ds[2] != right) {
			setCompoundDrawables(ds[0], ds[1], right, ds[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on a release while the icon is shown.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit zone spans the icon's width to the left of the right padding; the touch's y
			// position is ignored.
			int right = getWidth() - getPaddingRight();
			int left = right - clearDrawable.getBounds().width();
			if (event.getX() >= left && event.getX() <= right) {
				setText("");
				// Returning true consumes the release, so the base class does not handle it as a
				// normal tap.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/** 默认的清除图标：灰色圆圈里的白色“x” */
	private static class ClearDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int size;

		ClearDrawable(int size) {
			this.size = size;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			// Radius is half the shorter side; at 36 px it gives r = 18, a stroke of 4.5 and arms
			// reaching 7.2 px from the center.
			float r = Math.min(b.width(), b.height()) / 2f;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(0xBB, 0xBB, 0xBB));
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(r / 4f);
			paint.setStrokeCap(Paint.Cap.ROUND);
			float d = r * 0.4f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// TRANSLUCENT because the corners outside the circle stay transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
