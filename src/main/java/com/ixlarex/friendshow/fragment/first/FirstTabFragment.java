/*
 * Home tab fragment that loads a paged video list into a swipe-to-refresh RecyclerView, runs
 * keyword searches into a second RecyclerView, and shows an unread-message badge. initView wires
 * every listener when the view is created, and onLazyInitView then starts the first refresh, which
 * needs srlVideolist to be set already. getVideoList, postSearch and getMyMsgUnreadNum each make a
 * Retrofit call on the io scheduler and handle the result on the main thread, writing into the
 * shared adapters and views. The page field is shared by the refresh and load-more listeners and
 * the video callback, which reads it to tell a first page from a later one. The unread badge is
 * fetched again on resume and on each RefreshMyMsgUnread event.
 */
package com.ixlarex.friendshow.fragment.first;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.activity.InteractActivity.MyMsgActivity;
import com.ixlarex.friendshow.activity.UserHomeActivity.MyInfoActivity;
import com.ixlarex.friendshow.activity.VideoRoomActivity.VideoChatRoomActivity;
import com.ixlarex.friendshow.adapter.SearchAdapter;
import com.ixlarex.friendshow.adapter.VideoListAdapter;
import com.ixlarex.friendshow.bean.CallBackData;
import com.ixlarex.friendshow.bean.SearchResult;
import com.ixlarex.friendshow.bean.VideoList;
import com.ixlarex.friendshow.common.BaseMainFragment;
import com.ixlarex.friendshow.event.RefreshMyMsgUnread;
import com.ixlarex.friendshow.http.Msg_Interface;
import com.ixlarex.friendshow.http.Search_Interface;
import com.ixlarex.friendshow.http.Video_Interface;
import com.ixlarex.friendshow.utils.ChatConfig;
import com.ixlarex.friendshow.utils.HttpUtils.RetrofitServiceManager;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页:视频列表、搜索和我的消息入口。page 是分页偏移量,刷新为 0,每次加载更多加 16
 */
public class FirstTabFragment extends BaseMainFragment {

    private SwipeRefreshLayout srlVideolist;
    private RecyclerView rvVideolist;
    private RecyclerView rvSearch;
    private EditText searchInput;
    private TextView mymsgUnread;
    private VideoListAdapter videoListAdapter;
    private SearchAdapter searchAdapter;
    /**
     * Offset sent to the server. It is 0 on refresh and grows by 16 on each load-more, so the
     * third page asks for offset 32.
     */
    private int page = 0;

