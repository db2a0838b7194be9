/*
 * Keeps one audio-only WlMedia player and a playlist of MusicBean paths, and tracks the current
 * index, play state and play mode. The playlist must be set before playing. playTrack is the
 * common path for the next, previous, resume and completion actions: it loads the path, starts
 * playback, sets the state to playing and notifies both listeners. When a track completes, the
 * player's callback picks the next index according to playMode and plays it.
 */
package com.fenvomex.ruixin.util;

import android.util.Log;

import com.dorrolix.wlmedia.WlMedia;
import com.dorrolix.wlmedia.enums.WlCodecType;
import com.dorrolix.wlmedia.enums.WlPlayModel;
import com.dorrolix.wlmedia.listener.WlOnCompleteListener;
import com.dorrolix.wlmedia.listener.WlOnErrorListener;
import com.dorrolix.wlmedia.listener.WlOnPreparedListener;
import com.fenvomex.ruixin.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayer {

    private static MusicPlayer instance;

    private WlMedia player;
    private List<MusicBean> playlist = new ArrayList<>();


    //音乐正播放的序号
    public int currentIndex = -1;
    /**
     * Any value other than -1 makes resume continue the player instead of starting track 0.
     */
    public int playState = -1;            //-1未播放 0播放中 1暂停
    /********音乐播放的模式*****/
    public int playMode = 0;              //0列表循环 1单曲循环 2随机

    private OnTrackChangedListener trackListener;    //切换歌曲监听器
    private OnPlayStateListener playStateListener;  //播放状态监听器


    //单例-创建时初始化播放器
    public static MusicPlayer getInstance(){
        if(instance==null){
            instance = new MusicPlayer();
            // initPlayer runs only when the instance is first created, so the listeners are
            // attached once.
            instance.initPlayer();
        }
        return instance;
    }

    /**初始化播放器****/
    private void initPlayer(){
        player = new WlMedia();
        player.setPlayModel(WlPlayModel.PLAYMODEL_ONLY_AUDIO);    //仅声音
        player.setShowPcmData(true);
        player.setCodecType(WlCodecType.CODEC_MEDIACODEC);

        //准备好以后，在OnPrepared接口回调中进行播放
        player.setOnPreparedListener(new WlOnPreparedListener() {
            @Override
            public void onPrepared() {
                // Playback starts as soon as the player reports that it is prepared.
                player.start();
            }
        });
        //播放完成后切换歌曲
        player.setOnCompleteListener(new WlOnCompleteListener() {
            @Override
            public void onComplete() {
                onTrackComplete();
            }
        });
        player.setOnErrorListener(new WlOnErrorListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("wlMusic", "code:"+code+"/"+msg);
            }
        });
    }


    public void setTrackListener(OnTrackChangedListener listener){
        trackListener = listener;
    }
    public void setPlayStateListener(OnPlayStateListener listener){
        playStateListener = listener;
    }

    //设置播放列表
    public void setPlaylist(List<MusicBean> list){
        playlist = list;
    }

    //获取播放器对象
    public WlMedia getPlayer(){
        return  player;
    }


    /**设置资源并准备播放**/
    public void prepareTrack(int index){
        // An empty list returns early. Otherwise the index must lie in 0 to size-1.
        if(playlist.size()==0) return;
        currentIndex = index;
        // prepareTrack leaves playState and the listeners untouched, unlike playTrack.
        player.setSource(playlist.get(index).getPath());
        player.prepared();     //准备播放 并不会播放
    }

    /**切换到指定序号的歌曲并播放，记录序号，更新播放状态并通知监听器**/
    public void playTrack(int index){
        if(playlist.size()==0) return;
        currentIndex = index;
        player.setSource(playlist.get(index).getPath());
        player.next();          //准备播放 并且播放
        playState = 0;
        if(playStateListener!=null){
            playStateListener.onPlayStateChanged(playState);
        }
        if(trackListener!=null){
            trackListener.onTrackChanged();   //通知歌曲已切换
        }
    }






    /**继续播放操作********/
    public void resume(){
        // State -1 means nothing has played yet, so the else branch starts from track 0.
        if(playState!=-1){
            player.resume();           //继续播放
            playState = 0;
            if(playStateListener!=null){
                playStateListener.onPlayStateChanged(playState);
            }
        }else{      //还没有播放过音乐时，从第一首开始播放
            playTrack(0);
        }
    }


    public void pause(){
        // The state becomes 1 and listeners hear of it even if nothing was playing.
        player.pause();
        playState = 1;
        if(playStateListener!=null){
            playStateListener.onPlayStateChanged(playState);
        }
    }
    /****
     * 上一曲
     * 列表循环和单曲循环模式下序号减1，已是第一首则切到最后一首
     * 其他模式随机生成序号
     *  **/
    public void playPrevious(){
        // Modes 0 and 1 step back and wrap, so with 5 tracks index 0 goes to 4. Any other mode
        // picks a random index.
        if(playMode == 0 || playMode == 1){
            if(currentIndex>0){           //序号大于0则减1
                currentIndex--;
            }else {
                currentIndex = playlist.size()-1;         //否则播放最后一首
            }
        }else{    //其他模式随机生成序号
            // Math.random() times the size, truncated to an int, yields 0 to size-1.
            currentIndex = (int)(Math.random()*playlist.size());
        }
        playTrack(currentIndex);
        if(trackListener!=null){
            trackListener.onTrackChanged();
        }
    }

    /****下一曲
     * 列表循环和单曲循环模式下序号加1，已是最后一首则回到第一首
     * 随机模式随机生成序号，其他模式序号不变
     *  **/
    public void playNext(){
        // Mode 2 picks a random index, and modes other than 0, 1 and 2 replay the current index.
        // With 5 tracks, index 4 goes to 0.
        if(playMode == 0 || playMode == 1){
            if(currentIndex<playlist.size()-1){
                currentIndex++;
            }else {
                currentIndex = 0;
            }
        }else if(playMode == 2){
            currentIndex = (int)(Math.random()*playlist.size());
        }
        playTrack(currentIndex);
        if(trackListener!=null){
            trackListener.onTrackChanged();
        }
    }

    /**播放完成后执行的操作
     * 列表循环模式播放下一首，已是最后一首则回到第一首
     * 随机模式随机生成序号
     * 其他模式重新播放当前序号的歌曲
     *  **/
    public void onTrackComplete(){
        // Mode 1 and any unlisted mode fall through with the index unchanged, so the same track
        // repeats. With 3 tracks in mode 0, index 2 goes to 0.
        if(playMode == 0){         //列表循环
            if(currentIndex<playlist.size()-1){     //不是最后一首则序号加1
                currentIndex++;
            }else {
                currentIndex = 0;                 //否则更新为0
            }
        }else if(playMode == 2){
            currentIndex = (int)(Math.random()*playlist.size());//生成[0,播放列表的size)范围内的随机序号
        }
        playTrack(currentIndex);
        if(trackListener!=null){
            trackListener.onTrackChanged();
        }
    }


    /**切换歌曲回调**/
    public interface OnTrackChangedListener{
        void onTrackChanged();
    }


    /**播放状态变化回调**/
    public interface OnPlayStateListener{
        /**
         * The state uses the playState codes: 0 for playing and 1 for paused.
         */
        void onPlayStateChanged(int state);
    }


}
