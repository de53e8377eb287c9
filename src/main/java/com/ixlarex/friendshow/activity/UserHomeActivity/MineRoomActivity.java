/*
 * Shows the signed-in user's own rooms in a pull-to-refresh list that is fetched from the server
 * page by page. initData loads the first page, a pull-to-refresh resets the offset and reloads,
 * and scrolling to the end raises the offset by 16 through a load-more listener installed after
 * each appending load. Tapping a row opens the room in VideoChatRoomActivity, tapping a row's
 * child view copies an invitation text to the clipboard, and a long press asks for confirmation
 * before deleting the room on the server. The page offset is shared by the fetch and delete paths,
 * and both network calls run on the io scheduler and deliver results on the main thread.
 */
package com.ixlarex.friendshow.activity.UserHomeActivity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.activity.VideoRoomActivity.VideoChatRoomActivity;
import com.ixlarex.friendshow.adapter.MineRoomAdapter;
import com.ixlarex.friendshow.bean.CallBack;
import com.ixlarex.friendshow.bean.MineRoom;
import com.ixlarex.friendshow.common.AppManager;
import com.ixlarex.friendshow.common.BaseTitleBarActivity;
import com.ixlarex.friendshow.http.UserInfo_Interface;
import com.ixlarex.friendshow.utils.ChatConfig;
import com.ixlarex.friendshow.utils.HttpUtils.RetrofitServiceManager;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的房间
 */
public class MineRoomActivity extends BaseTitleBarActivity {
    /**
     * Both view fields are filled by ButterKnife.bind in initView and are null before that call.
     */
    @BindView(R.id.rv_mineroom)
    RecyclerView rvMineroom;
    @BindView(R.id.srl_mineroom)
    SwipeRefreshLayout srlMineroom;

    /**
     * Created with no list in initView; every fetch result, empty view and deletion goes through
     * this one adapter.
     */
    private MineRoomAdapter mineRoomAdapter;

    @Override
    public void setRes() {
        res = R.layout.activity_mineroom;
    }

