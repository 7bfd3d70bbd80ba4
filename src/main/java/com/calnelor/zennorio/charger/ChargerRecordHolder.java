/*
 * Fills one recharge-history row from a ChargerRecordBean. Durations are divided by 60 into whole
 * minutes, the amount is divided by 100 and formatted, and the timestamp is scaled to milliseconds
 * and printed as date and time. The order status picks a colored badge and a label: green for
 * success, red for failure, and blue for processing, created and closed.
 */
package com.calnelor.zennorio.charger;

import android.view.View;
import android.widget.TextView;

import app.net.packet.GameUtils;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.ChargerRecordListModel;
import com.calnelor.zennorio.refresh.BaseViewHolder;

import java.text.DecimalFormat;

//充值记录的item holder
public class ChargerRecordHolder extends BaseViewHolder {
    public TextView chargerTimeView;
    public TextView chargerGiveView;
    public TextView chargerMoneyView;
    public TextView timeStampView;
    public TextView orderView;
    public TextView statusView;

    public ChargerRecordHolder(View itemView) {
        super(itemView);
        chargerTimeView = itemView.findViewById(R.id.id_charger_time);
        chargerGiveView = itemView.findViewById(R.id.id_charger_give);
        chargerMoneyView = itemView.findViewById(R.id.id_charger_money);
        timeStampView = itemView.findViewById(R.id.id_charger_time_stamp);
        orderView = itemView.findViewById(R.id.id_charger_order);
        statusView = itemView.findViewById(R.id.id_charger_status);
    }

    @Override
    public void bind(Object item) {
        // A null item leaves every view as it was.
        ChargerRecordListModel.ChargerRecordBean bean = (ChargerRecordListModel.ChargerRecordBean) item;
        if (bean != null) {
            // 充值时长
            chargerTimeView.setText(itemView.getContext().getResources().getString(R.string.remain_time_minute, bean.chargerTime / 60));

            // 赠送时长
            if (bean.chargerGive <= 0) {
                // A bonus of zero or less hides the bonus line; a positive one is shown in
                // minutes, e.g. 600 gives 10.
                chargerGiveView.setVisibility(View.GONE);
            } else {
                chargerGiveView.setVisibility(View.VISIBLE);
                chargerGiveView.setText(itemView.getContext().getResources().getString(R.string.give_time, bean.chargerGive / 60));
            }

            // 充值金额
            float money = bean.chargerMoney / 100.0f;
            // Same format as the gear grid: the amount is divided by 100 and shown with grouping
            // and up to two decimals, e.g. 150000 becomes 1500.0 and shows "1,500".
            DecimalFormat df = new DecimalFormat("###,###.##");
            String moneyString = df.format(money);
            chargerMoneyView.setText(itemView.getContext().getResources().getString(R.string.charger_money, moneyString));

            // 充值时间
            String timeString = GameUtils.formatDate(bean.chargerTimeStamp * 1000L, "yyyy-MM-dd HH:mm:ss");
            // The stored timestamp is multiplied by 1000L before formatting, so it is treated as
            // seconds and the product is a long in milliseconds.
            timeStampView.setText(itemView.getContext().getResources().getString(R.string.charger_time_stamp, timeString));

            // 订单号
            orderView.setText(itemView.getContext().getResources().getString(R.string.charger_order, bean.chargerOrder));

            // 订单状态
            if (bean.orderStatus == ChargerRecordListModel.ChargerRecordBean.CHARGER_SUCCESS) {
                // 充值成功
                statusView.setBackgroundResource(R.drawable.shape_pay_status_green);
                // Only success uses green.
                statusView.setText(R.string.charger_success);
            } else if (bean.orderStatus == ChargerRecordListModel.ChargerRecordBean.CHARGER_FAIL) {
                // 充值失败
                statusView.setBackgroundResource(R.drawable.shape_pay_status_red);
                // Only failure uses red.
                statusView.setText(R.string.charger_fail);
            } else if (bean.orderStatus == ChargerRecordListModel.ChargerRecordBean.CHARGER_PROCESSING) {
                // 充值中
                statusView.setBackgroundResource(R.drawable.shape_pay_status_blue);
                // Processing, created and closed all share the blue badge and differ only in text.
                statusView.setText(R.string.charger_processing);
            } else if (bean.orderStatus == ChargerRecordListModel.ChargerRecordBean.CHARGER_CREATED) {
                // 已创建
                statusView.setBackgroundResource(R.drawable.shape_pay_status_blue);
                statusView.setText(R.string.charger_created);
            } else if (bean.orderStatus == ChargerRecordListModel.ChargerRecordBean.CHARGER_CLOSED) {
                // 已废弃
                statusView.setBackgroundResource(R.drawable.shape_pay_status_blue);
                // A status that matches none of the five constants leaves the badge and text from
                // the previous bind of this recycled holder.
                statusView.setText(R.string.charger_closed);
            }
        }
    }
}
