/*
 * Declares a single form-encoded POST that sends a userid to the XMPP registration check and
 * returns a generic CallBack Observable.
 */
package com.ixlarex.friendshow.http;

import com.ixlarex.friendshow.bean.CallBack;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Xmpp_Interface {
    //判断Xmpp是否注册,注册并更新userid
    @FormUrlEncoded
    @POST(ConnectionIp.GET_ISXMPPREG)
    Observable<CallBack> justifyXmppReg(@Field("userid") String userId);
}
