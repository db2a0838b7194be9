/*
 * A TextureView that gives a WlMedia player one Surface built from its SurfaceTexture and reports
 * size changes. It turns horizontal drags into seek times the same way WlSurfaceView does. The
 * texture is kept across detach and reattach: it is not released on destroy, and it is put back on
 * the view when the next texture becomes available. The Surface is created and handed to the
 * player only once, and initSuccess fires on that first creation. release() frees both objects and
 * drops the player.
 */
package com.dorrolix.wlmedia.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.dorrolix.wlmedia.WlMedia;
import com.dorrolix.wlmedia.listener.WlOnVideoViewListener;

public class WlTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Holds the first texture seen while a player was set; later availability events point the
     * view back at it.
     */
    private SurfaceTexture surfaceTextur;
    /**
     * Built once from the first texture; while it is non-null, later availability events only
     * report the size.
     */
    private Surface surface;
    private WlMedia wlMedia;
    private WlOnVideoViewListener onVideoViewListener;

    private boolean init = false;
    private float x_down = 0;
    private double seek_time = 0;
    private boolean ismove = false;

    public WlTextureView(Context context) {
        this(context, null);
    }

    public WlTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WlTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setWlMedia(WlMedia wlMedia)
    {
        this.wlMedia = wlMedia;
    }

    public void setOnVideoViewListener(WlOnVideoViewListener onVideoViewListener) {
        this.onVideoViewListener = onVideoViewListener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if(wlMedia != null) {
            // Only the first texture is stored. After that, setSurfaceTexture reattaches the
            // stored one, so the player keeps drawing into the same Surface.
            if (surfaceTextur == null) {
                surfaceTextur = surfaceTexture;
            } else {
                setSurfaceTexture(surfaceTextur);
            }
            if (surface == null) {
                surface = new Surface(surfaceTexture);
                wlMedia.surfaceCreate(surface);
                if(!init)
                {
                    init = true;
                    if(onVideoViewListener != null)
                    {
                        onVideoViewListener.initSuccess();
                    }
                }
            }
            // The size is sent on every availability event, including the first, after
            // surfaceCreate.
            wlMedia.surfaceChange(width, height);
        }
    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if(wlMedia != null) {
            wlMedia.surfaceChange(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the SurfaceTexture itself, so it stays
        // alive for reuse; only release() frees it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * After this, the next availability event builds a new texture and Surface and calls
     * surfaceCreate again, but initSuccess does not fire because init stays true. That event also
     * needs a player set again, since this clears wlMedia.
     */
    public void release()
    {
        if(surfaceTextur != null)
        {
            surfaceTextur.release();
            surfaceTextur = null;
        }
        if(surface != null)
        {
            surface.release();
            surface = null;
        }
        if(wlMedia != null)
        {
            wlMedia = null;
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
                // Only a drag past the 50-pixel threshold reports a final time; a tap ends without
                // calling the listener.
                if(ismove)
                {
                    if(onVideoViewListener != null && wlMedia != null)
                    {
                        // The last MOVE value is clamped again against the duration as read at
                        // release.
                        if(seek_time < 0)
                        {
                            seek_time = 0;
                        }
                        if(seek_time > wlMedia.getDuration())
                        {
                            seek_time = wlMedia.getDuration();
                        }
                        onVideoViewListener.movdFinish(seek_time);
                        // Reset only when the listener and player are present; otherwise the old
                        // value carries into the next gesture.
                        seek_time = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x_move = event.getX();
                float x_offset = x_move - x_down;
                // Movement within 50 pixels of the press point starts no seek.
                if(Math.abs(x_offset) > 50)
                {
                    ismove = true;
                    if(onVideoViewListener != null)
                    {
                        if(wlMedia != null)
                        {
                            if(wlMedia.getDuration() > 0)
                            {
                                // Called again on every qualifying MOVE event, not once per drag.
                                wlMedia.seekStart(false);
                                double time = 0;
                                if(x_offset > 0)
                                {
                                    // Taking off the 50-pixel threshold makes the offset count
                                    // from zero, and five view widths span the full duration.
                                    // Example: width 800 and offset -450 give (-450 + 50) / 4000 =
                                    // -0.1, a tenth of the duration back.
                                    time = (x_offset - 50) / (getWidth() * 5);
                                }else{
                                    time = (x_offset + 50) / (getWidth() * 5);
                                }
                                double currentClock = wlMedia.getCurrentClock();
                                // Measured from the player clock at each MOVE, so the target
                                // shifts as playback moves on.
                                seek_time = currentClock + time * wlMedia.getDuration();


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
        // Every event is consumed so the MOVE and UP events of the same gesture keep arriving
        // here.
        return true;
    }
}
