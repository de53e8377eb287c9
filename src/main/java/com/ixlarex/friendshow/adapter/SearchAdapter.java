/*
 * Fills one search-result row with the item's thumbnail and title and a tag that marks its kind.
 * Type 0 is tagged "#直播#", type 1 "#用户#" and type 2 "#房间#".
 */
package com.ixlarex.friendshow.adapter;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.bean.SearchResult;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<SearchResult.DataBean, BaseViewHolder> {


    public SearchAdapter(int layoutResId, @Nullable List<SearchResult.DataBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResult.DataBean item) {
        SimpleDraweeView draweeView = helper.getView(R.id.friend_avatar);
        // The thumbnail is loaded into the avatar view whatever the result's type is.
        draweeView.setImageURI(Uri.parse(item.getThumb()));
        // For any type other than 0, 1 or 2, neither the name nor the tag text is set in this
        // call.
        if (item.getType()==0) {
            helper.setText(R.id.friend_name, item.getTitle());
            helper.setText(R.id.friend_primaryname, "#直播#");
        }else if (item.getType()==1) {
            helper.setText(R.id.friend_name, item.getTitle());
            helper.setText(R.id.friend_primaryname, "#用户#");
        }else if (item.getType()==2) {
            helper.setText(R.id.friend_name, item.getTitle());
            helper.setText(R.id.friend_primaryname, "#房间#");
        }
    }
}
