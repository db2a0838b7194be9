// Stand-in for the media-scanner helper the light screen uses, which no registry serves: it hands
// the files to Android's media scanner, which indexes them into the MediaStore.
package com.media.scan;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.List;

public class MediaFileScanner {
    private final Context context;

    public MediaFileScanner(Context context) {
        this.context = context;
    }

    public void scanFiles(List<String> paths) {
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
    }
}
