/*
 * Centered dialog announcing a new app version and downloading its package on request. The
 * constructor takes the version label, release notes, package URL and a force flag; onCreate shows
 * the notes and uses the flag to decide whether the user can close the dialog. Tapping update
 * calls downloadApk, which picks a storage directory and hands the URL and directory to
 * UpdateAppManager, reporting start, finish and errors as toasts.
 */
package com.ixlarex.friendshow.ui.PopUpWindow;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.utils.CommonUtils;
import com.ixlarex.friendshow.utils.HttpUtils.OkGoUpdateHttpUtil;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.service.DownloadService;

import java.io.File;

public class UpdateVersionPopup extends CenterPopupView {
    private Context mContext;
    private String version;
    private String updateInfo;
    private String packageUrl;
    /**
     * 1 hides the cancel control and keeps the dialog open after update is tapped; 0 shows cancel
     * and closes on update; any other value shows cancel but leaves the dialog open on update.
     */
    private int isForceUpdate;
    public UpdateVersionPopup(@NonNull Context context, String version, String updateInfo, String packageUrl, int isForceUpdate) {
        super(context);
        this.mContext = context;
        this.version = version;
        this.updateInfo = updateInfo;
        this.packageUrl = packageUrl;
        this.isForceUpdate = isForceUpdate;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RelativeLayout cancel_update = findViewById(R.id.cancel_update); //取消按钮
        TextView update_title = findViewById(R.id.update_title);
        TextView update_content = findViewById(R.id.update_content);
        TextView update_btn = findViewById(R.id.update_btn);

        if(isForceUpdate == 1){//强制更新
            cancel_update.setVisibility(GONE);
        }else{
            cancel_update.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            cancel_update.setVisibility(VISIBLE);
        }

        // Prefixes V, so a version of 2.1 shows as V2.1.
        update_title.setText("V"+version);
        update_content.setText(updateInfo);
        update_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a forced update the dialog stays up during the download and has no cancel
                // control.
                if(isForceUpdate == 0){ //用户更新
                    dismiss();
                }
                downloadApk();
            }
        });
    }


    private void downloadApk(){
        UpdateAppBean updateAppBean = new UpdateAppBean();
        updateAppBean.setApkFileUrl(packageUrl); //必须
        String targetDir = "";
        String state = Environment.getExternalStorageState();
        // The internal cache is chosen only when external storage is both not mounted and
        // removable; otherwise the external cache is tried first.
        if ((!state.equals(Environment.MEDIA_MOUNTED)) && Environment.isExternalStorageRemovable()) {
            targetDir = mContext.getCacheDir().getAbsolutePath();
        } else {
            // getExternalCacheDir can return null when external storage is unavailable; the
            // resulting exception is caught, targetDir stays empty, and the check below then
            // switches to the public Downloads directory.
            try {
                targetDir = mContext.getExternalCacheDir().getAbsolutePath();
            }catch (Exception e){
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(targetDir)) {
                targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        }
        updateAppBean.setTargetPath(targetDir); //必须,路径
        updateAppBean.setHttpManager(new OkGoUpdateHttpUtil()); //必须,内置了OkGo网络请求库
        UpdateAppManager.download(mContext, updateAppBean, new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                CommonUtils.comToast(mContext,"开始下载...");
            }

            // onProgress and setMax are left empty, so no progress is shown.
            @Override
            public void onProgress(float progress, long total) {

            }

            @Override
            public boolean onFinish(File file) {
                CommonUtils.comToast(mContext,"下载完成!");
                return true;
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                return false;
            }

            @Override
            public void onError(String msg) {
                CommonUtils.comToast(mContext, "下载失败:" + msg);
            }

            @Override
            public void setMax(long total) {

            }
        });
    }

    /**
     * The size and animator overrides only delegate to the base class, except width and height,
     * which return 0.
     */
    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_updateversion;
    }
}
