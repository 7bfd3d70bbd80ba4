/*
 * Row holder that turns a board list into a rotating text banner and, when the description view is
 * tapped, opens the web page of whichever entry the banner currently shows.
 */
package com.calnelor.zennorio.main;

import android.view.View;

import app.model.response.EmptyResponse;

import com.calnelor.zennorio.BaseWebViewActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.MainBoardBean;
import com.calnelor.zennorio.http.bean.MainBoardBeans;
import com.calnelor.zennorio.widget.TextBannerView;

import java.util.ArrayList;
import java.util.List;

public class MainBoardHolder extends MainTabHolder {
    public TextBannerView boardBanner;
    public List<MainBoardBean> boardBeans;

    public MainBoardHolder(View itemView) {
        super(itemView);
        boardBanner = itemView.findViewById(R.id.board_text);
        itemView.findViewById(R.id.description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = boardBanner.getCurrentPosition();
                // The banner position is checked against the list because the tap can come before
                // bindData sets boardBeans, or after a shorter list has been bound.
                if (boardBeans != null && currentPosition < boardBeans.size()) {
                    MainBoardBean bean = boardBeans.get(currentPosition);
                    BaseWebViewActivity.start(itemView.getContext(), "", bean.url);
                }
            }
        });
    }

    @Override
    public void bindData(EmptyResponse data) {
        // The data must be a MainBoardBeans or the cast throws; an empty list gives the banner no
        // texts, and each text keeps the index of its bean for the tap lookup.
        boardBeans = ((MainBoardBeans) data).boardBeanList;
        ArrayList<String> datas = new ArrayList<>();
        for (int i = 0; i < boardBeans.size(); i++) {
            datas.add(boardBeans.get(i).boardText);
        }
        boardBanner.setDatas(datas);
        boardBanner.start();
        boardBanner.setItemOnClickListener(new TextBannerView.BannerItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
            }
        });
    }
}
