/*
 * Collects a new user's avatar, nickname, sex and agreement acceptance, then registers the
 * account. initView binds the views and wires handlers that update the shared fields avatar, sex
 * and isDealAccept. The title-bar right button checks those fields in turn and calls postRegInfo.
 * Tapping the avatar area runs selectPic, which asks for permissions and opens the picker with
 * request code 188. onActivityResult then stores the chosen file path and shows the picture.
 * postRegInfo uploads the encoded image with the device id, nickname and sex off the main thread,
 * saves the returned user data to preferences and opens the main screen, while onDestroy cancels a
 * pending request.
 */
package com.ixlarex.friendshow.activity.RegActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.activity.MainActivity;
import com.ixlarex.friendshow.activity.WebActivity.CommonWebActivity;
import com.ixlarex.friendshow.bean.RegInfo;
import com.ixlarex.friendshow.common.BaseTitleBarBtnActivity;
import com.ixlarex.friendshow.http.ConnectionIp;
import com.ixlarex.friendshow.http.UserInfo_Interface;
import com.ixlarex.friendshow.utils.CommonUtils;
import com.ixlarex.friendshow.utils.HttpUtils.RetrofitServiceManager;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * @描述 用户信息注册页
 */

public class RegInfoActivity extends BaseTitleBarBtnActivity {
    @BindView(R.id.avatar_container)
    RelativeLayout avatarContainer;  //头像容器布局
    @BindView(R.id.def_avatar)
    View defAvatar;  // 默认头像
    @BindView(R.id.up_avatar)
    SimpleDraweeView upAvatar;  // 上传的头像
    @BindView(R.id.nickname_input)
    EditText nicknameInput;  // 昵称输入框
    @BindView(R.id.sex_female)
    ImageView sexFemale; // 女性
    @BindView(R.id.sex_male)
    ImageView sexMale; // 男性
    @BindView(R.id.deal_switch)
    CheckBox dealSwitch; // 注册协议是否选择
    @BindView(R.id.view_deal)
    LinearLayout viewDeal;  // 查看注册协议
    /**
     * Local file path of the chosen picture; the empty string means no avatar has been picked yet,
     * which the submit check on the right button rejects.
     */
    private String avatar = "";
    /**
     * Picture type reported by the picker for the chosen file, set together with avatar in
     * onActivityResult.
     */
    private String avatarType = "";
    /**
     * 0 for female and 1 for male, as set by the two sex icon handlers, and sent as is to the
     * server; it starts at 0, so a user who taps neither icon registers as 0.
     */
    private int sex = 0;
    /**
     * 1 when the agreement box is checked and 0 otherwise; the submit check blocks registration
     * only on 0, and the value starts at 1 until the checkbox reports a change.
     */
    private int isDealAccept = 1;
    /**
     * Loading dialog built once in initView, shown just before the request and dismissed in both
     * onNext and onError.
     */
    private BasePopupView loadingPopup;
    //注册请求,页面销毁时取消
    private Disposable regDisposable;

    /**
     * Nothing is loaded in advance; every value this page sends comes from user actions wired in
     * initView.
     */
    @Override
    public void initData() {

    }


    @Override
    public void setRes() {
        res = R.layout.activity_reginfo;
    }

