package com.fenvomex.ruixin.bean;

import java.util.List;

/**
 * The scanned music list, as the light screens cache it.
 */
public class MusicListBean {
    private List<MusicBean> musicBeanList;

    public List<MusicBean> getMusicBeanList() {
        return musicBeanList;
    }

    public void setMusicBeanList(List<MusicBean> musicBeanList) {
        this.musicBeanList = musicBeanList;
    }
}
