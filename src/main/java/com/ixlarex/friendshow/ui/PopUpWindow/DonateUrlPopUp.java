/*
 * Centered dialog that collects a direct link from the user and submits it to the server with the
 * stored user id. Confirm validates the text and only then calls postSendComment, which runs the
 * request on an IO thread and shows the server's message or the error as a toast on the main
 * thread. The dialog is dismissed before the request starts, so the result arrives after it has
 * closed and is shown through mContext.
 */
package com.ixlarex.friendshow.ui.PopUpWindow;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.bean.CallBack;
import com.ixlarex.friendshow.http.UserInfo_Interface;
import com.ixlarex.friendshow.utils.CommonUtils;
import com.ixlarex.friendshow.utils.HttpUtils.RetrofitServiceManager;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DonateUrlPopUp extends CenterPopupView {
    private BasePopupView loadingPopup;
    /**
     * Context kept from construction; the request callbacks toast through it because they can fire
     * after the dialog is dismissed.
     */
    private Context mContext;
    public DonateUrlPopUp(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        loadingPopup = new XPopup.Builder(mContext).asLoading("正在加载中");
        EditText sendcomment_reply = findViewById(R.id.sendcomment_reply);
        TextView sendcomment_cancel = findViewById(R.id.sendcomment_cancel);
        TextView sendcomment_sure = findViewById(R.id.sendcomment_sure);
        sendcomment_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sendcomment_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run on the untrimmed text: 81 characters is rejected, 80 passes, an empty
                // field is rejected, and a field of only spaces passes both checks.
                if(sendcomment_reply.getText().toString().length()>80){
                    CommonUtils.comToast(mContext, "直链长度不能大于80个字符哦");
                }else if(sendcomment_reply.getText().toString().length()==0){
                    CommonUtils.comToast(mContext, "直链不能为空哦");
                }else{
                    // The dialog closes before the request is sent; a failure is reported only by
                    // toast, with nothing here to retry it.
                    dismiss();
                    postSendComment(sendcomment_reply.getText().toString());
                }
            }
        });
    }



    /**
     * Sends the value saved under "user_id" (the string "0" if none is saved) and the link;
     * subscribeOn puts the call on the IO scheduler and observeOn brings the callbacks back to the
     * main thread, where toasts are shown.
     */
    private void postSendComment(String urlStr){
        RetrofitServiceManager.getInstance().create(UserInfo_Interface.class)
                .postDonateUrl(PreferencesUtils.getString(mContext,"user_id","0"),urlStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CallBack>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CallBack back) {
                        CommonUtils.comToast(mContext, back.getMessage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.comToast(mContext, "error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_donateurl;
    }
}
