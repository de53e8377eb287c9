/*
 * Declares the keyword search, posting the keyword as a form field and returning a SearchResult
 * Observable.
 */
package com.ixlarex.friendshow.http;

import com.ixlarex.friendshow.bean.SearchResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Search_Interface {

    //搜索
    @FormUrlEncoded
    @POST(ConnectionIp.POST_SEARCH)
    Observable<SearchResult> postSearch(@Field("keyword") String keyword);
}
