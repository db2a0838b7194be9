/*
 * Wraps a native player, loaded from FFmpeg libraries plus a final wlmedia library, and keys it by
 * this object's identity hash. Public control calls store settings in fields and post messages to
 * one Handler. Its handleMessage makes the matching native calls and runs listener callbacks on
 * the Handler's thread, in posting order. The private call* methods turn player events into more
 * messages. WL_STATUS_STOP_COMPLETE releases the player, then re-prepares for next, reports an
 * error or completion, and posts destroy when onDestroy began the stop. Surface, duration, size,
 * timeout, scale and buffer calls go straight to native code on the caller's thread.
 */
package com.dorrolix.wlmedia;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.dorrolix.wlmedia.bean.WlErrorBean;
import com.dorrolix.wlmedia.constant.WlHandler;
import com.dorrolix.wlmedia.bean.WlPcmDataBean;
import com.dorrolix.wlmedia.bean.WlPcmInfoBean;
import com.dorrolix.wlmedia.enums.WlCodecType;
import com.dorrolix.wlmedia.enums.WlMute;
import com.dorrolix.wlmedia.enums.WlPlayModel;
import com.dorrolix.wlmedia.enums.WlScaleType;
import com.dorrolix.wlmedia.listener.WlOnCompleteListener;
import com.dorrolix.wlmedia.listener.WlOnErrorListener;
import com.dorrolix.wlmedia.listener.WlOnLoadListener;
import com.dorrolix.wlmedia.listener.WlOnPauseListener;
import com.dorrolix.wlmedia.listener.WlOnPcmDataListener;
import com.dorrolix.wlmedia.listener.WlOnPreparedListener;
import com.dorrolix.wlmedia.listener.WlOnTimeInfoListener;

public class WlMedia {
    static {
        // System.loadLibrary throws UnsatisfiedLinkError when a library cannot be found, so class
        // initialisation fails before any instance exists. The five FFmpeg libraries load first
        // and wlmedia loads last.
        System.loadLibrary("avutil-56");
        System.loadLibrary("swresample-3");
        System.loadLibrary("avcodec-58");
        System.loadLibrary("avformat-58");
        System.loadLibrary("swscale-5");
        System.loadLibrary("wlmedia");
    }

    /**
     * Set once in the constructor and passed as the first argument of every native call, so each
     * WlMedia instance addresses its own native player.
     */
    private int hashcode = -1;
    private String source;
    private WlOnPreparedListener onPreparedListener;
    private WlOnErrorListener onErrorListener;
    private WlOnLoadListener onLoadListener;
    private WlOnTimeInfoListener onTimeInfoListener;
    private WlOnCompleteListener onCompleteListener;
    /**
     * Set only by case WL_STATUS_NEXT and cleared in case WL_STATUS_STOP_COMPLETE or when n_stop
     * returns -1.
     */
    private boolean playNext = false;//是否直接播放下一首
    private int playModel = WlPlayModel.PLAYMODEL_AUDIO_VIDEO.getValue();
    private int volume = 100;
    private float speed = 1.0f;
    private float pitch = 1.0f;
    private WlMute wlMute = WlMute.MUTE_CENTER;
    private boolean showPcmData = false;
    private boolean bufferSource = false;

    private boolean isPlaying = false;
    private boolean isSurfaceInited = false;
    /**
     * While false, callTimeInfo drops clock updates. seekStart clears it, and callSeekComplete and
     * case WL_STATUS_START set it again.
     */
    private boolean seekTimeCallBack = true;
    /**
     * Updated only by callTimeInfo while time callbacks are on, so during a seek getCurrentClock
     * keeps the last clock from before the seek.
     */
    private double currentClock = .0f;
    private WlErrorBean wlErrorBean;
    private WlOnPauseListener wlPauseListener;
    private WlPcmInfoBean wlPcmInfoBean;
    private WlPcmDataBean wlPcmDataBean;
    private WlOnPcmDataListener onPcmDataListener;
    /**
     * Kept from the last surfaceChange and used only by SCALE_FULL_SURFACE. Both stay 0 until
     * surfaceChange runs.
     */
    private int surface_width = 0;
    private int surface_height = 0;

    private boolean isDestory = false;
    private int codecType = WlCodecType.CODEC_SOFT.getValue();

    public WlMedia() {
        hashcode = hashCode();
    }

    public void setOnPreparedListener(WlOnPreparedListener preparedListener) {
        this.onPreparedListener = preparedListener;
    }

