/*
 * Horizontal tab row that paints its own selection marker. setScrollPosition records the current
 * tab and scroll fraction and invalidates. onDraw then draws a 5 px bar under the selected tab,
 * slid toward the next tab by that fraction, plus a full-width line along the bottom in the
 * divider paint.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

class TabIndicatorLayout extends LinearLayout
{
	private final Paint dividerPaint;

	private final int underlinePadding;
	private final Paint indicatorPaint;
	private final Paint underlinePaint;

	private final float underlineFraction;

	private int indicatorHeight = 5;
	private int indicatorColor;

    private final int dividerWidth;

	private int selectedPosition;

	private float positionOffset;

	private static final int DEFAULT_INDICATOR_PADDING = 8;
	private static final int DEFAULT_INDICATOR_WIDTH = 2;
	private static final int DEFAULT_INDICATOR_FLAG = 1;
	private static final float DEFAULT_POSITION_OFFSET = 0.5f;

    TabIndicatorLayout(Context context)
    {
        this(context, null);
    }

    TabIndicatorLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // LinearLayout skips onDraw by default; this flag makes the indicator get drawn.
        setWillNotDraw(false);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;


        // Density-scaled: 2 dp becomes 6 px at density 3.
        this.dividerWidth = ((int)(DEFAULT_INDICATOR_WIDTH * density));
        this.indicatorColor = getResources().getColor(android.R.color.holo_blue_dark);
        Paint paint = new Paint();
        this.dividerPaint = paint;
        paint.setColor(this.indicatorColor);

        this.underlinePadding = ((int)(DEFAULT_INDICATOR_PADDING * density));

        this.indicatorPaint = new Paint();

        this.underlineFraction = DEFAULT_POSITION_OFFSET;

        Paint strokePaint = new Paint();
        this.underlinePaint = strokePaint;
        strokePaint.setStrokeWidth((int)(DEFAULT_INDICATOR_FLAG * density));
    }

	/**
	 * Only stored; it is copied into indicatorPaint at the next draw.
	 */
	void setIndicatorColor(int indicatorColor)
    {
        this.indicatorColor = indicatorColor;
    }

	void setDividerColor(int dividerColor)
    {
        this.dividerPaint.setColor(dividerColor);
    }

	/**
	 * Sets the height of the full-width bottom line, not of the selection bar.
	 */
	void setIndicatorHeight(int indicatorLineHeight)
    {
        this.indicatorHeight = indicatorLineHeight;
    }

	void setScrollPosition(int position, float positionOffset)
    {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

	@Override
	protected void onDraw(Canvas canvas)
	{
		int indicatorBottom = getHeight();
		int indicatorLeft;
		int indicatorRight;
		if (getChildCount() > 0)
		{
			View selectedTab = getChildAt(selectedPosition);
			indicatorLeft = selectedTab.getLeft();
			indicatorRight = selectedTab.getRight();
			// Blending needs a next tab, so the last tab and a zero offset draw the bar under the
			// selected tab alone.
			if ((this.positionOffset > 0.0F) && (this.selectedPosition < -1 + getChildCount()))
			{
                View nextTab = getChildAt(selectedPosition + 1);
				int nextLeft = nextTab.getLeft();
				int nextRight = nextTab.getRight();
				// Linear blend of both edges: with tab 0 at 0 to 100 px, tab 1 at 100 to 200 px
				// and offset 0.25, left is 0 x 0.75 + 100 x 0.25 = 25 and right is 100 x 0.75 +
				// 200 x 0.25 = 125.
				float leftOffset = this.positionOffset * nextLeft;
				indicatorLeft = (int)(indicatorLeft * (1.0F - this.positionOffset) + leftOffset);
				float rightOffset = nextRight * this.positionOffset;
                indicatorRight = (int)(indicatorRight * (1.0F - this.positionOffset) + rightOffset);
			}
			this.indicatorPaint.setColor(this.indicatorColor);

			canvas.drawRect(indicatorLeft, indicatorBottom - 5, indicatorRight, indicatorBottom, this.indicatorPaint);

		}

        // Drawn even with no children, across the whole width and indicatorHeight pixels tall.
        canvas.drawRect(0.0F, indicatorBottom - indicatorHeight, getWidth(), indicatorBottom, this.dividerPaint);

	}
}
