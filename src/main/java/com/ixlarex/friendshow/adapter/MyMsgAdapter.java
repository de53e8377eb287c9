/*
 * Fills one notice row per message. It sets the background from the sender and read state, builds
 * a three-part sentence from the message type, and shows the avatar, name, a relative time and the
 * content. The current user's id is read from the "user_id" preference (default "0") and parsed as
 * an int at each comparison; a stored value that is not a number would throw there. Own messages
 * hide the "more" button, and taps on "more" and on the avatar go to the adapter's child-click
 * listener.
 */
package com.ixlarex.friendshow.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.bean.MyMsg;
import com.ixlarex.friendshow.utils.DateUtils.TimeUtil;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyMsgAdapter extends BaseQuickAdapter<MyMsg.DataBean, BaseViewHolder> {

    public MyMsgAdapter(int layoutResId, @Nullable List<MyMsg.DataBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, MyMsg.DataBean item) {
        LinearLayout linearLayout = helper.getView(R.id.ll_notice);
        // The else further down pairs with this outer if: rows from others are #1A1A1A when
        // is_read is 0 and #262626 otherwise, while rows sent by the current user are always
        // #262626.
        if (item.getFrom_user_id()!= Integer.parseInt(PreferencesUtils.getString(mContext, "user_id", "0")))
            if (item.getIs_read()==0){
                    linearLayout.setBackgroundColor(Color.parseColor("#1A1A1A"));
            }else {
                linearLayout.setBackgroundColor(Color.parseColor("#262626"));
            }
        else {
            linearLayout.setBackgroundColor(Color.parseColor("#262626"));
        }
        // Type 0 and type 3 quote the parent text with "吐槽" wording, type 1 uses "评论", and type 2
        // quotes the video title. Within types 0, 1 and 3, the sender check chooses between "Ta"
        // and "你"; type 0 ends with "进行了评论", and types 1 and 3 end with "进行了回复".
        if(item.getType()==0) {
            if (item.getFrom_user_id() == Integer.parseInt(PreferencesUtils.getString(mContext, "user_id", "0"))) {
                helper.setText(R.id.tip_one, "对Ta的吐槽");
                // Texts longer than 10 chars are cut to their first 10 followed by "..."; a
                // 12-char text "abcdefghijkl" shows as "\"abcdefghij...\"", while 10 chars or
                // fewer appear whole inside the quotes.
                if (item.getFather_txt().length()>10) {
                    helper.setText(R.id.tip_two, "\"" + item.getFather_txt().substring(0,10) + "..." + "\"");
                }else {
                    helper.setText(R.id.tip_two, "\"" + item.getFather_txt() + "\"");
                }
                helper.setText(R.id.tip_three, "进行了评论");
            } else {
                helper.setText(R.id.tip_one, "对你的吐槽");
                if (item.getFather_txt().length()>10) {
                    helper.setText(R.id.tip_two, "\"" + item.getFather_txt().substring(0,10) + "..." + "\"");
                }else {
                    helper.setText(R.id.tip_two, "\"" + item.getFather_txt() + "\"");
                }
                helper.setText(R.id.tip_three, "进行了评论");
            }
        }else if(item.getType()==1) {
            if (item.getFrom_user_id() == Integer.parseInt(PreferencesUtils.getString(mContext, "user_id", "0"))) {
                helper.setText(R.id.tip_one, "对Ta的评论");
                if (item.getFather_txt().length()>10) {
                    helper.setText(R.id.tip_two, "\"" + item.getFather_txt().substring(0,10) + "..." + "\"");
                }else {
                    helper.setText(R.id.tip_two, "\"" + item.getFather_txt() + "\"");
                }
                helper.setText(R.id.tip_three, "进行了回复");
            } else {
                helper.setText(R.id.tip_one, "对你的评论");
                if (item.getFather_txt().length()>10) {
                    helper.setText(R.id.tip_two, "\"" + item.getFather_txt().substring(0,10) + "..." + "\"");
                }else {
                    helper.setText(R.id.tip_two, "\"" + item.getFather_txt() + "\"");
                }
                helper.setText(R.id.tip_three, "进行了回复");
            }
        }else if(item.getType()==2){
            helper.setText(R.id.tip_one, "在你的直播间");
            // Only the video title is null-checked before its length is read; a null title skips
            // truncation and goes to the else branch.
            if (item.getVideo_title() != null && item.getVideo_title().length()>10) {
                helper.setText(R.id.tip_two, "\"" + item.getVideo_title().substring(0,10) + "..." + "\"");
            }else {
                helper.setText(R.id.tip_two, "\"" + item.getVideo_title() + "\"");
            }
            helper.setText(R.id.tip_three, "发表了弹幕吐槽");
        }else if(item.getType()==3) {
            if (item.getFrom_user_id() == Integer.parseInt(PreferencesUtils.getString(mContext, "user_id", "0"))) {
                helper.setText(R.id.tip_one, "对Ta的吐槽");
                if (item.getFather_txt().length()>10) {
                    helper.setText(R.id.tip_two, "\"" + item.getFather_txt().substring(0,10) + "..." + "\"");
                }else {
                    helper.setText(R.id.tip_two, "\"" + item.getFather_txt() + "\"");
                }
                helper.setText(R.id.tip_three, "进行了回复");
            } else {
                helper.setText(R.id.tip_one, "对你的吐槽");
                if (item.getFather_txt().length()>10) {
                    helper.setText(R.id.tip_two, "\"" + item.getFather_txt().substring(0,10) + "..." + "\"");
                }else {
                    helper.setText(R.id.tip_two, "\"" + item.getFather_txt() + "\"");
                }
                helper.setText(R.id.tip_three, "进行了回复");
            }
        }
        SimpleDraweeView draweeView = helper.getView(R.id.mymsg_avatar);
        draweeView.setImageURI(Uri.parse(item.getAvatar()));
        helper.setText(R.id.mymsg_nickname, item.getName());
        // "刚刚" is shown as received; any other value must match "yyyy-MM-dd HH:mm:ss" and is
        // turned into relative text by TimeUtil.getTimeFormatText.
        if (!item.getCreatedAt().equals("刚刚")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            try {
                date = sdf.parse(item.getCreatedAt());
                helper.setText(R.id.mymsg_time, TimeUtil.getTimeFormatText(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else {
            helper.setText(R.id.mymsg_time, "刚刚");
        }

        helper.setText(R.id.mymsg_content, item.getContent());
        RelativeLayout more = helper.getView(R.id.mymsg_more);
        // Users cannot act on their own notices, so the "more" button is hidden when the current
        // user is the sender.
        if (item.getFrom_user_id() == Integer.parseInt(PreferencesUtils.getString(mContext, "user_id", "0"))) {
            more.setVisibility(View.GONE);
        }else {
            more.setVisibility(View.VISIBLE);
        }
        // These views report taps to the adapter's OnItemChildClickListener with the row position.
        helper.addOnClickListener(R.id.mymsg_more);
        helper.addOnClickListener(R.id.mymsg_avatar);
    }
}