    @Override
    public void initView() {
        // Must run before any bound view is touched, since every following line uses rvMineroom or
        // srlMineroom.
        ButterKnife.bind(this);
        tv_bar_title.setText("我的房间");

        rvMineroom.setLayoutManager(new LinearLayoutManager(this));
        rvMineroom.setHasFixedSize(true);
        mineRoomAdapter = new MineRoomAdapter(R.layout.item_mineroom, null);
        rvMineroom.setAdapter(mineRoomAdapter);
        mineRoomAdapter.openLoadAnimation(1);
        // Keeps load-more from firing while the loaded rows do not fill the screen.
        mineRoomAdapter.disableLoadMoreIfNotFullPage(rvMineroom);
        mineRoomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is cast to the room bean, and a null item ends the handler without
                // doing anything.
                MineRoom.DataBean data = (MineRoom.DataBean) adapter.getItem(position);
                if (data != null) {
                    if (!isDestroyed()) {
                        // Opens the room as a private chat room; the room password travels as the
                        // id extra, and the stored user_id, defaulting to "0", travels as
                        // creatorId.
                        startActivity(new Intent(MineRoomActivity.this, VideoChatRoomActivity.class)
                                .putExtra("roomType", ChatConfig.PRIVATE_CHATROOM)
                                .putExtra("id", data.getRoomPwd())
                                .putExtra("title", data.getTitle())
                                .putExtra("url", data.getUrl())
                                .putExtra("creatorId", PreferencesUtils.getString(MineRoomActivity.this, "user_id", "0")));
                    }
                }
            }
        });
        mineRoomAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                MineRoom.DataBean data = (MineRoom.DataBean) adapter.getItem(position);
                if (data != null) {
                    if (!isDestroyed()) {
                        // The popup is built on AppManager's current activity rather than on this
                        // one, and all of its callback methods are empty.
                        new XPopup.Builder(AppManager.AppManager.currentActivity()).setPopupCallback(new XPopupCallback() {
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
                                return false;
                            }
                        }).asConfirm("确认删除该房间吗", "删除后不可恢复哦",
                                "取消", "确定",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // data, adapter and position are captured at long-press
                                        // time, and the deletion removes the row at that position
                                        // when the server answers.
                                        postDelMineRoom(data.getRoomPwd(), adapter, position);
                                    }
                                }, null, false).show();
                    }
                }
                // Returning true consumes the long press, so the normal click does not also open
                // the room.
                return true;
            }
        });

        // Builds an invitation from the stored user_name, the room title, the room password
        // prefixed with YY and a download address, then copies it to the clipboard.
        mineRoomAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MineRoom.DataBean data = (MineRoom.DataBean) adapter.getItem(position);
                if (data != null) {
                    if (!isDestroyed()) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText("你的好友" + PreferencesUtils.getString(MineRoomActivity.this, "user_name", "") + "邀请你一起看《" + data.getTitle() + "》\n\n" +
                                "复制这段口令￥房间密码:YY" + data.getRoomPwd() + "￥后到友映里打开一起看片。\n\n" +
                                "官网下载地址:https://download.example/app");
                        showToastMsg("复制成功,去粘贴分享给好友吧!");
                    }
                }
            }
        });

        srlMineroom.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from offset 0, and passing true makes onNext replace
                // the list instead of appending to it.
                page = 0;
                getMineRoom(true);
            }
        });
    }

    /**
     * Offset sent with each fetch: 0 for the first page, raised by 16 per load-more and lowered by
     * one per successful delete. Example: after two load-mores it is 32, and deleting one room
     * makes it 31, so the next request does not skip the room that moved up.
     */
    private int page = 0;

    @Override
    public void initData() {
        // The first load passes false, so its rows are appended to the empty adapter and the
        // load-more listener gets installed.
        getMineRoom(false);
    }

    /**
     * isRefresh chooses between replacing the list (pull-to-refresh) and appending to it (first
     * load and load-more), and it also decides whether the refresh spinner is stopped.
     */
    private void getMineRoom(boolean isRefresh) {
        // Sends the stored user_id, defaulting to "0", and the current offset.
        RetrofitServiceManager.getInstance().create(UserInfo_Interface.class)
                .getMineRoom(PreferencesUtils.getString(MineRoomActivity.this, "user_id", "0"), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MineRoom>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MineRoom room) {
                        // The spinner is stopped only for refresh calls; the null check covers
                        // views that are no longer bound.
                        if (isRefresh && srlMineroom != null) {
                            if (srlMineroom.isRefreshing()) {
                                //停止刷新
                                srlMineroom.setRefreshing(false);
                            }
                        }
                        // Status 1 is success. Any other status shows the server message, leaves
                        // the list unchanged and ends load-more, as a network error does.
                        if (room.getStatus() == 1) {
                            if (room.getData() != null) {
                                if (room.getData().size() > 0) {
                                    if (isRefresh) {
                                        // A refresh replaces the rows but keeps whatever load-more
                                        // listener an earlier appending load installed.
                                        mineRoomAdapter.setNewData(room.getData());
                                        mineRoomAdapter.loadMoreComplete();
                                    } else {
                                        mineRoomAdapter.addData(room.getData());
                                        mineRoomAdapter.loadMoreComplete();
                                        // The listener is set again after every appending load,
                                        // and each request raises the offset before fetching, for
                                        // example 0 to 16 to 32.
                                        mineRoomAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                            @Override
                                            public void onLoadMoreRequested() {
                                                page += 16;
                                                getMineRoom(false);
                                            }
                                        }, rvMineroom);
                                    }
                                } else {
                                    //data里无值，首页才为空页面
                                    if (page == 0) {
                                        // An empty first page clears the list and shows the
                                        // empty_mineroom layout; on later pages the existing rows
                                        // stay and only load-more is ended.
                                        mineRoomAdapter.setNewData(room.getData());
                                        View notDataView = View.inflate(MineRoomActivity.this, R.layout.empty_mineroom, null);
                                        mineRoomAdapter.setEmptyView(notDataView);
                                    }
                                    // loadMoreEnd marks that there is nothing further to load.
                                    mineRoomAdapter.loadMoreEnd();
                                }
                            } else {
                                //data无List
                                if (page == 0) {
                                    // Same handling when the server sends no list at all, in which
                                    // case setNewData receives null.
                                    mineRoomAdapter.setNewData(room.getData());
                                    View notDataView = View.inflate(MineRoomActivity.this, R.layout.empty_mineroom, null);
                                    mineRoomAdapter.setEmptyView(notDataView);
                                }
                                mineRoomAdapter.loadMoreEnd();
                            }
                        } else {
                            showToastMsg(room.getMessage());
                            mineRoomAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops the spinner exactly as onNext does.
                        if (isRefresh && srlMineroom != null) {
                            if (srlMineroom.isRefreshing()) {
                                //停止刷新
                                srlMineroom.setRefreshing(false);
                            }
                        }
                        // A failed request ends load-more and shows the exception text with an
                        // "error:" prefix.
                        mineRoomAdapter.loadMoreEnd();
                        showToastMsg("error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Asks the server to delete the room with this password; the caller's adapter and position
     * tell which row to drop once the server answers.
     */
    private void postDelMineRoom(int roomPwd,BaseQuickAdapter baseQuickAdapter,int position){
        RetrofitServiceManager.getInstance().create(UserInfo_Interface.class).postDelMineRoom(roomPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CallBack>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CallBack callBack) {
                        showToastMsg(callBack.getMessage());
                        if (callBack.getStatus() == 1) {
                                // The row is removed only on status 1. The server message is shown
                                // either way. The server's later rooms move up one, and so does the
                                // offset of the next page.
                                baseQuickAdapter.remove(position);
                                page--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network failure the row stays in the list and page keeps its value.
                        showToastMsg("error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
