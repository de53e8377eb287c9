/*
 * Fills one row per video with its thumbnail, loaded by URI into a SimpleDraweeView, and its
 * title.
 */
package com.ixlarex.friendshow.adapter;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.bean.VideoList;

import java.util.List;

public class VideoListAdapter extends BaseQuickAdapter<VideoList.DataBean, BaseViewHolder> {


    public VideoListAdapter(int layoutResId, @Nullable List<VideoList.DataBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, VideoList.DataBean item) {
        SimpleDraweeView draweeView = helper.getView(R.id.film_soure_thumb);
        draweeView.setImageURI(Uri.parse(item.getThumb()));
        helper.setText(R.id.film_soure_title, item.getTitle());
    }
}
