/*
 * Builds the main tab page: a TabLayout with game and PC titles over a ViewPager of
 * MainGameFragment and MainPCFragment. The fragments are created in onCreate, before onCreateView
 * hands this fragment to MainTabPagerAdapter, and the titles follow the same order. updateTabView
 * is static and takes the fragment, so a tab listener can swap each tab between one shared
 * selected TextView and one shared unselected TextView.
 */
package com.calnelor.zennorio.main;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.main.MainTabPagerAdapter;
import app.main.MainTabSelectedListener;

import com.google.android.material.tabs.TabLayout;
import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {
    public TextView selectedTabView, unselectedTabView;
    public List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index 0 pairs with the cloud_game title and index 1 with cloud_pc.
        fragments.add(new MainGameFragment());
        fragments.add(new MainPCFragment());
    }

    public ViewPager viewPager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentTab = inflater.inflate(R.layout.fragment_main_tab, container, false);
        String[] titles = new String[]{getResources().getString(R.string.cloud_game),
                getResources().getString(R.string.cloud_pc)};
        TabLayout mTabLayout = fragmentTab.findViewById(R.id.id_tabLayout);
        mTabLayout.setTabRippleColor(ColorStateList.valueOf(getContext().getResources().getColor(android.R.color.white)));
        MainTabSelectedListener listener = new MainTabSelectedListener(this);
        mTabLayout.addOnTabSelectedListener(listener);

        viewPager = fragmentTab.findViewById(R.id.id_vp2_home);
        MainTabPagerAdapter adapter = new MainTabPagerAdapter(this, getChildFragmentManager(), 1, titles);

        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are created from the adapter's pages and stay in
        // step with the pager.
        mTabLayout.setupWithViewPager(viewPager);

        return fragmentTab;
    }

    public static void updateTabView(MainFragment fragment, TabLayout.Tab tab, boolean selected) {
        if (selected) {
            // Each style's TextView is built once and reused; only its text is replaced with the
            // current tab's title on each call.
            if (fragment.selectedTabView == null) {
                // getActivity() must return non-null here, so this only works while the fragment
                // is attached.
                fragment.selectedTabView = new TextView(fragment.getActivity());
                // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so 22 becomes a
                // 22sp text size here and 16 becomes 16sp below.
                float selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 22,
                        fragment.getResources().getDisplayMetrics());
                fragment.selectedTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                fragment.selectedTabView.setTextColor(fragment.getResources().getColor(R.color.c_50AFA8));
            }
            fragment.selectedTabView.setText(tab.getText());
            tab.setCustomView(fragment.selectedTabView);
        } else {
            if (fragment.unselectedTabView == null) {
                fragment.unselectedTabView = new TextView(fragment.getActivity());
                float unselectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16,
                        fragment.getResources().getDisplayMetrics());
                fragment.unselectedTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize);
                fragment.unselectedTabView.setTextColor(fragment.getResources().getColor(R.color.c_313131));
            }
            fragment.unselectedTabView.setText(tab.getText());
            tab.setCustomView(fragment.unselectedTabView);
        }

    }

}
