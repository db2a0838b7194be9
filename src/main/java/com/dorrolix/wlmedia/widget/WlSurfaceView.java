/*
 * A SurfaceView that passes its surface lifecycle to a WlMedia player and turns horizontal finger
 * drags into seek positions. setWlMedia must be called before the surface exists; until then the
 * create, change and destroy callbacks do nothing. The first surface created with a player
 * attached fires initSuccess once. During a drag, moveSlide receives running target times, and on
 * release movdFinish receives the last one. The start x, the pending seek time and the moved flag
 * are kept in fields across the events of one gesture.
 */
package com.dorrolix.wlmedia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorrolix.wlmedia.WlMedia;
import com.dorrolix.wlmedia.listener.WlOnVideoViewListener;
import com.dorrolix.wlmedia.log.WlLog;

public class WlSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private WlMedia wlMedia;

    /**
     * Stays true for the life of the view, so initSuccess does not fire again when the surface is
     * destroyed and created again.
     */
    private boolean init = false;
    private WlOnVideoViewListener onVideoViewListener;
    private float x_down = 0;
    private double seek_time = 0;
    private boolean ismove = false;

    public WlSurfaceView(Context context) {
       this(context, null);
    }

    public WlSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WlSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this registration none of the three surface callbacks below would run for this
        // view.
        getHolder().addCallback(this);
    }

    public void setWlMedia(WlMedia wlMedia)
    {
        this.wlMedia = wlMedia;
    }

    public void setOnVideoViewListener(WlOnVideoViewListener onVideoViewListener)
    {
        this.onVideoViewListener = onVideoViewListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if(wlMedia != null)
        {
            WlLog.d("surfaceview surfaceCreated");
            // The player gets the surface before the listener hears of it, so initSuccess comes
            // after surfaceCreate.
            wlMedia.surfaceCreate(surfaceHolder.getSurface());
            if(!init)
            {
                init = true;
                if(onVideoViewListener != null)
                {
                    onVideoViewListener.initSuccess();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if(wlMedia != null)
        {
            WlLog.d("surfaceview surfaceChanged");
            // Only the new width and height are passed on; format is not.
            wlMedia.surfaceChange(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if(wlMedia != null)
        {
            WlLog.d("surfaceview surfaceDestroyed");
            wlMedia.surfaceDestroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                x_down = event.getX();
                ismove = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that passed the 50-pixel threshold reports a result; a plain tap
                // ends here without calling the listener.
                if(ismove)
                {
                    if(onVideoViewListener != null && wlMedia != null)
                    {
                        // seek_time still holds the last MOVE value, and it is clamped again
                        // against the duration as read now.
                        if(seek_time < 0)
                        {
                            seek_time = 0;
                        }
                        if(seek_time > wlMedia.getDuration())
                        {
                            seek_time = wlMedia.getDuration();
                        }
                        onVideoViewListener.movdFinish(seek_time);
                        // Reset only when the listener and player are present; otherwise the value
                        // carries into the next gesture.
                        seek_time = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x_move = event.getX();
                float x_offset = x_move - x_down;
                // A move within 50 pixels of the press point does nothing, so small jitter during
                // a tap starts no seek.
                if(Math.abs(x_offset) > 50)
                {
                    ismove = true;
                    if(onVideoViewListener != null)
                    {
                        if(wlMedia != null)
                        {
                            if(wlMedia.getDuration() > 0)
                            {
                                // Called on every qualifying MOVE, not once per gesture.
                                wlMedia.seekStart(false);
                                double time = 0;
                                if(x_offset > 0)
                                {
                                     // The first 50 pixels are taken off, so the offset counts
                                     // from the threshold, and five view widths cover the whole
                                     // duration. Example: width 1000 and offset 550 give (550 -
                                     // 50) / 5000 = 0.1, a tenth of the duration forward.
                                     time = (x_offset - 50) / (getWidth() * 5);
                                }else{
                                    time = (x_offset + 50) / (getWidth() * 5);
                                }
                                double currentClock = wlMedia.getCurrentClock();
                                // The target is measured from the player's clock at each MOVE, not
                                // from the clock at press time.
                                seek_time = currentClock + time * wlMedia.getDuration();


                                // Keeps the target within 0 to the duration before it reaches the
                                // listener.
                                if(seek_time < 0)
                                {
                                    seek_time = 0;
                                }
                                if(seek_time > wlMedia.getDuration())
                                {
                                    seek_time = wlMedia.getDuration();
                                }

                                onVideoViewListener.moveSlide(seek_time);
                            }
                        }
                    }
                }
                break;
        }
        // Returning true for every event keeps the view receiving the MOVE and UP events of each
        // gesture.
        return true;
    }
}
