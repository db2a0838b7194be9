/*
 * Lists audio tracks from the device's media store and loads album art for a track or an album.
 * getInstance stores a ContentResolver in a static field the first time it runs, and the static
 * queryMusicList reads that field, so getInstance must be called before any query. A track is kept
 * only if its file exists, its display name ends in ".mp3" and it is larger than 209715 bytes.
 * Album art that cannot be found is replaced by the launcher icon, and the result is scaled to 150
 * × 150.
 */
package com.fenvomex.ruixin.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Audio;
import android.support.v4.content.res.ResourcesCompat;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.bean.MusicBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicLibrary {
    /**
     * Lock for the double-checked creation in getInstance.
     */
    private static final Object instanceLock = new Object();
    private static MusicLibrary instance;
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * Set only when the first instance is created, from that call's context; later getInstance
     * calls leave it unchanged.
     */
    public static ContentResolver contentResolver;

    public static MusicLibrary getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new MusicLibrary();
                    contentResolver = context.getContentResolver();
                }
            }
        }
        return instance;
    }

    public static List<MusicBean> queryMusicList(Context context) {
        List<MusicBean> musicList = new ArrayList<MusicBean>();
        Cursor cursor = null;
        try {
            // Sorting by TITLE_KEY orders the rows by title.
            String sortOrder = Audio.Media.TITLE_KEY;
            // If getInstance has not run, contentResolver is null, so this call throws and the
            // outer catch returns an empty list.
            cursor = contentResolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                String url = cursor.getString(cursor.getColumnIndexOrThrow(Audio.Media.DATA));
                // Rows whose file is no longer on disk are skipped.
                if (new File(url).exists()) {
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(Audio.Media.TITLE));
                    String album = cursor.getString(cursor.getColumnIndexOrThrow(Audio.Media.ALBUM));
                    String artist = cursor.getString(cursor
                            .getColumnIndexOrThrow(Audio.Media.ARTIST));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(Audio.Media.SIZE));
                    int time = cursor.getInt(cursor.getColumnIndexOrThrow(Audio.Media.DURATION));
                    // Both id columns are read as int and widened to long.
                    long id = cursor.getInt(cursor.getColumnIndexOrThrow(Audio.Media._ID));
                    long albumId = cursor
                            .getInt(cursor.getColumnIndexOrThrow(Audio.Media.ALBUM_ID));
                    String displayName = cursor.getString(cursor
                            .getColumnIndexOrThrow(Audio.Media.DISPLAY_NAME));
                    try {
                        // A display name that is null or shorter than four characters throws here,
                        // and the inner catch skips just that track. The match is case-sensitive,
                        // so ".MP3" is excluded.
                        String end = displayName.substring(displayName.length() - 4);
                        if (end.equals(".mp3")) {
                            MusicBean music = new MusicBean(title, id, url, album, artist, size,
                                    time, albumId);
                            // In integer arithmetic 1024 * 200 * 1024 / 1000 is 209715, so a track
                            // of 209715 bytes or less is left out.
                            if (size > (1024 * 200 * 1024 / 1000)) {
                                musicList.add(music);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception outside the inner try ends the scan, and the tracks collected so far
            // are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return musicList;
    }

    public static Bitmap loadAlbumArt(Context context, long musicId, long albumId) {
        Bitmap bitmapArtWork = null;
        // At least one of the two ids must be 0 or more.
        if (albumId < 0 && musicId < 0) {
            throw new IllegalArgumentException("Must specify an album or a song id");
        }
        try {
            // With no album id, the art is looked up per track under the media item's albumart
            // path.
            if (albumId < 0) {
                Uri uri = Uri.parse("content://media/external/audio/media/" + musicId + "/albumart");
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    // 专辑图片
                    bitmapArtWork = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            } else {
                // Otherwise the album id is appended to the album-art content URI.
                Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd == null) {
                    return bitmapArtWork;
                }
                bitmapArtWork = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                try {
                    pfd.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        } catch (FileNotFoundException e) {
            // no album art; the default icon is used below
        }

        // Reached when no art was decoded; the cast needs the launcher icon to be a
        // BitmapDrawable.
        if (bitmapArtWork == null) {
            Drawable artWork = ResourcesCompat.getDrawable(context.getResources(),
                    R.mipmap.ic_launcher_s, context.getTheme());
            bitmapArtWork = ((BitmapDrawable) artWork).getBitmap();
        }

        // Scaling with filtering gives a 150 × 150 bitmap whatever the size of the source.
        bitmapArtWork = Bitmap.createScaledBitmap(bitmapArtWork, 150, 150, true);

        return bitmapArtWork;
    }
}
