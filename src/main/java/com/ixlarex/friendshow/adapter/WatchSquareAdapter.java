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
        if (item.getUser_info() != null) {
            SimpleDraweeView avatar = helper.getView(R.id.watchlist_avatar);
            avatar.setImageURI(Uri.parse(item.getUser_info().getAvatar()));
            helper.setText(R.id.watchlist_name, item.getUser_info().getName());
        }
        helper.setText(R.id.watchlist_content, item.getContent());
        if (item.getVideo_info() != null) {
            SimpleDraweeView thumb = helper.getView(R.id.watchlist_thumb);
            thumb.setImageURI(Uri.parse(item.getVideo_info().getVideo_thumb()));
            helper.setText(R.id.watchlist_title, item.getVideo_info().getTitle());
        }
        helper.addOnClickListener(R.id.watchlist_avatar);
    }
}