    @Override
    public void initView() {
        // Must run before the listeners below, which dereference the bound views that are null
        // until this call.
        ButterKnife.bind(this);
        loadingPopup = new XPopup.Builder(this)
                .asLoading("正在加载中");
        tv_bar_title.setText("用户注册");
        // keyboardEnable(true) lets the layout adjust when the soft keyboard opens over the
        // nickname field.
        mImmersionBar = ImmersionBar.with(this).keyboardEnable(true).statusBarColor(R.color.colorPrimary).statusBarDarkFont(true);
        mImmersionBar.init();
        avatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic();
            }
        });
        sexFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking female sets sex to 0 and swaps both icons, so exactly one of the two
                // shows as selected.
                sex = 0;
                sexMale.setImageResource(R.mipmap.ic_soul_male_normal);
                sexFemale.setImageResource(R.mipmap.ic_soul_female_selected);
            }
        });
        sexMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the female handler: sex becomes 1 and the icon states are swapped the
                // other way.
                sex = 1;
                sexFemale.setImageResource(R.mipmap.ic_soul_female_normal);
                sexMale.setImageResource(R.mipmap.ic_soul_male_selected);
            }
        });
        dealSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isDealAccept = 1;
                } else {
                    isDealAccept = 0;
                }
            }
        });
        viewDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page by passing the server base address plus the page path
                // in the url extra.
                startActivity(new Intent(RegInfoActivity.this, CommonWebActivity.class).putExtra("url", ConnectionIp.CONNECT_API + "wap/user_deal.html"));
            }
        });
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: avatar, empty
                // nickname, nickname too long, agreement unchecked. For example, with an avatar
                // chosen and a 9-character nickname, the length toast shows and postRegInfo is
                // never reached.
                if (avatar.equals("")) {
                    showToastMsg("头像不能为空哦");
                } else {
                    if (nicknameInput.getText().toString().equals("")) {
                        showToastMsg("昵称不能为空哦");
                    } else {
                        // length() counts Java chars, so a nickname of exactly 8 chars passes and
                        // one of 9 fails.
                        if (nicknameInput.getText().toString().length() > 8) {
                            showToastMsg("昵称长度不能超过8个字符哦");
                        } else {
                            if (isDealAccept == 0) {
                                showToastMsg("请先勾选下方注册协议");
                            } else {
                                postRegInfo();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * @描述 选择图片
     */
    @SuppressLint("CheckResult")
    private void selectPic() {
        // The Consumer below receives true only when storage and camera permission are both
        // granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        // 读写权限和拍照权限
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (!aBoolean) {
                    // On denial only a toast is shown; the picker is not opened and avatar keeps
                    // its old value.
                    showToastMsg("图片选择需要读写手机存储和拍照权限哦，否则无法选择相册图片或拍照哦");
                } else {
                    // 具备了 打开相机或相册的 前提条件
                    new XPopup.Builder(RegInfoActivity.this).asCenterList("选择图片作为头像", new String[]{"相机拍摄", "相册读取"}, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            // Position 0 is the camera entry; any other position opens the
                            // gallery.
                            if (position == 0) {  // 相机
                                // Camera flow: the shot is cropped in a circular 1:1 frame,
                                // compressed into the getPath directory, and returned through
                                // onActivityResult with request code 188, the code that method
                                // checks.
                                PictureSelector.create(RegInfoActivity.this)
                                        .openCamera(PictureMimeType.ofImage())//相机
                                        .theme(R.style.picture_white_style)//风格样式(不设置默认:黑色)
                                        .maxSelectNum(1)// 最大图片选择数量 int
                                        .minSelectNum(1)// 最小选择数量 int
                                        .previewImage(true)// 是否可预览图片 true or false
                                        .previewVideo(false)// 是否可预览视频 true or false
                                        .enablePreviewAudio(false) // 是否可播放音频 true or false
                                        .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                                        .setOutputCameraPath("/uniavatar")// 自定义拍照保存路径
                                        .enableCrop(true)// 是否裁剪
                                        .compress(true)// 是否压缩
                                        .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                                        .isGif(true)// 是否显示gif图片
                                        .compressSavePath(getPath())//压缩图片保存地址
                                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                                        .circleDimmedLayer(true)// 是否圆形裁剪
                                        .withAspectRatio(1, 1)// 控制图片为1:1
                                        .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                                        .openClickSound(true)// 是否开启点击声音 true or false
                                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                                        .cropCompressQuality(90)// 裁剪压缩质量 默认90 int
                                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                                        .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                                        .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                                        .isDragFrame(true)// 是否可拖动裁剪框(固定)
                                        .forResult(188);//结果回调
                            } else {
                                // Gallery flow with the same crop and compress settings, single
                                // selection, and the same request code 188, so both flows land in
                                // one branch of onActivityResult.
                                PictureSelector.create(RegInfoActivity.this)
                                        .openGallery(PictureMimeType.ofImage())//全部.PictureMineType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                        .theme(R.style.picture_white_style)//风格样式(不设置默认:黑色)
                                        .maxSelectNum(1)// 最大图片选择数量 int
                                        .minSelectNum(1)// 最小选择数量 int
                                        .imageSpanCount(4)// 每行显示个数 int
                                        .selectionMode(PictureConfig.SINGLE)// 多选or单选(PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                                        .previewImage(true)// 是否可预览图片 true or false
                                        .previewVideo(false)// 是否可预览视频 true or false
                                        .enablePreviewAudio(false) // 是否可播放音频 true or false
                                        .isCamera(false)// 是否显示拍照按钮
                                        .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                                        .setOutputCameraPath("/uniavatar")// 自定义拍照保存路径
                                        .enableCrop(true)// 是否裁剪
                                        .compress(true)// 是否压缩
                                        .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                                        .isGif(true)// 是否显示gif图片
                                        .compressSavePath(getPath())//压缩图片保存地址
                                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                                        .circleDimmedLayer(true)// 是否圆形裁剪
                                        .withAspectRatio(1, 1)// 控制图片为1:1
                                        .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                                        .openClickSound(true)// 是否开启点击声音 true or false
                                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                                        .cropCompressQuality(90)// 裁剪压缩质量 默认90 int
                                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                                        .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                                        .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                                        .isDragFrame(true)// 是否可拖动裁剪框(固定)
                                        .forResult(188);
                            }
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 188 is handled; cancelling the picker leaves avatar
        // and the shown picture unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // The compressed file is preferred when the picker produced one; otherwise the
            // original path is used.
            if (selectList.get(0).isCompressed())
                avatar = selectList.get(0).getCompressPath();
            else
                avatar = selectList.get(0).getPath();
            avatarType = selectList.get(0).getPictureType();
            upAvatar.setImageURI(Uri.parse("file://" + avatar));
            defAvatar.setVisibility(View.GONE);
            upAvatar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @描述 选择压缩目录 // 全路径--->/storage/emulated/0/Android/data/my.package.name/cache/yypiccompress/image/
     */
    private String getPath() {
        // Builds the compress directory under the app's external cache dir; mkdirs creates any
        // missing parents and simply returns false when the directory already exists.
        String path = getExternalCacheDir() + "/yypiccompress/image/";
        File file = new File(path);
        file.mkdirs();
        return path;
    }

    private void postRegInfo() {
        // The avatar file is encoded to a string for upload; "nobitmap" and the empty string are
        // the two failure results checked below, each with its own message.
        String avatar_bitmap = CommonUtils.bitmapToString(avatar);
        if (avatar_bitmap.equals("nobitmap")) {
            showToastMsg("无效的图片");
        } else {
            if (avatar_bitmap.equals("")) {
                showToastMsg("图片转Bitmap失败,请稍后再试");
            } else {
                loadingPopup.show();
                // The request runs on an io thread and its result is delivered on the main thread,
                // where the dialog, toasts and activity start may be used.
                RetrofitServiceManager.getInstance().create(UserInfo_Interface.class)
                        .postRegInfo(
                                CommonUtils.getDeviceId(),
                                avatar_bitmap,
                                nicknameInput.getText().toString(),
                                sex
                        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RegInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the subscription so onDestroy can cancel it if the page closes
                        // mid-request.
                        regDisposable = d;
                    }

                    @Override
                    public void onNext(RegInfo regInfo) {
                        loadingPopup.dismiss();
                        // Status 1 means success: the user id is registered as the push account,
                        // login state and profile are stored in preferences as strings, then this
                        // page finishes and the main screen opens with firstLogin set to 1.
                        if (regInfo.getStatus() == 1) {
                            MiPushClient.setUserAccount(RegInfoActivity.this, regInfo.getData().getUserid()+"", null);
                            PreferencesUtils.putString(RegInfoActivity.this, "is_login", "1");
                            PreferencesUtils.putString(RegInfoActivity.this, "user_id", regInfo.getData().getUserid() + "");
                            PreferencesUtils.putString(RegInfoActivity.this, "user_avatar", regInfo.getData().getAvatar());
                            // The stored name is read from the input field rather than from the
                            // server response.
                            PreferencesUtils.putString(RegInfoActivity.this, "user_name", nicknameInput.getText().toString());
                            finish();
                            startActivity(new Intent(RegInfoActivity.this, MainActivity.class).putExtra("firstLogin", "1"));
                        } else {
                            // Any other status shows the server's message and keeps the page open
                            // so the user can submit again.
                            showToastMsg(regInfo.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingPopup.dismiss();
                        // Network and parsing failures land here; the dialog is dismissed so the
                        // form is usable again.
                        showToastMsg("error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // regDisposable is null when no registration was ever started, so the null check avoids a
        // crash on leaving the page early.
        if (regDisposable != null) {
            regDisposable.dispose();
        }
    }
}
