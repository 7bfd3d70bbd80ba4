/*
 * Shows the cloud PCs of one network type in a list and lets the user pick one. The fragment's own
 * pcList is handed to GameSelectAdapter, so loading, clearing and queue updates change the rows in
 * place and only need notifyDataSetChanged. The list is requested through getPcPool with
 * OperatorRequestCallback whenever the view is created, and again on resume after a failed
 * request. Otherwise a resume with rows posts OperatorFinishTask. Queue lengths arrive as EventBus
 * events between onCreate and onDestroy.
 */
package com.calnelor.zennorio.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.OperatorFinishTask;
import app.main.OperatorRequestCallback;
import app.net.api.ApiClient;
import app.ui.ObjectCopier;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.PCBean;
import com.calnelor.zennorio.socket.response.SocketPCQueueModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * One operator tab of PCSelectActivity: the PCs for that network (argument "isp", 1..3) with their
 * ping and queue. A tap picks the PC. Coming back to the tab pings the list again.
 */
public class OperatorFragment extends BaseFragment {

    /**
     * The shown code clears this list but never reassigns it, so the adapter built in onCreateView
     * keeps working on the same instance.
     */
    public List<PCBean> pcList = new ArrayList<>();
    public boolean refreshing = false;
    /**
     * When true, onResume requests the whole list again instead of working on the rows it already
     * has.
     */
    public boolean requestFailed = false;
    public int isp;
    public int pcType;
    public RecyclerView recyclerView;
    public GameSelectAdapter adapter;

    public static OperatorFragment newInstance(int isp, int pcType) {
        OperatorFragment fragment = new OperatorFragment();
        Bundle args = new Bundle();
        args.putInt("isp", isp);
        args.putInt("currentPCType", pcType);
        fragment.setArguments(args);
        return fragment;
    }

    public static Context contextOf(OperatorFragment fragment) {
        return fragment.activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep 0. With a Bundle that lacks a key, the defaults are 0
        // for isp and 1 for pcType.
        if (getArguments() != null) {
            isp = getArguments().getInt("isp", 0);
            pcType = getArguments().getInt("currentPCType", 1);
        }
        // Registered here rather than with the view, so an event can arrive while adapter is still
        // null; refreshPcList checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The queue lengths the socket sends after each list load (message 38), copied to the PCs of
     * each pool as MainPCFragment does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketPCQueueModel event) {
        if (event.mData != null && event.mData.pcQueues != null) {
            for (SocketPCQueueModel.SocketPCQueueBean bean : event.mData.pcQueues) {
                ObjectCopier.INSTANCE.setQueueLen(bean, pcList);
            }
        }
        refreshPcList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operator, container, false);
        recyclerView = view.findViewById(R.id.id_pc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new GameSelectAdapter(activity, pcList);
        adapter.itemClickListener = new GameSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, PCBean bean, int position) {
                ((PCSelectActivity) activity).selectPC(bean, 1);
            }
        };
        recyclerView.setAdapter(adapter);
        requestPcList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requestFailed) {
            requestPcList();
        } else if (!pcList.isEmpty() && !refreshing) {
            refreshing = true;
            showLoading(getString(R.string.please_wait));
            // Posting to the RecyclerView runs the task later on the main thread, after onResume
            // has returned.
            recyclerView.post(new OperatorFinishTask(this));
        }
    }

    public final void requestPcList() {
        // Clearing first keeps old rows from mixing with the new response.
        pcList.clear();
        showLoading(getString(R.string.please_wait));
        ApiClient.InstanceHolder.INSTANCE.getAppApi().getPcPool(pcType, isp).enqueue(new OperatorRequestCallback(this));
    }

    public final void refreshPcList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
