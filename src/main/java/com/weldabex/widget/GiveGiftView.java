/*
 * Shows a draggable gift button in its own application window over a RoomActivity. The first
 * constructor places it at the right edge, a fifth of the way down, and schedules hideRunnable
 * after 5 s, and touch handling resets that countdown. dispatchTouchEvent sorts gestures into
 * drags, which move the window through moveWindow, and quick taps, which reach ClickListener;
 * every release runs snapToEdge, whose Timer task steps layoutParams.x one pixel per tick toward
 * the nearer side. layoutParams, snapTimer and touchDownRawX are shared between the UI thread and
 * that timer thread under the view's own lock.
 */
package com.weldabex.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldabex.module.R;
import com.weldabex.module.room.RoomActivity;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.AppLog;

import java.util.Timer;
import java.util.TimerTask;

public class GiveGiftView extends ImageView {
	
	private static final String TAG = "GiveGiftVIew";
	/**
	 * Milliseconds: a release within this time of the press counts as a click, and a drag only
	 * begins after it has passed.
	 */
	private long clickTimeThreshold = 200;
	private long touchDownTime = 0;
	private long unusedTime = 0;
	private float touchDownRawX = 0f,touchDownRawY = 0f;
	private int iconSize = 0;
	//当前视图状态栏高度
	private int statusBarHeight = 0;
	/**
	 * True when the last release was on the left half; tells SnapTask which way to step.
	 */
	private boolean isDockedLeft = false;
	/**
	 * Only the timer held here may keep moving the window; SnapTask cancels itself once a newer
	 * timer has replaced its own.
	 */
	private Timer snapTimer = null;
	//对窗体进行管理的管理者
	private WindowManager windowManager = null;
	//用于控制窗体显示的参数
	private WindowManager.LayoutParams layoutParams = null;
	//可以被其他类直接访问的常量，用于状态改变事件
	public static final int ACTION_SHOW = 1,  ACTION_UPDATE = 2, ACTION_REMOVE = 3;
	//屏幕宽度
	private int screenWidth = 0,screenHeight = 0;
	private float touchDownX = 0f,touchDownY = 0f;
	/**
	 * Receives each snap step that SnapTask posts from its timer thread.
	 */
	private Handler handler = new GiftHandler(this);
	private Context context;
	private Runnable hideRunnable = new GiftAlphaRunnable(this);
	
