/*
 * Circular progress view that draws a secondary and a primary sweep over the same max, plus a
 * timed sweep animation. PaintConfig holds the shared paints, start angle and drawing bounds;
 * onSizeChanged recomputes the bounds and onDraw reads them. SweepAnimator runs a java.util.Timer
 * whose ticks are handed to a handler as messages. While animating, max is temporarily replaced by
 * a tick count and restored on stop. Detaching cancels the timer and reattaching recreates it, so
 * a running animation survives the view leaving and rejoining a window.
 */
package com.weldabex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.weldabex.module.R;

import java.util.Timer;
import java.util.TimerTask;

/*****************************************************************************
 ** CLASS DESC: progress view
 ****************************************************************************/
public class RoundView extends View {

    public interface OnStateListener {
        public void onStateChanged(boolean state);
    }

    private static final int DEFAULT_MAX = 100; 
    private static final int DEFAULT_STROKE = 10; 
    private static final int DEFAULT_COLOR = 0xFFFFCC00; 
    private static final boolean DEFAULT_FILLED = true;
    private static final int DEFAULT_MARGIN = 0;

    /**
     * Denominator for both sweeps. The animator overwrites it while running and puts back the
     * saved value on stop.
     */
    int max;
    
    /**
     * Cached by onMeasure; onDraw draws its own decorative circles only when this is null.
     */
    private Drawable background;
    
    private int progress;
    private int secondaryProgress;

    private PaintConfig config;
    private SweepAnimator animator;
    
    OnStateListener listener;
    
