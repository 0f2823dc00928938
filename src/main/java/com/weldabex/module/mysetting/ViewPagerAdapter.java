/*
 * Pager adapter over a fixed list of prebuilt views, each view serving as its own page key.
 * instantiateItem adds the view to the pager at child index 0 and returns it, and destroyItem
 * removes it. isViewFromObject compares by identity. The list is held, not copied, and its size is
 * the page count.
 */
package com.weldabex.module.mysetting;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {    
    List<View> pageViews;    
    public ViewPagerAdapter(List<View> pageViews) {    
        super();    
        this.pageViews = pageViews;    
    }    
    
    @Override    
    public void destroyItem(View container, int position, Object object) {    
          ((ViewPager) container).removeView(pageViews.get(position));    
    }    
    
    @Override    
    public int getCount() {    
        return pageViews.size();    
    }    
    
    @Override    
    public Object instantiateItem(View container, int position) {    
        ((ViewPager) container).addView(pageViews.get(position), 0);    
        return pageViews.get(position);    
    }    
    
    @Override    
    public boolean isViewFromObject(View view, Object object) {    
        return (view == object);    
    }    

}