	public GiveGiftView(Context context, int screenWidth, int screenHeight) {
        super(context, null);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.context = context;
        //动态指定布局
        iconSize = this.context.getResources().getDimensionPixelSize(R.dimen.fifty_dp);
        //获取WindowManager
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        //GiveGiftView背景
        setBackgroundResource(R.drawable.room_send_gift);
        //GiveGiftView的单击事件
        setOnClickListener(new ClickListener());
        //GiveGiftView的LayoutParams
        //指定WindowManager.LayoutParams的宽和高为IconSize;
        layoutParams = new WindowManager.LayoutParams(iconSize, iconSize, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        // Starts docked on the right: with screenWidth 1080 and iconSize 150, x is 930.
        layoutParams.x = screenWidth - iconSize;
        layoutParams.y = screenHeight / 5; 	
        LinearLayout.LayoutParams temParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        temParams.setMargins(1, 1, 1, 1);
        this.setLayoutParams(temParams);
        //更新为显示状态
        changeState(ACTION_SHOW);
        //五秒后执行隐藏任务
        handler.postDelayed(hideRunnable ,5 * 1000);
	}
	public GiveGiftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GiveGiftView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Cancelling under the lock stops a running snap before the drag reads and changes
			// layoutParams.
			synchronized (this) {
				if(snapTimer != null){
					snapTimer.cancel();
					snapTimer = null;
				}
			}
			touchDownTime = System.currentTimeMillis();
			touchDownRawX = event.getRawX();
			touchDownRawY = event.getRawY();
			touchDownX = event.getX();
			touchDownY = event.getY();
			// Replaces the raw press point with the window's position, from which moveWindow
			// derives the new position.
			saveWindowPosition();
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float upY = event.getY();
			long upTime = System.currentTimeMillis();
			// Every release snaps, whether the gesture turns out to be a drag or a click.
			snapToEdge(event.getRawX(), event.getRawY());
			//如果手指离开屏幕时，它相对于按下时的x或者y轴坐标变换的绝对值大与一定数值，就认为是拖动事件
			if((upX - touchDownX) > 6 || (touchDownX - upX) > 6 || (upY - touchDownY) > 6 || (touchDownY - upY) > 6){
				return true;
			}
			//如果手指离开的时间和按下的事件的绝对值，小与设定值，则判定为一次点击
			if((upTime - touchDownTime) <= clickTimeThreshold){
				touchDownX = 0;
				touchDownY = 0;
				return super.dispatchTouchEvent(event);
			}
			// A slow release without movement is consumed and produces no click.
			return true;
		case MotionEvent.ACTION_MOVE:
			float xMoveDistance = touchDownRawX - event.getRawX();
			float yMoveDistance = touchDownRawY - event.getRawY();
			long moveTime = System.currentTimeMillis();
			// With touchDownRawX/Y holding the window position, these distances are the offset
			// between window and finger; after clickTimeThreshold, an offset over 6 px in any
			// direction moves the window.
			if((moveTime - touchDownTime) > clickTimeThreshold){
				if(xMoveDistance > 6 || (xMoveDistance < -6) || yMoveDistance > 6 || (yMoveDistance < -6)){
					moveWindow(xMoveDistance,yMoveDistance);
					return true;
				}
			}

			break;

		}
		return super.dispatchTouchEvent(event);
	}


	/**
	 *
	 * @param action 值表示状态，显示、更新或者移除
	 */
	public void changeState(int action){
		if(windowManager != null){
			switch(action){
				case ACTION_SHOW:
					if(layoutParams != null && context != null){
						// The cast requires the context to be a RoomActivity; a finishing activity
						// gets no window, and addView failures are only logged.
						if( !((RoomActivity)context).isFinishing()){
							try{
								windowManager.addView(this, layoutParams);
							}catch (java.lang.Exception e) {
								AppLog.log(TAG, "礼物悬浮窗添加时报错");
								e.printStackTrace();
							}
						}
						
					}
					break;
				case ACTION_UPDATE:
					if(layoutParams != null){
						windowManager.updateViewLayout(this, layoutParams);
					}
					break;
				case ACTION_REMOVE:
					try{
						windowManager.removeViewImmediate(this);
					}catch (java.lang.Exception e) {
						AppLog.log(TAG, "礼物悬浮窗移除时报错");
						e.printStackTrace();
					}finally{
						synchronized (this) {
							// Clearing layoutParams under the lock stops SnapTask at its next tick
							// and turns later SHOW, UPDATE and saveWindowPosition calls into
							// no-ops.
							layoutParams = null;
						}
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 功能描述：记录刚触摸屏幕时窗口的位置，用于后面拖动窗口时改变窗口的位置
	 */
	public void saveWindowPosition(){
		if(layoutParams != null){
			resetHideTimer(false);
			touchDownRawX = layoutParams.x;
			touchDownRawY = layoutParams.y;
		}
	}
	
	/**
	 * 功能描述：让GiveGiftVie跟随手指移动
	 * @param movedRawX 表示手指在x轴上方向移动的距离，为一个差值，使用ACTION_DOWN的rawX - ACTION_MOVE的rawX
	 * @param movedRawY 与上面类似，在y轴上的差值
	 */
	public void moveWindow(float movedRawX,float movedRawY){
		resetHideTimer(false);
		// Computed once from the visible display frame's top and then cached; it is subtracted
		// from y because raw coordinates include it.
		if(statusBarHeight == 0){
        	View rootView = this.getRootView();
        	Rect rect = new Rect();
        	rootView.getWindowVisibleDisplayFrame(rect);
        	statusBarHeight = rect.top;
        }
		// Centres the window on the finger: since movedRawX is touchDownRawX minus the finger's
		// raw x, this reduces to rawX - width/2, so rawX 300 with width 100 gives x 250.
		layoutParams.x = (int) (touchDownRawX - movedRawX - getWidth()/2);
		layoutParams.y = (int) (touchDownRawY - movedRawY - statusBarHeight - getHeight()/2);
		AppLog.log(TAG, "layoutParams.x ---> " + layoutParams.x);
		changeState(ACTION_UPDATE);
	}
	
	public synchronized void snapToEdge(float rawX ,float rawY){
		resetHideTimer(true);
		// The target x is kept in touchDownRawX: 0 on the left half, screenWidth - iconSize on the
		// right; with screenWidth 1080, a release at x 540 docks left.
		if(rawX <= (screenWidth / 2) ){
			isDockedLeft = true;
			touchDownRawX = 0;
		}else{
			isDockedLeft = false;
			touchDownRawX = screenWidth - iconSize;
		}
		if(snapTimer != null){
			snapTimer.cancel();
		}
		snapTimer = new Timer();
		SnapTask snapTask = new SnapTask();
		snapTask.timer = snapTimer;
		// Runs with no delay and a 1 ms period, so a window 400 px from its side needs about 400
		// ticks to arrive.
		snapTimer.schedule(snapTask, 0, 1);
	}
	
	class SnapTask extends TimerTask{

		Timer timer;

		@Override
		public void run() {
			synchronized (GiveGiftView.this) {
				// A task from a replaced timer stops itself, so two snaps never move the window at
				// once.
				if(timer != snapTimer){
					timer.cancel();
				}else if(layoutParams != null){
					if(isDockedLeft){
						// Steps one pixel toward the target and clamps to it, so the window never
						// passes the edge.
						layoutParams.x = (int) ((layoutParams.x > touchDownRawX ? layoutParams.x - 1 : touchDownRawX) );
					}else{
						layoutParams.x = (int) ((layoutParams.x < touchDownRawX ? layoutParams.x + 1 : touchDownRawX) );
					}
					Message m = new Message();
					m.obj = layoutParams.y;
					// The step is posted to handler with the current y, since this code runs on
					// the timer thread.
					handler.sendMessage(m);
					if(layoutParams.x == touchDownRawX){
						timer.cancel();
					}
				}else{
					timer.cancel();
				}
			}
		}
		
	}
	
	public void resetHideTimer(boolean resetTimer){
		if(handler != null){
			// Restores full opacity and drops any pending hide; true restarts the 5 s countdown,
			// while false leaves it stopped until a later reset.
			getBackground().setAlpha(255);
			handler.removeCallbacks(hideRunnable);
			if(resetTimer){
				handler.postDelayed(hideRunnable ,5 * 1000);
			}
		}
	}
	
	/**
	 * 当用户点击GiveGiftView视图时执行的事件，主要功能为 隐藏礼物浮层、发送广播以弹出礼物选择界面
	 *
	 */
	private class ClickListener implements OnClickListener{

		@Override
		public void onClick(View sourceView) {
			resetHideTimer(true);
			
			setVisibility(View.GONE);
			
			EventReporter.getInstance().reportRoomGift(context, "礼物浮层按钮点击");
			// The broadcast carries no extras; only its action string identifies it.
			Intent intent = new Intent("com.weldabex.room.showgift.action");
			context.sendBroadcast(intent);
		}
	}
}
