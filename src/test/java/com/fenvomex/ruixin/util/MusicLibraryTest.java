/*
 * Runs the music refresh path: three mp3 files of set sizes are written, passed to
 * MediaFileScanner, queried through MusicLibrary.queryMusicList, cached as JSON with
 * FileStorageUtil and read back with Gson. MediaStoreProvider answers every query with one audio
 * row per path Robolectric's ShadowMediaScannerConnection recorded, so the query only sees files
 * once scanFiles has run. Two of the three files are expected back, and the cached list must match
 * them in path and size.
 */
package com.fenvomex.ruixin.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;

import com.fenvomex.ruixin.bean.MusicBean;
import com.fenvomex.ruixin.bean.MusicListBean;
import com.google.gson.Gson;
import com.media.scan.MediaFileScanner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    /** The device's MediaStore: one audio row for each file the media scanner was handed. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection, arguments and sort order are ignored; every query returns
            // these nine columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{Audio.Media._ID, Audio.Media.DATA, Audio.Media.TITLE,
                    Audio.Media.ALBUM, Audio.Media.ARTIST, Audio.Media.SIZE, Audio.Media.DURATION,
                    Audio.Media.ALBUM_ID, Audio.Media.DISPLAY_NAME});
            // Ids restart at 1 on each query and follow the order of the saved paths.
            int id = 1;
            for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
                File file = new File(path);
                // Size is the file's real length; duration is 1000 ms times the id, so the second
                // path gets id 2, album id 2 and 2000 ms.
                cursor.addRow(new Object[]{id, path, file.getName(), "Album", "Artist", file.length(), 1000 * id, id, file.getName()});
                id++;
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * setLength fixes the file at exactly size bytes; the added bytes are undefined, so only the
     * length matters, reported as SIZE.
     */
    private static void file(File dir, String name, int size) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, name), "rw")) {
            f.setLength(size);
        }
    }

    @Test
    public void scanListsTheLargeMp3sAndTheCacheReadsThemBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registering under the MediaStore authority routes the library's queries to
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File dir = new File(context.getFilesDir(), "music");
        dir.mkdirs();
        file(dir, "a.mp3", 300 * 1024);
        file(dir, "b.mp3", 250 * 1024);
        file(dir, "short.mp3", 100 * 1024);
        List<String> paths = new ArrayList<>();
        // listFiles gives no set order, so the checks below compare the query and cache lists with
        // each other, index by index, not with fixed names.
        for (File f : dir.listFiles()) {
            paths.add(f.getAbsolutePath());
        }

        // As the light screen's refresh does: scan, query, cache.
        new MediaFileScanner(context).scanFiles(paths);
        MusicLibrary.getInstance(context);
        List<MusicBean> music = MusicLibrary.queryMusicList(context);
        MusicListBean cache = new MusicListBean();
        cache.setMusicBeanList(music);
        FileStorageUtil.writeFile(new Gson().toJson(cache), context, "docs_cache.txt", Context.MODE_PRIVATE);

        assertEquals(2, music.size());
        List<MusicBean> cached = new Gson().fromJson(FileStorageUtil.readFile(context, "docs_cache.txt"), MusicListBean.class)
                .getMusicBeanList();
        assertEquals(2, cached.size());
        assertEquals(music.get(0).getPath(), cached.get(0).getPath());
        assertEquals(music.get(1).getSize(), cached.get(1).getSize());
    }
}
