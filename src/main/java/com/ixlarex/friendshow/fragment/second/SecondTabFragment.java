/*
 * Shows a paged list of user comments attached to videos, with swipe-to-refresh and load-more, and
 * lets the user act on each entry. A tap on an entry opens a bottom menu with three actions:
 * preview the video thumbnail, open the public video room, or comment on the entry. A tap on the
 * avatar opens that user's profile. All fetching goes through getWatchSquare, which shares the
 * offset field page with the refresh and load-more listeners. A refresh resets the offset to 0 and
 * replaces the list; load-more advances it by 16 and appends. ButterKnife must bind the views in
 * initView before any of this runs, and onDestroyView clears them.
 */
package com.ixlarex.friendshow.fragment.second;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.activity.UserHomeActivity.MyInfoActivity;
import com.ixlarex.friendshow.activity.VideoRoomActivity.VideoChatRoomActivity;
import com.ixlarex.friendshow.adapter.WatchSquareAdapter;
import com.ixlarex.friendshow.bean.WatchSquare;
import com.ixlarex.friendshow.common.AppManager;
import com.ixlarex.friendshow.common.BaseMainFragment;
import com.ixlarex.friendshow.http.Video_Interface;
import com.ixlarex.friendshow.ui.PopUpWindow.SendCommentPopUp;
import com.ixlarex.friendshow.utils.ChatConfig;
import com.ixlarex.friendshow.utils.HttpUtils.RetrofitServiceManager;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab fragment whose view fields are filled by the generated ButterKnife binding and set back to
 * null when that binding is unbound.
 */
public class SecondTabFragment extends BaseMainFragment {

    Unbinder unbinder;
    @BindView(R.id.rv_watchsquare)
    RecyclerView rvWatchsquare;
    @BindView(R.id.srl_watchsquare)
    SwipeRefreshLayout srlWatchsquare;
    @BindView(R.id.rl_about_container)
    RelativeLayout rlAboutContainer;
    private WatchSquareAdapter watchSquareAdapter;
    /**
     * Row offset sent to the server, not a page number: it goes 0, 16, 32 as load-more fires, and
     * a pull-to-refresh sets it back to 0.
     */
    private int page = 0;

