/*
 * Loads the profile (avatar, nickname, sex) of the user whose id arrives in the launching intent's
 * "userid" extra, and lets that user edit and resubmit it. initData calls getMyInfo, whose success
 * handler fills the views and, only when the extra matches the stored "user_id" preference, turns
 * the title bar button into an "enter edit mode" switch. Edit mode attaches click handlers to the
 * avatar (selectPic, whose result returns through onActivityResult) and to the two sex icons;
 * these write the shared avatar and sex fields. The same button then calls postMyInfo, which sends
 * those fields with the edit box text, and after a successful post the button is rewired to its
 * first role so the cycle can repeat.
 */
package com.ixlarex.friendshow.activity.UserHomeActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.bean.CallBackAvatar;
import com.ixlarex.friendshow.bean.MyInfo;
import com.ixlarex.friendshow.common.BaseTitleBarBtnActivity;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class MyInfoActivity extends BaseTitleBarBtnActivity {

    //更换头像用
    private String avatar = "";
    /**
     * Filled in onActivityResult with the MIME type of the picked image; nothing else in this
     * class reads it.
     */
    private String avatarType = "";

    /**
     * Holds a server URL after getMyInfo, or a local file path after a picture is picked; it gets
     * a click handler only once edit mode starts.
     */
    @BindView(R.id.up_avatar)
    SimpleDraweeView upAvatar;

    //昵称
    @BindView(R.id.nickname_input)
    TextView nicknameInput;

    /**
     * Editable twin of nicknameInput, visible only in edit mode; its text is the nickname that
     * postMyInfo sends.
     */
    @BindView(R.id.nickname_inputadd)
    EditText nicknameInputAdd;

    //性别
    @BindView(R.id.sex_female)
    ImageView sexFemale;
    @BindView(R.id.sex_male)
    ImageView sexMale;

    @BindView(R.id.chat_btn)
    TextView chatBtn;

    //loading
    private BasePopupView loadingPopup;
    //资料加载请求,页面销毁时取消
    private Disposable infoDisposable;

    // 0 女  1 男
    private int sex = 0;

    /**
     * Passes the layout to the base class through the inherited res field.
     */
    @Override
    public void setRes() {
        res = R.layout.activity_myinfo;
    }

    @Override
    public void initView() {
        // Fills the @BindView fields, which every later handler reads and writes, so it has to run
        // before getMyInfo's results reach the views.
        ButterKnife.bind(this);
        // Created once and reused: getMyInfo and postMyInfo each show it before their request and
        // dismiss it in onNext or onError.
        loadingPopup = new XPopup.Builder(this).asLoading("正在加载中");
        tv_bar_title.setText("我的资料");
    }

    @Override
    public void initData() {
        // The only entry point that starts a network request; everything else follows from its
        // result.
        getMyInfo();
    }


    //选择图片
    @SuppressLint("CheckResult")
    private void selectPic() {
        // Storage and camera are requested together, and RxPermissions emits a single Boolean that
        // is true only when every requested permission is granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        // When any permission is refused, only a toast is shown and no picker
                        // opens, so avatar keeps its previous value.
                        if (!granted) {
                            showToastMsg("图片选择需要读写手机存储和拍照权限哦，否则无法选择相册图片或拍照哦");
                        } else {
                            // 选择相机拍摄或相册读取
                            XPopup.Builder builder = new XPopup.Builder(MyInfoActivity.this);
                            // Two-item chooser: position 0 opens the camera and any other position
                            // opens the gallery.
                            builder.asCenterList("选择图片作为头像", new String[]{"相机拍摄", "相册读取"}, new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    if (position == 0) {
                                        // Camera branch: the shot is cropped to a circular 1:1
                                        // frame and compressed into the getPath() folder, and the
                                        // result returns to onActivityResult with request code
                                        // 188.
                                        PictureSelector.create(MyInfoActivity.this)
                                                .openCamera(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                                .theme(R.style.picture_white_style)// 主题样式
                                                .maxSelectNum(1)// 最大图片选择数量 int
                                                .minSelectNum(1)// 最小选择数量 int
                                                .previewImage(true)// 是否可预览图片 true or false
                                                .previewVideo(false)// 是否可预览视频 true or false
                                                .enablePreviewAudio(false) // 是否可播放音频 true or false
                                                .imageFormat(".png")// 拍照保存图片格式后缀
                                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                                                .setOutputCameraPath("/uniavatar")// 自定义拍照保存路径
                                                .enableCrop(true)// 是否裁剪
                                                .compress(true)// 是否压缩 true or false
                                                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                                                .isGif(true)// 是否显示gif图片 true or false
                                                .compressSavePath(getPath())//压缩图片保存地址
                                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                                                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                                                .withAspectRatio(1, 1)// 裁剪比例
                                                .showCropFrame(false)// 是否显示裁剪矩形边框
                                                .showCropGrid(false)// 是否显示裁剪矩形网格
                                                .openClickSound(true)// 是否开启点击声音 true or false
                                                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验 true or false
                                                .cropCompressQuality(90)// 裁剪压缩质量 int
                                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                                .synOrAsy(true)//同步true或异步false 压缩
                                                .rotateEnabled(true) // 裁剪是否可旋转图片
                                                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                                                .isDragFrame(true)
                                                .forResult(188);//结果回调onActivityResult code
                                    } else {
                                        // Gallery branch with the same crop and compression
                                        // settings, limited to one picture with the in-grid camera
                                        // button hidden.
                                        PictureSelector.create(MyInfoActivity.this)
                                                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                                .theme(R.style.picture_white_style)// 主题样式
                                                .maxSelectNum(1)// 最大图片选择数量 int
                                                .minSelectNum(1)// 最小选择数量 int
                                                .imageSpanCount(4)// 每行显示个数 int
                                                .selectionMode(PictureConfig.SINGLE)// 单选
                                                .previewImage(true)// 是否可预览图片 true or false
                                                .previewVideo(false)// 是否可预览视频 true or false
                                                .enablePreviewAudio(false) // 是否可播放音频 true or false
                                                .isCamera(false)// 是否显示拍照按钮 true or false
                                                .imageFormat(".png")// 拍照保存图片格式后缀
                                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                                                .setOutputCameraPath("/uniavatar")// 自定义拍照保存路径
                                                .enableCrop(true)// 是否裁剪
                                                .compress(true)// 是否压缩 true or false
                                                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                                                .isGif(true)// 是否显示gif图片 true or false
                                                .compressSavePath(getPath())//压缩图片保存地址
                                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                                                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                                                .withAspectRatio(1, 1)// 裁剪比例
                                                .showCropFrame(false)// 是否显示裁剪矩形边框
                                                .showCropGrid(false)// 是否显示裁剪矩形网格
                                                .openClickSound(true)// 是否开启点击声音 true or false
                                                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验 true or false
                                                .cropCompressQuality(90)// 裁剪压缩质量 int
                                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                                .synOrAsy(true)//同步true或异步false 压缩
                                                .rotateEnabled(true) // 裁剪是否可旋转图片
                                                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                                                .isDragFrame(true)
                                                .forResult(188);//结果回调onActivityResult code
                                    }
                                }
                            }).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class still sees every result before this class filters it.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK, so avatar and the preview stay
        // unchanged.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                // 188 matches the forResult code used in both picker branches.
                case 188:
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    // Prefers the compressed file; a picture under the 100 KB minimumCompressSize
                    // is left uncompressed, so its original path is used instead.
                    if (images.get(0).isCompressed()) {
                        avatar = images.get(0).getCompressPath();
                    } else {
                        avatar = images.get(0).getPath();
                    }
                    // Only the first item is read, since both pickers allow at most one picture.
                    avatarType = images.get(0).getPictureType();
                    // Shows the local file at once; avatar now holds a plain path without "http",
                    // so postMyInfo will encode the image before sending.
                    upAvatar.setImageURI(Uri.parse("file://" + avatar));
                    break;
            }
        }
    }

    /**
     * 获取压缩后的图片保存路径
     *
     * @return
     */
    private String getPath() {
        //  /storage/emulated/0/Android/data/包名/cache/yypiccompress/image/
        String path = getExternalCacheDir() + "/yypiccompress/image/";
        // The compressor writes into this folder under the app's external cache directory.
        File file = new File(path);
        // Creates the folder and any missing parents; mkdirs returns false when the folder already
        // exists, and the path is returned either way.
        file.mkdirs();
        return path;
    }

    /**
     * 获取用户的信息
     */
    private void getMyInfo() {
        // Stays visible until onNext or onError dismisses it.
        loadingPopup.show();
        // The request runs on an IO thread and its results are delivered on the main thread, so
        // the Observer callbacks can update views directly.
        RetrofitServiceManager.getInstance().create(UserInfo_Interface.class)
                .getMyInfo(getIntent().getStringExtra("userid"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel this request and stop its callbacks
                        // from touching a finished activity.
                        infoDisposable = d;
                    }

                    @Override
                    public void onNext(MyInfo myInfo) {
                        loadingPopup.dismiss();
                        // Status 1 means success; any other status only shows the server's message
                        // and leaves the views at their layout defaults.
                        if (myInfo.getStatus() == 1) {
                            // A successful response with no data is treated as a user that does
                            // not exist, and the page closes.
                            if (myInfo.getData() != null) {
                                // Seeds avatar with the server value, so a submit without a new
                                // picture sends this URL unchanged.
                                avatar = myInfo.getData().getAvatar();
                                sex = myInfo.getData().getSex();

                                // The page always starts in read-only mode, whoever the profile
                                // belongs to.
                                nicknameInputAdd.setVisibility(View.GONE);
                                nicknameInput.setVisibility(View.VISIBLE);

                                upAvatar.setImageURI(myInfo.getData().getAvatar());
                                nicknameInput.setText(myInfo.getData().getName());
                                // Pre-fills the edit box so that edit mode starts from the current
                                // name.
                                nicknameInputAdd.setText(myInfo.getData().getName());
                                // Sex 1 highlights the male icon; any other value, such as 0 or 2,
                                // highlights the female icon.
                                if (myInfo.getData().getSex() == 1) {
                                    sexFemale.setImageResource(R.mipmap.ic_soul_female_normal);
                                    sexMale.setImageResource(R.mipmap.ic_soul_male_selected);
                                } else {
                                    sexMale.setImageResource(R.mipmap.ic_soul_male_normal);
                                    sexFemale.setImageResource(R.mipmap.ic_soul_female_selected);
                                }
                                //当前用户自己可修改信息
                                if (getIntent().getStringExtra("userid").equals(PreferencesUtils.getString(MyInfoActivity.this, "user_id", "0"))) {
                                    right_title.setText("修改资料");
                                    // First role of the button. The avatar and sex click handlers
                                    // are attached only inside it, so tapping them earlier does
                                    // nothing.
                                    right_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showToastMsg("进入修改模式");
                                            //开启编辑模式,选中昵称
                                            nicknameInput.setVisibility(View.GONE);
                                            nicknameInputAdd.setVisibility(View.VISIBLE);
                                            // Puts the cursor after the last character so typing
                                            // appends to the existing name.
                                            nicknameInputAdd.setSelection(nicknameInputAdd.getText().toString().length());
                                            nicknameInputAdd.requestFocus();
                                            CommonUtils.showSoftInput(MyInfoActivity.this);
                                            //监听头像点击弹出
                                            upAvatar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    selectPic();
                                                }
                                            });
                                            //还有性别选择
                                            sexFemale.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Changes only the local field and icons; the server
                                                    // sees the new value only when postMyInfo runs.
                                                    sex = 0;
                                                    sexMale.setImageResource(R.mipmap.ic_soul_male_normal);
                                                    sexFemale.setImageResource(R.mipmap.ic_soul_female_selected);
                                                }
                                            });
                                            sexMale.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    sex = 1;
                                                    sexFemale.setImageResource(R.mipmap.ic_soul_female_normal);
                                                    sexMale.setImageResource(R.mipmap.ic_soul_male_selected);
                                                }
                                            });
                                            //提交修改
                                            right_title.setText("完成");
                                            // Replacing the listener turns the same button into
                                            // "submit", so a second tap posts the data instead of
                                            // re-entering edit mode.
                                            right_btn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    //提交用户数据
                                                    postMyInfo();
                                                }
                                            });
                                        }
                                    });
                                    right_btn.setVisibility(View.VISIBLE);
                                } else {
                                    // Other users' profiles get no button, so their edit mode
                                    // cannot be reached.
                                    right_btn.setVisibility(View.GONE);
                                }
                            } else {
                                showToastMsg("当前用户不存在");
                                finish();
                            }
                        } else {
                            showToastMsg(myInfo.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The popup is dismissed on errors too, otherwise it would stay over the
                        // page.
                        loadingPopup.dismiss();
                        showToastMsg("error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 提交修改后的资料,本地图片先转为string
     */
    private void postMyInfo() {
        String newsPicBase = avatar;
        //如果已经是http图片地址则不需要转码
        if (!newsPicBase.contains("http")) {
            newsPicBase = CommonUtils.bitmapToString(avatar);
            // Both "nobitmap" and an empty string mean the conversion failed; returning here
            // happens before the popup is shown, so no request is sent.
            if (newsPicBase.equals("nobitmap")) {
                showToastMsg("无效的图片");
                return;
            }
            if (newsPicBase.equals("")) {
                showToastMsg("图片转Bitmap失败,请稍后再试");
                return;
            }
        }
        // Shown only once the avatar has been accepted, and dismissed in onNext or onError.
        loadingPopup.show();
        // Sends the "userid" extra, the avatar string, the edit box text and the sex field, all
        // read at the moment of the tap.
        RetrofitServiceManager.getInstance().create(UserInfo_Interface.class)
                .postMyInfo(getIntent().getStringExtra("userid"), newsPicBase,nicknameInputAdd.getText().toString(),sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CallBackAvatar>() {
                    // This request's Disposable is not stored, so onDestroy cancels only the
                    // profile-loading request.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CallBackAvatar result) {
                        loadingPopup.dismiss();
                        // On success the edited name is copied into the read-only view and the
                        // page goes back to read-only mode.
                        if (result.getStatus() == 1) {
                            showToastMsg(result.getMessage());
                            nicknameInput.setText(nicknameInputAdd.getText().toString());

                            nicknameInputAdd.setVisibility(View.GONE);
                            nicknameInput.setVisibility(View.VISIBLE);

                            right_title.setText("修改资料");
                            // Installs the same enter-edit listener that getMyInfo uses, so the
                            // button toggles again; the avatar and sex click handlers from the
                            // earlier edit session stay attached.
                            right_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showToastMsg("进入修改模式");
                                    //开启编辑模式,选中昵称
                                    nicknameInput.setVisibility(View.GONE);
                                    nicknameInputAdd.setVisibility(View.VISIBLE);
                                    nicknameInputAdd.setSelection(nicknameInputAdd.getText().toString().length());
                                    nicknameInputAdd.requestFocus();
                                    CommonUtils.showSoftInput(MyInfoActivity.this);
                                    //监听头像点击弹出
                                    upAvatar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            selectPic();
                                        }
                                    });
                                    //还有性别选择
                                    sexFemale.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            sex = 0;
                                            sexMale.setImageResource(R.mipmap.ic_soul_male_normal);
                                            sexFemale.setImageResource(R.mipmap.ic_soul_female_selected);
                                        }
                                    });
                                    sexMale.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            sex = 1;
                                            sexFemale.setImageResource(R.mipmap.ic_soul_female_normal);
                                            sexMale.setImageResource(R.mipmap.ic_soul_male_selected);
                                        }
                                    });
                                    //提交修改
                                    right_title.setText("完成");
                                    right_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //提交用户数据
                                            postMyInfo();
                                        }
                                    });
                                }
                            });

                            //修改成功后更新本地保存的用户头像和昵称
                            PreferencesUtils.putString(MyInfoActivity.this, "user_avatar", result.getData());
                            // Stores the avatar value returned by the server and the nickname just
                            // copied from the edit box.
                            PreferencesUtils.putString(MyInfoActivity.this, "user_name", nicknameInput.getText().toString());
                        } else {
                            // On failure the page stays in edit mode with the button still set to
                            // submit, so the user can retry at once.
                            showToastMsg(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors leave edit mode and the entered values as they are.
                        loadingPopup.dismiss();
                        showToastMsg("error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the request never subscribed; only the profile request is cancelled here.
        if (infoDisposable != null) {
            infoDisposable.dispose();
        }
    }
}
