package com.calnelor.zennorio;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment base: keeps the host activity from onAttach and shows or closes the host's loading
 * dialog.
 */
public class BaseFragment extends Fragment {

    public FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    public void showLoading(String message) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(message);
        }
    }

    public void dismissLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
    }
}
