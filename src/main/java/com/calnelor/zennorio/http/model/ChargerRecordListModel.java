/*
 * Paged list of recharge orders: Gson fills mData from "data", and getListData hands its "items"
 * list to the list loader whatever isLoadMore is.
 */
package com.calnelor.zennorio.http.model;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.List;

public class ChargerRecordListModel extends BaseListModel<ChargerRecordListModel.ChargerRecordBean>{

    @SerializedName("data")
    public ChargerRecordBeans mData;


    @Override
    public List<ChargerRecordBean> getListData(boolean isLoadMore) {
        // Throws NullPointerException if the response had no "data" object, and returns null when
        // "items" was absent.
        return mData.mRecordList;
    }

    public static class ChargerRecordBeans extends EmptyResponse{

        @SerializedName("items")
        public List<ChargerRecordBean> mRecordList;

    }

    public static class ChargerRecordBean extends EmptyResponse{


        /**
         * Values for orderStatus, running from created (0) through closed (4).
         */
        public static final int CHARGER_CREATED = 0; //0 - 创建订单
        public static final int CHARGER_PROCESSING = 1; //1 - 支付中
        public static final int CHARGER_SUCCESS = 2; //2 - 订单完成(到账)
        public static final int CHARGER_FAIL = 3; //3 - 订单失败(未到账)
        public static final int CHARGER_CLOSED = 4; //4 - 订单已关闭

        @SerializedName("charge_money")
        public int chargerMoney;

        @SerializedName("extra_duration")
        public int chargerGive;

        @SerializedName("duration")
        public int chargerTime;

        /**
         * Stored as an int, so a seconds timestamp fits but a milliseconds one would not.
         */
        @SerializedName("mtime")
        public int chargerTimeStamp;

        @SerializedName("status")
        public int orderStatus;

        @SerializedName("bill_id")
        public String chargerOrder;
    }
}