    public void setOnErrorListener(WlOnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnLoadListener(WlOnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setOnTimeInfoListener(WlOnTimeInfoListener onTimeInfoListener) {
        this.onTimeInfoListener = onTimeInfoListener;
    }

    public void setOnCompleteListener(WlOnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnPauseListener(WlOnPauseListener wlPauseListener) {
        this.wlPauseListener = wlPauseListener;
    }

    public void setOnPcmDataListener(WlOnPcmDataListener onPcmDataListener) {
        this.onPcmDataListener = onPcmDataListener;
    }

    public double getCurrentClock() {
        return currentClock;
    }

    public void setSource(String sourceUrl) {
        source = sourceUrl;
    }

    public void setPlayModel(WlPlayModel wlPlayModel) {
        playModel = wlPlayModel.getValue();
    }

    /**
     * Checks the input on the caller's thread and reports failures through onError directly,
     * without the stop path that callError takes. For example, playModel audio-only, bufferSource
     * false and source "" reports 2001. A video model with no surfaceCreate yet reports 2002,
     * whatever the source. Only a passing check posts WL_STATUS_PLAY.
     */
    public void prepared() {
        //不是只播放音频
        if (playModel != WlPlayModel.PLAYMODEL_ONLY_AUDIO.getValue()) {
            //视频播放状态下，判断surface是否初始化
            if (isSurfaceInited) {
                // A buffer source skips the empty-source check, because the handler then passes a
                // fixed text to n_prepared instead of source.
                if (bufferSource) {
                    handler.sendEmptyMessage(WlHandler.WL_STATUS_PLAY);
                } else {
                    if (!TextUtils.isEmpty(source))
                        handler.sendEmptyMessage(WlHandler.WL_STATUS_PLAY);
                    else
                        onError(2001, "source must not be empty");
                }
            } else {
                onError(2002, "the surface(view) of video is not init, try later again");
            }
        } else {
            if (bufferSource) {
                handler.sendEmptyMessage(WlHandler.WL_STATUS_PLAY);
            } else {
                if (!TextUtils.isEmpty(source))
                    handler.sendEmptyMessage(WlHandler.WL_STATUS_PLAY);
                else onError(2001, "source must not be empty");
            }
        }
    }


    public void stop() {
        Message message = Message.obtain();
        message.what = WlHandler.WL_STATUS_STOP;
        // The WL_STATUS_STOP case casts obj straight to boolean, so every sender must set it. This user stop
        // passes true, and callStop passes false.
        message.obj = true;
        handler.sendMessage(message);
    }

    public void start() {
        handler.sendEmptyMessage(WlHandler.WL_STATUS_START);
    }

    public void next() {
        handler.sendEmptyMessage(WlHandler.WL_STATUS_NEXT);
    }

    public void seek(double time) {
        Message message = Message.obtain();
        // The double is boxed to Double in obj and unboxed by the cast in case WL_STATUS_SEEK.
        message.what = WlHandler.WL_STATUS_SEEK;
        message.obj = time;
        handler.sendMessage(message);
    }

    /**
     * Passing false mutes time callbacks until the seek completes or start is called.
     */
    public void seekStart(boolean hasTimeCallBack) {
        seekTimeCallBack = hasTimeCallBack;
    }

    public void pause() {
        handler.sendEmptyMessage(WlHandler.WL_STATUS_PAUSE);
    }

    public void resume() {
        handler.sendEmptyMessage(WlHandler.WL_STATUS_RESUME);
    }

    public void onDestroy() {
        // The flag is set before stop so that, when stop completes in case WL_STATUS_STOP_COMPLETE, the handler goes
        // on to send WL_STATUS_DESTROY and n_destroy runs.
        isDestory = true;
        stop();
    }

    public void surfaceCreate(Surface surface) {
        // isSurfaceInited is set after the native call and only here. surfaceDestroy leaves it as
        // it is, so prepared still treats the surface as ready after a destroy.
        n_surface_create(hashcode, surface);
        isSurfaceInited = true;
    }

    public void surfaceChange(int width, int height) {
        // Stored before the native call so that a later setVideoScale(SCALE_FULL_SURFACE) uses
        // these sizes.
        surface_width = width;
        surface_height = height;
        n_surface_change(hashcode, width, height);
    }

    public void surfaceDestroy() {
        n_surface_destroyed(hashcode);
    }

    public double getDuration() {
        // Read synchronously from native code, not through the handler, so it can run before a
        // queued prepare has been handled.
        return n_duradion(hashcode);
    }

    public void setVolume(int volume) {
        // The handler reads the field when it handles the message, not the value at posting time.
        // setVolume(30) then setVolume(80) before either is handled sends n_volume 80 twice.
        // Speed, pitch and mute work the same way.
        this.volume = volume;
        handler.sendEmptyMessage(WlHandler.WL_STATUS_VOLUME);
    }

    public int getVolume() {
        return volume;
    }

    public void setPlaySpeed(float speed) {
        this.speed = speed;
        handler.sendEmptyMessage(WlHandler.WL_STATUS_SPEED);
    }

    public float getPlaySpeed() {
        return speed;
    }

    public void setPlayPitch(float pitch) {
        this.pitch = pitch;
        handler.sendEmptyMessage(WlHandler.WL_STATUS_PITCH);
    }

    public float getPlayPitch() {
        return pitch;
    }

    public void setMute(WlMute mute) {
        this.wlMute = mute;
        handler.sendEmptyMessage(WlHandler.WL_STATUS_MUTE);
    }

    public WlMute getMute() {
        return wlMute;
    }

    public int getVideoWidth() {
        return n_width(hashcode);
    }

    public int getVideoHeight() {
        return n_height(hashcode);
    }

    public void setTimeOut(int timeout) {
        n_timeout(hashcode, timeout);
    }

    public void setCodecType(WlCodecType wlCodecType) {
        this.codecType = wlCodecType.getValue();
    }

    public void setShowPcmData(boolean showPcm) {
        showPcmData = showPcm;
    }

    public void setBufferSource(boolean bufferSource) {
        this.bufferSource = bufferSource;
    }

    public int putBufferSource(byte[] bytes, int size) {
        // The return value of n_putbuffersource is passed back unchanged.
        return n_putbuffersource(hashcode, bytes, size);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Runs the listener on the caller's thread and does nothing when no listener is set. It does
     * not stop playback.
     */
    public void onError(int code, String msg) {
        if(onErrorListener != null) {
            onErrorListener.onError(code, msg);
        }
    }

    public void setVideoScale(int w, int h, double zoomY) {
        n_videoscale(hashcode, w, h, zoomY);
    }

    public void setVideoScale(WlScaleType wlScaleType, double zoomY) {
        // Any other type, including null, matches no branch and sets nothing. The == tests do not
        // dereference wlScaleType, so null does not throw.
        if(wlScaleType == WlScaleType.SCALE_FULL_SURFACE) {
            // Before any surfaceChange the sizes are 0 and 0, so this sends the same arguments as
            // SCALE_DEFAULT.
            setVideoScale(surface_width, surface_height, zoomY);
        }
        else if(wlScaleType == WlScaleType.SCALE_DEFAULT) {
            setVideoScale(0, 0, zoomY);
        } else if(wlScaleType == WlScaleType.SCALE_16_9) {
            setVideoScale(16, 9, zoomY);
        } else if(wlScaleType == WlScaleType.SCALE_4_3) {
            setVideoScale(4, 3, zoomY);
        }
    }

    public void setVideoScale(WlScaleType wlScaleType) {
        // Uses a zoomY of 0.
        setVideoScale(wlScaleType, 0);
    }

    /**
     * One bean is reused for every error. Case WL_STATUS_STOP_COMPLETE reads it later to choose an error over
     * completion, and clears it once it is reported.
     */
    private void callError(int code, String msg) {
        if (wlErrorBean == null) {
            wlErrorBean = new WlErrorBean();
        }
        wlErrorBean.setCode(code);
        wlErrorBean.setMsg(msg);
        Message message = Message.obtain();
        message.what = WlHandler.WL_STATUS_ERROR;
        message.obj = wlErrorBean;
        // The handler ignores obj for this message and only calls stop(). The bean is reached
        // later through the wlErrorBean field.
        handler.sendMessage(message);
    }

    private void callStopComplete() {
        handler.sendEmptyMessage(WlHandler.WL_STATUS_STOP_COMPLETE);
    }

    private void callPrepared() {
        handler.sendEmptyMessage(WlHandler.WL_STATUS_PREPARED);
    }

    private void callStop() {
        Message message = Message.obtain();
        message.what = WlHandler.WL_STATUS_STOP;
        // false here reaches n_stop as its next argument, where a user stop() passes true.
        message.obj = false;
        handler.sendMessage(message);
    }

    private int callPlayModel() {
        return playModel;
    }

    /**
     * The boolean is boxed into obj and unboxed by the cast in case WL_STATUS_LOADING.
     */
    private void callLoad(boolean load) {
        Message message = Message.obtain();
        message.what = WlHandler.WL_STATUS_LOADING;
        message.obj = load;
        handler.sendMessage(message);
    }

    private void callTimeInfo(double clock) {

        // When time callbacks are off, both the clock field and the listener message are skipped,
        // not just the message.
        if (seekTimeCallBack) {
            currentClock = clock;
            Message message = Message.obtain();
            message.what = WlHandler.WL_STATUS_TIMEINFO;
            message.obj = clock;
            handler.sendMessage(message);
        }
    }

    private void callPause(boolean pause) {
        // Unlike most events, the pause listener runs on the caller's thread at once, without a
        // message.
        if(wlPauseListener != null) {
            wlPauseListener.onPause(pause);
        }
    }

    private void callPcmInfo(int bit, int channel, int sampleRate) {
        // One bean is reused, so if two info messages wait in the queue, both deliver the values
        // of the later call.
        if (wlPcmInfoBean == null) {
            wlPcmInfoBean = new WlPcmInfoBean();
        }
        wlPcmInfoBean.setBit(bit);
        wlPcmInfoBean.setChannel(channel);
        wlPcmInfoBean.setSamplerate(sampleRate);
        Message message = Message.obtain();
        message.what = WlHandler.WL_STATUS_PCM_INFO;
        message.obj = wlPcmInfoBean;
        handler.sendMessage(message);
    }

    /**
     * Each call gets its own bean, so a message still waiting in the queue keeps its own size and
     * data.
     */
    private void callPcmData(int size, byte[] data) {
        wlPcmDataBean = new WlPcmDataBean();
        wlPcmDataBean.setSize(size);
        wlPcmDataBean.setData(data);
        Message message = Message.obtain();
        message.what = WlHandler.WL_STATUS_PCM_DATA;
        message.obj = wlPcmDataBean;
        handler.sendMessage(message);
    }

    private void callSeekComplete() {
        // Turns time callbacks back on after seekStart(false).
        seekTimeCallBack = true;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this WlMedia, and
     * throws if that thread has none. As an anonymous inner class it keeps a reference to this
     * WlMedia while messages are queued.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WlHandler.WL_STATUS_PLAY: // prepare the source
                    // isPlaying turns true when prepare is posted, not when playback begins. It
                    // turns false only in case WL_STATUS_STOP_COMPLETE.
                    isPlaying = true;
                    if (bufferSource) {
                        // The fixed text goes in place of source, which prepared does not check
                        // when bufferSource is true.
                        n_prepared(hashcode, "source is buffer");
                    } else
                        n_prepared(hashcode, source);
                    break;
                case WlHandler.WL_STATUS_STOP: // stop
                    boolean isNext = (boolean) msg.obj;
                    // The int returned by n_stop is ignored here. Only case WL_STATUS_NEXT checks
                    // it.
                    n_stop(hashcode, isNext);
                    break;
                case WlHandler.WL_STATUS_STOP_COMPLETE: // stop complete
                    // n_release runs before any listener, so a prepare that playNext starts, or a
                    // destroy, follows the release.
                    n_release(hashcode);
                    isPlaying = false;
                    // playNext is set by case WL_STATUS_NEXT, so a stop that was asked for by next
                    // re-prepares rather than reporting completion.
                    if (playNext) {
                        playNext = false;
                        prepared();
                    } else {
                        // When playNext was true, this branch is skipped and any stored
                        // wlErrorBean stays set until a later stop complete reports it.
                        if(wlErrorBean == null) {
                            if (onCompleteListener != null) {
                                onCompleteListener.onComplete();
                            }
                        } else {
                            if (onErrorListener != null) {
                                onErrorListener.onError(wlErrorBean.getCode(), wlErrorBean.getMsg());
                            }
                            wlErrorBean = null;
                        }
                    }
                    if (isDestory) {
                        // Posted, not run in place, so it runs after any messages that the
                        // listeners above have already queued.
                        handler.sendEmptyMessage(WlHandler.WL_STATUS_DESTROY);
                    }
                    break;
                case WlHandler.WL_STATUS_PREPARED: // prepared callback
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared();
                    }
                    break;
                case WlHandler.WL_STATUS_ERROR: // error reported, stop playback
                    // Goes through the public stop(), so an error stop passes true to n_stop like
                    // a user stop.
                    stop();
                    break;
                case WlHandler.WL_STATUS_START: // start
                    // Volume and speed are sent again before n_start so that values set before the
                    // player existed take effect. Pitch and mute are not sent again here.
                    seekTimeCallBack = true;
                    n_volume(hashcode, volume);
                    n_speed(hashcode, speed);
                    n_start(hashcode);
                    break;
                case WlHandler.WL_STATUS_NEXT: // next
                    // playNext must be set before n_stop so that the stop-complete path
                    // re-prepares. When n_stop returns -1, the WL_STATUS_STOP_COMPLETE path is not relied on and
                    // prepare is called here instead.
                    playNext = true;
                    int ret = n_stop(hashcode, true);
                    if (ret == -1) {
                        playNext = false;
                        prepared();
                    }
                    break;
                case WlHandler.WL_STATUS_SEEK: // seek
                    // Assumes obj is a boxed Double, as seek() sets it.
                    double time = (double) msg.obj;
                    n_seek(hashcode, time);
                    break;
                case WlHandler.WL_STATUS_PAUSE: // pause
                    n_pause(hashcode);
                    break;
                case WlHandler.WL_STATUS_RESUME: // resume
                    n_resume(hashcode);
                    break;
                case WlHandler.WL_STATUS_DESTROY: // destroy
                    n_destroy(hashcode);
                    break;
                case WlHandler.WL_STATUS_LOADING: // load state
                    if (onLoadListener != null) {
                        onLoadListener.onLoad((boolean) msg.obj);
                    }
                    break;
                case WlHandler.WL_STATUS_TIMEINFO: // time info
                    if(onTimeInfoListener != null) {
                        // The cast is to Double, matching the boxed clock that callTimeInfo puts
                        // in obj.
                        onTimeInfoListener.onTimeInfo((Double) msg.obj);
                    }
                    break;
                case WlHandler.WL_STATUS_VOLUME: // volume
                    n_volume(hashcode, volume);
                    break;
                case WlHandler.WL_STATUS_SPEED: // speed
                    n_speed(hashcode, speed);
                    break;
                case WlHandler.WL_STATUS_PITCH: // pitch
                    n_pitch(hashcode, pitch);
                    break;
                case WlHandler.WL_STATUS_MUTE: // mute
                    // The enum's int value goes to native code, not the enum itself.
                    n_mute(hashcode, wlMute.getValue());
                    break;
                case WlHandler.WL_STATUS_PCM_INFO: // pcm info
                    if (onPcmDataListener != null) {
                        // The local shadows the field. It reads the bean from the message, which
                        // callPcmInfo shares between calls.
                        WlPcmInfoBean wlPcmInfoBean = (WlPcmInfoBean) msg.obj;
                        onPcmDataListener.onPcmInfo(wlPcmInfoBean.getBit(), wlPcmInfoBean.getChannel(), wlPcmInfoBean.getSamplerate());
                    }
                    break;
                case WlHandler.WL_STATUS_PCM_DATA: // pcm data
                    if (onPcmDataListener != null) {
                        // Each PCM data message carries its own bean, so size and data match the
                        // call that posted it.
                        WlPcmDataBean wlPcmDataBean = (WlPcmDataBean) msg.obj;
                        onPcmDataListener.onPcmData(wlPcmDataBean.getSize(), wlPcmDataBean.getData());
                    }
                    break;
            }
        }
    };

    private native void n_prepared(int hashcode, String source);

    private native void n_start(int hashcode);

    private native void n_seek(int hashcode, double time);

    private native void n_pause(int hashcode);

    private native void n_resume(int hashcode);

    private native void n_destroy(int hashcode);

    private native void n_release(int hashcode);

    /**
     * Returns an int. Case WL_STATUS_NEXT treats -1 as a stop that will not lead to
     * WL_STATUS_STOP_COMPLETE.
     */
    private native int n_stop(int hashcode, boolean next);

    private native void n_surface_create(int hashcode, Surface surface);

    private native void n_surface_change(int hashcode, int width, int height);

    private native void n_surface_destroyed(int hashcode);

    private native double n_duradion(int hashcode);

    private native void n_volume(int hashcode, int percent);

    private native void n_speed(int hashcode, float speed);

    private native void n_pitch(int hashcode, float pitch);

    private native void n_mute(int hashcode, int type);

    private native int n_width(int hashcode);

    private native int n_height(int hashcode);

    private native void n_timeout(int hashcode, int timeout);

    /**
     * The length is passed separately from the array, so the native side receives the size as the
     * caller gives it.
     */
    private native int n_putbuffersource(int hashcode, byte[] buffersource, int length);

    private native void n_videoscale(int hashcode, int width, int height, double zoomY);
}
