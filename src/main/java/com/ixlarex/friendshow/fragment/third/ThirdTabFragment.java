/*
 * Shows the signed-in user's avatar and name in a tab. Taps on its four rows open the profile, the
 * room list, the about page or a donate-link popup. onCreateView inflates the layout and binds the
 * views through ButterKnife. The lazy-init hook then fetches the profile over Retrofit on an IO
 * thread and applies it on the main thread. onDestroyView disposes the pending request before
 * unbinding, so a late response cannot write into fields that were just cleared.
 */
package com.ixlarex.friendshow.fragment.third;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.activity.UserHomeActivity.AboutUsActivity;
import com.ixlarex.friendshow.activity.UserHomeActivity.MineRoomActivity;
import com.ixlarex.friendshow.activity.UserHomeActivity.MyInfoActivity;
import com.ixlarex.friendshow.bean.MyInfo;
import com.ixlarex.friendshow.common.BaseMainFragment;
import com.ixlarex.friendshow.http.UserInfo_Interface;
import com.ixlarex.friendshow.ui.PopUpWindow.DonateUrlPopUp;
import com.ixlarex.friendshow.utils.HttpUtils.RetrofitServiceManager;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;
import com.lxj.xpopup.XPopup;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ThirdTabFragment extends BaseMainFragment {

    @BindView(R.id.mine_avatar)
    SimpleDraweeView mineAvatar;
    @BindView(R.id.mine_name)
    TextView mineName;
    @BindView(R.id.mine_profile)
    RelativeLayout mineProfile;
    @BindView(R.id.mine_room)
    RelativeLayout mineRoom;
    @BindView(R.id.mine_aboutme)
    RelativeLayout mineAboutme;
    @BindView(R.id.mine_donate)
    RelativeLayout mineDonate;
    /**
     * Returned by ButterKnife.bind in initView and released in onDestroyView; the views are bound
     * only between those two calls.
     */
    Unbinder unbinder;
    /**
     * Set in onSubscribe and disposed in onDestroyView; stays null if no profile request has
     * started yet.
     */
    private Disposable infoDisposable;


    public static ThirdTabFragment newInstance() {
        return new ThirdTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_third, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Must run before the listeners below are attached, since every bound field is null until
        // this call.
        unbinder = ButterKnife.bind(this, view);

        mineProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id comes from the "user_id" preference, falling back to "0", and is
                // passed as the "userid" extra.
                startActivity(new Intent(getActivity(), MyInfoActivity.class).putExtra("userid",PreferencesUtils.getString(getActivity(),"user_id","0")));
            }
        });

        mineRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap when the fragment is detached or its activity is destroyed,
                // because the Intent needs a live Context.
                if (getActivity() != null && !getActivity().isDestroyed())
                    startActivity(new Intent(getActivity(), MineRoomActivity.class));
            }
        });

        mineAboutme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isDestroyed())
                    startActivity(new Intent(getActivity(), AboutUsActivity.class));
            }
        });

        mineDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // autoOpenSoftInput raises the keyboard as soon as the donate popup is shown.
                if (getActivity() != null && !getActivity().isDestroyed())
                    new XPopup.Builder(getActivity())
                            .autoOpenSoftInput(true)
                            .asCustom(new DonateUrlPopUp(getActivity()))
                            .show();
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The profile request waits for the base class's lazy-init callback rather than starting
        // in onCreateView.
        getMineInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //视图已解绑,未返回的资料请求不再更新它
        if (infoDisposable != null) {
            // Without this, a response arriving after unbind would call setImageURI or setText on
            // a nulled field.
            infoDisposable.dispose();
        }
        unbinder.unbind();
    }

    private void getMineInfo(){
        // Uses the same stored id and "0" fallback as the profile click, so both screens refer to
        // one user.
        RetrofitServiceManager.getInstance().create(UserInfo_Interface.class)
                .getMyInfo(PreferencesUtils.getString(getActivity(),"user_id","0"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        infoDisposable = d;
                    }

                    @Override
                    public void onNext(MyInfo myInfo) {
                        // Status 1 means success and fills the views; status 1 with null data
                        // reports a missing user instead. Any other status shows the server's own
                        // message.
                        if (myInfo.getStatus() == 1){
                            if (myInfo.getData() != null){
                                mineAvatar.setImageURI(Uri.parse(myInfo.getData().getAvatar()));
                                mineName.setText(myInfo.getData().getName());
                            }else {
                                showToastMsg("当前用户信息不存在,或已被删除");
                            }
                        }else {
                            showToastMsg(myInfo.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures only produce a toast with the exception text;
                        // the views keep their earlier content.
                        showToastMsg("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
