/*
 * Shows a titled list of games. onCreate reads an optional "special_id" argument and builds a
 * GameListAdapter for it. onCreateView inflates the page, adds the adapter's list view and starts
 * loading, while the back button finishes the activity.
 */
package com.calnelor.zennorio.gamelist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gamelist.adapter.GameListAdapter;
import app.util.DeviceUtil;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;

/**
 * 更多游戏
 */
public class GameListFragment extends BaseFragment implements View.OnClickListener {

    public GameListAdapter controller;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Applies the white status bar style as soon as the fragment attaches, through the
        // inherited activity field.
        DeviceUtil.setStatusBarStyle(activity, true, R.color.c_ffffff);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays 0 when there are no arguments, and getInt also gives 0 when the key is missing.
        int specialID = 0;
        Bundle args = getArguments();
        if (args != null) {
            specialID = args.getInt("special_id");
        }
        // Built in onCreate so that onCreateView, which runs later, always finds a controller.
        controller = new GameListAdapter(this, specialID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup gameListView = (ViewGroup) inflater.inflate(R.layout.fragment_game_list, container, false);
        ((TextView) gameListView.findViewById(R.id.id_page_text)).setText(R.string.more_game);
        gameListView.findViewById(R.id.id_back).setOnClickListener(this);

        // The adapter's list view is appended after the header views already inside the inflated
        // layout.
        View refreshLayout = controller.createView(inflater, gameListView);
        gameListView.addView(refreshLayout);
        // Loading starts only after the list view exists, so results have somewhere to show.
        controller.reloadIfNeeded();
        return gameListView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_back) {
            // Only the back button is registered here, so other ids fall through.
            activity.finish();
        }
    }
}
