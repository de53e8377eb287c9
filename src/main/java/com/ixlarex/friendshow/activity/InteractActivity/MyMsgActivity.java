/*
 * Shows the user's messages, loaded from the server 16 rows at a time, and sends a tap on a row to
 * a video room, a reply popup or a profile page. initView wires up the list, the pull-to-refresh
 * and the header button. initData then starts the first refresh. getMyMsg feeds each response into
 * the adapter and attaches the load-more listener, which advances the shared page offset. An
 * EventBus subscription, registered in initView and removed in onDestroy, puts a locally built row
 * at the top whenever a RefreshMyMsg event arrives.
 */
package com.ixlarex.friendshow.activity.InteractActivity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.activity.UserHomeActivity.MyInfoActivity;
import com.ixlarex.friendshow.activity.VideoRoomActivity.VideoChatRoomActivity;
import com.ixlarex.friendshow.adapter.MyMsgAdapter;
import com.ixlarex.friendshow.bean.CallBack;
import com.ixlarex.friendshow.bean.MyMsg;
import com.ixlarex.friendshow.common.AppManager;
import com.ixlarex.friendshow.common.BaseTitleBarBtnActivity;
import com.ixlarex.friendshow.event.RefreshMyMsg;
import com.ixlarex.friendshow.http.Msg_Interface;
import com.ixlarex.friendshow.ui.PopUpWindow.SendCommentThreePopUp;
import com.ixlarex.friendshow.ui.PopUpWindow.SendCommentTwoPopUp;
import com.ixlarex.friendshow.utils.ChatConfig;
import com.ixlarex.friendshow.utils.HttpUtils.RetrofitServiceManager;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on res, tv_bar_title, right_title, right_btn and showToastMsg, all inherited from
 * BaseTitleBarBtnActivity.
 */
public class MyMsgActivity extends BaseTitleBarBtnActivity {

    /**
     * Filled in by ButterKnife.bind in initView through MyMsgActivity_ViewBinding, so it is null
     * until then.
     */
    @BindView(R.id.rv_mymsg)
    RecyclerView rvMymsg;
    @BindView(R.id.srl_mymsg)
    SwipeRefreshLayout srlMymsg;

    /**
     * Created in initView with no data; every response from getMyMsg and every RefreshMyMsg event
     * goes through it.
     */
    private MyMsgAdapter msgAdapter;
    /**
     * Built once in initView; only postDelMsg shows it.
     */
    private BasePopupView loadingPopup;
    /**
     * Row offset sent to the server. It starts at 0, grows by 16 on each load-more (0, 16, 32…)
     * and goes back to 0 on pull-to-refresh.
     */
    private int page = 0;//分页偏移量

    @Override
    public void setRes() {
        // Layout that holds rv_mymsg and srl_mymsg, the two ids the view binding looks up.
        res = R.layout.activity_mymsg;
    }

