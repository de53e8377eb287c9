// Stand-in for PictureSelector (the served version lacks the calls the app makes): lets the user
// take or choose one image through the system's camera or gallery, and compresses it.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;
    /** The request being answered: the system's result intent does not carry its settings. */
    static PictureSelectionModel pending;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * The mime type is ignored, so camera and gallery both deliver images only; the library also
     * offers video and audio.
     */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    /** The chosen image, copied (and compressed when it is over the threshold) into the app's files. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        // The selection is rebuilt from the last pending request and the returned URI or camera
        // file; the library instead reads the selected items from extras in the result intent.
        PictureSelectionModel model = pending;
        if (model == null) {
            return result;
        }
        try {
            File file = model.cameraFile;
            if (data != null && data.getData() != null) {
                file = copy(model.activity, data.getData(), model.saveDir());
            }
            if (file == null || !file.exists()) {
                return result;
            }
            String compressPath = null;
            // minimumCompressSize counts kilobytes, so the default of 100 lets files up to 102400
            // bytes through unchanged; larger ones are re-encoded as JPEG at the quality set by
            // cropCompressQuality, which in the library applies to cropped output.
            if (model.compress && file.length() > model.minimumCompressSize * 1024L) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    File out = new File(model.saveDir(), "compress_" + System.currentTimeMillis() + ".jpg");
                    try (OutputStream os = new FileOutputStream(out)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, model.quality, os);
                    }
                    compressPath = out.getAbsolutePath();
                }
            }
            result.add(new LocalMedia(file.getAbsolutePath(), compressPath, "image/" + model.format()));
        } catch (IOException e) {
            return result;
        }
        return result;
    }

    private static File copy(Context context, Uri uri, File dir) throws IOException {
        File out = new File(dir, "pick_" + System.currentTimeMillis());
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (is == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
        return out;
    }

    public static class PictureSelectionModel {
        final Activity activity;
        final boolean camera;
        boolean compress;
        int minimumCompressSize = 100;
        int quality = 90;
        String compressSavePath;
        String imageFormat = ".jpg";
        File cameraFile;

        PictureSelectionModel(Activity activity, boolean camera) {
            this.activity = activity;
            this.camera = camera;
        }

        File saveDir() {
            File dir = compressSavePath != null ? new File(compressSavePath) : activity.getCacheDir();
            dir.mkdirs();
            return dir;
        }

        String format() {
            return imageFormat.replace(".", "");
        }

        public PictureSelectionModel compress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public PictureSelectionModel compressSavePath(String path) {
            this.compressSavePath = path;
            return this;
        }

        public PictureSelectionModel minimumCompressSize(int kb) {
            this.minimumCompressSize = kb;
            return this;
        }

        public PictureSelectionModel cropCompressQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public PictureSelectionModel imageFormat(String imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        /**
         * Only one request is kept: a second call before the result arrives replaces the first,
         * and obtainMultipleResult then reads the second.
         */
        public void forResult(int requestCode) {
            pending = this;
            Intent intent;
            if (camera) {
                cameraFile = new File(saveDir(), "camera_" + System.currentTimeMillis() + imageFormat);
                // The app's FileProvider (authority: package + ".fileprovider") lends the camera the file.
                Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
            activity.startActivityForResult(intent, requestCode);
        }

        // The options below belong to the library's own picker and cropper screens, which the
        // system's camera and gallery replace here; they are accepted and have no effect.
        public PictureSelectionModel theme(int styleId) { return this; }
        public PictureSelectionModel maxSelectNum(int n) { return this; }
        public PictureSelectionModel minSelectNum(int n) { return this; }
        public PictureSelectionModel imageSpanCount(int n) { return this; }
        public PictureSelectionModel selectionMode(int mode) { return this; }
        public PictureSelectionModel previewImage(boolean b) { return this; }
        public PictureSelectionModel previewVideo(boolean b) { return this; }
        public PictureSelectionModel enablePreviewAudio(boolean b) { return this; }
        public PictureSelectionModel isCamera(boolean b) { return this; }
        public PictureSelectionModel isZoomAnim(boolean b) { return this; }
        public PictureSelectionModel sizeMultiplier(float f) { return this; }
        public PictureSelectionModel setOutputCameraPath(String path) { return this; }
        public PictureSelectionModel enableCrop(boolean b) { return this; }
        public PictureSelectionModel hideBottomControls(boolean b) { return this; }
        public PictureSelectionModel isGif(boolean b) { return this; }
        public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }
        public PictureSelectionModel circleDimmedLayer(boolean b) { return this; }
        public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
        public PictureSelectionModel showCropFrame(boolean b) { return this; }
        public PictureSelectionModel showCropGrid(boolean b) { return this; }
        public PictureSelectionModel openClickSound(boolean b) { return this; }
        public PictureSelectionModel previewEggs(boolean b) { return this; }
        public PictureSelectionModel synOrAsy(boolean b) { return this; }
        public PictureSelectionModel rotateEnabled(boolean b) { return this; }
        public PictureSelectionModel scaleEnabled(boolean b) { return this; }
        public PictureSelectionModel isDragFrame(boolean b) { return this; }
    }
}
