/*
 * Declares the account calls: reading and updating the profile, listing and deleting the user's
 * rooms, the registration check and sign-up, and saving a donate URL. Reads put userid in the
 * query string, while writes use form-encoded bodies.
 */
package com.ixlarex.friendshow.http;

import com.ixlarex.friendshow.bean.CallBack;
import com.ixlarex.friendshow.bean.CallBackAvatar;
import com.ixlarex.friendshow.bean.CallBackUserData;
import com.ixlarex.friendshow.bean.MineRoom;
import com.ixlarex.friendshow.bean.MyInfo;
import com.ixlarex.friendshow.bean.RegInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getMyInfo is the call ThirdTabFragment makes with its stored id. postDelMineRoom identifies a
 * room only by an int roompwd. The two registration calls key on deviceId rather than userid. Sex
 * is sent as an int in both the profile update and sign-up.
 */
public interface UserInfo_Interface {
    //获取个人信息
    @GET(ConnectionIp.GET_MYINFO)
    Observable<MyInfo> getMyInfo(@Query("userid") String userId);

    //更新个人信息
    @FormUrlEncoded
    @POST(ConnectionIp.UPDATE_MYINFO)
    Observable<CallBackAvatar> postMyInfo(@Field("userid") String userId, @Field("avatar") String avatar,
                                          @Field("name") String name, @Field("sex") int sex);

    //获取我的房间列表
    @GET(ConnectionIp.GET_MINEROOM)
    Observable<MineRoom> getMineRoom(@Query("userid") String userId, @Query("page") int page);

    //删除我的房间
    @FormUrlEncoded
    @POST(ConnectionIp.POST_DELMINEROOM)
    Observable<CallBack> postDelMineRoom(@Field("roompwd") int roompwd);


    /**注册相关*/
    //第一次判断注册信息是否填写
    @FormUrlEncoded
    @POST(ConnectionIp.GET_ISREG)
    Observable<CallBackUserData> postIsReg(@Field("deviceId") String deviceId);

    //注册
    @FormUrlEncoded
    @POST(ConnectionIp.POST_REGINFO)
    Observable<RegInfo> postRegInfo(@Field("deviceId") String deviceId, @Field("avatar") String avatar,
                                    @Field("name") String name, @Field("sex") int sex);

    //添加打赏网址链接
    @FormUrlEncoded
    @POST(ConnectionIp.POST_DONATEURL)
    Observable<CallBack> postDonateUrl(@Field("userid") String userId,@Field("url") String url);
}
