/*
 * Shows the paged news list by handing the work to an InfoListController. The controller is made
 * once in onCreate with this fragment; each onCreateView then asks it for the view and lets it
 * decide whether to load.
 */
package com.calnelor.zennorio.main.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.info.InfoListController;

import com.calnelor.zennorio.BaseFragment;

/**
 * News tab: the paged news list.
 */
public class InfoFragment extends BaseFragment {

    public InfoListController controller;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new InfoListController(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = controller.createView(inflater, container);
        // The view is built before reloadIfNeeded runs.
        controller.reloadIfNeeded();
        return view;
    }
}
