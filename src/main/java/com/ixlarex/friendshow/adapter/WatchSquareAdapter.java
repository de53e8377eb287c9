/*
 * Binds each square post to a reused row: the poster's avatar and name, the post text, and the
 * room screenshot and title. When user or video info is missing, the matching views are cleared so
 * a recycled row does not keep the previous post's data.
 */
package com.ixlarex.friendshow.adapter;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.bean.WatchSquare;

import java.util.List;

/**
 * 吐槽广场:发布者头像和昵称、吐槽内容、直播间截图和标题
 */
public class WatchSquareAdapter extends BaseQuickAdapter<WatchSquare.DataBean, BaseViewHolder> {

    public WatchSquareAdapter(int layoutResId, @Nullable List<WatchSquare.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WatchSquare.DataBean item) {
        // 行会复用:缺信息时清空
        WatchSquare.UserInfoBean user = item.getUser_info();
        SimpleDraweeView avatar = helper.getView(R.id.watchlist_avatar);
        // Null clears the image here, so a row with no user info does not keep the avatar from its
        // last use.
        avatar.setImageURI(user != null ? Uri.parse(user.getAvatar()) : null);
        helper.setText(R.id.watchlist_name, user != null ? user.getName() : "");
        helper.setText(R.id.watchlist_content, item.getContent());
        WatchSquare.VideoInfoBean video = item.getVideo_info();
        SimpleDraweeView thumb = helper.getView(R.id.watchlist_thumb);
        thumb.setImageURI(video != null ? Uri.parse(video.getVideo_thumb()) : null);
        helper.setText(R.id.watchlist_title, video != null ? video.getTitle() : "");
        // Avatar taps reach the adapter's item-child-click listener, so the hosting screen can
        // react to them there.
        helper.addOnClickListener(R.id.watchlist_avatar);
    }
}
