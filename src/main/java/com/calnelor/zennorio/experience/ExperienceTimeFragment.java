/*
 * Shows the remaining experience time in minutes above a list whose view and loading come from
 * ExperienceTimeListAdapter. The first value is read in onCreate from the "remain_time" argument
 * in seconds. Later values arrive as SocketRemainTimeModel events on the main thread, and each one
 * re-renders the styled text. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy. refreshTimeText writes into minuteText, which onCreateView assigns.
 */
package com.calnelor.zennorio.experience;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.experience.ExperienceTimeListAdapter;
import app.util.DeviceUtil;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.socket.response.SocketRemainTimeModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 体验时长
public class ExperienceTimeFragment extends BaseFragment {
    public TextView minuteText;
    /**
     * Whole minutes only; both conversions below use integer division, so 119 seconds becomes 1.
     */
    public int remainMinutes = 0;
    public ExperienceTimeListAdapter controller;

    /**
     * Static accessor for the inherited activity field; the back button's anonymous listener uses
     * it to finish the host.
     */
    public static FragmentActivity getHostActivity(ExperienceTimeFragment fragment) {
        return fragment.activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DeviceUtil.setStatusBarStyle(activity, true, R.color.c_ffffff);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            remainMinutes = bundle.getInt("remain_time", 0);
        }
        // The argument is in seconds; a missing bundle or key leaves 0, and 150 seconds truncates
        // to 2 minutes.
        remainMinutes = remainMinutes / 60;
        controller = new ExperienceTimeListAdapter(this);
        // Must be matched by unregister in onDestroy, or the bus keeps a reference to this
        // fragment and keeps delivering events.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_experience_time, container, false);
        view.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHostActivity(ExperienceTimeFragment.this).finish();
            }
        });
        TextView title = view.findViewById(R.id.id_page_text);
        title.setText(R.string.experience_time);
        view.findViewById(R.id.id_save).setVisibility(View.GONE);
        minuteText = view.findViewById(R.id.id_time_minute);
        // Draws the value from the arguments right away, before any socket update arrives.
        refreshTimeText();
        // 将内容文字列表加载进来
        FrameLayout contentLayout = view.findViewById(R.id.id_controller_layout);
        contentLayout.addView(controller.createView(inflater, contentLayout));
        // The adapter's view is attached to the container first, then reloadIfNeeded is called.
        controller.reloadIfNeeded();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 更新剩余时长
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketRemainTimeModel model) {
        if (null != model.mData) {
            // The seconds value is divided by 60 before the int cast, so 359 becomes 5. Events
            // with null mData are ignored and keep the old value.
            remainMinutes = (int) (model.mData.remainTime / 60);
            refreshTimeText();
        }
    }

    public final void refreshTimeText() {
        TextAppearanceSpan numberSpan = new TextAppearanceSpan(getContext(), R.style.RemainTimeLeft);
        TextAppearanceSpan minuteSpan = new TextAppearanceSpan(getContext(), R.style.RemainTimeRight);
        String str = String.format(getString(R.string.remain_time_minute), remainMinutes);
        SpannableString spannableString = new SpannableString(str);
        int length = spannableString.length();
        // Assumes the formatted string ends with a two-character unit and is at least two
        // characters long. For a 5-character result, the number style covers indexes 0 to 2 and
        // the minute style covers 3 to 4.
        spannableString.setSpan(numberSpan, 0, length - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(minuteSpan, length - 2, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        minuteText.setText(spannableString);
    }

}
