// Stand-in for the ImagePreview library (not served by any registry): shows the chosen image's
// origin URL full screen in a dialog; a tap closes it.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import cc.shinichi.library.bean.ImageInfo;

import java.util.List;

public class ImagePreview {

    public enum LoadStrategy {
        AlwaysOrigin
    }

    private static final ImagePreview INSTANCE = new ImagePreview();
    private Context context;
    private int index;
    private List<ImageInfo> imageInfoList;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
        return this;
    }

    // Settings of the library's gallery screen (download button, zoom, drag); the stand-in's
    // single full-screen image has no use for them.
    public ImagePreview setShowDownButton(boolean show) { return this; }
    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) { return this; }
    public ImagePreview setFolderName(String folderName) { return this; }
    public ImagePreview setScaleLevel(int min, int medium, int max) { return this; }
    public ImagePreview setZoomTransitionDuration(int duration) { return this; }
    public ImagePreview setEnableDragClose(boolean enable) { return this; }

    public void start() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        SimpleDraweeView image = new SimpleDraweeView(context);
        image.setImageURI(Uri.parse(imageInfoList.get(index).getOriginUrl()));
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        dialog.show();
    }
}
