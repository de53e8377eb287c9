/*
 * Runs a shared watch-and-chat screen: an optional video player with a danmaku overlay, a chat
 * list, an avatar strip of online users and an XMPP multi-user chat room. initView sets up the
 * views and the list adapter. initData then calls joinRoom, which joins the room, requests the
 * online users and attaches listeners through initMsgListener. Room callbacks pass their data to
 * showMsgHandler, or to findUserById when the sender is not in the local user cache, and those add
 * the list entries. Sent text is shown locally, sent to the room and may be reported to the
 * server. postPwdRoom and onDestroy detach the listeners and leave the room.
 */
package com.ixlarex.friendshow.activity.VideoRoomActivity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.activity.UserHomeActivity.MyInfoActivity;
import com.ixlarex.friendshow.adapter.CustomIncomingRoomPwdMsgViewHolder;
import com.ixlarex.friendshow.adapter.CustomIncomingTextMessageViewHolder;
import com.ixlarex.friendshow.adapter.CustomIncomingUserStateMsgViewHolder;
import com.ixlarex.friendshow.adapter.CustomOutcomingTextMessageViewHolder;
import com.ixlarex.friendshow.bean.CallBack;
import com.ixlarex.friendshow.bean.CallBackData;
import com.ixlarex.friendshow.bean.DaoSession;
import com.ixlarex.friendshow.bean.Message;
import com.ixlarex.friendshow.bean.MyInfo;
import com.ixlarex.friendshow.bean.OnlineUser;
import com.ixlarex.friendshow.bean.RencentDanmu;
import com.ixlarex.friendshow.bean.User;
import com.ixlarex.friendshow.bean.UserInfoCache;
import com.ixlarex.friendshow.common.AppContext;
import com.ixlarex.friendshow.common.BaseChatActivity;
import com.ixlarex.friendshow.event.FullScreenSendTxt;
import com.ixlarex.friendshow.http.ConnectionIp;
import com.ixlarex.friendshow.http.Msg_Interface;
import com.ixlarex.friendshow.http.UserInfo_Interface;
import com.ixlarex.friendshow.http.Video_Interface;
import com.ixlarex.friendshow.ui.VideoPlayer.DanmukuVideoView;
import com.ixlarex.friendshow.utils.ChatConfig;
import com.ixlarex.friendshow.utils.ChatUtils.ChatRoomUtil;
import com.ixlarex.friendshow.utils.CommonUtils;
import com.ixlarex.friendshow.utils.HttpUtils.RetrofitServiceManager;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;
import com.ixlarex.friendshow.utils.VideoUtils.SendDanmuController;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.parts.Resourcepart;

/**
 * The chatkit listener interfaces are all served by this activity. A long click copies the message
 * text. Submitted input is sent. The attachment button only shows a toast. The content checker
 * routes the two custom message types to their holders, and the formatter builds the date headers.
 * messagesAdapter, senderId, imageLoader, mImmersionBar, res and the toast helpers are inherited
 * from BaseChatActivity.
 */