    private Context context;
    public RoundView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public RoundView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
        // init must run first, because the attribute values are written into the PaintConfig it
        // creates. Stroke width from attributes is applied only when not filled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        max = a.getInteger(0, DEFAULT_MAX);
        boolean filled = a.getBoolean(1, DEFAULT_FILLED);
        int stroke = a.getInt(2, DEFAULT_STROKE);
        config.setFilled(filled);
        if(!filled)
            config.setWidth(stroke);
        int color = a.getColor(3, DEFAULT_COLOR);
        config.setColor(color);
        config.margin = a.getInt(4, DEFAULT_MARGIN);
        a.recycle();
    }
   
    private void init()
    {
        config = new PaintConfig();
        animator = new SweepAnimator();
        max = DEFAULT_MAX;
        progress = 0;
        secondaryProgress = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Both dimensions are resolved from the same width, making the view square. A background's
        // minimum width overrides the spec size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        
        background = getBackground();
        if (background != null)
        {
            width = background.getMinimumWidth();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        config.updateBounds(w, h);
    }

    @Override
    @SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // Clears the canvas, then builds the rect shared by the decorative ring and both progress
        // arcs: bounds shifted by strokeWidth and inset 5 px per side. For example, bounds
        // 0,0,100,100 with strokeWidth 0 give 5,5,95,95.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //外环的真花园,所有绘图应以此为准
        RectF FnInnerRect = new RectF(config.bounds.left-config.strokeWidth+5, config.bounds.top-config.strokeWidth+5, 
									   config.bounds.right-config.strokeWidth-5, config.bounds.bottom-config.strokeWidth-5);
        
        // Without a background drawable, three circles are drawn: a filled disc inset 10 px, a 10
        // px ring on the shared rect, and a 3 px outline on the bounds themselves.
        if(background == null){
        	Paint Fnpainter = new Paint(); 
        	Fnpainter.setAntiAlias(true);
        	Fnpainter.setARGB(155, 167, 190, 206); 
            Fnpainter.setStrokeWidth(config.strokeWidth);
            Fnpainter.setStyle(Paint.Style.FILL);
            Fnpainter.setColor(context.getResources().getColor(R.color.inner_circle));
            //内圆孔
            RectF FnInnerRectwrong = new RectF(config.bounds.left-config.strokeWidth+10, config.bounds.top-config.strokeWidth+10, 
					   config.bounds.right-config.strokeWidth-10, config.bounds.bottom-config.strokeWidth-10);
            canvas.drawArc(FnInnerRectwrong ,0 , 360, false, Fnpainter);
            //内圆环
        	Fnpainter.setColor(getResources().getColor(R.color.ring_circle));  
            Fnpainter.setStyle(Paint.Style.STROKE);
            Fnpainter.setStrokeWidth(10);
        	canvas.drawArc(FnInnerRect ,0 , 360, config.filled, Fnpainter);
        	//外圆
        	Fnpainter.setColor(getResources().getColor(R.color.outside_circle));
            Fnpainter.setStyle(Paint.Style.STROKE);
            Fnpainter.setStrokeWidth(3);
        	canvas.drawArc(config.bounds,0 , 360, config.filled, Fnpainter); 
        }
        // draw second progress
        float radian = 360 * ((float) secondaryProgress / (float) max);
        // The secondary sweep is drawn first so the primary overlays it. For example, 50 of max
        // 100 sweeps 180 degrees from startAngle -90.
        canvas.drawArc(FnInnerRect, config.startAngle, radian, config.filled, config.glowPaint);
        // draw current progress
        float radian1 = 360 * ((float) progress / (float) max);
        canvas.drawArc(FnInnerRect ,  config.startAngle, radian1, config.filled, config.fillPaint);
    }
     
    
    public synchronized void setProgress(int n)
    {
    	// Clamps into [0, max]. invalidate, unlike postInvalidate, expects the UI thread.
    	progress = n ;
        if(progress < 0)
            progress = 0;
        if(progress > max)
            progress = max;
        invalidate();
    }

    public synchronized int getProgress()
    {
        return progress;
    }

    public synchronized void setSecondaryProgress(int n)
    {
    	secondaryProgress = n;
        if(secondaryProgress < 0)
        	secondaryProgress = 0;
        if(secondaryProgress > max)
        	secondaryProgress = max;
        invalidate();
    }

    public synchronized int getSecondaryProgress()
    {
        return secondaryProgress;
    }
    
    /**
     * @param duration time length in second of this animation
     */

    public void startAnimation(int duration)
    {
        animator.start(duration);
    }

    public void stopAnimation()
    {
        animator.stop();
    }

    public void setOnStateListener(OnStateListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Recreates the timer only when an animation was running when the view detached.
        animator.resume();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        animator.pause();
        super.onDetachedFromWindow();
    }

    class SweepAnimator
    {
        private static final int MSG_TICK = 0x10;

        /**
         * Ticks arrive on the timer thread, so they are forwarded to this handler, built with both
         * the animator and the view.
         */
        public Handler handler = new RoundProgressHandler(this,RoundView.this);
        public long startTime;
        public boolean running = false;
        public Timer timer;
        public TickTask tickTask;
        public int savedMax = 0;
        public int tickInterval = 50;
        public float animatedProgress = 0;

        public synchronized void start(int duration)
        {
            // Ignores non-positive durations and a second start while one is running.
            if(duration <= 0 || running)
                return;
            
            startTime =0;
            running = true;
            // Progress is reset while the old max still applies; then max becomes the number of 50
            // ms ticks in the duration, e.g. 3 seconds gives 20 × 3 = 60.
            setProgress(0);
            setSecondaryProgress(0);
            savedMax = max;
            max = (1000 / tickInterval) * duration;
            animatedProgress = 0;
            tickTask = new TickTask();
            timer = new Timer();
            // First tick after 50 ms, then every 50 ms.
            timer.schedule(tickTask, tickInterval, tickInterval);
        }

        private synchronized void pause()
        {
            // Cancels the task and timer but keeps running set, so resume can restart them.
            if(tickTask != null)
            {
                tickTask.cancel();
                tickTask = null;
            }
            if(timer != null)
            {
                timer.cancel();
                timer = null;
            }
        }

        private synchronized void resume()
        {
            // A cancelled java.util.Timer cannot schedule again, so a fresh Timer and task are
            // made.
            if(running && tickTask == null)
            {
                timer = new Timer();
                tickTask = new TickTask();
                timer.schedule(tickTask, tickInterval, tickInterval);
            }
        }

        public synchronized void stop()
        {
            // Restores the saved max before clearing progress, so later clamping uses the caller's
            // range again.
            if(running)
            {
                running = false;
                max = savedMax;
                setProgress(0);
                setSecondaryProgress(0);
                // The task and its timer are cancelled. start creates a new timer for the next
                // task.
                pause();
            }
        }

        class TickTask extends TimerTask
        {
            @Override
            public void run()
            {
                handler.obtainMessage(MSG_TICK).sendToTarget();
            }
        }

    }


    /**
     * Shared drawing state. filled is passed to drawArc as useCenter, giving pie wedges instead of
     * open arcs.
     */
    class PaintConfig
    {
        public RectF bounds;
        public boolean filled;
        public Paint fillPaint;
        public Paint glowPaint;
        public Paint trackPaint;
        public int margin;
        public int strokeWidth;
        public int color;
        public int startAngle;

        public PaintConfig(){
        	bounds = new RectF();
        	filled = true;
        	margin = 0;
        	strokeWidth = 0;
        	color = 0xFFFFCC00;
        	startAngle = -90;
        	
    		fillPaint = new Paint();
    		fillPaint.setAntiAlias(true);
    		fillPaint.setStyle(Paint.Style.FILL);
    		fillPaint.setStrokeWidth(strokeWidth);
    		fillPaint.setColor(color);
    		
            glowPaint = new Paint();
            glowPaint.setAntiAlias(true);
            glowPaint.setStyle(Paint.Style.FILL);
            glowPaint.setStrokeWidth(strokeWidth);
            glowPaint.setColor(color);
            
            trackPaint = new Paint();
            trackPaint.setAntiAlias(true);
            trackPaint.setStyle(Paint.Style.FILL);
            trackPaint.setStrokeWidth(strokeWidth);
            trackPaint.setColor(Color.GRAY);
        }

        public void setWidth(int w)
        {
            // Changes only the three paints; the strokeWidth field, used for bounds and rects,
            // keeps its value.
            fillPaint.setStrokeWidth(w);
            glowPaint.setStrokeWidth(w);
            trackPaint.setStrokeWidth(w);
        }


        public void setColor(int c)
        {
            fillPaint.setColor(c);
            // Keeps the colour's RGB and replaces its alpha with 0x66, so the secondary sweep is a
            // translucent copy of the primary colour.
            glowPaint.setColor(0x66000000 | (0xFFFFFF&c));
        }

        public void setFilled(boolean f)
        {
            filled = f;
            if(filled)
            {
                fillPaint.setStyle(Paint.Style.FILL);
                glowPaint.setStyle(Paint.Style.FILL);
                trackPaint.setStyle(Paint.Style.FILL);
            }
            else
            {
                fillPaint.setStyle(Paint.Style.STROKE);
                glowPaint.setStyle(Paint.Style.STROKE);
                trackPaint.setStyle(Paint.Style.STROKE);
            }
        }

        public void updateBounds(int w, int h){
            // A nonzero margin replaces padding as the inset. Each side is also inset by half
            // strokeWidth (integer division). For example, w=h=100, margin 4 and strokeWidth 0
            // give 4,4,96,96.
            if(margin != 0)
                bounds.set(strokeWidth/2+margin, strokeWidth/2+margin, w-strokeWidth/2-margin, h-strokeWidth/2-margin);
            else
            {
                int l = getPaddingLeft();
                int r = getPaddingRight();
                int t = getPaddingTop();
                int b = getPaddingBottom();

                bounds.set(l+strokeWidth/2, t+strokeWidth/2, w-r-strokeWidth/2, h-b-strokeWidth/2);
            }
        }
    }

	
}
