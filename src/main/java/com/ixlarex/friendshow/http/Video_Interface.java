/*
 * Declares the video content calls: paged video lists, online users, recent danmu, private
 * password rooms and the watch square feed, each returning an Observable of its bean.
 */
package com.ixlarex.friendshow.http;

import com.ixlarex.friendshow.bean.CallBack;
import com.ixlarex.friendshow.bean.CallBackData;
import com.ixlarex.friendshow.bean.OnlineUser;
import com.ixlarex.friendshow.bean.RencentDanmu;
import com.ixlarex.friendshow.bean.SearchRoom;
import com.ixlarex.friendshow.bean.VideoList;
import com.ixlarex.friendshow.bean.WatchSquare;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Both getVideoList overloads hit the same path; the first adds a user_id query. Parameter names
 * are sent exactly as written, so the mix of snake_case and camelCase must match what each
 * endpoint reads.
 */
public interface Video_Interface {
    //获取视频列表
    @GET(ConnectionIp.GET_VIDEOLIST)
    Observable<VideoList> getVideoList(@Query("user_id")String userId,@Query("page")int page);

    //获取视频列表2
    @GET(ConnectionIp.GET_VIDEOLIST)
    Observable<VideoList> getVideoList(@Query("page")int page);

    /**
     * All ids travel as one userIds form field, passed through unchanged in whatever joined form
     * the caller builds.
     */
    @FormUrlEncoded
    @POST(ConnectionIp.GET_ONLINE_USER)
    Observable<OnlineUser> getOnlineUser(@Field("userIds")String userIds);

    /**
     * Recent danmu are requested per video through an int videoId query parameter.
     */
    @GET(ConnectionIp.GET_RENCENT_DANMU)
    Observable<RencentDanmu> getRecentDanmu(@Query("videoId")int videoId);

    //布置私密悄悄话
    @FormUrlEncoded
    @POST(ConnectionIp.POST_PWDROOM)
    Observable<CallBackData> postPwdRoom(@Field("user_id")String userId,@Field("video_id")int videoId);

    //获取关联到我的影子广场
    @GET(ConnectionIp.GET_WATCHSQUARE)
    Observable<WatchSquare> getWatchSquare(@Query("page")int page);

    //发送关联到我的影子广场
    @FormUrlEncoded
    @POST(ConnectionIp.POST_WATCHSQUARE)
    Observable<CallBack> postWatchSquare(@Field("user_id")String userId, @Field("video_id")int videoId,
                                         @Field("video_thumb")String videoThumb, @Field("content")String content);

    //查询私密房间
    @FormUrlEncoded
    @POST(ConnectionIp.POST_SEARCH_ROOM)
    Observable<SearchRoom> getSearchRoom(@Field("roompwd") String roompwd);
}
