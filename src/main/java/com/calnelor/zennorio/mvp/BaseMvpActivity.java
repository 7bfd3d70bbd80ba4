/*
 * Runs an activity as the view of an MVP presenter through a lazily built delegate. onCreate
 * either reuses a presenter found in the activity's presenter store under a view id from the saved
 * state or creates a new one, stores it with setPresenter and attaches this activity as its view.
 * onSaveInstanceState writes that view id back so a recreated activity can find the same
 * presenter. onDestroy always detaches the view, and destroys the presenter and drops its store
 * entry only when it is not retained. The other lifecycle callbacks just make sure the delegate
 * exists.
 */
package com.calnelor.zennorio.mvp;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.ui.mvp.BaseView;
import app.ui.mvp.MvpDelegate;
import app.ui.mvp.MvpDelegateImpl;
import app.ui.mvp.MvpPresenter;
import app.ui.mvp.MvpViewHost;
import app.ui.mvp.PresenterStore;
import app.ui.mvp.PresenterUtil;

import com.calnelor.zennorio.BaseActivity;

public abstract class BaseMvpActivity<V extends BaseView, P extends MvpPresenter<V>> extends BaseActivity implements BaseView, MvpViewHost<V,P> {
    public MvpDelegate mvpDelegate;
    public P presenter;


    @Override
    public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public P getPresenter() {
        return presenter;
    }



    @NonNull
    public MvpDelegate<V, P> getMvpDelegate() {
        // Built on first use from any lifecycle callback, so every later cast to MvpDelegateImpl
        // sees the same instance.
        if (mvpDelegate == null) {
            // The activity is passed as both the first and second argument.
            mvpDelegate = new MvpDelegateImpl<>(this, this, true);
        }
        return mvpDelegate;
    }
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        getMvpDelegate();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs getMvpDelegate to return an MvpDelegateImpl, since its fields
        // keepPresenterInstance, viewId and activity are read directly.
        MvpDelegateImpl delegate = (MvpDelegateImpl) getMvpDelegate();
        MvpPresenter mvpPresenter;
        // Reuse the presenter kept under the saved view id, if there is one
        if (savedInstanceState != null && delegate.keepPresenterInstance) {
            String viewId = savedInstanceState.getString("com.hannesdorfmann.mosby3.activity.mvp.id");
            // Stored even when null, so onSaveInstanceState later writes back whatever id was
            // restored here.
            delegate.viewId = viewId;
            if (viewId != null) {
                mvpPresenter = (MvpPresenter) PresenterUtil.getPresenter(delegate.activity, viewId);
                if (mvpPresenter == null) {
                    mvpPresenter = delegate.createPresenter();
                }
            } else {
                mvpPresenter = delegate.createPresenter();
            }
        } else {
            mvpPresenter = delegate.createPresenter();
        }
        // If createPresenter returns null, creation fails here rather than at the attachView call
        // below.
        if (mvpPresenter == null) {
            throw new IllegalStateException("Oops, Presenter is null. This seems to be a Mosby internal bug. Please report this issue here: https://github.com/sockeqwe/mosby/issues");
        }
        // The presenter goes in through the delegate's callback, and the next line reads it back
        // through delegate.getPresenter().
        delegate.callback.setPresenter(mvpPresenter);
        delegate.getPresenter().attachView(delegate.getMvpView());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MvpDelegateImpl delegate = (MvpDelegateImpl) getMvpDelegate();
        boolean keepPresenterInstance = delegate.keepPresenterInstance;
        Activity activity = delegate.activity;
        // The presenter survives configuration changes and non-finishing destroys
        boolean retainPresenter = keepPresenterInstance && (activity.isChangingConfigurations() || !activity.isFinishing());
        // Detaching runs on every destroy. For example, a finishing activity with no configuration
        // change gives retainPresenter false, so the presenter is also destroyed and removed from
        // the store.
        delegate.getPresenter().detachView();
        if (!retainPresenter) {
            delegate.getPresenter().destroy();
        }
        if (!retainPresenter) {
            String viewId = delegate.viewId;
            if (viewId != null) {
                PresenterStore store = PresenterUtil.getStore(delegate.activity);
                if (store != null) {
                    // Removing the entry means a later onCreate with this id finds nothing and
                    // creates a new presenter.
                    store.presenters.remove(viewId);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getMvpDelegate();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getMvpDelegate();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        getMvpDelegate();
    }


    @Override
    public void onResume() {
        super.onResume();
        getMvpDelegate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MvpDelegateImpl delegate = (MvpDelegateImpl) getMvpDelegate();
        // A null viewId is written as null, which onCreate treats as "create a new presenter".
        if (delegate.keepPresenterInstance && outState != null) {
            outState.putString("com.hannesdorfmann.mosby3.activity.mvp.id", delegate.viewId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getMvpDelegate();
    }


    @Override
    public void onStop() {
        super.onStop();
        getMvpDelegate();
    }
    @NonNull
    @Override
    public V getMvpView() {
        // Unchecked cast: a subclass must itself implement V, or callers fail when they use the
        // view.
        return (V) this;
    }
}
