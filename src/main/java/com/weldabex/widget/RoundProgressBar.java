package com.weldabex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.weldabex.module.R;

/**
 * Draws only the progress arc, with no background ring or text.
 */
public class RoundProgressBar extends View {

	private Paint paint;
	
	private int color;
	private float strokeWidth ;
	private int max;
	private int progress;
	private float startAngle;
	
	public RoundProgressBar(Context context) {
		super(context);
		paint = new Paint();
		startAngle = (float) -90;
	}
	
	
	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		startAngle = (float) -90;
		//对制定自定义属性进行处理
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		color = a.getColor(1, 0xFF000000);
		strokeWidth = a.getDimension(2, 1);
		max = a.getInteger(5, 100);
		startAngle = a.getFloat(8, -90);
		progress = a.getInt(6, 0);
		a.recycle();
	}
	
	
	
	@SuppressLint("DrawAllocation")
	@Override 
	protected void onDraw(Canvas canvas) 
	{ 
		super.onDraw(canvas);
		int widthpx = getWidth();
		int center = widthpx / 2; //获取圆心的x坐标 
		// Width 100 with stroke 4 gives centre 50 and radius 48.
		int radius = (int) (center - strokeWidth / 2); //圆环的半径 
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);  //设置画笔为抗锯齿 
		paint.setStrokeWidth(strokeWidth); //设置圆环的宽度 
		paint.setColor(color); 
		
		RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius); 
		paint.setStyle(Paint.Style.STROKE);
		// The arc starts at startAngle degrees, by default -90 (12 o'clock). Progress 50
		// of max 100 sweeps 180 degrees.
		canvas.drawArc(oval, startAngle, 360 * ((float)progress/max),false, paint); //根据进度画圆弧 
		
	}
	
	/**
	 * Returns the maximum progress amount.
	 * @return Returns the maximum progress amount.
	 */
	public synchronized int getMax() {
		return max;
	}
	/**
	 * Sets the maximum progress amount.
	 * @param max the maximum progress amount; negative values are stored as zero.
	 */
	public synchronized void setMax(int max) {
		this.max = max < 0 ? 0: max;
		
	}

	/**
	 * Returns the current progress amount. Default value is 0.
	 * @return Returns the current progress amount.
	 * 
	 */
	public synchronized int getProgress() {
		return progress;
	}
	
	/**
	 * Sets the current progress amount.
	 * @param progress , the current progress amount, 
	 * 					clamped to the range from zero to the maximum progress amount.
	 */
	public synchronized void setProgress(int progress) {
		//对数据进行预处理		Repair data
		if(progress <=0){
			progress = 0; 
		}
		if (progress >= max){
			progress = max; 
		}
		this.progress = progress;
		// postInvalidate, so this can be called from a non-UI thread.
		postInvalidate();
	}
	

	/**
	 * Returns the color of the progress bar.
	 */
	public int getColor(){
		return color;
	}

	/**
	 * Sets the color of the progress bar.
	 * @param color 
	 * 		should be a valid color code , some colors like RED, BLACK .. are pre-defined.
	 */
	public void setColor(int color){
		// Does not request a redraw. The new color appears on the next draw.
		this.color  = color;
	}
	


	public float getStrokeWidth(){
		return strokeWidth;
	}
	
	public void setStrokeWidth(float strokeWidth){
		this.strokeWidth = strokeWidth;
	}
	
	public void setStartAngle(float startAngle){
		this.startAngle = startAngle;
	}


	
}
