/*
 * Runs an overlay panel for choosing a control layout during play. createView inflates the panel
 * into the container and builds a non-swipeable two-page pager of MyControllerFragment pages. Each
 * page stores a pick in myController or recommendController, and updateUseButton enables the use
 * button only when a pick exists. The use and select clicks, as well as close, call reset to
 * detach the panel and clear both picks. createView must run first and needs a FragmentActivity
 * context.
 */
package com.calnelor.zennorio.gameplay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import common.text.StrBuilder;
import app.controlconfig.HandleOverlayPresenter;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.MyControllerBean;
import com.calnelor.zennorio.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ConfigPCController implements View.OnClickListener {

    /**
     * Cast to FragmentActivity in createView. The clicks that drive the game act only when it is a
     * GamePlayActivity.
     */
    public Context context;
    public FrameLayout container;

    public View panelView;
    public TextView myTab;
    public TextView recommendTab;
    public ScrollViewPager viewPager;

    public View bottomLayout;
    public TextView addMyButton;
    public TextView useButton;

    public View selectLayout;

    /**
     * Pick from page 0. A null value keeps the use button disabled when that tab is shown.
     */
    public MyControllerBean myController;
    /**
     * Pick from page 1. A null value means nothing is chosen on the recommend page.
     */
    public MyControllerBean recommendController;

    /**
     * While true, tapping the "my" tab hides the bottom bar. reset sets it back to false, and this
     * class never sets it true.
     */
    public boolean bottomHidden = false;

    public ConfigPCController(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Undoes createView by removing the panel, detaching the pager adapter and clearing both
     * picks. It needs createView to have run, because viewPager is dereferenced.
     */
    public void reset() {
        container.removeView(panelView);

        viewPager.setAdapter(null);

        myController = null;
        recommendController = null;

        bottomHidden = false;
    }

    public void createView() {
        // Inflated without attaching. It is added to the container only at the end, once every
        // view is wired.
        panelView = LayoutInflater.from(context).inflate(R.layout.layout_pc_controller, container, false);
        panelView.findViewById(R.id.id_close).setOnClickListener(this);

        myTab = panelView.findViewById(R.id.id_my);
        myTab.setOnClickListener(this);

        recommendTab = panelView.findViewById(R.id.id_recommend);
        recommendTab.setOnClickListener(this);

        viewPager = panelView.findViewById(R.id.id_viewpager);
        // Pages change only through the tab clicks, which set the index directly.
        viewPager.setCanScroll(false);
        List<BaseFragment> list = new ArrayList<>();
        // Page 0 gets controller_type 1 and page 1 gets type 0. The order of the add calls fixes
        // these indexes, which onClick and MyControllerFragment.selectController both rely on.
        MyControllerFragment controllerFragment = new MyControllerFragment();
        Bundle myArgs = new Bundle();
        myArgs.putInt("controller_type", 1);
        controllerFragment.setArguments(myArgs);
        // Gives each page a direct reference back to this controller, so it can store its pick and
        // refresh the use button.
        controllerFragment.controller = this;
        MyControllerFragment recommendFragment = new MyControllerFragment();
        Bundle recommendArgs = new Bundle();
        recommendArgs.putInt("controller_type", 0);
        recommendFragment.setArguments(recommendArgs);
        recommendFragment.controller = this;
        list.add(controllerFragment);
        list.add(recommendFragment);
        // Pages are managed by the activity's fragment manager, not a child fragment manager.
        viewPager.setAdapter(new ViewPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(), list));

        bottomLayout = panelView.findViewById(R.id.id_layout_bottom);
        useButton = panelView.findViewById(R.id.id_use_controller);
        useButton.setOnClickListener(this);
        addMyButton = panelView.findViewById(R.id.id_add_my);
        addMyButton.setOnClickListener(this);

        selectLayout = panelView.findViewById(R.id.id_select_layout);
        panelView.findViewById(R.id.id_select_keyboard).setOnClickListener(this);
        panelView.findViewById(R.id.id_select_handle).setOnClickListener(this);

        container.addView(panelView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_add_my:
                // Shows the keyboard-or-handle choice. Both select cases hide it again.
                selectLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.id_close:
                reset();
                break;
            case R.id.id_my:
                // false switches pages without animation. The tab then recolors both tabs, sets
                // the add button and label, and enables use from that page's stored pick.
                viewPager.setCurrentItem(0, false);
                StrBuilder.setTextColor(context, R.color.c_2BC2BA, myTab);
                StrBuilder.setTextColor(context, R.color.c_ffffff, recommendTab);
                addMyButton.setVisibility(View.VISIBLE);
                useButton.setText(R.string.use);
                if (bottomHidden) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                updateUseButton(myController);
                break;
            case R.id.id_recommend:
                viewPager.setCurrentItem(1, false);
                StrBuilder.setTextColor(context, R.color.c_2BC2BA, recommendTab);
                StrBuilder.setTextColor(context, R.color.c_ffffff, myTab);
                addMyButton.setVisibility(View.GONE);
                useButton.setText(R.string.try_use);
                // The recommend tab always shows the bottom bar, whatever bottomHidden holds.
                bottomLayout.setVisibility(View.VISIBLE);
                updateUseButton(recommendController);
                break;
            case R.id.id_use_controller:
                // Page 0 applies the user's layout directly, and page 1 applies the recommended
                // one to slot 0. The panel closes afterward either way.
                if (context instanceof GamePlayActivity) {
                    if (viewPager.getCurrentItem() == 0) {
                        ((GamePlayActivity)context).applyController(myController);
                    } else if (viewPager.getCurrentItem() == 1) {
                        ((GamePlayActivity)context).applyControllerSlot(recommendController, 0);
                    }
                }
                reset();
                break;
            case R.id.id_select_keyboard:
                selectLayout.setVisibility(View.GONE);
                // The panel closes first. Then the overlay and current keyboard config are
                // cleared, so the editor opens on an empty layout, and its menu events go to
                // handleGameMenu.
                reset();
                if (context instanceof GamePlayActivity) {
                    GamePlayActivity activity = (GamePlayActivity) context;
                    // Assumes the activity's presenter is a HandleOverlayPresenter, otherwise the
                    // cast throws ClassCastException.
                    HandleOverlayPresenter presenter = (HandleOverlayPresenter) activity.presenter;
                    presenter.clearOverlay();
                    presenter.keyboardFactory.currentConfig = null;
                    activity.keyboardEditor.showMenu();
                    activity.keyboardEditor.listener = activity::handleGameMenu;
                }
                break;

            case R.id.id_select_handle:
                selectLayout.setVisibility(View.GONE);
                // Follows the keyboard sequence, but clears the handle layout and opens the handle
                // editor, whose state changes go to handlePcAction.
                reset();
                if (context instanceof GamePlayActivity) {
                    GamePlayActivity activity = (GamePlayActivity) context;
                    HandleOverlayPresenter presenter = (HandleOverlayPresenter) activity.presenter;
                    presenter.clearOverlay();
                    presenter.handleManager.handleBean = null;
                    activity.handleEditor.showOverlay();
                    activity.handleEditor.stateListener = activity::handlePcAction;
                }
                break;
        }
    }

    /**
     * Serves a fixed list of fragment pages, and a null list gives zero pages.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        public List<BaseFragment> fragments;

        public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Also called by the pages when a row is picked. A null bean greys out the button and blocks
     * clicks, and a non-null bean restores the active background.
     */
    public final void updateUseButton(MyControllerBean bean) {
        if (bean != null) {
            useButton.setBackgroundResource(R.drawable.shape_pc_use_controller);
            useButton.setClickable(true);
            useButton.setEnabled(true);
        } else {
            useButton.setBackgroundResource(R.drawable.shape_pc_use_controller_normal);
            useButton.setClickable(false);
            useButton.setEnabled(false);
        }
    }
}