    public static SecondTabFragment newInstance() {
        return new SecondTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_second, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds the views first, because every line after it dereferences the bound fields; then it
     * wires the adapter and all listeners once per view creation.
     */
    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        rvWatchsquare.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvWatchsquare.setHasFixedSize(true);
        // Starts with no data; rows arrive only through getWatchSquare.
        watchSquareAdapter = new WatchSquareAdapter(R.layout.item_watch_square, null);
        watchSquareAdapter.setHeaderAndEmpty(true);
        rvWatchsquare.setAdapter(watchSquareAdapter);
        watchSquareAdapter.openLoadAnimation(1);
        // Keeps load-more from firing while the first page is too short to fill the screen.
        watchSquareAdapter.disableLoadMoreIfNotFullPage(rvWatchsquare);

        watchSquareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter returns null for a position with no backing row, so the click is
                // ignored.
                WatchSquare.DataBean item = (WatchSquare.DataBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // The popup and the started activities need a live activity, so nothing happens
                // once the fragment is detached or its activity is destroyed.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                // All three menu actions read fields of the video info, so an entry without it
                // only gets an error toast.
                if (item.getVideo_info() != null) {
                    new XPopup.Builder(getContext())
                            .asBottomList("请选择操作",
                                    new String[]{"查看大图", "进入直播间", "评论该吐槽"}
                                    , new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            // The index is the position in the three-item list
                                            // above: 0 is the preview, 1 is the room, 2 is the
                                            // comment.
                                            if (position==0){
                                                List<ImageInfo> allImageInfo = new ArrayList<>();
                                                ImageInfo imageInfo = new ImageInfo();
                                                // The thumbnail is used as both the full and the
                                                // preview URL, so the viewer always shows that
                                                // single image.
                                                imageInfo.setOriginUrl(item.getVideo_info().getVideo_thumb());
                                                imageInfo.setThumbnailUrl(item.getVideo_info().getVideo_thumb());
                                                allImageInfo.add(imageInfo);
                                                ImagePreview
                                                        .getInstance()
                                                        // 上下文，必须是activity
                                                        .setContext(getActivity())
                                                        // 设置从第几张开始看（索引从0开始）
                                                        .setIndex(0)
                                                        .setImageInfoList(allImageInfo)
                                                        .setShowDownButton(true)
                                                        // 加载策略设置
                                                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                                                        .setFolderName("vcimgdowwnload")
                                                        .setScaleLevel(1, 3, 5)
                                                        .setZoomTransitionDuration(300)
                                                        .setEnableDragClose(true)
                                                        .start();
                                            }else if (position==1){
                                                // Opens the room as a public chat room, passing the
                                                // video id, title and stream URL as extras.
                                                startActivity(new Intent(getActivity(), VideoChatRoomActivity.class).putExtra("roomType", ChatConfig.PUBLIC_CHATROOM).putExtra("id", item.getVideo_info().getVideo_id()).putExtra("title", item.getVideo_info().getTitle()).putExtra("url", item.getVideo_info().getUrl()));
                                            }else if (position==2){
                                                // The poster id is compared with the stored current
                                                // user id, or "0" when none is stored; when they
                                                // match, the user may not comment on their own
                                                // entry.
                                                if (!item.getUser_info().getId().equals(PreferencesUtils.getString(getActivity(), "user_id", "0"))) {
                                                    new XPopup.Builder(getActivity()).autoOpenSoftInput(true)
                                                            .asCustom(new SendCommentPopUp(getActivity(),item.getUser_info().getId(),item.getVideo_info().getVideo_id(),item.getVideo_info().getVideo_thumb(),item.getContent()))
                                                            .show();
                                                } else {
                                                    showToastMsg("不可以对自己评论哦");
                                                }
                                            }
                                        }
                                    }).show();
                }else{
                    // Shown for an entry that has no video info.
                    showToastMsg("该吐槽异常，请尝试点击其它吐槽");
                }
            }
        });

        watchSquareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                WatchSquare.DataBean item = (WatchSquare.DataBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Only the avatar child view is handled; clicks on other child ids fall through
                // with no effect.
                switch (view.getId()) {
                    case R.id.watchlist_avatar:
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            return;
                        }
                        startActivity(new Intent(getActivity(), MyInfoActivity.class).putExtra("userid", item.getUser_info().getId()));
                        break;
                }
            }
        });

        srlWatchsquare.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset before the fetch makes the refresh reload from the first
                // row and replace the list rather than append to it.
                page = 0;
                getWatchSquare(true);
            }
        });

        rlAboutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the activity that AppManager reports as current, not on
                // this fragment's host, and all its callbacks are empty.
                new XPopup.Builder(AppManager.AppManager.currentActivity())
                        .setPopupCallback(new XPopupCallback() {
                            @Override
                            public void onCreated() {

                            }

                            @Override
                            public void beforeShow() {

                            }

                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public boolean onBackPressed() {
                                //返回true表示拦截返回按键事件，作用是拦截之后就下面这句代码 super.onBackPressed()就不会执行，避免对话框消失
                                return false;
                            }
                        })
                        .asConfirm("关于吐槽广场", "吐槽广场显示的是每位用户在公开直播间发布的弹幕吐槽",
                                "", "知道了", new OnConfirmListener() {
                                    // The dialog only informs: the cancel button is hidden, and
                                    // confirming runs no extra action.
                                    @Override
                                    public void onConfirm() {
                                    }
                                }, null, true)
                        .show();
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load shows the refresh spinner and fetches as a refresh, so the spinner is
        // stopped again in onNext or onError.
        srlWatchsquare.setRefreshing(true);
        getWatchSquare(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null, which is why the response handlers below check
        // srlWatchsquare for null.
        unbinder.unbind();
    }

    /**
     * Requests the rows at the current offset on the IO scheduler and handles the result on the
     * main thread. With isRefresh true the result replaces the list; with false it is appended.
     */
    private void getWatchSquare(final boolean isRefresh) {
        RetrofitServiceManager.getInstance().create(Video_Interface.class).getWatchSquare(page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<WatchSquare>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(WatchSquare watchSquare) {
                if (isRefresh) {
                    // The response can arrive after onDestroyView has cleared the view fields, so
                    // the spinner is touched only while it is still bound and spinning.
                    if (srlWatchsquare != null && srlWatchsquare.isRefreshing()) {
                        srlWatchsquare.setRefreshing(false);
                    }
                }
                // Status 1 marks success; any other status shows the server's message and leaves
                // the list as it was.
                if (watchSquare.getStatus() == 1) {
                    if (watchSquare.getData() != null) {
                        // A non-empty batch ends the current load-more, so the next scroll to the
                        // bottom can request the following offset.
                        if (watchSquare.getData().size() > 0) {
                            if (isRefresh) {
                                watchSquareAdapter.setNewData(watchSquare.getData());
                                watchSquareAdapter.loadMoreComplete();
                            } else {
                                watchSquareAdapter.addData(watchSquare.getData());
                                watchSquareAdapter.loadMoreComplete();
                            }
                            // The load-more listener is registered once a page with rows arrives,
                            // the first refresh included.
                            watchSquareAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // Example: after the first load at offset 0, reaching the
                                    // bottom fetches offset 16 and appends; the next time fetches
                                    // offset 32.
                                    page = page + 16;
                                    getWatchSquare(false);
                                }
                            }, rvWatchsquare);
                        } else {
                            // An empty batch at offset 0 clears the list and shows the empty
                            // layout; at a later offset it only marks that no more rows exist.
                            if (page == 0) {
                                watchSquareAdapter.setNewData(watchSquare.getData());
                                View noDataView = View.inflate(getActivity(), R.layout.empty_watchsquare, null);
                                watchSquareAdapter.setEmptyView(noDataView);
                                watchSquareAdapter.loadMoreEnd();
                            } else {
                                watchSquareAdapter.loadMoreEnd();
                            }
                        }
                    } else {
                        // A null data list is treated like an empty one: the list is cleared and
                        // the empty layout shown at offset 0, or loading stops at a later offset.
                        if (page == 0) {
                            watchSquareAdapter.setNewData(watchSquare.getData());
                            View noDataView = View.inflate(getActivity(), R.layout.empty_watchsquare, null);
                            watchSquareAdapter.setEmptyView(noDataView);
                            watchSquareAdapter.loadMoreEnd();
                        } else {
                            watchSquareAdapter.loadMoreEnd();
                        }
                    }
                } else {
                    showToastMsg(watchSquare.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isRefresh) {
                    if (srlWatchsquare != null && srlWatchsquare.isRefreshing()) {
                        srlWatchsquare.setRefreshing(false);
                    }
                }
                // Any failure, including one during a refresh, stops further load-more and shows
                // the exception text in a toast.
                watchSquareAdapter.loadMoreEnd();
                showToastMsg("error:" + e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
