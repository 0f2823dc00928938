/*
 * Horizontally scrolling tab bar kept in step with a ViewPager, plus an optional touch handler
 * that slides the toolbar's parent up and down. setViewPager builds one tab view per adapter page
 * inside tabStrip and registers TabPageChangeListener. That listener moves the indicator, scrolls
 * the bar and restyles the selected and previous tab as pages scroll or are selected. Tab clicks
 * reach the pager through TabClickListener. setCustomTabView and setTabTextStyle are read when
 * tabs are built, so they belong before setViewPager. attachTouchLayout reads toolbar and
 * viewPager on every touch, so setToolbar and setViewPager must come first.
 */
package com.weldabex.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.module.R;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Padding in dp applied to all four sides of a default tab; at density 2.0 it becomes 32 px.
     */
    private static final int TAB_PADDING_DP = 16;
    /**
     * Text size in sp, used for default tabs and to restore the previously selected tab in
     * onPageSelected.
     */
    private int tabTextSize = 12;
    /**
     * Gap in dp kept left of the tab being scrolled to; the constructor converts it once, so 24 dp
     * at density 3.0 becomes 72 px in scrollOffset.
     */
    private static final int SCROLL_OFFSET_DP = 24;

    /**
     * A value of 0 means no custom layout, so populateTabStrip falls back to createDefaultTabView.
     */
    private int customTabLayoutId;
    private int customTabTextId;

    private final TabIndicatorLayout tabStrip;
    private int scrollOffset;
    /**
     * Field initializers run before the constructor body, so this colour is read from resources as
     * soon as the view is created.
     */
    private int tabTextColor = getResources().getColor(R.color.grey_text_color);
    /**
     * 0 for either selected value means that attribute is left unchanged when a tab becomes
     * selected.
     */
    private int selectedTextSize = 0;
    private int selectedTextColor = 0;
    // Flag to enable/disable the selected style for the TextView
    private boolean useSelectedStyle = false;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabPageChangeListener tabPageChangeListener;

    /**
     * The toolbar whose parent TabTouchListener translates; it must be set before any touch
     * reaches that listener.
     */
    private Toolbar toolbar;

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Truncating cast, so a fractional pixel result is rounded down.
        this.scrollOffset = (int) (SCROLL_OFFSET_DP * metrics.density);

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; with setFillViewport(true) the
        // strip is stretched to at least the visible width.
        tabStrip = new TabIndicatorLayout(context);
        addView(tabStrip, -1, -2);
    }

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        customTabLayoutId = layoutResId;
        customTabTextId = textViewId;
    }

    public void setSelectedIndicatorColors(int color) {
        tabStrip.setIndicatorColor(color);
    }

    public void setDividerColors(int color) {
        tabStrip.setDividerColor(color);
    }

    public void setViewPager(ViewPager viewPager) {
        // The check amounts to "a different pager than the current one", so passing the same
        // instance again does nothing and existing tabs are kept.
        if (this.viewPager == null || this.viewPager != viewPager) {
            tabStrip.removeAllViews();
            // The old pager must stop calling the old listener, or it would keep driving this
            // strip after the switch.
            if (this.viewPager != null && tabPageChangeListener != null) {
                this.viewPager.removeOnPageChangeListener(tabPageChangeListener);
            }
            this.viewPager = viewPager;
            if (viewPager != null) {
                // A fresh listener per pager also resets previousPosition to -1 for the new set of
                // tabs.
                tabPageChangeListener = new TabPageChangeListener();
                viewPager.addOnPageChangeListener(tabPageChangeListener);
                // The pager must already have an adapter, because populateTabStrip reads its count
                // and titles.
                populateTabStrip();
            }
        }
    }

    /**
     * Size is in sp; once called, every selection also resets the previous tab to tabTextSize and
     * tabTextColor.
     */
    public void setSelectedTextStyle(int selectedTextSize, int selectedTextColor) {
        this.selectedTextSize = selectedTextSize;
        this.selectedTextColor = selectedTextColor;
        useSelectedStyle = true;
    }

    public void setTabTextStyle(int tabTextSize ,int tabTextColor){
        this.tabTextSize=tabTextSize;
        this.tabTextColor=tabTextColor;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Drives the strip from pager events and then forwards each event to pageChangeListener if one
     * is set; previousPosition remembers the last selected tab, starting at -1.
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        private int scrollState;
        public int previousPosition = -1;

        TabPageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = tabStrip.getChildCount();
            // Scroll events for a position without a tab, or before tabs exist, are dropped
            // entirely, including the forward to pageChangeListener.
            if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
                return;
            }

            // Hands the whole-page position and the fraction toward the next page to the strip for
            // the indicator.
            tabStrip.setScrollPosition(position, positionOffset);
            View mCurView = tabStrip.getChildAt(position);

            //解决不滑动页面，Tab不是选中状态
            if(useSelectedStyle && position == 0 && previousPosition == -1){
                if (useSelectedStyle &&mCurView != null && mCurView instanceof TextView) {
                    if (selectedTextSize > 0) {
                        ((TextView) mCurView).setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                    }
                    if (selectedTextColor != 0) {
                        ((TextView) mCurView).setTextColor(selectedTextColor);
                    }
                }
                previousPosition = position;
            }

            // Scrolls proportionally while dragging; at positionOffset 0.5 with a 200 px tab,
            // extraOffset is 100 px.
            int extraOffset = (mCurView != null) ? (int) (positionOffset * mCurView.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        public void onPageScrollStateChanged(int state) {
            // Kept so onPageSelected can tell whether a drag or settle is still moving the bar.
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(final int position) {
            System.out.println("TAG onPageSelected  " + position);
            // ViewGroup.getChildAt returns null for an out-of-range index, so previousPosition -1
            // resets no tab.
            if (useSelectedStyle) {
                View mCurView = tabStrip.getChildAt(position);
                if (mCurView != null && mCurView instanceof TextView) {
                    if (selectedTextSize > 0) {
                        ((TextView) mCurView).setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                    }
                    if (selectedTextColor != 0) {
                        ((TextView) mCurView).setTextColor(selectedTextColor);
                    }
                }
                View mLastView = tabStrip.getChildAt(previousPosition);
                if (mLastView != null && mLastView instanceof TextView) {
                    ((TextView) mLastView).setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                    ((TextView) mLastView).setTextColor(tabTextColor);
                }
            }
            // While idle no scroll callbacks are positioning the bar, so the indicator and scroll
            // are snapped directly to the selected tab.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            // Updated last, so the next selection knows which tab to return to the normal style.
            previousPosition = position;
        }
    }


    /**
     * Finds the clicked view by identity; its child index equals the page index because
     * populateTabStrip adds one tab per page in order.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    /**
     * Only records the RecyclerView scroll state; onScrolled does nothing beyond the base call.
     */
    private class ScrollStateListener extends RecyclerView.OnScrollListener {
        private int scrollState;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            scrollState = state;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * Moves the toolbar's parent with the finger between 0 (shown) and minus the toolbar height
     * (hidden), then on release animates it to one end.
     */
    class TabTouchListener implements OnTouchListener {

        private float downY;

        private float lastY;
        private float lastDeltaY;

        float translationValue = 0;
        private float dragStartY = 0;
        private int downY1;

        /**
         * 滑动一定的距离才改变toolbar位置
         */
        private int barChangeDistance = 30;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float moveY = event.getY();

            // Current translation of the toolbar's parent, read on every event so the bar follows
            // from wherever it last stopped.
            float tabTransY = ((ViewGroup) toolbar.getParent()).getTranslationY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = moveY;

                    lastY = downY;
                    downY1 = viewPager.getTop();

                    break;
                case MotionEvent.ACTION_MOVE:

                    float deltaY = moveY - lastY;
                    // Proposed translation: at -20 with the finger 15 px further up than last
                    // event, the result is -35.
                    translationValue = tabTransY + deltaY;


                    // Records the translation at the first move of the gesture; 0 doubles as "not
                    // set" and is reset on release.
                    if (dragStartY == 0) {
                        dragStartY = translationValue;
                    }


                    System.out.println("newTansY : " + translationValue);
                    // Inside the range the move is applied and consumed with true; outside it only
                    // the tracking fields advance and the event is passed on.
                    if (translationValue <= 0 && translationValue >= -toolbar.getHeight()) {
                        ((ViewGroup) toolbar.getParent()).setTranslationY(translationValue);
                        lastY = moveY;
                        lastDeltaY = deltaY;
                        return true;
                    } else {
                        lastY = moveY;
                        lastDeltaY = deltaY;
                        System.out.println("mLastDeltaY : " + lastDeltaY);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    // Animation only happens when the bar was left part-way between fully shown
                    // and fully hidden.
                    if (((ViewGroup) toolbar.getParent()).getTranslationY() != 0 &&
                            ((ViewGroup) toolbar.getParent()).getTranslationY() != -toolbar.getHeight()) {


                        // Net drag since the first move; positive means the bar was pulled down
                        // toward shown.
                        float dragEndY = translationValue - dragStartY;
                        float changeTransY = 0;
                        // Past the threshold the bar follows the drag direction; a short drag goes
                        // the other way. With threshold 30 and height 150: 40 gives 0, -40 gives
                        // -150, 10 gives -150, -10 gives 0, and 0 returns early leaving the bar
                        // where it is.
                        if (dragEndY > barChangeDistance) {
                            //显示Toolbar
                            changeTransY = 0;
                        } else if (dragEndY < -barChangeDistance) {
                            //隐藏Toolbar
                            changeTransY = -toolbar.getHeight();
                        } else if (dragEndY <= barChangeDistance && dragEndY > 0) {
                            changeTransY = -toolbar.getHeight();
                        } else if (dragEndY < 0 && dragEndY >= -barChangeDistance) {
                            changeTransY = 0;
                        }else if(dragEndY == 0){
                            return false;
                        }
                        // Animates the parent from its current translation to the chosen end over
                        // 200 ms.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(toolbar.getParent(), "translationY", new float[]{((ViewGroup) toolbar.getParent()).getTranslationY(), changeTransY});
                        animator.setDuration(200);
                        animator.start();
                        animator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.linear));
                    }

                    // Cleared so the next gesture's first move records a new start.
                    dragStartY = 0;
                    break;
            }
            return false;
        }
    }


    /**
     * A null group is rejected with an explicit NullPointerException instead of failing later.
     */
    public void attachTouchLayout(ViewGroup viewGroup){
        if(viewGroup == null){
            throw new NullPointerException("viewGroup is empty!!!!!");
        }

        viewGroup.setOnTouchListener(new TabTouchListener());

    }

    /**
     * Builds a centred single-line tab in the current tabTextSize and tabTextColor with
     * TAB_PADDING_DP converted to pixels on every side.
     */
    protected TextView createDefaultTabView(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER;
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
        textView.setSingleLine(true);
        textView.setTextColor(tabTextColor);
        textView.setLayoutParams(params);
        int padding = (int) (SlidingTabLayout.TAB_PADDING_DP * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * For each page a custom layout is inflated when customTabLayoutId is non-zero, otherwise a
     * default tab is built; the title goes into customTabTextId's view or into the tab itself when
     * it is a TextView, and all tabs share one click listener.
     */
    private void populateTabStrip() {
        final android.support.v4.view.PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            if (customTabLayoutId != 0) {
                // Inflated with the strip as parent for layout params but not attached, because
                // addView below adds it explicitly.
                tabView = LayoutInflater.from(getContext()).inflate(customTabLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(customTabTextId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
        }
    }

    /**
     * Scrolls to the pager's current item once attached, so the selected tab is visible when the
     * view first appears.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the tab's left edge plus positionOffset sits scrollOffset from the left; tab 2 at
     * left 400 px with scrollOffset 72 scrolls to 328. HorizontalScrollView clamps the value to
     * its scrollable range.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {

            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // The first tab at rest keeps offset 0, so scrolling returns fully to the start.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= scrollOffset;
            }

            scrollTo(targetScrollX, 0);

        }
    }

}
