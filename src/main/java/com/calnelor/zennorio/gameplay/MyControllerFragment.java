/*
 * One page of the layout panel. It reads controller_type from its arguments and builds a
 * ControllerListAdapter of that type to create and load its list. Row picks arrive through
 * selectController, which writes them to the shared ConfigPCController.
 */
package com.calnelor.zennorio.gameplay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.refresh.RefreshListController;
import app.controlconfig.ControllerListAdapter;
import app.controlconfig.ControllerViewHolder;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.http.bean.MyControllerBean;
import com.calnelor.zennorio.http.model.MyControllerListModel;

public class MyControllerFragment extends BaseFragment {

    /**
     * Set by ConfigPCController right after construction. selectController dereferences it without
     * a null check.
     */
    public ConfigPCController controller;

    /**
     * 1 for the user's own layouts and 0 for recommended ones. It stays 0 without arguments.
     */
    public int controllerType;

    public void selectController(MyControllerBean bean) {
        // The target field follows the pager's current page, not controllerType: index 0 fills
        // myController and index 1 fills recommendController.
        if (controller.viewPager.getCurrentItem() == 0) {
            controller.myController = bean;
        } else if (controller.viewPager.getCurrentItem() == 1) {
            controller.recommendController = bean;
        }
        controller.updateUseButton(bean);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            controllerType = args.getInt("controller_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new adapter is built on every onCreateView, using the type read in onCreate.
        RefreshListController<MyControllerBean, MyControllerListModel, ControllerViewHolder> presenter = new ControllerListAdapter(this, controllerType);
        View view = presenter.createView(inflater, container);
        presenter.reloadIfNeeded();

        return view;
    }
}
