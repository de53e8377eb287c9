/*
 * Centered reply dialog that, besides sending the reply, tells the rest of the app about it. The
 * constructor stores creator and video details; onCreate shows the quoted text, limits and
 * validates the reply, then dismisses and calls postSendComment. That call sends the reply with a
 * leading 3 argument on an IO thread; back on the main thread, a status of 1 makes it post a
 * RefreshMyMsg event on the default EventBus carrying the stored details plus the reply text, and
 * every response message is toasted.
 */
package com.ixlarex.friendshow.ui.PopUpWindow;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.bean.CallBack;
import com.ixlarex.friendshow.event.RefreshMyMsg;
import com.ixlarex.friendshow.http.Msg_Interface;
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

import org.greenrobot.eventbus.EventBus;

public class SendCommentThreePopUp extends CenterPopupView {
    private BasePopupView loadingPopup;
    private Context mContext;
    /**
     * creatorAvatar, creatorName, videoTitle and videoUrl are not sent to the server; they are
     * kept only to fill the RefreshMyMsg event after a successful send.
     */
    private String creatorId,creatorAvatar,creatorName,videoThumb,creatorContent,videoTitle,videoUrl;
    private int videoId;

    public SendCommentThreePopUp(@NonNull Context context, String cid, String cAvatar, String cName, int vId, String vThumb, String vTitle, String vUrl, String cTxt) {
        super(context);
        this.mContext = context;
        this.creatorId = cid;
        this.creatorAvatar = cAvatar;
        this.creatorName = cName;
        this.videoId = vId;
        this.videoThumb = vThumb;
        this.videoTitle = vTitle;
        this.videoUrl = vUrl;
        this.creatorContent = cTxt;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        loadingPopup = new XPopup.Builder(mContext).asLoading("正在加载中");
        TextView creator_content = findViewById(R.id.creator_content);
        // Only the display adds quotes; creatorContent itself is sent and placed in the event
        // unquoted.
        creator_content.setText("\""+creatorContent+"\"");
        EditText sendcomment_reply = findViewById(R.id.sendcomment_reply);
        TextView sendcomment_cancel = findViewById(R.id.sendcomment_cancel);
        TextView sendcomment_sure = findViewById(R.id.sendcomment_sure);
        sendcomment_reply.setFilters(new InputFilter[]{CommonUtils.lengthResult(32)}); //限制输入框长度
        sendcomment_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sendcomment_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepted replies are 1 to 32 characters of untrimmed text, so 33 characters or
                // an empty field shows a toast and keeps the dialog open.
                if(sendcomment_reply.getText().toString().length()>32){
                    CommonUtils.comToast(mContext, "评论长度不能大于32个字符哦");
                }else if(sendcomment_reply.getText().toString().length()==0){
                    CommonUtils.comToast(mContext, "评论内容不能为空哦");
                }else{
                    // Dismissed before sending, so the result toast and the event come after the
                    // dialog is gone and rely on mContext and the stored fields.
                    dismiss();
                    postSendComment(sendcomment_reply.getText().toString());
                }
            }
        });
    }


    private void postSendComment(String txt){
        RetrofitServiceManager.getInstance().create(Msg_Interface.class)
                .postSendComment(
                        3,
                        PreferencesUtils.getString(mContext,"user_id","0"),
                        creatorId,
                        videoId,
                        videoThumb,
                        creatorContent,
                        txt
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CallBack>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CallBack back) {
                        // Only status 1 triggers the event; any other status just shows the
                        // message. Subscribers receive the creator's id, avatar and name, the
                        // video details, the quoted text as the parent text and the reply as the
                        // content.
                        if(back.getStatus()==1){
                            RefreshMyMsg refreshMyMsg = new RefreshMyMsg();
                            refreshMyMsg.setId(creatorId);
                            refreshMyMsg.setAvatar(creatorAvatar);
                            refreshMyMsg.setName(creatorName);
                            refreshMyMsg.setVideoId(videoId);
                            refreshMyMsg.setVideoThumb(videoThumb);
                            refreshMyMsg.setVideoTitle(videoTitle);
                            refreshMyMsg.setVideoUrl(videoUrl);
                            refreshMyMsg.setFatherTxt(creatorContent);
                            // txt is the reply captured from the enclosing method's parameter.
                            refreshMyMsg.setContent(txt);
                            EventBus.getDefault().post(refreshMyMsg);
                        }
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
        return R.layout.dialog_sendcommment;
    }
}
