/*
 * Declares the version check as a GET with no parameters that returns a VersionUpdate Observable.
 */
package com.ixlarex.friendshow.http;

import com.ixlarex.friendshow.bean.VersionUpdate;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface AppAbout_Interface {
    //检查更新
    @GET(ConnectionIp.GET_UPDATEVERSION)
    Observable<VersionUpdate> getUpdateVersion();
}
