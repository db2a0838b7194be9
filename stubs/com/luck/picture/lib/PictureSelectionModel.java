// Stand-in for PictureSelector's selection model (com.luck.picture.lib), which no registry serves in a support-library build: options are stored only.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;

public final class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;

    // Stored as given; the system picker has no use for them.
    int imageSpanCount;
    int selectionMode;
    boolean previewImage;
    boolean isCamera;
    String imageFormat;
    boolean isZoomAnim;
    float sizeMultiplier;
    String compressSavePath;
    String outputCameraPath;
    boolean enableCrop;
    boolean compress;
    boolean isGif;
    boolean openClickSound;
    boolean previewEggs;
    boolean previewVideo;
    int minimumCompressSize;
    boolean synOrAsy;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        imageSpanCount = count;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        previewImage = enable;
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        isCamera = enable;
        return this;
    }

    public PictureSelectionModel imageFormat(String suffix) {
        imageFormat = suffix;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        isZoomAnim = enable;
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float multiplier) {
        sizeMultiplier = multiplier;
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        compressSavePath = path;
        return this;
    }

    public PictureSelectionModel setOutputCameraPath(String path) {
        outputCameraPath = path;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        enableCrop = enable;
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        compress = enable;
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        isGif = enable;
        return this;
    }

    public PictureSelectionModel openClickSound(boolean enable) {
        openClickSound = enable;
        return this;
    }

    public PictureSelectionModel previewEggs(boolean enable) {
        previewEggs = enable;
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        previewVideo = enable;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        minimumCompressSize = kb;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        synOrAsy = sync;
        return this;
    }

    /** Opens the system picker for images or videos; the pick comes back to the activity's onActivityResult with {@code requestCode}. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType == PictureMimeType.ofVideo() ? "video/*" : "image/*");
        // selectionMode is never passed on to the picker (no EXTRA_ALLOW_MULTIPLE), so at most one
        // item comes back, unlike PictureSelector's multiple mode; crop and compression are not
        // applied either, so results are the picked URIs rather than processed files.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
