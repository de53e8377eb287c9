/*
 * Hosts three tab fragments in one container and switches between them with show and hide rather
 * than replace, so each tab keeps its state. current holds the visible index, and each tab's click
 * listener shows the chosen fragment, hides the current one and moves the selected state across.
 */
package com.ixlarex.friendshow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.fragment.first.FirstTabFragment;
import com.ixlarex.friendshow.fragment.second.SecondTabFragment;
import com.ixlarex.friendshow.fragment.third.ThirdTabFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 主页:底部三个标签,首页、吐槽广场、我的
 */
public class MainFragment extends SupportFragment {

    private final SupportFragment[] mFragments = new SupportFragment[3];
    private int current = 0;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the fragment is recreated, its child fragments are restored by the fragment
        // manager, so they are looked up rather than loaded again, which would add duplicates.
        SupportFragment firstFragment = findChildFragment(FirstTabFragment.class);
        if (firstFragment == null) {
            mFragments[0] = FirstTabFragment.newInstance();
            mFragments[1] = SecondTabFragment.newInstance();
            mFragments[2] = ThirdTabFragment.newInstance();
            // Index 0 is shown first, matching the starting value of current.
            loadMultipleRootFragment(R.id.fl_tab_container, 0, mFragments[0], mFragments[1], mFragments[2]);
        } else {
            mFragments[0] = firstFragment;
            mFragments[1] = findChildFragment(SecondTabFragment.class);
            mFragments[2] = findChildFragment(ThirdTabFragment.class);
        }
        final TextView[] tabs = {view.findViewById(R.id.tab_first), view.findViewById(R.id.tab_second),
                view.findViewById(R.id.tab_third)};
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: on tab 0, tapping tab 2 shows mFragments[2], hides mFragments[0],
                    // moves the selected state from tabs[0] to tabs[2], and sets current to 2.
                    showHideFragment(mFragments[position], mFragments[current]);
                    tabs[current].setSelected(false);
                    tabs[position].setSelected(true);
                    current = position;
                }
            });
        }
        // Marks the starting tab; on a fresh instance current is 0 here.
        tabs[current].setSelected(true);
    }
}
