/*
 * Recharge history page. ChargerRecordListAdapter is created with this fragment, builds the list
 * view below the header, and loads the records. The header's back button finishes the host
 * activity. The right-hand button opens a customer-service web page whose URL carries the stored
 * user id and an MD5 token of it.
 */
package com.calnelor.zennorio.charger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.charger.ChargerRecordListAdapter;
import app.net.packet.GameUtils;
import app.util.DeviceUtil;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.BaseWebViewActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.application.ZennoRioApplication;

public class ChargerRecordFragment extends BaseFragment {
    public ChargerRecordListAdapter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The status bar is restyled as soon as the fragment attaches to its host.
        DeviceUtil.setStatusBarStyle(activity, true, R.color.c_ffffff);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it already exists when onCreateView builds its view and starts
        // loading.
        presenter = new ChargerRecordListAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_charger_record, container, false);
        View backView = rootView.findViewById(R.id.id_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        TextView titleView = rootView.findViewById(R.id.id_page_text);
        titleView.setText(R.string.charger_record);
        TextView saveView = rootView.findViewById(R.id.id_save);
        saveView.setText(R.string.call_service);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to 0 when no id is stored; the token is the MD5 hex of the id's
                // decimal text, e.g. id 42 hashes "42".
                long userId = GameUtils.getPrefLong(ZennoRioApplication.instance, "user_id", 0L);
                String url = "http://help.game.example/auth/auth/appLogin?uid=" + userId + "&token=" + GameUtils.md5Hex("" + userId);
                BaseWebViewActivity.start(activity, getString(R.string.call_service), url);
            }
        });
        // The list view is added after the inflated header, and loading starts right after it is
        // attached.
        View view = presenter.createView(inflater, rootView);
        rootView.addView(view);
        presenter.loadData(true);
        return rootView;
    }
}
