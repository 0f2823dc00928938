/*
 * Builds a vertical menu of text buttons, one per RoomCategory, separated by 1 px gray lines, in a
 * column a quarter of MainActivity.screenWidth wide. populate stores the list, listener and
 * totalHeight and lays out buttons that wrap their text. relayout needs populate to have run
 * first; it rebuilds the same rows with the column fixed at totalHeight and each button given an
 * equal share of it. Each button carries its RoomCategory as its tag, so the single shared
 * listener can tell which one was pressed.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.model.RoomCategory;

import java.util.ArrayList;

/**
 * 自定义弹出框视图，用于弹出一个菜单
 */
public class MenuView extends LinearLayout {
	
	/**
	 * 数据源
	 */
	ArrayList<RoomCategory> items;
	
	/**
	 * 菜单总高度
	 */
	int totalHeight;
	
	View.OnClickListener itemClickListener;
	
	private boolean initialized = false;
	
	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MenuView(Context context) {
		super(context);
	}
	
	/**
	 * Builds one button per category, with a 1 px gray divider between them. Width is
	 * MainActivity.screenWidth / 4 and height wraps the buttons.
	 */
	public void populate(ArrayList<RoomCategory> items, View.OnClickListener itemClickListener,int totalHeight){
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.WHITE);
		this.items=items;
		this.totalHeight =totalHeight;
		this.itemClickListener = itemClickListener;
		LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(MainActivity.screenWidth/4, LayoutParams.WRAP_CONTENT);
		lp.gravity =Gravity.CENTER_HORIZONTAL;
		this.setLayoutParams(lp);
		
	
		LinearLayout.LayoutParams lp_item=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_item.gravity=Gravity.CENTER_VERTICAL;
		lp_item.gravity=Gravity.CENTER_HORIZONTAL;
		int itemHeight=lp_item.height;
			//分割线的高度为1
		for(int i=0;i<items.size();i++){
					RoomCategory ol = items.get(i);
					Button btn = new Button(this.getContext());
					btn.setText(ol.getName());
					btn.setTextSize(12);
					btn.setLayoutParams(lp_item);
					btn.setOnClickListener(itemClickListener);
					btn.setTag(ol);
					btn.setGravity(Gravity.CENTER);
					// A fully transparent background leaves only the text and dividers visible.
					btn.setBackgroundColor(Color.parseColor("#00000000"));
					btn.setTextColor(this.getContext().getResources().getColor(R.color.gret_info_text_color));
					btn.setPadding(0, 0, 0, 0);
					this.addView(btn);
					// A divider follows every button but the last, so n items add n - 1 px of
					// lines.
					if(i !=items.size()-1){
						View view = new View(this.getContext());
						view.setBackgroundColor(Color.GRAY);
						view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1));
						this.addView(view);
					}
			
			}
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
     super.onMeasure(widthMeasureSpec, heightMeasureSpec);
     getMeasuredHeight();
    }
	
	
	public void relayout(){
		// Drops the views that populate added, so the rows are not doubled.
		this.removeAllViews();
		LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(MainActivity.screenWidth/4,totalHeight);
		lp.gravity =Gravity.CENTER_HORIZONTAL;
		this.setLayoutParams(lp);
		//去掉分割线的高度 1*items.size()
		int itemHeight =(totalHeight-1*items.size())/items.size();
		// Here buttons span the full column width, unlike populate, where they wrap their text.
		LinearLayout.LayoutParams lp_item=new LinearLayout.LayoutParams(MainActivity.screenWidth/4, itemHeight);
		for(int i=0;i<items.size();i++){
					RoomCategory ol = items.get(i);
					Button btn = new Button(this.getContext());
					btn.setText(ol.getName());
					btn.setTextSize(12);
					btn.setLayoutParams(lp_item);
					btn.setOnClickListener(itemClickListener);
					btn.setTag(ol);
					btn.setGravity(Gravity.CENTER);
					btn.setBackgroundColor(Color.parseColor("#00000000"));
					btn.setTextColor(this.getContext().getResources().getColor(R.color.gret_info_text_color));
					btn.setPadding(0, 0, 0, 0);
					this.addView(btn);
					if(i !=items.size()-1){
						View view = new View(this.getContext());
						view.setBackgroundColor(Color.GRAY);
					    view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1));
						this.addView(view);
					} 
			
			}
	}

	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int measuredWidth = this.getHeight();
        int contentWidth =getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int measuredWidth =this.getHeight();
        int contentWidth =this.getMeasuredHeight();
    }
	
	
}
