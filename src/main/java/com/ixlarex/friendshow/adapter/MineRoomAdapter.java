/*
 * Fills one list row per owned room with its thumbnail, title and "房间号:" followed by the room
 * password. It also routes taps on the copy button to the adapter's child-click listener.
 */
package com.ixlarex.friendshow.adapter;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.bean.MineRoom;

import java.util.List;

public class MineRoomAdapter extends BaseQuickAdapter<MineRoom.DataBean, BaseViewHolder> {


    public MineRoomAdapter(int layoutResId, @Nullable List<MineRoom.DataBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, MineRoom.DataBean item) {
        SimpleDraweeView draweeView = helper.getView(R.id.film_soure_thumb);
        // The thumbnail string is parsed as a URI and loaded by Fresco's SimpleDraweeView.
        draweeView.setImageURI(Uri.parse(item.getThumb()));
        helper.setText(R.id.film_soure_title, item.getTitle());
        helper.setText(R.id.film_soure_des, "房间号:"+item.getRoomPwd());
        // BaseQuickAdapter forwards taps on this view to whatever OnItemChildClickListener is set
        // on the adapter, together with the row position.
        helper.addOnClickListener(R.id.film_soure_copy);
    }
}
