/*
 * Lets the user pick a cloud PC from three operator tabs, or take the suggested smart PC, and
 * returns the pick to the caller. Each tab is an OperatorFragment built with its network type and
 * the caller's PC type. A tap in a tab and the smart button both end in selectPC, which saves or
 * clears the stored pool id, sets the result and finishes.
 */
package com.calnelor.zennorio.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.main.PCPagerAdapter;
import app.net.packet.GameUtils;

import com.calnelor.zennorio.BaseActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.PCBean;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * PC selector. Extras in: PC (current PC), SmartPC (shortest queue), ISP (network type 1..3, 0 =
 * unknown), currentPCType. One tab per operator; tab i lists network type i + 1. The result holds
 * newPC, backIPS (the tab index, 0..2) and SelectType (0 smart, 1 manual). A manual pick is kept
 * in user_select_pc_pool_id, a smart pick clears it.
 */
public class PCSelectActivity extends BaseActivity {

    /**
     * Filled in title order, so index i holds the fragment for network type i + 1.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public CharSequence[] titles;
    public PCBean currentPC;
    public PCBean smartPC;
    public int ispType;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_select);
        Intent intent = getIntent();
        currentPC = (PCBean) intent.getSerializableExtra("PC");
        smartPC = (PCBean) intent.getSerializableExtra("SmartPC");
        // This is 0 when the caller sends no ISP, which leaves the pager on its first tab.
        ispType = intent.getIntExtra("ISP", 0);
        int pcType = intent.getIntExtra("currentPCType", 1);

        findViewById(R.id.id_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.id_page_text)).setText(R.string.select_pc);
        TextView currentText = findViewById(R.id.id_current_pc);
        if (currentPC != null) {
            currentText.setText(currentPC.getName());
        }
        findViewById(R.id.id_smart_select).setOnClickListener(v -> {
            // With no smart PC the button does nothing.
            if (smartPC != null) {
                selectPC(smartPC, 0);
            }
        });

        titles = new CharSequence[]{getString(R.string.operator_telecom), getString(R.string.operator_unicom), getString(R.string.operator_mobile)};
        for (int i = 0; i < titles.length; i++) {
            fragments.add(OperatorFragment.newInstance(i + 1, pcType));
        }
        viewPager = findViewById(R.id.id_view_pager);
        // With this behaviour only the visible tab reaches onResume, so OperatorFragment's re-ping
        // runs for the operator shown when the user switches tabs.
        viewPager.setAdapter(new PCPagerAdapter(this, getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
        TabLayout tabLayout = findViewById(R.id.id_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // ISP 2, for example, opens item 1, the second title; 0 or a value above 3 keeps the first
        // tab. Passing false skips the scroll animation.
        if (ispType >= 1 && ispType <= titles.length) {
            viewPager.setCurrentItem(ispType - 1, false);
        }
    }

    /**
     * Returns the pick to the PC page and closes.
     */
    public final void selectPC(PCBean bean, int selectType) {
        GameUtils.savePrefString(this, "user_select_pc_pool_id", selectType == 1 ? bean.getPoolId() : "");
        Intent data = new Intent();
        data.putExtra("newPC", bean);
        // This is the tab shown at the time of the pick, which for a smart pick need not be the
        // network of the returned PC.
        data.putExtra("backIPS", viewPager.getCurrentItem());
        data.putExtra("SelectType", selectType);
        setResult(RESULT_OK, data);
        finish();
    }
}
