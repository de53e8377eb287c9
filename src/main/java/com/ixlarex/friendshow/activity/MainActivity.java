/*
 * Hosts the app's main screen. On creation it loads MainFragment into the container, asks the
 * server for the latest app version and, when opened with the firstLogin extra, starts
 * ChatService. On every resume it reads the clipboard: text holding "YY" and a second "￥" is cut
 * into a room password, which is searched on the server. A match owned by another user opens
 * VideoChatRoomActivity, and after any status-1 reply the clipboard is cleared so the same text
 * does not search again. The back key sends the task to the background instead of closing the
 * screen.
 */
package com.ixlarex.friendshow.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.activity.VideoRoomActivity.VideoChatRoomActivity;
import com.ixlarex.friendshow.bean.SearchRoom;
import com.ixlarex.friendshow.bean.VersionUpdate;
import com.ixlarex.friendshow.common.AppManager;
import com.ixlarex.friendshow.fragment.MainFragment;
import com.ixlarex.friendshow.http.AppAbout_Interface;
import com.ixlarex.friendshow.http.Video_Interface;
import com.ixlarex.friendshow.service.ChatService;
import com.ixlarex.friendshow.ui.PopUpWindow.UpdateVersionPopup;
import com.ixlarex.friendshow.utils.ChatConfig;
import com.ixlarex.friendshow.utils.CommonUtils;
import com.ixlarex.friendshow.utils.HttpUtils.RetrofitServiceManager;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;
import com.lxj.xpopup.XPopup;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.yokeyword.fragmentation.SupportActivity;

public class MainActivity extends SupportActivity {

