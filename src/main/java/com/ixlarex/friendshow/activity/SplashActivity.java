/*
 * Routes the user at launch. If the stored is_login flag is "1", it shows a loading popup for two
 * seconds and then opens MainActivity; otherwise it asks the server, by device id, whether this
 * device is registered. A status-1 reply saves login data in preferences, sets the MiPush user
 * account and opens MainActivity with the firstLogin extra; any other status opens
 * RegInfoActivity. Each navigation first calls AppManager.AppManager.finishAllActivity and then
 * starts the next screen. The shared timer field is cancelled in onDestroy.
 */
package com.ixlarex.friendshow.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.gyf.immersionbar.BarHide;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.activity.RegActivity.RegInfoActivity;
import com.ixlarex.friendshow.bean.CallBackUserData;
import com.ixlarex.friendshow.common.AppManager;
import com.ixlarex.friendshow.common.BaseActivity;
import com.ixlarex.friendshow.http.UserInfo_Interface;
import com.ixlarex.friendshow.utils.CommonUtils;
import com.ixlarex.friendshow.utils.HttpUtils.RetrofitServiceManager;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    /**
     * Built in initView before either branch uses it; shown while waiting and dismissed when each
     * timer finishes and on error.
     */
    private BasePopupView loadingPopup;
    //跳转前的等待,页面销毁时取消
    private CountDownTimer timer;

    @Override
    public void setRes() {
        // Assigns this screen's layout to the inherited res field.
        res=R.layout.activity_splash;
    }

    @Override
    public void initView() {
        loadingPopup = new XPopup.Builder(this)
                .hasShadowBg(false)
                .asLoading("正在加载中");
        // Hides both the status bar and the navigation bar for the full-screen splash.
        mImmersionBar.hideBar(BarHide.FLAG_HIDE_BAR);

        // isReg writes "1" after a confirmed registration; a missing value defaults to "0" and
        // leads to the server check.
        if (PreferencesUtils.getString(this,"is_login","0").equals("1")){
            //已登录
            loadingPopup.show();
            // onFinish fires after 2000 ms and the 1000 ms ticks do nothing, so this is a plain
            // delay kept in timer so it can be cancelled.
            timer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    loadingPopup.dismiss();
                    //关闭全部活动
                    AppManager.AppManager.finishAllActivity();
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    // Zero animations make the switch from splash to the main screen immediate.
                    overridePendingTransition(0,0);
                }
            }.start();
        }else{
            //未登录
            isReg();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 判断是否注册
     */
    private void isReg() {
        // The popup stays up through the request and the further 500 ms delay below.
        loadingPopup.show();
        RetrofitServiceManager.getInstance().create(UserInfo_Interface.class)
                .postIsReg(CommonUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CallBackUserData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CallBackUserData cb) {
                        // Even after the reply arrives, navigation waits 500 ms; the timer is
                        // stored in the field so onDestroy can cancel it.
                        timer = new CountDownTimer(500, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                loadingPopup.dismiss();
                                if (cb.getStatus() == 1) {
                                    //已注册
                                    //小米推送
                                    MiPushClient.setUserAccount(SplashActivity.this, cb.getData().getId() + "", null);
                                    //保存登录信息
                                    PreferencesUtils.putString(SplashActivity.this, "is_login", "1");
                                    // user_id is later parsed as an int in
                                    // MainActivity.searchRoomByPwd to recognise the user's own
                                    // rooms.
                                    PreferencesUtils.putString(SplashActivity.this, "user_id", cb.getData().getId() + "");
                                    PreferencesUtils.putString(SplashActivity.this, "user_avatar", cb.getData().getAvatar());
                                    PreferencesUtils.putString(SplashActivity.this, "user_name", cb.getData().getName());

                                    //关闭全部活动
                                    AppManager.AppManager.finishAllActivity();
                                    // firstLogin makes MainActivity start ChatService; the
                                    // already-logged-in path leaves it out.
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class).putExtra("firstLogin","1"));
                                    overridePendingTransition(0,0);
                                } else {
                                    //关闭全部活动
                                    AppManager.AppManager.finishAllActivity();
                                    // Any status other than 1 is treated as unregistered and leads
                                    // to the registration info screen without saving anything.
                                    startActivity(new Intent(SplashActivity.this, RegInfoActivity.class));
                                    overridePendingTransition(0,0);
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the user stays on the splash screen with an error toast, and
                        // nothing retries.
                        loadingPopup.dismiss();
                        Log.e("33","error:"+e.toString());
                        showToastMsg("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if no delay has started yet; cancelling it stops onFinish from navigating
        // after this activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

}
