/*
 * On/off switch drawn from three bitmaps: an on or off background with a thumb on top. checked
 * holds the state and thumbX the thumb's horizontal position; clicks, handled by the ClickListener
 * set in init, and touches, when this object is set as a touch listener, update both and call
 * invalidate. A real state change is reported to the OnChangeListener given to setChangeListener.
 * onDraw chooses the background from thumbX and puts the thumb either under the finger or at a
 * left or right rest spot. Both Preference callbacks only return false.
 */
package com.weldabex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weldabex.module.R;

public class SlipButton extends View implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, View.OnTouchListener {
    private OnChangeListener changeListener;
    private String key;
    private int id = 0;
    private boolean enabled = true;

    /**
     * When true, the next onDraw moves thumbX to half the on-bitmap width and clears the flag.
     */
    public boolean needsPositionSync = false;

    public boolean checked = false;
    private boolean touching = false;

    public float touchDownX = 0;

    /**
     * Finger x while dragging; values at or past half the on-bitmap width select the on
     * background.
     */
    public float thumbX = 0;

    private Bitmap onBitmap;

    private Bitmap offBitmap;

    private Bitmap thumbBitmap;

    /**
     * Rest spots for the thumb: the left one starts at 0, the right one ends at the off-bitmap's
     * right edge, so widths 100 and 40 put it at 60.
     */
    private Rect thumbLeftRect;
    private Rect thumbRightRect;

    protected AudioManager audioManager = null;
    protected Context context = null;

    private boolean hasChangeListener = false;

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        context = getContext();
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on_btn);
        offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off_btn);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_white_btn);
        thumbLeftRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
        thumbRightRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 0, offBitmap.getWidth(), thumbBitmap.getHeight());
        this.setOnClickListener(new ClickListener());
    }

    /**
     * Changes the state and redraws without notifying the change listener.
     */
    public void setChecked(boolean enabled) {
        if (enabled) {
            needsPositionSync = true;
            checked = true;
            thumbX = onBitmap.getWidth() / 2;
        } else {
            needsPositionSync = false;
            checked = false;
            thumbX = 0;
        }
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Mirrors the state in a private field that onTouch checks before handling any event.
        if (enabled) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        if (needsPositionSync) {
            thumbX = onBitmap.getWidth() / 2;
            needsPositionSync = false;
        }
        // With a 100 px background, thumbX 49 draws off and 50 draws on.
        if (thumbX < onBitmap.getWidth() / 2) {
            canvas.drawBitmap(offBitmap, matrix, paint);
        } else {
            canvas.drawBitmap(onBitmap, matrix, paint);
        }
        float left;
        // While touching, the thumb is centred on the finger; past the right edge it is pinned
        // near the end.
        if (touching) {
            if (thumbX >= onBitmap.getWidth()) {
                left = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            } else {
                left = thumbX - thumbBitmap.getWidth() / 2;
            }
        } else {
            if (checked) {
                left = thumbRightRect.left;
            } else {
                left = thumbLeftRect.left;
            }
        }

        // Keeps the thumb inside the background: width 100 and thumb 40 with a finger at 90 gives
        // 70, clamped to 60.
        if (left < 0) {
            left = 0;
        } else if (left > onBitmap.getWidth() - thumbBitmap.getWidth()) {
            left = onBitmap.getWidth() - thumbBitmap.getWidth();
        }
        canvas.drawBitmap(thumbBitmap, left, 0, paint);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the background is refused, so the view's own touch handling
                // receives the event.
                if (event.getX() > onBitmap.getWidth() || event.getY() > onBitmap.getHeight())
                    return false;
                touching = true;
                touchDownX = event.getX();
                thumbX = touchDownX;
                break;
            case MotionEvent.ACTION_MOVE:
                thumbX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                boolean tmpChecked = checked;
                // Only the release position decides the state, not how far the finger moved.
                if (event.getX() >= (onBitmap.getWidth() / 2)) {
                    checked = true;
                } else {
                    checked = false;
                }


                // The listener hears only actual changes, so releasing on the same side is silent.
                if (hasChangeListener && tmpChecked != checked)
                    changeListener.onChanged(key, id, checked);

                break;
        }
        invalidate();
        // Consuming every handled event keeps onTouchEvent, and so the click listener, from also
        // toggling the switch.
        return true;
    }

    /**
     * key and the int are stored and passed back unchanged in every onChanged call.
     */
    public void setChangeListener(String key, int islelenotify, OnChangeListener listener) {
        this.key = key;
        this.id = islelenotify;
        hasChangeListener = true;
        changeListener = listener;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    public interface OnChangeListener {
        public void onChanged(String key, int islelenotify, boolean checkState);
    }


    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Toggles the state and puts thumbX at the matching rest value before redrawing.
            touching = false;
            boolean tmpChecked = checked;
            if (checked) {
                needsPositionSync = false;
                checked = false;
                thumbX = 0;
            } else {
                needsPositionSync = true;
                checked = true;
                thumbX = onBitmap.getWidth() / 2;
            }
            if (hasChangeListener && tmpChecked != checked)
                changeListener.onChanged(key, id, checked);
            invalidate();
        }
    }
}