    /**
     * Set up in initImmersionBar only when isImmersionBarEnabled returns true, so otherwise it
     * stays null.
     */
    protected ImmersionBar mImmersionBar;
    /**
     * Fetched once in onCreate and used by hideSoftKeyboard to close the keyboard of the focused
     * view.
     */
    private InputMethodManager imm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Registers this activity with AppManager.AppManager; onDestroy makes the matching
        // finishActivity call.
        AppManager.AppManager.addActivity(this);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        // When the activity is recreated from saved state, a MainFragment may already be present,
        // so loading only when findFragment returns null keeps a single root fragment.
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
        getVersion();
        // Of the launches in SplashActivity, only the one after a confirmed registration check
        // passes firstLogin, so the chat service is started on that path and not when the user was
        // already logged in.
        if (getIntent().getStringExtra("firstLogin")!=null){
            Intent chatIntent = new Intent(this, ChatService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判断android版本是否大于等于26
                // From API 26 apps are limited in starting background services, so
                // startForegroundService is used there.
                startForegroundService(chatIntent);
            } else {
                startService(chatIntent);
            }
        }
    }

    /**
     * Subclasses can override this to return false, which skips the status-bar setup and leaves
     * mImmersionBar null.
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true)//解决软键盘与底部输入框冲突问题
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(false);
        // The builder calls above only record settings; init applies them to this window.
        mImmersionBar.init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //实现Home键效果
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.AppManager.finishActivity(this);
        hideSoftKeyboard();
    }

    protected void hideSoftKeyboard() {
        // Nothing is done when the window is already set to keep the keyboard hidden, or when no
        // view has focus, because the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //获取最新版本信息
    private void getVersion(){
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // since the popups below touch the UI.
        RetrofitServiceManager.getInstance().create(AppAbout_Interface.class)
                .getUpdateVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VersionUpdate>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VersionUpdate cb) {
                        Log.e("33","版本更新:"+cb.getMessage());
                        // A reply without data carries no version info, so no popup is shown.
                        if (cb.getData()==null){
                            return;
                        }
                        // Only a server version code strictly greater than the installed one
                        // prompts; equal or lower codes are ignored. Type values other than 1 or 0
                        // also show nothing.
                        if (cb.getData().getCode()>CommonUtils.getAppVersionCode(MainActivity.this)){
                            //强制更新标识:1-强制，0-非强制
                            if (cb.getData().getType()==1){
                                // For a forced update both outside taps and the back key are
                                // blocked, so neither one closes the popup.
                                new XPopup.Builder(MainActivity.this)
                                        .dismissOnTouchOutside(false)
                                        .dismissOnBackPressed(false)
                                        .asCustom(new UpdateVersionPopup(MainActivity.this,cb.getData().getVersion(),cb.getData().getDes(),cb.getData().getUrl(),cb.getData().getType()))
                                        .show();
                            }else if (cb.getData().getType()==0){
                                // An optional update can be dismissed by tapping outside or by
                                // pressing back.
                                new XPopup.Builder(MainActivity.this).dismissOnTouchOutside(true)
                                        .dismissOnBackPressed(true).asCustom(new UpdateVersionPopup(MainActivity.this,cb.getData().getVersion(),cb.getData().getDes(),cb.getData().getUrl(),cb.getData().getType())).show();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures are shown to the user as a toast with the
                        // exception text.
                        CommonUtils.comToast(MainActivity.this,"error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //获取剪切板文本
    private void getPasteString(){
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = clipboard.getPrimaryClip();
                    // An empty or missing clip is ignored, and only the first item is read.
                    if (clipData!=null && clipData.getItemCount() > 0) {
                        ClipData.Item item = clipData.getItemAt(0);
                        CharSequence string = item.getText();
                        if (string.toString().contains("YY")){
                            // The password is the text after the first "YY", up to but not
                            // including the second "￥". getStringNum returns that position plus
                            // one, hence the -1. For "￥YYabc￥", "YY" is at 1, so the start is 3;
                            // the second "￥" is at 6, getStringNum returns 7, and substring(3, 6)
                            // gives "abc".
                            searchRoomByPwd(string.toString().substring(string.toString().indexOf("YY")+2,getStringNum(string.toString(), "￥", 2)-1));
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("33","getFromClipboard error");
            e.printStackTrace();
        }
    }

    //获取指定字符串第num次出现的位置(从1开始计)
    public int getStringNum(String str, String arg,int num) {
        // On each pass below num, index moves to the next occurrence after it; on the first pass
        // it first jumps to the first occurrence. With num 2 one pass runs, taking index to the
        // first "￥" and then to the second. The zero-based position is returned plus one, so an
        // occurrence at 6 yields 7.
        int index = 0;
        for (int count = 1; count < num; count++) {
            if (index == 0) {
                index = str.indexOf(arg);
            }
            index = str.indexOf(arg, index+1);
        }
        return index+1;
    }

    /**
     * Called after a status-1 room search so the same clipboard text does not start another search
     * on the next onResume.
     */
    public void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                ClipData clipData = clipboard.getPrimaryClip();
                clipboard.setPrimaryClip(clipData);
                // setText(null) replaces the copied text; any exception here is only logged.
                clipboard.setText(null);
            } catch (Exception e) {
                Log.e("33","clearClipboard error");
            }
        }
    }

    private void searchRoomByPwd(String pwd){
        Log.e("33","房间密码:"+pwd);
        // Same threading as getVersion: the request runs on io and the reply is handled on the
        // main thread, where startActivity runs.
        RetrofitServiceManager.getInstance().create(Video_Interface.class)
                .getSearchRoom(pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchRoom>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SearchRoom cb) {
                        // Status 1 is the only reply acted on. After it the clipboard is cleared
                        // even when data is null or the room is the user's own.
                        if (cb.getStatus()==1){
                            Log.e("33","密码data:"+cb.getData());
                            if (cb.getData()!=null){
                                Log.e("33","密码Userid:"+cb.getData().getUserid());
                                // The stored user_id, written by SplashActivity with a default of
                                // "0", is parsed and compared with the room owner, so a user
                                // pasting their own room's code is not sent into it.
                                if (cb.getData().getUserid()!=Integer.parseInt(PreferencesUtils.getString(MainActivity.this,"user_id","0"))){
                                    // The room password goes in the "id" extra and the owner id as
                                    // the string "creatorId"; roomType marks the room as a private
                                    // chat room.
                                    startActivity(new Intent(MainActivity.this, VideoChatRoomActivity.class)
                                            .putExtra("roomType", ChatConfig.PRIVATE_CHATROOM)
                                            .putExtra("id",cb.getData().getRoompwd())
                                            .putExtra("title",cb.getData().getTitle())
                                            .putExtra("url",cb.getData().getUrl())
                                            .putExtra("creatorId",""+cb.getData().getUserid()));
                                }
                            }
                            clearClipboard();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking on every resume picks up text copied in another app when the user returns.
        getPasteString();
    }
}
