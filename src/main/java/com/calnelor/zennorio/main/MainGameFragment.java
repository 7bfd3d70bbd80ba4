/*
 * Hosts a GamePresenter view, reloads it on login and stops its top banner auto-scroll while the
 * fragment is not resumed.
 */
package com.calnelor.zennorio.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.event.LoginStateEvent;
import app.main.GamePresenter;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainGameFragment extends BaseFragment {

    public GamePresenter gamePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gamePresenter = new GamePresenter(this);
        // Registered here and unregistered in onDestroy, so login events reach the fragment for
        // its whole lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main_game, container, false);
        rootView.addView(gamePresenter.createView(inflater, container));
        // Runs on every view creation, so the presenter's view is added and its data loaded again
        // whenever the view is rebuilt.
        gamePresenter.loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginStateEvent event) {
        // Only a login triggers a refresh; logout events are ignored.
        if (event.loggedIn) {
            gamePresenter.refresh(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gamePresenter.topLoopHolder != null) {
            // Removing the pending scroll stops the loop while paused, and onResume posts it again
            // after 3000 ms; both steps are skipped while the presenter has no top loop holder.
            gamePresenter.topLoopHolder.handler.removeCallbacks(gamePresenter.topLoopHolder.scrollRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gamePresenter.topLoopHolder != null) {
            gamePresenter.topLoopHolder.handler.postDelayed(gamePresenter.topLoopHolder.scrollRunnable, 3000);
        }
    }

}