    @Override
    public void initView() {
        // Must run before anything else here touches rvMymsg or srlMymsg, since both stay null
        // until bound.
        ButterKnife.bind(this);

        //注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadingPopup = new XPopup.Builder(this)
                .asLoading("正在加载中");

        //标题栏文字
        tv_bar_title.setText("我的消息");

        // The button label reads "clear", but its click handler only explains that clearing is not
        // supported.
        right_title.setText("清空");

        //初始化
        rvMymsg.setLayoutManager(new LinearLayoutManager(this));
        rvMymsg.setHasFixedSize(true);
        // Starts with no data; the first getMyMsg call from initData fills it.
        msgAdapter = new MyMsgAdapter(R.layout.item_mymsg, null);
        rvMymsg.setAdapter(msgAdapter);

        msgAdapter.openLoadAnimation(1);//打开加载动画
        // Keeps load-more from firing while the rows do not fill the screen.
        msgAdapter.disableLoadMoreIfNotFullPage(rvMymsg);

        msgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for a position outside the data, so the guard below also
                // covers stale clicks and a finished activity.
                final MyMsg.DataBean msgBean = (MyMsg.DataBean) adapter.getItem(position);
                if (msgBean == null || isDestroyed()) {
                    return;
                }
                // Darkens the tapped row's ll_notice, when the item layout has one, as a visual
                // mark that it was opened.
                LinearLayout ll_notice = view.findViewById(R.id.ll_notice);
                if (ll_notice != null) {
                    ll_notice.setBackgroundColor(Color.parseColor("#262626"));
                }
                // Types 0 and 1 open the public room and type 2 opens the private room, passing
                // the current user's stored id as creatorId. Type 3 only shows a notice and any
                // other type does nothing. Each room intent carries the message's video id, title
                // and url.
                if (msgBean.getType() == 0) {
                    //公共直播间
                    startActivity(new Intent(MyMsgActivity.this, VideoChatRoomActivity.class)
                            .putExtra("roomType", ChatConfig.PUBLIC_CHATROOM)
                            .putExtra("id", msgBean.getVideo_id())
                            .putExtra("title", msgBean.getVideo_title())
                            .putExtra("url", msgBean.getVideo_url()));
                } else if (msgBean.getType() == 1) {
                    //公共直播间
                    startActivity(new Intent(MyMsgActivity.this, VideoChatRoomActivity.class)
                            .putExtra("roomType", ChatConfig.PUBLIC_CHATROOM)
                            .putExtra("id", msgBean.getVideo_id())
                            .putExtra("title", msgBean.getVideo_title())
                            .putExtra("url", msgBean.getVideo_url()));
                } else if (msgBean.getType() == 2) {
                    //私密直播间
                    startActivity(new Intent(MyMsgActivity.this, VideoChatRoomActivity.class)
                            .putExtra("roomType", ChatConfig.PRIVATE_CHATROOM)
                            .putExtra("id", msgBean.getVideo_id())
                            .putExtra("title", msgBean.getVideo_title())
                            .putExtra("url", msgBean.getVideo_url())
                            .putExtra("creatorId", PreferencesUtils.getString(MyMsgActivity.this, "user_id", "0")));
                } else if (msgBean.getType() == 3) {
                    //暂不支持直接进入房间
                    new XPopup.Builder(AppManager.AppManager.currentActivity())
                            .setPopupCallback(new XPopupCallback() {
                                @Override
                                public void onShow() {
                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void beforeShow() {
                                }

                                @Override
                                public boolean onBackPressed() {
                                    return false;
                                }

                                @Override
                                public void onCreated() {
                                }
                            })
                            .asConfirm("该消息类型暂不支持直接进入房间", "如果你是房主，请到我的-我的房间里进入，非房主可以首页搜索房间号或复制邀请链接进入房间", "", "知道了",
                                    new OnConfirmListener() {
                                        // Confirm only closes the dialog. The empty cancel text
                                        // together with isHideCancel true leaves a single "知道了"
                                        // button.
                                        @Override
                                        public void onConfirm() {

                                        }
                                    }, null, true)
                            .show();
                }
            }
        });

        // Handles the two clickable children of a row: mymsg_more (reply) and mymsg_avatar
        // (profile).
        msgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final MyMsg.DataBean msgBean = (MyMsg.DataBean) adapter.getItem(position);
                if (msgBean == null || isDestroyed()) {
                    return;
                }
                // A reply is only offered when the sender is someone else. The stored id is parsed
                // with Integer.parseInt and falls back to "0" when it is absent.
                if (view.getId() == R.id.mymsg_more) {
                    //回复对方
                    if (msgBean.getFrom_user_id() != Integer.parseInt(PreferencesUtils.getString(MyMsgActivity.this, "user_id", "0"))) {
                        // Types 0 and 1 use SendCommentTwoPopUp and types 2 and 3 use
                        // SendCommentThreePopUp, each built with the same sender, video and
                        // content fields. Other types open nothing. autoOpenSoftInput brings up
                        // the keyboard with the popup.
                        if (msgBean.getType() == 0) {
                            new XPopup.Builder(MyMsgActivity.this)
                                    .autoOpenSoftInput(true)
                                    .asCustom(new SendCommentTwoPopUp(MyMsgActivity.this, msgBean.getFrom_user_id() + "", msgBean.getAvatar(),
                                            msgBean.getName(), msgBean.getVideo_id(), msgBean.getVideo_thumb(), msgBean.getVideo_title(), msgBean.getVideo_url(), msgBean.getContent()))
                                    .show();
                        } else if (msgBean.getType() == 1) {
                            new XPopup.Builder(MyMsgActivity.this)
                                    .autoOpenSoftInput(true)
                                    .asCustom(new SendCommentTwoPopUp(MyMsgActivity.this, msgBean.getFrom_user_id() + "", msgBean.getAvatar(),
                                            msgBean.getName(), msgBean.getVideo_id(), msgBean.getVideo_thumb(), msgBean.getVideo_title(), msgBean.getVideo_url(), msgBean.getContent()))
                                    .show();
                        } else if (msgBean.getType() == 2) {//私密房间
                            new XPopup.Builder(MyMsgActivity.this)
                                    .autoOpenSoftInput(true)
                                    .asCustom(new SendCommentThreePopUp(MyMsgActivity.this, msgBean.getFrom_user_id() + "", msgBean.getAvatar(),
                                            msgBean.getName(), msgBean.getVideo_id(), msgBean.getVideo_thumb(), msgBean.getVideo_title(), msgBean.getVideo_url(), msgBean.getContent()))
                                    .show();
                        } else if (msgBean.getType() == 3) {//私密房间
                            new XPopup.Builder(MyMsgActivity.this)
                                    .autoOpenSoftInput(true)
                                    .asCustom(new SendCommentThreePopUp(MyMsgActivity.this, msgBean.getFrom_user_id() + "", msgBean.getAvatar(),
                                            msgBean.getName(), msgBean.getVideo_id(), msgBean.getVideo_thumb(), msgBean.getVideo_title(), msgBean.getVideo_url(), msgBean.getContent()))
                                    .show();
                        }

                    }
                } else if (view.getId() == R.id.mymsg_avatar) {
                    //看看对方的空间
                    if (msgBean.getFrom_user_id() != Integer.parseInt(PreferencesUtils.getString(MyMsgActivity.this, "user_id", "0"))) {
                        // Opens the profile of the other party. For example, if the current user
                        // is 7 and the sender is 5, userid is "5"; if the sender is 7, the
                        // recipient's id is used instead.
                        startActivity(new Intent(MyMsgActivity.this, MyInfoActivity.class)
                                .putExtra("userid", msgBean.getFrom_user_id() + ""));
                    } else {
                        startActivity(new Intent(MyMsgActivity.this, MyInfoActivity.class)
                                .putExtra("userid", msgBean.getTo_user_id() + ""));
                    }
                }
            }
        });

        // Resetting the offset first makes getMyMsg(true) fetch offset 0 and replace the list
        // instead of appending to it.
        srlMymsg.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                getMyMsg(true);
            }
        });

        // The header button opens a dialog that explains clearing is not supported and offers to
        // copy the support contact.
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the activity that AppManager.AppManager.currentActivity()
                // returns.
                new XPopup.Builder(AppManager.AppManager.currentActivity())
                        .setPopupCallback(new XPopupCallback() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void beforeShow() {
                            }

                            @Override
                            public boolean onBackPressed() {
                                return false;
                            }

                            @Override
                            public void onCreated() {
                            }
                        })
                        .asConfirm("提示", "暂不支持清空全部消息哦，如有需要请联系客服微信:wx_support01", "取消", "复制微信号",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Copies the same contact handle shown in the dialog text
                                        // to the system clipboard, then confirms with a toast.
                                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        clipboardManager.setText("wx_support01");
                                        showToastMsg("复制成功!");
                                    }
                                }, null, false)
                        .show();
            }
        });
    }

    //注册事件用于接收通知
    @SuppressWarnings(value = "unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RefreshMyMsg msg) {
        // Builds a row for a reply that was just sent: type 1, sent by the current user to
        // msg.getId(), unread, with "刚刚" (just now) as its time. Integer.parseInt throws
        // NumberFormatException if either id is not a decimal integer. The row goes in at index 0
        // and the list scrolls there so it is visible. ThreadMode.MAIN keeps these adapter calls
        // on the UI thread.
        MyMsg.DataBean msgBean = new MyMsg.DataBean();
        msgBean.setAvatar(msg.getAvatar());
        msgBean.setName(msg.getName());
        msgBean.setContent(msg.getContent());
        msgBean.setCreatedAt("刚刚");
        msgBean.setFather_txt(msg.getFatherTxt());
        msgBean.setType(1);
        msgBean.setFrom_user_id(Integer.parseInt(PreferencesUtils.getString(this, "user_id", "0")));
        msgBean.setTo_user_id(Integer.parseInt(msg.getId()));
        msgBean.setVideo_id(msg.getVideoId());
        msgBean.setVideo_thumb(msg.getVideoThumb());
        msgBean.setVideo_title(msg.getVideoTitle());
        msgBean.setVideo_url(msg.getVideoUrl());
        msgBean.setIs_read(0);
        msgAdapter.addData(0,msgBean);
        rvMymsg.scrollToPosition(0);
    }

    @Override
    public void initData() {
        // Turns the spinner on by hand, because onNext and onError only clear it when
        // isRefreshing() reports true.
        srlMymsg.setRefreshing(true);
        getMyMsg(true);
    }

    /**
     * When isRefresh is true the list is replaced; when false the rows are appended. The request
     * is made on the io scheduler and its result is handled on the main thread, using the current
     * page value as the offset.
     */
    private void getMyMsg(final boolean isRefresh) {
        RetrofitServiceManager.getInstance().create(Msg_Interface.class)
                .getMyMsg(PreferencesUtils.getString(this, "user_id", "0"), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyMsg>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyMsg msg) {
                        // The spinner stops before the status check, so it also stops when the
                        // server reports a failure.
                        if (isRefresh && srlMymsg != null && srlMymsg.isRefreshing()) {
                            srlMymsg.setRefreshing(false);
                        }
                        // Status 1 means success; any other status only shows the server's message
                        // and leaves the list as it is.
                        if (msg.getStatus() == 1) {
                            if (msg.getData() != null) {
                                if (msg.getData().size() > 0) {//有数据
                                    if (isRefresh) {
                                        // A refresh replaces the whole list with this page;
                                        // loadMoreComplete resets the footer so the next scroll to
                                        // the end can load again.
                                        msgAdapter.setNewData(msg.getData());
                                        msgAdapter.loadMoreComplete();
                                    } else {
                                        // A load-more page is appended after the rows already
                                        // shown.
                                        msgAdapter.addData(msg.getData());
                                        msgAdapter.loadMoreComplete();
                                    }
                                    // The load-more listener is attached once a page with rows
                                    // arrives, the first refresh included; each request it fires
                                    // reads the offset it has just advanced.
                                    msgAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                        @Override
                                        public void onLoadMoreRequested() {
                                            page += 16;
                                            getMyMsg(false);
                                        }
                                    }, rvMymsg);
                                } else if (page == 0) {
                                    // An empty first page clears the list, shows the empty_mymsg
                                    // layout and ends load-more.
                                    msgAdapter.setNewData(msg.getData());
                                    View emptyView = View.inflate(MyMsgActivity.this, R.layout.empty_mymsg, null);
                                    msgAdapter.setEmptyView(emptyView);
                                    msgAdapter.loadMoreEnd();
                                } else {
                                    // An empty later page ends load-more and keeps the rows
                                    // already shown. For example, at offset 32 the 32 rows from
                                    // earlier pages stay in place.
                                    msgAdapter.loadMoreEnd();
                                }
                            } else if (page == 0) {
                                // A null data list is handled the same way as an empty one:
                                // cleared and shown as empty at offset 0, end of list otherwise.
                                msgAdapter.setNewData(msg.getData());
                                View emptyView = View.inflate(MyMsgActivity.this, R.layout.empty_mymsg, null);
                                msgAdapter.setEmptyView(emptyView);
                                msgAdapter.loadMoreEnd();
                            } else {
                                msgAdapter.loadMoreEnd();
                            }

                        } else {
                            showToastMsg(msg.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isRefresh && srlMymsg != null && srlMymsg.isRefreshing()) {
                            srlMymsg.setRefreshing(false);
                        }
                        // A failed load-more gives its offset back and leaves load-more on, so the
                        // next scroll to the end asks for the same page again.
                        if (!isRefresh) {
                            page -= 16;
                        }
                        // Resets the load-more footer after either kind of failure so a later
                        // load-more can fire.
                        msgAdapter.loadMoreComplete();
                        showToastMsg("error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows the loading dialog and posts a delete request for the current user's id. The dialog is
     * dismissed when a response arrives, and a non-1 status is reported through a toast.
     */
    private void postDelMsg() {
        loadingPopup.show();
        RetrofitServiceManager.getInstance().create(Msg_Interface.class)
                .postDelMsg(PreferencesUtils.getString(this, "user_id", "0"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CallBack>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CallBack callBack) {
                        // The dialog is dismissed before the status check, so it closes whether
                        // the delete succeeded or not.
                        loadingPopup.dismiss();
                        if (callBack.getStatus() != 1) {
                            showToastMsg(callBack.getMessage());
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber added in initView, so no RefreshMyMsg event reaches this
        // activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
