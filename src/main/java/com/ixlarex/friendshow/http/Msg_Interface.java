/*
 * Declares the message inbox calls: the unread count, the paged message list, sending a comment,
 * and clearing messages, each returning an Observable of its response bean.
 */
package com.ixlarex.friendshow.http;

import com.ixlarex.friendshow.bean.CallBack;
import com.ixlarex.friendshow.bean.CallBackData;
import com.ixlarex.friendshow.bean.MyMsg;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getMyMsg takes an int page alongside userid. postSendComment posts seven form fields: sender,
 * receiver, video id and thumbnail, the parent text and the content.
 */
public interface Msg_Interface {
    //获取消息未读数量
    @FormUrlEncoded
    @POST(ConnectionIp.GET_MYMSG_UNREADNUM)
    Observable<CallBackData> getMyMsgUnreadNum(@Field("userid") String userId);

    //获取消息记录
    @GET(ConnectionIp.GET_MYMSG)
    Observable<MyMsg> getMyMsg(@Query("userid") String userId, @Query("page") int page);

    //发送评论消息
    @FormUrlEncoded
    @POST(ConnectionIp.POST_SENDCOMMENT)
    Observable<CallBack> postSendComment(@Field("type") int type, @Field("fromUserId") String fromUserId, @Field("toUserId") String toUserId,
                                       @Field("videoId") int videoId, @Field("videoThumb") String videoThumb, @Field("fatherTxt") String fatherTxt,
                                       @Field("content") String content);

    //清空消息
    @FormUrlEncoded
    @POST(ConnectionIp.GET_MYMSG)
    Observable<CallBack> postDelMsg(@Query("userid") String userId);
}
