/*
 * Lets the user reorder rows of a MyChargeEmoAdapter list by pressing a row's ivMove handle and
 * dragging. On press, the row's drawing becomes a bitmap shown in a separate WindowManager
 * overlay, and the shared placeholderItem takes the row's slot in the adapter. Each move
 * repositions the overlay and walks the placeholder to the row under the finger through reorder,
 * which tracks fromPosition and toPosition, while onDraw scrolls the list when the finger leaves
 * it. On release or cancel the overlay is removed and dropItem puts dragItem where the placeholder
 * ended up.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weldabex.module.R;
import com.weldabex.module.emoface.chargeemo.ChargeEmoModel;
import com.weldabex.module.emoface.chargeemo.MyChargeEmoAdapter;

public class DragListView extends ListView {
	
	private ImageView dragView;
	private int toPosition;
	private int fromPosition;
	private int touchOffsetY;
	private int rawYOffset;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	private ViewGroup dragItemView;
	private ChargeEmoModel dragItem;
	private int touchPosition;
	/**
	 * Despite its name, this holds the finger's last y in list coordinates during a move; onDraw
	 * scrolls when it is negative or at least the list height, and it is reset to 0 on release.
	 */
	private int scrollSpeed = 0;
    private MyChargeEmoAdapter adapter;
    private View placeholderView ;
    /**
     * A single empty model that fills the dragged row's slot for the whole drag; moveItemDown,
     * moveItemUp and dropItem find it by index.
     */
    private ChargeEmoModel placeholderItem  = new ChargeEmoModel();
    
    public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
    @Override
    public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast means an adapter of any other type raises ClassCastException here, and the drag
		// steps rely on its getItem, removeItem and insertItem.
		this.adapter = (MyChargeEmoAdapter)getAdapter();
	}
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if(ev.getAction() == MotionEvent.ACTION_DOWN){
    		int x = (int)ev.getX();
			int y = (int)ev.getY();
			touchPosition = this.pointToPosition(x, y);
			
			// 如果不是点击在一个item上
			if(touchPosition == AdapterView.INVALID_POSITION){
				return super.onInterceptTouchEvent(ev);
			}
			
			fromPosition = touchPosition;
			toPosition = touchPosition;
			//得到当前位置的数据
			dragItem = adapter.getItem(touchPosition);
			//得到当前显示的item
			dragItemView = (ViewGroup) this.getChildAt(touchPosition - this.getFirstVisiblePosition());
			//得到偏移的高度
			touchOffsetY = y - dragItemView.getTop();
			// The gap between screen and list coordinates, which startDrag adds to place the
			// overlay: a press at list y 150 with raw y 350 gives 200.
			rawYOffset = (int)(ev.getRawY() - y);
			View dragHandler = dragItemView.findViewById(R.id.ivMove);
			int handlerWidth = dragHandler.getWidth();
			int[] dragHandlerLocation = new int[2];
			dragHandler.getLocationOnScreen(dragHandlerLocation);
			if(dragHandler.getVisibility() == View.GONE) return false;
			// The drag starts only when the press falls horizontally inside the handle's on-screen
			// span; presses elsewhere on the row leave the adapter unchanged.
			if(dragHandler != null && ev.getRawX() > dragHandlerLocation[0] && ev.getRawX() < dragHandlerLocation[0] + handlerWidth){
				//展示当前的Item图片
				dragItemView.setDrawingCacheEnabled(true);
				// The overlay image comes from the row's drawing cache, which onTouchEvent frees
				// again on release.
				Bitmap bitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
				//删除元素
				adapter.removeItem(dragItem);
				//插入占位View
				adapter.insertItem(placeholderItem,touchPosition);
				startDrag(bitmap,y);
			}
    	}
		// Returning false keeps the list from intercepting, so the pressed child still receives
		// the down event.
		return false;
    }
	
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	final int action = ev.getAction();
    	// With no overlay or no valid pressed row, the list scrolls and clicks as usual.
    	if(dragView == null || touchPosition == AdapterView.INVALID_POSITION){
    		return super.onTouchEvent(ev);
    	}
		switch(action){
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			stopDrag();
			// On release or a cancel, the placeholder at toPosition is swapped for the dragged item.
			dropItem(toPosition);
			scrollSpeed = 0;
			dragItemView.destroyDrawingCache();
			break;
		case MotionEvent.ACTION_MOVE:
			// Stores the local y for onDraw's edge scrolling, then passes both the local and the
			// screen y to onDrag.
			this.scrollSpeed = (int)ev.getY();
			onDrag(this.scrollSpeed, (int)ev.getRawY());
			break;
		}
		return true;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// Each redraw that onDrag requests nudges the first visible row by 3 px: down while the
    	// finger is above the list, up while it is at or below the bottom, so y = -10 keeps
    	// revealing earlier rows.
    	if(scrollSpeed != 0){
    		if(scrollSpeed !=0 && scrollSpeed<=0){
    			this.setSelectionFromTop(this.getFirstVisiblePosition(), this.getChildAt(0).getTop() + 3);
    		}else if(scrollSpeed >= this.getHeight()){
    			this.setSelectionFromTop(this.getFirstVisiblePosition(), this.getChildAt(0).getTop() - 3);
    		}
    	}
    }
    
    public void startDrag(Bitmap bitmap,int y){
    	
    	// Removes any earlier overlay so at most one is attached.
    	stopDrag();
    	dragLayoutParams = new WindowManager.LayoutParams();
    	dragLayoutParams.gravity = Gravity.TOP;
    	dragLayoutParams.x = 0;
    	// Puts the overlay's top where the row's top sits on screen: press y 150, touchOffsetY 30
    	// and rawYOffset 200 give 320.
    	dragLayoutParams.y = y - touchOffsetY + rawYOffset;
    	
    	dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    	dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	// FLAG_NOT_TOUCHABLE lets touches pass through the overlay, so the list keeps receiving
    	// the move and up events.
    	dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    			| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    			| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    			| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    	dragLayoutParams.format = PixelFormat.TRANSLUCENT;
    	dragLayoutParams.windowAnimations = 0;
    	
    	ImageView imageView = new ImageView(getContext());
    	imageView.setImageBitmap(bitmap);
    	windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    	windowManager.addView(imageView, dragLayoutParams);
    	dragView = imageView;
    }
    
    public void stopDrag(){
    	if(dragView != null){
    		windowManager.removeView(dragView);
    		dragView = null;
    	}
    }
    
    private void dropItem(int to){
    	ChargeEmoModel temItem = adapter.getItem(to);
    	adapter.removeItem(temItem);
    	adapter.insertItem(dragItem, to);
    }

    public void onDrag(int x,int y){
    	// The clamp keeps the row lookup inside the list; the unclamped value is already in
    	// scrollSpeed for edge scrolling.
    	if(x <0){
    		x = 0;
    	}else if(x > this.getHeight()){
    		x = this.getHeight();
    	}
    	this.postInvalidate();
    	if(dragView != null){
    		dragLayoutParams.alpha = 0.8f;
    		dragLayoutParams.y = y - touchOffsetY;
    		windowManager.updateViewLayout(dragView, dragLayoutParams);
    	}
    	// Looks up the row under the finger at the left edge; a point on no row gives
    	// INVALID_POSITION and leaves toPosition as it was.
    	int tempPosition = this.pointToPosition(0, x);
    	if(tempPosition != AdapterView.INVALID_POSITION){
    		toPosition = tempPosition;
    		reorder(x);
    	}
    }
    
    public void reorder(int x){
        // After each step fromPosition takes the new index, so the next move starts from where the
        // placeholder now sits; equal positions change nothing.
        if (toPosition > fromPosition){
            moveItemDown(fromPosition, toPosition);
            fromPosition = toPosition;
        }
        else if (toPosition < fromPosition) {
            moveItemUp(fromPosition, toPosition);
            fromPosition = toPosition;
        }
    }
    
    /**
     * Moves the placeholder from from to to, shifting the rows between up by one: [A,P,C,D] with
     * from 1 and to 2 becomes [A,C,P,D].
     */
    private void moveItemDown(int from, int to) {
        ChargeEmoModel fromItem = adapter.getItem(from);
        adapter.removeItem(fromItem);
        adapter.insertItem(placeholderItem, to);
    }
    /**
     * The same move upward, shifting the rows between down by one: [A,B,P] with from 2 and to
     * 1 becomes [A,P,B].
     */
    private void moveItemUp(int from, int to) {
        ChargeEmoModel fromItem = adapter.getItem(from);
        adapter.removeItem(fromItem);
        adapter.insertItem(placeholderItem, to);
    }
}