public class VideoChatRoomActivity extends BaseChatActivity implements
        MessagesListAdapter.OnMessageLongClickListener<Message>,
        MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        MessageHolders.ContentChecker<Message>, DateFormatter.Formatter{

    /**
     * The player also carries the danmaku overlay. When isShowVideo is not 1 it is hidden but
     * still receives addDanmaku, pause, resume and release calls.
     */
    @BindView(R.id.video_player)
    DanmukuVideoView videoPlayer;
    @BindView(R.id.titlebar_container)
    RelativeLayout titlebar_container;
    @BindView(R.id.tv_bar_title)
    TextView tv_bar_title;
    @BindView(R.id.chatroom_msglist)
    MessagesList chatroomMsglist;
    @BindView(R.id.chatroom_input)
    MessageInput chatroomInput;
    @BindView(R.id.change_roomtype)
    RelativeLayout changeRoomtype;
    @BindView(R.id.roomtype_title)
    TextView roomtypeTitle;
    @BindView(R.id.roomtype_icon)
    View roomtypeIcon;
    @BindView(R.id.onlinenum)
    TextView onlinenum;
    /**
     * Holds one avatar view per online user. Each view stores its user id in its content
     * description, and that id is read back both for clicks and for removal in
     * UserJoinLeftStateChange.
     */
    @BindView(R.id.onlineUsers)
    LinearLayout onlineUsersContainer;
    /**
     * Read from the intent and compared with ChatConfig.PUBLIC_CHATROOM. The room switch sets it
     * to ChatConfig.PRIVATE_CHATROOM, and joinRoom uses it as the prefix of the room name.
     */
    private String roomType;
    /**
     * Byte type tags passed to the Message constructor. They are registered in initAdapter and
     * matched in hasContentFor, so each value must stay distinct and match in all three places.
     */
    private static final byte CONTENT_TYPE_ROOMPWD = 1;
    private static final byte CONTENT_TYPE_USERSTATE = 2;
    private DaoSession ds;
    private User UserMe;
    private BasePopupView loadingPopup;
    /**
     * Stays null until joinRoom gets a room back from ChatRoomUtil. Every send, listener setup and
     * leave checks it first.
     */
    private MultiUserChat muc=null;
    private MessageListener msgListener;
    /**
     * what code for mHandler. Posting it sets the online count label to one user.
     */
    private static final int SHOW_ONLINE_USER= 1;
    /**
     * Running id for list entries. Incoming, outgoing and state messages increment it before use.
     * The room-password cards reuse the current value.
     */
    private int msgId = 0;
    /**
     * User ids currently shown in the avatar strip, kept in step with the children of
     * onlineUsersContainer. Its size is what the online count label shows.
     */
    private List<String> onlineUserIds;
    /**
     * Filled lazily from getLayoutInflater the first time an avatar has to be inflated while the
     * activity is still alive.
     */
    private LayoutInflater inflater;
    private ParticipantStatusListener participantStatusListener;
    /**
     * Together with tempLeftMembers this filters repeated presence events. A join for an id
     * already listed here is ignored until a left event for that id removes it, and left events
     * work the same way in reverse.
     */
    private List<String> tempJoinMembers = new ArrayList<>();
    private List<String> tempLeftMembers = new ArrayList<>();
    /**
     * Queues the one-user label change on the handler's thread instead of setting the label at
     * once.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == SHOW_ONLINE_USER) {
                onlinenum.setText("1人在线");
            }
        }
    };

    /**
     * Supplies the activity's layout through the inherited res field.
     */
    @Override
    public void setRes() {
        this.res = R.layout.activity_videochatroom;
    }

    /**
     * ButterKnife binding must come first, because every step below uses the bound views.
     */
    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Registering the same subscriber twice makes EventBus throw, so the state is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Built once here and shown only while postPwdRoom waits for the server.
        loadingPopup = new XPopup.Builder(this).asLoading("正在加载中");
        roomType = getIntent().getStringExtra("roomType");
        onlineUserIds = new ArrayList<>();
        // A missing isShowVideo extra defaults to 1, which means video mode: the player is shown
        // and the title bar hidden. Any other value hides the player and shows the title in the
        // title bar.
        if(getIntent().getIntExtra("isShowVideo",1)==1){
            // The immersion bar pads whichever top view is visible, so the status bar does not
            // cover it.
            mImmersionBar = ImmersionBar.with(this).titleBarMarginTop(videoPlayer)
                    .keyboardEnable(true).statusBarDarkFont(false);
            // Playback starts at once with the url extra. The title extra goes into the controller
            // here and into the title bar in the other branch.
            videoPlayer.setUrl(getIntent().getStringExtra("url"));
            SendDanmuController controller = new SendDanmuController(this);
            controller.setLive();
            controller.setEnableOrientation(true);
            controller.setTitle(getIntent().getStringExtra("title"));
            videoPlayer.setVideoController(controller); //设置控制器
            videoPlayer.start();
            titlebar_container.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
        }else{
            mImmersionBar = ImmersionBar.with(this).titleBarMarginTop(titlebar_container)
                    .keyboardEnable(true).statusBarDarkFont(false);
            tv_bar_title.setText(getIntent().getStringExtra("title"));
            videoPlayer.setVisibility(View.GONE);
            titlebar_container.setVisibility(View.VISIBLE);
        }
        // The session gives access to UserInfoCache, a local table of names and avatars keyed by
        // numeric user id that the listeners check before making a network lookup.
        ds = ((AppContext)getApplication()).getDaoSession(); //获取数据库会话
        // The current user comes from preferences, with id defaulting to "0". The local copy of
        // each sent message uses this user as its sender.
        UserMe = new User(PreferencesUtils.getString(VideoChatRoomActivity.this,"user_id","0")
        ,PreferencesUtils.getString(VideoChatRoomActivity.this,"user_name",""),
                PreferencesUtils.getString(VideoChatRoomActivity.this,"user_avatar",""),true);
        // initAdapter creates messagesAdapter, so it has to run before the private-room branch
        // below adds the password card.
        initAdapter();
        // The roomType extra must be present, since equals is called on it directly.
        if(roomType.equals(ChatConfig.PUBLIC_CHATROOM)){
            roomtypeIcon.setBackgroundResource(R.drawable.ic_public);
            roomtypeTitle.setText("公开");
            // Recent danmaku are fetched only in public rooms, once playback is prepared.
            videoPlayer.addOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
                @Override
                public void onPlayerStateChanged(int playerState) {

                }

                @Override
                public void onPlayStateChanged(int playState) {
                    //播放准备完成时加载最近弹幕
                    if (playState == VideoView.STATE_PREPARED) {
                        getRecentDanmu();
                    }
                }
            });
        }else{
            roomtypeIcon.setBackgroundResource(R.drawable.ic_private);
            roomtypeTitle.setText("私人");
            // The password card has a blank user. Its content is the room id extra (default 0),
            // which the card's click handler copies into the invite text.
            User user = new User("","","",true);
            messagesAdapter.addToStart(new Message(""+msgId,user,CONTENT_TYPE_ROOMPWD,getIntent().getIntExtra("id",0)), true);
        }
        chatroomInput.setInputListener(this);
        chatroomInput.setAttachmentsListener(this);
        // The popup offers public at position 0 and private at position 1 and compares the pick
        // with the current label. Only public to private does anything: it clears the list and
        // calls postPwdRoom. Picking public from private only shows a toast, and picking the
        // current type does nothing.
        changeRoomtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(VideoChatRoomActivity.this)
                        .atView(v)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asAttachList(new String[]{"公开", "私人"},
                                new int[]{R.drawable.ic_public_black, R.drawable.ic_private_black},
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        if(position==0){
                                            if(!roomtypeTitle.getText().toString().equals("公开")){
                                                showToastMsg("暂不支持私人转公开");
                                            }
                                        }else if(position==1){
                                            if(!roomtypeTitle.getText().toString().equals("私人")){
                                                // roomType switches before the request is sent, and
                                                // on failure postPwdRoom finishes the activity, so
                                                // this screen never shows a private roomType next to
                                                // a public label.
                                                roomType = ChatConfig.PRIVATE_CHATROOM;
                                                messagesAdapter.clear(true);
                                                postPwdRoom();
                                            }
                                        }
                                    }
                                })
                        .show();

            }
        });
    }

    /**
     * Text sent from the full-screen player arrives through EventBus on the main thread. It
     * follows the same local-echo and send steps as onSubmit but makes no square or comment
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(FullScreenSendTxt fullScreenSendTxt){
        videoPlayer.addDanmaku(fullScreenSendTxt.getContent(),true);
        // The id is incremented first, so each local echo gets a new id.
        msgId++;
        messagesAdapter.addToStart(new Message(""+msgId,UserMe,fullScreenSendTxt.getContent()), true);
        chatroomInput.clearFocus();
        CommonUtils.hideSoftInput(this,chatroomInput);
        // Written fully qualified because the imported Message is the app's chat bean.
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
        message.setBody(fullScreenSendTxt.getContent());
        // With no joined room the text is still shown locally; only the send is skipped and a
        // failure toast appears.
        if(muc!=null){
            try {
                muc.sendMessage(message);
            }catch (SmackException.NotConnectedException e){
                showThreadToastMsg("发送聊天室消息失败,smack服务器未连接");
            }catch (InterruptedException e){
                showThreadToastMsg("发送聊天室消息失败,连接阻塞中断异常");
            }
        }else{
            showThreadToastMsg("加入聊天室失败");
        }
    }

    /**
     * Needs roomType, which initView reads from the intent, and the id extra, which defaults to 0.
     */
    @Override
    public void initData() {
        joinRoom(roomType,getIntent().getIntExtra("id",0));
    }

    /**
     * The text is echoed in the list and as a self danmaku before the network send, so it appears
     * even when no room was joined.
     */
    @Override
    public boolean onSubmit(CharSequence input) {
        msgId++;
        messagesAdapter.addToStart(new Message(""+msgId,UserMe,input.toString()), true);
        videoPlayer.addDanmaku(input.toString(),true);
        chatroomInput.clearFocus();
        CommonUtils.hideSoftInput(this,chatroomInput);
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
        message.setBody(input.toString());
        if(muc!=null){
            try {
                muc.sendMessage(message);
            }catch (SmackException.NotConnectedException e){
                showThreadToastMsg("发送聊天室消息失败,smack服务器未连接");
            }catch (InterruptedException e){
                showThreadToastMsg("发送聊天室消息失败,连接阻塞中断异常");
            }
        }else{
            showThreadToastMsg("加入聊天室失败");
        }
        // Public rooms post each message to the watch square. Private rooms post a comment only
        // when a creatorId extra exists and differs from the current user's id; for example, the
        // creator chatting in their own room posts nothing.
        if(roomType.equals(ChatConfig.PUBLIC_CHATROOM)){
            postWatchSquare(input.toString());
        }else{
            if(getIntent().getStringExtra("creatorId")!=null && !getIntent().getStringExtra("creatorId")
                    .equals(PreferencesUtils.getString(VideoChatRoomActivity.this,"user_id","0"))){
                postSendComment(input.toString());
            }
        }
        // Returning true tells MessageInput that the input was accepted.
        return true;
    }

    @Override
    public void onAddAttachments() {
        showToastMsg("期待下次版本更新,好产品需要慢慢来!");
    }

    /**
     * Copies the plain text of the long-pressed message to the clipboard and confirms with a
     * toast.
     */
    @Override
    public void onMessageLongClick(com.ixlarex.friendshow.bean.Message message) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData=ClipData.newPlainText("喂C聊天室消息文本",
                message.getText());
        cm.setPrimaryClip(clipData);
        showToastMsg("消息文本复制成功，可以发给朋友们了");
    }

    //初始化消息列表样式
    private void initAdapter() {
        // Clicking an incoming avatar opens MyInfoActivity for the user id that the holder
        // reports.
        CustomIncomingTextMessageViewHolder.Payload payload = new CustomIncomingTextMessageViewHolder.Payload();
        payload.avatarClickListener = new CustomIncomingTextMessageViewHolder.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(String AvatarUserId) {
                Log.e("33","点击左边头像");
                startActivity(new Intent(VideoChatRoomActivity.this, MyInfoActivity.class).putExtra("userid",AvatarUserId));
            }
        };
        // Plain incoming and outgoing text use the custom text holders and layouts. The two custom
        // types are registered further down.
        MessageHolders holdersConfig = new MessageHolders()
                .setIncomingTextConfig(
                        CustomIncomingTextMessageViewHolder.class,
                        R.layout.item_custom_incoming_text_message,
                        payload)
                .setOutcomingTextConfig(
                        CustomOutcomingTextMessageViewHolder.class,
                        R.layout.item_custom_outcoming_text_message);

        //注册房间密码类型消息样式
        CustomIncomingRoomPwdMsgViewHolder.Payload roomPwdPayload = new CustomIncomingRoomPwdMsgViewHolder.Payload();
        // Clicking the password card builds an invite that contains the current user's name, the
        // video title and the room number, wrapped in the app's share token, and copies it to the
        // clipboard.
        roomPwdPayload.onRommPwdMsgClickListener = new CustomIncomingRoomPwdMsgViewHolder.OnRommPwdMsgClickListener() {
            @Override
            public void onRoomPwdMsgClick(int roomPwd) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText("你的好友"+PreferencesUtils.getString(VideoChatRoomActivity.this,"user_name","")+"邀请你一起看《"+getIntent().getStringExtra("title")+"》\n" +
                        "\n" +
                        "复制这段口令￥房间密码:YY"+roomPwd+"￥后到友映里打开一起看片。\n" +
                        "\n" +
                        "官网下载地址:https://download.example/app");
                showToastMsg("复制成功,去粘贴分享给好友吧!");
            }
        };
        // The same holder, payload and layout serve incoming and outgoing password cards. Passing
        // this activity as the content checker makes hasContentFor decide which messages use them.
        holdersConfig.registerContentType(
                CONTENT_TYPE_ROOMPWD,
                CustomIncomingRoomPwdMsgViewHolder.class,
                roomPwdPayload,
                R.layout.item_custom_incoming_roompwd_msg,
                CustomIncomingRoomPwdMsgViewHolder.class,
                roomPwdPayload,
                R.layout.item_custom_incoming_roompwd_msg,
                this);

        //注册用户状态类消息样式
        CustomIncomingUserStateMsgViewHolder.Payload userStatePayload = new CustomIncomingUserStateMsgViewHolder.Payload();
        userStatePayload.onUserStateMsgClickListener = new CustomIncomingUserStateMsgViewHolder.OnUserStateMsgClickListener() {
            @Override
            public void onUserStateMsgClick(String user_id) {
                startActivity(new Intent(VideoChatRoomActivity.this, MyInfoActivity.class).putExtra("userid",user_id));
            }
        };
        // User join/leave notices reuse the password-card layout for both directions. Clicking a
        // notice opens the profile of the user it names.
        holdersConfig.registerContentType(
                CONTENT_TYPE_USERSTATE,
                CustomIncomingUserStateMsgViewHolder.class,
                userStatePayload,
                R.layout.item_custom_incoming_roompwd_msg,
                CustomIncomingUserStateMsgViewHolder.class,
                userStatePayload,
                R.layout.item_custom_incoming_roompwd_msg,
                this);
        // The adapter draws a message as outgoing when its user id equals senderId, and otherwise
        // uses the incoming holders.
        messagesAdapter = new MessagesListAdapter<>(senderId, holdersConfig, imageLoader);
        messagesAdapter.setOnMessageLongClickListener(this);
        chatroomMsglist.setAdapter(messagesAdapter);
        messagesAdapter.setDateHeadersFormatter(this);
    }

    /**
     * Today and yesterday get a localized prefix followed by the time. Any other date shows day,
     * month and year.
     */
    @Override
    public String format(Date date) {
        if (DateFormatter.isToday(date)) return getString(R.string.chat_date_today) +
                DateFormatter.format(date, DateFormatter.Template.TIME);

        if (DateFormatter.isYesterday(date)) return getString(R.string.chat_date_yesterday) +
                DateFormatter.format(date, DateFormatter.Template.TIME);

        return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR);
    }

    /**
     * Chatkit asks this for each registered custom type. A message matches only when its own type
     * byte equals the asked type. Returning false otherwise sends ordinary messages to the text
     * holders.
     */
    @Override
    public boolean hasContentFor(Message message, byte type) {
        switch (type) {
            case CONTENT_TYPE_ROOMPWD:
                return message.getType() == CONTENT_TYPE_ROOMPWD;
            case CONTENT_TYPE_USERSTATE:
                return message.getType() == CONTENT_TYPE_USERSTATE;
            // Any unregistered type is rejected, so new custom types must also be added to this
            // switch.
            default: return false;
        }
    }


    /**
     * Attaches a chat listener and a presence listener to the current room. It does nothing when
     * muc is null. postPwdRoom removes the old listeners before joinRoom calls this again, so a
     * room never holds two sets.
     */
    private void initMsgListener(){
        if(muc!=null){
            msgListener = new MessageListener() {
                @Override
                public void processMessage(org.jivesoftware.smack.packet.Message message) {
                    // Only messages that carry at least one packet extension are processed; all
                    // others are ignored.
                    if(message.getExtensions().size()>0){
                        String msgText = message.getBody();
                        Log.e("33","收到信息："+msgText+" "+message.getFrom());
                        //获取消息来源
                        String roomAndName=message.getFrom().toString();
                        // Senders with an empty address or without the "comuser" marker are
                        // dropped before any parsing.
                        if(!roomAndName.equals("") && roomAndName.contains("comuser")){
                            // The sender id is the text between "comuser" (7 characters, hence the
                            // +7) and "@ixlarex" in the sender address, e.g. "...comuser42@ixlarex..."
                            // gives "42". The address must contain both markers in that order, or
                            // substring throws, and the id must be numeric for the Long.parseLong
                            // below.
                            String userid = roomAndName.substring(roomAndName.indexOf("comuser")+7,roomAndName.indexOf("@ixlarex"));
                            // The current user's own messages are skipped because they were
                            // already echoed locally when sent.
                            if(!userid.equals(PreferencesUtils.getString(VideoChatRoomActivity.this,"user_id","0"))){
                                // On a cache hit the danmaku is shown here and the list entry is
                                // built from the cached name and avatar through the handler. On a
                                // miss, findUserById with type 0 fetches the user, caches them,
                                // and then shows both the danmaku and the entry.
                                UserInfoCache userInfoCache = ds.getUserInfoCacheDao().load(Long.parseLong(userid));
                                if(userInfoCache!=null){
                                    videoPlayer.addDanmaku(msgText,false);
                                    // The list update goes through showMsgHandler, so the adapter
                                    // is changed on the handler's thread rather than inside the
                                    // room callback.
                                    android.os.Message msg = android.os.Message.obtain();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("sendUserId",userid);
                                    bundle.putString("msgContent",msgText);
                                    bundle.putString("sendUserName",userInfoCache.getUsername());
                                    bundle.putString("sendUserAvatar",userInfoCache.getAvatar());
                                    msg.what=0;
                                    msg.setData(bundle);
                                    showMsgHandler.sendMessage(msg);
                                }else{
                                    findUserById(userid,msgText,0,"");
                                }
                            }
                        }
                    }
                }
            };
            muc.addMessageListener(msgListener);
            // Of all the presence callbacks, only joined and left do anything. Each turns the
            // event into a state-0 or state-1 notice and an avatar-strip update.
            participantStatusListener = new ParticipantStatusListener() {
                @Override
                public void joined(EntityFullJid entityFullJid) {
                    try {
                        Log.e("33","有人加入了11");
                        // The id is cut from the resource part of the full address with the same
                        // markers as chat messages, but there is no marker check first. Any parse,
                        // lookup or number error is swallowed by the outer catch.
                        String roomAndName = entityFullJid.getResourcepart().toString();
                        String userid = roomAndName.substring(roomAndName.indexOf("comuser")+7,roomAndName.indexOf("@ixlarex"));
                        if(!userid.equals(PreferencesUtils.getString(VideoChatRoomActivity.this,"user_id","0"))){
                            // Worked example: join of id 9 adds 9 to tempJoinMembers; a second
                            // join of 9 is ignored; a left of 9 moves it to tempLeftMembers; a
                            // later join of 9 is accepted again.
                            if (!tempJoinMembers.contains(userid)) {
                                tempJoinMembers.add(userid);
                                // userid is a String, so remove takes the Object overload and
                                // drops the matching entry rather than an index.
                                if (!tempLeftMembers.isEmpty() && tempLeftMembers.contains(userid)) {
                                    tempLeftMembers.remove(userid);
                                }
                                // Same cache-first pattern as chat messages. A hit sends a what=1
                                // message to the handler; a miss calls findUserById with state
                                // text "0" and type 1.
                                UserInfoCache userInfoCache = ds.getUserInfoCacheDao().load(Long.parseLong(userid));
                                Log.e("33","有人加入了22:"+userInfoCache);
                                if(userInfoCache!=null){
                                    Log.e("33","加入的人id:"+userid+"   "+userInfoCache.getAvatar());
                                    try {
                                        Log.e("33","测试1111");
                                        android.os.Message msg = android.os.Message.obtain();
                                        Log.e("33","测试3333");
                                        Bundle bundle = new Bundle();
                                        Log.e("33","测试6666");
                                        bundle.putString("sendUserId",userid);
                                        Log.e("33","测试4444");
                                        Log.e("33","sendUserName:"+userInfoCache.getUsername());
                                        bundle.putString("sendUserName",userInfoCache.getUsername());
                                        Log.e("33","测试5555");
                                        Log.e("33","sendUserAvatar:"+userInfoCache.getAvatar());
                                        bundle.putString("sendUserAvatar",userInfoCache.getAvatar());
                                        Log.e("33","测试7777");
                                        // State 0 marks a join and 1 a leave.
                                        // UserJoinLeftStateChange reads it, and it also becomes
                                        // the notice message's text.
                                        bundle.putInt("state",0);
                                        Log.e("33","测试8888");
                                        msg.what=1;
                                        Log.e("33","测试9999");
                                        msg.setData(bundle);
                                        Log.e("33","测试0000");
                                        showMsgHandler.sendMessage(msg);
                                        Log.e("33","测试-1-1");
                                    }catch (Exception e){
                                        Log.e("33","发送hander消息异常:"+e.toString());
                                    }
                                }else{
                                    // "0" is the state as text. findUserById parses it back into
                                    // an int for type-1 requests.
                                    findUserById(userid,"0",1,"");
                                }
                            }
                        }
                    }catch (Exception e){
                    }
                }
                @Override
                public void membershipRevoked(EntityFullJid entityFullJid) {
                }

                @Override
                public void moderatorRevoked(EntityFullJid entityFullJid) {
                }

                @Override
                public void ownershipRevoked(EntityFullJid entityFullJid) {
                }

                @Override
                public void adminRevoked(EntityFullJid entityFullJid) {
                }

                @Override
                public void kicked(EntityFullJid entityFullJid, Jid actor, String reason) {

                }

                @Override
                public void membershipGranted(EntityFullJid entityFullJid) {
                }

                @Override
                public void nicknameChanged(EntityFullJid entityFullJid, Resourcepart resourcepart) {
                }

                @Override
                public void moderatorGranted(EntityFullJid entityFullJid) {
                }

                @Override
                public void ownershipGranted(EntityFullJid entityFullJid) {
                }

                @Override
                public void adminGranted(EntityFullJid entityFullJid) {
                }

                @Override
                public void banned(EntityFullJid entityFullJid, Jid actor, String reason) {
                }

                @Override
                public void voiceRevoked(EntityFullJid entityFullJid) {
                }

                // Mirrors joined with the lists swapped. A left event is handled once and clears
                // any recorded join for the same id.
                @Override
                public void left(EntityFullJid entityFullJid) {
                    try {
                        String roomAndName = entityFullJid.getResourcepart().toString();
                        // Unlike joined, an address without the marker is skipped here before the
                        // substring.
                        if(!roomAndName.equals("") && roomAndName.contains("comuser")){
                            String userid = roomAndName.substring(roomAndName.indexOf("comuser")+7,roomAndName.indexOf("@ixlarex"));
                            if(!userid.equals(PreferencesUtils.getString(VideoChatRoomActivity.this,"user_id","0"))){
                                if (!tempLeftMembers.contains(userid)) {
                                    tempLeftMembers.add(userid);
                                    if (!tempJoinMembers.isEmpty() && tempJoinMembers.contains(userid)) {
                                        tempJoinMembers.remove(userid);
                                    }
                                    // A hit posts a state-1 handler message; a miss fetches the
                                    // user with state text "1".
                                    UserInfoCache userInfoCache = ds.getUserInfoCacheDao().load(Long.parseLong(userid));
                                    if(userInfoCache!=null){
                                        android.os.Message msg = android.os.Message.obtain();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("sendUserId",userid);
                                        bundle.putString("sendUserName",userInfoCache.getUsername());
                                        bundle.putString("sendUserAvatar",userInfoCache.getAvatar());
                                        bundle.putInt("state",1);
                                        msg.what=1;
                                        msg.setData(bundle);
                                        showMsgHandler.sendMessage(msg);
                                    }else{
                                        findUserById(userid,"1",1,"");
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                    }
                }

                @Override
                public void voiceGranted(EntityFullJid entityFullJid) {

                }
            };
            muc.addParticipantStatusListener(participantStatusListener);
        }
    }

    /**
     * Created during field initialization, so it runs on the thread that built the activity.
     * Returning false leaves the message to the handler's default handling, which does nothing
     * more.
     */
    private Handler showMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // what 0 adds an incoming chat entry built from the bundle's sender id, name,
                // avatar and text.
                case 0:
                    msgId++;
                    Bundle bundle = msg.getData();
                    User user = new User(bundle.getString("sendUserId"),bundle.getString("sendUserName")
                            ,bundle.getString("sendUserAvatar"),true);
                    messagesAdapter.addToStart(new Message("" + msgId, user, msg.getData().getString("msgContent")), true);
                    break;
                // what 1 updates the avatar strip and count first, then adds a user-state notice.
                // Any failure is caught and logged, so one bad event does not stop later ones.
                case 1:
                    Log.e("33","加入handler1111");
                    try{
                        msgId++;
                        Bundle stateBundle = msg.getData();
                        // The bundle's state decides whether the avatar is added (0) or removed
                        // (1).
                        UserJoinLeftStateChange(stateBundle.getInt("state"),stateBundle.getString("sendUserId")
                                ,stateBundle.getString("sendUserAvatar"));
                        Log.e("33","加入handler2222:"+stateBundle.getString("sendUserId")+"   sebdUserName:"+stateBundle.getString("sendUserName")+
                                "     sendUserAvatar:"+stateBundle.getString("sendUserAvatar"));
                        User stateUser = new User(stateBundle.getString("sendUserId"),stateBundle.getString("sendUserName")
                                ,stateBundle.getString("sendUserAvatar"),true);
                        Log.e("33","加入handler3333:"+stateBundle.getInt("state"));
                        // The state number goes in as text, e.g. 1 becomes "1", for the notice
                        // holder.
                        messagesAdapter.addToStart(new Message("" + msgId, stateUser, CONTENT_TYPE_USERSTATE, stateBundle.getInt("state") + ""),  true);
                        Log.e("33","有人加入了33");
                    }catch (Exception e){
                        Log.e("33","发送用户状态消息异常:"+e.toString());
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Asks the server for recent danmaku of the room id extra. With status 1, each string is added
     * as a danmaku not sent by the current user. Any other status shows the server's message.
     */
    private void getRecentDanmu(){
        RetrofitServiceManager.getInstance().create(Video_Interface.class)
                .getRecentDanmu(getIntent().getIntExtra("id",0))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RencentDanmu>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RencentDanmu rencentDanmu) {
                        if(rencentDanmu.getStatus()==1){
                            for(int i=0;i<rencentDanmu.getData().size();i++){
                                videoPlayer.addDanmaku(rencentDanmu.getData().get(i),false);
                            }
                        }else{
                            showToastMsg(rencentDanmu.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToastMsg("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Needs an existing, connected XMPP connection with a known user; each missing piece shows its
     * own toast and leaves muc unset. The room name is roomType followed by room_id, so id 15
     * gives roomType + "15".
     */
    private void joinRoom(String roomType,int room_id){
        ChatRoomUtil chatRoomUtil = new ChatRoomUtil();
        if(AppContext.getInstance().getXmppConnection()!=null){
            if(AppContext.getInstance().getXmppConnection().isConnected()){
                if(AppContext.getInstance().getXmppConnection().getUser()!=null){
                    // The current user's full address, the room name, an empty third argument and
                    // the title extra are handed to ChatRoomUtil, which returns the joined room or
                    // null.
                    muc = chatRoomUtil.createPublicMultiRoom(
                            AppContext.getInstance().getXmppConnection().getUser().toString(),
                            roomType+room_id,
                            "",getIntent().getStringExtra("title"));
                    if(muc!=null){
                        // Participant addresses are turned into user ids. The current user's id is
                        // appended at the end, so the online-user request always includes it.
                        List<String> participants = chatRoomUtil.findMultiUserRooms(muc);
                        List<String> userids = new ArrayList<>();
                        for(int i=0;i<participants.size();i++){
                            // Each participant address yields a user id, cut out the same way as
                            // in the message listener (text between "comuser" and "@ixlarex").
                            userids.add(participants.get(i).substring(participants.get(i).indexOf("comuser") + 7,participants.get(i).indexOf("@ixlarex")));
                        }
                        userids.add(PreferencesUtils.getString(VideoChatRoomActivity.this,"user_id","0"));
                        // With participants, the label first shows the participant count, and the
                        // server reply from showOnlineUser later replaces it with the number of
                        // unique users returned.
                        if (participants.size() != 0) { //人数大于1
                            onlinenum.setText((participants.size()) + "人在线");
                            showOnlineUser(userids);
                        }else{
                            // An empty room, like a failed join below, shows one user online and
                            // asks the server only for the current user's avatar.
                            mHandler.sendEmptyMessage(SHOW_ONLINE_USER);
                            List<String> myUserIds = new ArrayList<>();
                            myUserIds.add(PreferencesUtils.getString(VideoChatRoomActivity.this,"user_id","0"));
                            showOnlineUser(myUserIds);
                        }
                    }else{
                        showToastMsg("加入聊天室失败！");
                        mHandler.sendEmptyMessage(SHOW_ONLINE_USER);
                        List<String> myUserIds = new ArrayList<>();
                        myUserIds.add(PreferencesUtils.getString(VideoChatRoomActivity.this,"user_id","0"));
                        showOnlineUser(myUserIds);
                    }
                    Log.e("33","film muc:"+muc);
                    // Called on both success and failure. It attaches listeners only when a room
                    // was joined.
                    initMsgListener();
                }else{
                    showToastMsg("获取当前用户信息失败,试试退出重启应用");
                }
            }else{
                showToastMsg("IM服务器连接未建立,请检查您的网络或退出重启");
            }
        }else{
            showToastMsg("IM服务器连接不存在，请检查您的网络或退出重启");
        }
    }

    /**
     * Sends the ids as a bracketed, comma-separated list and rebuilds the avatar strip from the
     * reply, so call it with at least one id.
     */
    public void showOnlineUser(List<String> userids){
        // Worked example: ids 7, 9, 12 give "[7,9,12]" and a single id 7 gives "[7]". An empty
        // list leaves the string empty because the loop never runs.
        StringBuilder parms = new StringBuilder();
        for(int i=0;i<userids.size();i++){
            if(i==0&&userids.size()==1){
                parms.append("[");
                parms.append(userids.get(i));
                parms.append("]");
            }else if(i==0){
                parms.append("[");
                parms.append(userids.get(i));
                parms.append(",");
            }else if(i==userids.size()-1){
                parms.append(userids.get(i));
                parms.append("]");
            }else{
                parms.append(userids.get(i));
                parms.append(",");
            }
        }
        // The reply is handled on the main thread, where the container views are changed.
        RetrofitServiceManager.getInstance().create(Video_Interface.class)
                .getOnlineUser(parms.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OnlineUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OnlineUser onlineUser) {
                        if(onlineUser.getStatus()==1){
                            if(onlineUser.getData()!=null){
                                // The strip is rebuilt from scratch, so earlier join/leave changes
                                // are replaced by the server's list.
                                onlineUserIds.clear();
                                onlineUsersContainer.removeAllViews();
                                for(int i=0;i<onlineUser.getData().size();i++){
                                    // Repeated ids in the reply are skipped, so each user appears
                                    // once and the final count counts unique users.
                                    if(!onlineUserIds.contains(""+onlineUser.getData().get(i).getUserid())){
                                        onlineUserIds.add(""+onlineUser.getData().get(i).getUserid());
                                        // If no inflater exists yet, one is fetched only while the
                                        // activity is alive. In a finishing activity the id is
                                        // still recorded but no view is added.
                                        if(inflater!=null){
                                            View newContactView = inflater.inflate(R.layout.item_onlineuser,onlineUsersContainer,false);
                                            SimpleDraweeView headimg = newContactView.findViewById(R.id.online_headimg);
                                            headimg.requestLayout();
                                            headimg.setImageURI(Uri.parse(onlineUser.getData().get(i).getAvatar()));
                                            onlineUsersContainer.addView(newContactView);
                                            // The user id saved here is what the click handler
                                            // opens and what a later leave event matches.
                                            newContactView.setContentDescription(""+onlineUser.getData().get(i).getUserid());
                                            newContactView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    startActivity(new Intent(VideoChatRoomActivity.this, MyInfoActivity.class)
                                                            .putExtra("userid",view.getContentDescription().toString()));
                                                }
                                            });
                                        }else{
                                            if(!isFinishing()&&!isDestroyed()){
                                                inflater = getLayoutInflater();
                                                View newContactView = inflater.inflate(R.layout.item_onlineuser,onlineUsersContainer,false);
                                                SimpleDraweeView headimg = newContactView.findViewById(R.id.online_headimg);
                                                headimg.requestLayout();
                                                headimg.setImageURI(Uri.parse(onlineUser.getData().get(i).getAvatar()));
                                                onlineUsersContainer.addView(newContactView);
                                                newContactView.setContentDescription(""+onlineUser.getData().get(i).getUserid());
                                                newContactView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        startActivity(new Intent(VideoChatRoomActivity.this, MyInfoActivity.class)
                                                                .putExtra("userid",view.getContentDescription().toString()));
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                                // The label reflects unique ids recorded, which can differ from
                                // the participant count set in joinRoom.
                                onlinenum.setText(onlineUserIds.size() + "人在线");
                            }
                        }else{
                            showToastMsg("获取在线用户失败:"+onlineUser.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToastMsg("网络请求异常  "+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * msgType 0 means msgContent is chat text; msgType 1 means it is a state "0" or "1". The user
     * is fetched on the io scheduler and handled on the main thread. userid must be numeric
     * because it becomes the cache key.
     */
    private void findUserById(String userid,String msgContent,int msgType,String userstate){
        RetrofitServiceManager.getInstance().create(UserInfo_Interface.class)
                .getMyInfo(userid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyInfo myInfo) {
                        // A status other than 1 only shows the server's message and drops the
                        // pending event.
                        if(myInfo.getStatus()==1){
                            if(myInfo.getData()!=null){
                                // Upsert: an existing cache row is updated with the fresh name,
                                // avatar and sex; otherwise a new row is inserted, so later events
                                // hit the cache.
                                if(ds.getUserInfoCacheDao().load(Long.parseLong(userid))!=null){
                                    ds.getUserInfoCacheDao().update(new UserInfoCache(Long.parseLong(userid), myInfo.getData().getName(),myInfo.getData().getAvatar(),myInfo.getData().getSex()));
                                }else{
                                    ds.getUserInfoCacheDao().insert(new UserInfoCache(Long.parseLong(userid), myInfo.getData().getName(),myInfo.getData().getAvatar(),myInfo.getData().getSex()));
                                }
                                // For chat, the fetched user's danmaku and list entry are shown
                                // here directly, as the handler's case 0 would after a cache hit.
                                if(msgType==0){
                                    videoPlayer.addDanmaku(msgContent,false);
                                    msgId++;
                                    User user = new User(userid,myInfo.getData().getName(),myInfo.getData().getAvatar(),true);
                                    messagesAdapter.addToStart(new Message("" + msgId, user, msgContent), true);
                                }else if(msgType==1){
                                    // For state events, the avatar strip is updated before the
                                    // notice is added, in the same order as the handler's case 1.
                                    UserJoinLeftStateChange(Integer.parseInt(msgContent),userid,myInfo.getData().getAvatar());
                                    msgId++;
                                    User user = new User(userid,myInfo.getData().getName(),myInfo.getData().getAvatar(),true);
                                    messagesAdapter.addToStart(new Message("" + msgId, user, CONTENT_TYPE_USERSTATE, Integer.parseInt(msgContent) + ""), true);
                                }
                            }else{
                                // Status 1 without user data closes the whole chat room.
                                showToastMsg("用户不存在");
                                finish();
                            }
                        }else{
                            showToastMsg(myInfo.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToastMsg("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * State 0 adds the user's avatar at the front of the strip unless the id is already shown; any
     * other state removes the matching avatar views and the id. The count label is refreshed
     * afterwards in both cases.
     */
    private void UserJoinLeftStateChange(int state,String userid,String userAvatar){
        Log.e("33","显示成员头像33:"+state);
        // Worked example: with ids [3,5] shown, a join of 8 puts 8's avatar first and sets the
        // label to 3 users; a later leave of 5 removes its view and the label drops to 2.
        if(state==0){
            Log.e("33","显示成员头像44："+onlineUserIds.contains(userid));
            // The id is recorded before the destroyed check, so in a destroyed activity the count
            // still grows by one without a view.
            if(!onlineUserIds.contains(userid)){
                onlineUserIds.add(userid);
                Log.e("33","显示成员头像55："+inflater);
                // Both branches build the same view; this one first fetches the inflater when none
                // is cached.
                if(inflater==null){
                    if(!isDestroyed()){
                        Log.e("33","显示成员头像66");
                        inflater = getLayoutInflater();
                        View newContactView = inflater.inflate(R.layout.item_onlineuser,onlineUsersContainer,false);
                        SimpleDraweeView headimg = newContactView.findViewById(R.id.online_headimg);
                        headimg.requestLayout();
                        headimg.setImageURI(Uri.parse(userAvatar));
                        newContactView.setContentDescription(userid);
                        // Index 0 places new arrivals before the avatars loaded by showOnlineUser.
                        onlineUsersContainer.addView(newContactView,0);
                        newContactView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(VideoChatRoomActivity.this, MyInfoActivity.class)
                                        .putExtra("userid",view.getContentDescription().toString()));
                            }
                        });
                        Log.e("33","显示成员头像11");
                    }
                }else{
                    if(!isDestroyed()){
                        try{
                            Log.e("33","显示成员头像77");
                            View newContactView = inflater.inflate(R.layout.item_onlineuser,onlineUsersContainer,false);
                            SimpleDraweeView headimg = newContactView.findViewById(R.id.online_headimg);
                            headimg.requestLayout();
                            Log.e("33","显示成员头像88："+userAvatar);
                            headimg.setImageURI(Uri.parse(userAvatar));
                            Log.e("33","显示成员头像99");
                            newContactView.setContentDescription(userid);
                            onlineUsersContainer.addView(newContactView,0);
                            Log.e("33","显示成员头像1010");
                            newContactView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(VideoChatRoomActivity.this, MyInfoActivity.class)
                                            .putExtra("userid",view.getContentDescription().toString()));
                                }
                            });
                            Log.e("33","显示成员头像22");
                        }catch (Exception e){
                            Log.e("33","异常了:"+e.toString());
                        }
                    }
                }
            }
        }else{
            // Leaves for ids not in the strip change nothing except the count label refresh below.
            if(onlineUserIds.contains(userid)){
                // Children are matched by the user id stored in their content description.
                for(int i=0;i<onlineUsersContainer.getChildCount();i++){
                    Log.e("33","成员序列:"+i+"  "+onlineUsersContainer.getChildAt(i).getContentDescription());
                    try{
                        // The per-child try keeps one child without a description from ending the
                        // scan.
                        if(onlineUsersContainer.getChildAt(i).getContentDescription().equals(userid)){
                            onlineUsersContainer.removeViewAt(i);
                        }
                    }catch (Exception e){
                        Log.e("33","离开异常:"+e.toString());
                    }
                }
                // String argument, so this is remove(Object) and drops the first equal id.
                onlineUserIds.remove(userid);
            }
        }
        // Runs for both joins and leaves, so the label always matches onlineUserIds.
        onlinenum.setText(onlineUserIds.size() + "人在线");
    }

    /**
     * Asks the server to make a private room for the current user and the id extra. On success it
     * leaves the current room, joins the new one and posts its password card. On a failed status
     * or a network error it closes the activity.
     */
    private void postPwdRoom(){
        // The loading popup stays up until the reply arrives, and both onNext and onError dismiss
        // it.
        loadingPopup.show();
        RetrofitServiceManager.getInstance().create(Video_Interface.class)
                .postPwdRoom(PreferencesUtils.getString(VideoChatRoomActivity.this,"user_id","0"),getIntent().getIntExtra("id",0))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CallBackData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CallBackData roommsgBean) {
                        loadingPopup.dismiss();
                        if(roommsgBean.getStatus()==1){
                            roomtypeIcon.setBackgroundResource(R.drawable.ic_private);
                            roomtypeTitle.setText("私人");
                            showToastMsg("创建房间成功!");
                            // The listeners are removed before leaving, so events from the old
                            // room stop reaching this screen. joinRoom then attaches fresh ones.
                            if(muc!=null){
                                if(msgListener!=null&&muc!=null){
                                    muc.removeMessageListener(msgListener);
                                }
                                if(participantStatusListener!=null && muc!=null){
                                    muc.removeParticipantStatusListener(participantStatusListener);
                                }
                            }
                            // Drops queued chat and state messages from the old room so they are
                            // not added to the cleared list.
                            if(showMsgHandler!=null){
                                showMsgHandler.removeCallbacksAndMessages(null);
                            }
                            // The dedupe lists are reset so users seen in the old room are not
                            // filtered out in the new one.
                            tempJoinMembers.clear();
                            tempLeftMembers.clear();
                            // A failed leave only shows a toast; the switch to the new room
                            // continues.
                            try {
                                if(muc!=null){
                                    muc.leave();
                                }
                            }catch (Exception e){
                                showToastMsg(e.toString());
                            }
                            // The returned data is the new room's id. It names the private room
                            // joined here and is the number shown on the password card.
                            joinRoom(ChatConfig.PRIVATE_CHATROOM,roommsgBean.getData());
                            User user = new User("","","",true);
                            // The card is added after the join starts, so it is the first entry in
                            // the list cleared at the switch.
                            messagesAdapter.addToStart(new Message(""+msgId,user,CONTENT_TYPE_ROOMPWD,roommsgBean.getData()), true);
                        }else{
                            // A failed status shows the server's message and closes the activity.
                            showToastMsg(roommsgBean.getMessage());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingPopup.dismiss();
                        showToastMsg("error:"+e.toString());
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts the message with a thumbnail to the watch square. In video mode the thumbnail is the
     * current frame encoded by bitmapToBase64; otherwise it is the thumb extra or a default image
     * path on the API host.
     */
    private void postWatchSquare(String content) {
        String roomthumb;
        // Any isShowVideo value other than the default 1 takes the thumb-extra branch.
        if(getIntent().getIntExtra("isShowVideo",1)==1){
            Log.e("33","实时截图:"+videoPlayer.doScreenShot());
            roomthumb = CommonUtils.bitmapToBase64(videoPlayer.doScreenShot());
            Log.e("33","实时截图base64:"+roomthumb);
            // bitmapToBase64 returns "nobitmap" or an empty string on failure. Either result
            // aborts the post with a toast, and the chat message itself has already been sent.
            if(roomthumb.equals("nobitmap")){
                showToastMsg("无效的图片");
                return;
            }
            if(roomthumb.equals("")){
                showToastMsg("图片转Bitmap失败,请稍后再试");
                return;
            }
        }else{
            // The thumb extra, when present, takes priority over the default image.
            if(getIntent().getStringExtra("thumb")!=null){
                roomthumb = getIntent().getStringExtra("thumb");
            }else{
                // Only this branch uses a URL thumbnail instead of base64 image data.
                roomthumb=ConnectionIp.CONNECT_API+"ChatRoomThumb/thumb1.jpg";
            }
        }
        // The reply is only logged; success or failure does not change the screen.
        RetrofitServiceManager.getInstance().create(Video_Interface.class)
                .postWatchSquare(PreferencesUtils.getString(VideoChatRoomActivity.this,"user_id","0"),
                        getIntent().getIntExtra("id", 0), roomthumb, content)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CallBack>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CallBack callBack) {
                        // Only the status is logged; nothing else in the reply is used.
                        Log.e("33","上传square结果:"+callBack.getStatus());
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("33","上传square错误:"+e.toString());
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the thumbnail the same way as postWatchSquare, including the early returns, then
     * sends the message as a comment to the room's creator.
     */
    private void postSendComment(String content) {
        String roomthumb;
        if(getIntent().getIntExtra("isShowVideo",1)==1){
            roomthumb = CommonUtils.bitmapToBase64(videoPlayer.doScreenShot());
            if(roomthumb.equals("nobitmap")){
                showToastMsg("无效的图片");
                return;
            }
            if(roomthumb.equals("")){
                showToastMsg("图片转Bitmap失败,请稍后再试");
                return;
            }
        }else{
            if(getIntent().getStringExtra("thumb")!=null){
                roomthumb = getIntent().getStringExtra("thumb");
            }else{
                roomthumb=ConnectionIp.CONNECT_API+"ChatRoomThumb/thumb1.jpg";
            }
        }
        // With no creatorId nothing is sent, even after the thumbnail was built.
        if(getIntent().getStringExtra("creatorId")!=null){
            // Every callback is empty, so the result of the comment request is never checked.
            RetrofitServiceManager.getInstance().create(Msg_Interface.class)
                    .postSendComment(2,PreferencesUtils.getString(VideoChatRoomActivity.this,"user_id","0"),
                            getIntent().getStringExtra("creatorId"),getIntent().getIntExtra("id",0),
                            roomthumb,"",content)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CallBack>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CallBack callBack) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    /**
     * Playback is paused whenever the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    /**
     * Playback resumes when the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.resume();
    }


    /**
     * The player gets the back press first; the activity's default back handling runs only when
     * the player returns false.
     */
    @Override
    public void onBackPressed() {
        if (!videoPlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Teardown mirrors postPwdRoom's room switch: the player is released, then the listeners are
     * detached, queued handler messages are dropped and the room is left.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops full-screen send events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Releases the player once the activity is gone.
        videoPlayer.release();
        // The listeners are removed before leaving so no room callback runs against destroyed
        // views.
        if(muc!=null){
            if(msgListener!=null&&muc!=null){
                muc.removeMessageListener(msgListener);
            }
            if(participantStatusListener!=null && muc!=null){
                muc.removeParticipantStatusListener(participantStatusListener);
            }
        }
        // Clears pending handler work so no queued message touches the adapter after destruction.
        if(showMsgHandler!=null){
            showMsgHandler.removeCallbacksAndMessages(null);
        }
        // A failed leave is reported with a toast through CommonUtils.comToast and is otherwise
        // ignored.
        try {
            if(muc!=null){
                muc.leave();
            }
        }catch (Exception e){
            CommonUtils.comToast(this,e.toString());
        }
    }
}