    public static FirstTabFragment newInstance() {
        return new FirstTabFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so the check keeps a repeated
        // onCreate from failing. The registration is paired with unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_first, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        srlVideolist = view.findViewById(R.id.srl_videolist);
        rvVideolist = view.findViewById(R.id.rv_videolist);
        rvSearch = view.findViewById(R.id.rv_search);
        searchInput = view.findViewById(R.id.search_input);
        mymsgUnread = view.findViewById(R.id.mymsg_unread);

        rvVideolist.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no items; the first refresh fills it through setNewData.
        videoListAdapter = new VideoListAdapter(R.layout.item_videolist, null);
        rvVideolist.setAdapter(videoListAdapter);
        videoListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that map to no item, or that come after the fragment has left its activity,
                // open nothing.
                VideoList.DataBean item = (VideoList.DataBean) adapter.getItem(position);
                if (item != null && getActivity() != null) {
                    // Opens a public room with the video's id, title and url; search results of
                    // type 0 send the same extras.
                    startActivity(new Intent(getActivity(), VideoChatRoomActivity.class)
                            .putExtra("roomType", ChatConfig.PUBLIC_CHATROOM)
                            .putExtra("id", item.getId())
                            .putExtra("title", item.getTitle())
                            .putExtra("url", item.getUrl()));
                }
            }
        });
        // The listener is bound to rvVideolist, so the adapter fires it when that list scrolls to
        // its end.
        videoListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The offset moves forward before the request, so getVideoList sends the new
                // value.
                page = page + 16;
                getVideoList(false);
            }
        }, rvVideolist);
        srlVideolist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down resets the offset, and isRefresh true makes the callback replace
                // the list instead of appending to it.
                page = 0;
                getVideoList(true);
            }
        });

        rvSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchAdapter = new SearchAdapter(R.layout.item_search, null);
        rvSearch.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchResult.DataBean item = (SearchResult.DataBean) adapter.getItem(position);
                if (item == null || getActivity() == null) {
                    return;
                }
                //0 视频进入公开直播间,1 用户进入主页,2 房间进入私密房间
                if (item.getType() == 0) {
                    startActivity(new Intent(getActivity(), VideoChatRoomActivity.class)
                            .putExtra("roomType", ChatConfig.PUBLIC_CHATROOM)
                            .putExtra("id", item.getId())
                            .putExtra("title", item.getTitle())
                            .putExtra("url", item.getUrl()));
                } else if (item.getType() == 1) {
                    // The user id travels as a String, built by joining the numeric id with "".
                    startActivity(new Intent(getActivity(), MyInfoActivity.class).putExtra("userid", item.getId() + ""));
                } else if (item.getType() == 2) {
                    // A private room also gets creatorId, the result's userid as a String. Types
                    // other than 0, 1 and 2 open nothing.
                    startActivity(new Intent(getActivity(), VideoChatRoomActivity.class)
                            .putExtra("roomType", ChatConfig.PRIVATE_CHATROOM)
                            .putExtra("id", item.getId())
                            .putExtra("title", item.getTitle())
                            .putExtra("url", item.getUrl())
                            .putExtra("creatorId", item.getUserid() + ""));
                }
            }
        });
        view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes an input of only spaces count as empty, so it shows a toast
                // instead of starting a search.
                String keyword = searchInput.getText().toString().trim();
                if (keyword.isEmpty()) {
                    showToastMsg("请输入搜索内容");
                } else {
                    postSearch(keyword);
                }
            }
        });
        view.findViewById(R.id.mymsg_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), MyMsgActivity.class));
                }
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The spinner is turned on by hand because no pull gesture started this load; the
        // callbacks only turn it off when isRefresh is true.
        srlVideolist.setRefreshing(true);
        getVideoList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab skips the unread request until it is shown and resumed again.
        if (!isHidden()) {
            getMyMsgUnreadNum();
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it, so the
     * badge views can be touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RefreshMyMsgUnread refreshMyMsgUnread) {
        getMyMsgUnreadNum();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests one page at the current offset for the stored user_id, or "0" when none is saved.
     * isRefresh decides whether the data replaces the list or is appended to it.
     */
    private void getVideoList(final boolean isRefresh) {
        RetrofitServiceManager.getInstance().create(Video_Interface.class)
                .getVideoList(PreferencesUtils.getString(getActivity(), "user_id", "0"), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VideoList videoList) {
                        if (isRefresh && srlVideolist.isRefreshing()) {
                            srlVideolist.setRefreshing(false);
                        }
                        // Any status other than 1 only shows the server's message and leaves the
                        // items and the load-more state as they were.
                        if (videoList.getStatus() != 1) {
                            showToastMsg(videoList.getMessage());
                        } else if (videoList.getData() != null && videoList.getData().size() > 0) {
                            // Refresh replaces the items and load-more appends them;
                            // loadMoreComplete then allows the next load-more.
                            if (isRefresh) {
                                videoListAdapter.setNewData(videoList.getData());
                            } else {
                                videoListAdapter.addData(videoList.getData());
                            }
                            videoListAdapter.loadMoreComplete();
                        } else {
                            // An empty page at offset 0 clears the list, while an empty later page
                            // keeps the items already shown. For example, if offset 32 returns
                            // nothing, the first 32 items stay and loadMoreEnd stops further
                            // requests.
                            if (page == 0) {
                                videoListAdapter.setNewData(null);
                            }
                            videoListAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isRefresh && srlVideolist.isRefreshing()) {
                            srlVideolist.setRefreshing(false);
                        }
                        // A failed request also ends load-more, whether it came from a refresh or
                        // a load-more.
                        videoListAdapter.loadMoreEnd();
                        showToastMsg("error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the keyword to the search endpoint. rvSearch is made visible only when results come
     * back.
     */
    private void postSearch(String keyword) {
        RetrofitServiceManager.getInstance().create(Search_Interface.class)
                .postSearch(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SearchResult result) {
                        if (result.getStatus() != 1) {
                            showToastMsg(result.getMessage());
                        } else if (result.getData() == null || result.getData().isEmpty()) {
                            // With no results the result list is hidden and the user gets a toast.
                            rvSearch.setVisibility(View.GONE);
                            showToastMsg("没有找到相关内容");
                        } else {
                            searchAdapter.setNewData(result.getData());
                            rvSearch.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToastMsg("error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the unread count for the stored user_id; CallBackData.getData carries the number.
     */
    private void getMyMsgUnreadNum() {
        RetrofitServiceManager.getInstance().create(Msg_Interface.class)
                .getMyMsgUnreadNum(PreferencesUtils.getString(getActivity(), "user_id", "0"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CallBackData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CallBackData cb) {
                        // EventBus is registered in onCreate, before onCreateView sets
                        // mymsgUnread, so a response can arrive while the view is still null.
                        if (mymsgUnread == null) {
                            return;
                        }
                        // The badge shows only for status 1 with a positive count. For example, 3
                        // shows "3", while 0, a negative count or a failed status hides it.
                        if (cb.getStatus() == 1 && cb.getData() > 0) {
                            mymsgUnread.setText(String.valueOf(cb.getData()));
                            mymsgUnread.setVisibility(View.VISIBLE);
                        } else {
                            mymsgUnread.setVisibility(View.GONE);
                        }
                    }

                    // Errors are ignored, and the badge keeps its last state.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
