/*
 * Fills one news row from an InfoBean; the five views are looked up once in the constructor and
 * reused on each bindData call.
 */
package com.calnelor.zennorio.main.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.info.InfoItemClickListener;

import com.bumptech.glide.Glide;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.InfoBean;
import com.calnelor.zennorio.refresh.BaseViewHolder;

/**
 * One news row: picture, title, summary, source and read count; a tap opens the news page.
 */
public class InfoListViewHolder extends BaseViewHolder<InfoBean> {
    public ImageView imageView;
    public TextView titleText;
    public TextView summaryText;
    public TextView sourceText;
    public TextView readCountText;

    public InfoListViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.id_info_image);
        titleText = itemView.findViewById(R.id.id_info_title);
        summaryText = itemView.findViewById(R.id.id_info_summary);
        sourceText = itemView.findViewById(R.id.id_info_source);
        readCountText = itemView.findViewById(R.id.id_info_read_count);
    }

    @Override
    public void bindData(InfoBean bean) {
        if (bean == null) {
            // A null item leaves whatever the recycled row showed before.
            return;
        }
        // Glide.with(imageView) ties the load to the view's lifecycle, and into replaces any
        // earlier load on this reused view.
        Glide.with(imageView).load(bean.infoImage).into(imageView);
        titleText.setText(bean.infoTitle);
        summaryText.setText(bean.infoSummary);
        sourceText.setText(bean.infoMsg);
        readCountText.setText(itemView.getContext().getString(R.string.info_read_count, bean.infoReadCount));
        // A fresh listener is set on each bind, so a recycled row opens the item it now shows.
        itemView.setOnClickListener(new InfoItemClickListener(this, bean));
    }
}
