/*
 * Looks up the views of VideoChatRoomActivity by resource id and stores them in that activity's
 * fields, then sets the same fields back to null on unbind. The constructors must run after the
 * activity's layout is in place, because each lookup is required and ButterKnife's Utils raises an
 * error when an id is not found. unbind may be called only once per binding.
 */
package com.ixlarex.friendshow.activity.VideoRoomActivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.ui.VideoPlayer.DanmukuVideoView;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

public class VideoChatRoomActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled; set to null by unbind, which is how a second
   * unbind is detected.
   */
  private VideoChatRoomActivity target;

  @UiThread
  public VideoChatRoomActivity_ViewBinding(VideoChatRoomActivity target) {
    // Uses the window's decor view as the root to search, so the activity must already have called
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoChatRoomActivity_ViewBinding(VideoChatRoomActivity target, View source) {
    this.target = target;

    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", DanmukuVideoView.class);
    target.titlebar_container = Utils.findRequiredViewAsType(source, R.id.titlebar_container, "field 'titlebar_container'", RelativeLayout.class);
    target.tv_bar_title = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'tv_bar_title'", TextView.class);
    target.onlinenum = Utils.findRequiredViewAsType(source, R.id.onlinenum, "field 'onlinenum'", TextView.class);
    target.onlineUsersContainer = Utils.findRequiredViewAsType(source, R.id.onlineUsers, "field 'onlineUsersContainer'", LinearLayout.class);
    target.chatroomMsglist = Utils.findRequiredViewAsType(source, R.id.chatroom_msglist, "field 'chatroomMsglist'", MessagesList.class);
    target.chatroomInput = Utils.findRequiredViewAsType(source, R.id.chatroom_input, "field 'chatroomInput'", MessageInput.class);
    // findRequiredView returns a plain View, without the class check that the other lookups apply.
    target.roomtypeIcon = Utils.findRequiredView(source, R.id.roomtype_icon, "field 'roomtypeIcon'");
    target.roomtypeTitle = Utils.findRequiredViewAsType(source, R.id.roomtype_title, "field 'roomtypeTitle'", TextView.class);
    target.changeRoomtype = Utils.findRequiredViewAsType(source, R.id.change_roomtype, "field 'changeRoomtype'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoChatRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call fails on the guard above
    // instead of running again.
    this.target = null;

    // Dropping these references keeps the activity from holding its views after unbind.
    target.videoPlayer = null;
    target.titlebar_container = null;
    target.tv_bar_title = null;
    target.onlinenum = null;
    target.onlineUsersContainer = null;
    target.chatroomMsglist = null;
    target.chatroomInput = null;
    target.roomtypeIcon = null;
    target.roomtypeTitle = null;
    target.changeRoomtype = null;
  }
}
