/*
 * Gson response for the recharge page: a list of purchasable tiers (ChargerGearBean) plus the
 * user's remaining time and nick name, all mapped straight from the "data" object.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChargerPageModel extends ApiResponse {

    @SerializedName("data")
    public ChargerPageBean data;

    public static class ChargerPageBean extends EmptyResponse{
        @SerializedName("items")
        public List<ChargerGearBean> mGearList;

        @SerializedName("remain_time")
        public int remainTime;

        @SerializedName("nick_name")
        public String nickName;

    }

    /**
     * One tier pairs "duration" with "extra_duration" as a bonus, and "price" with
     * "discount_price"; all are plain ints with no unit conversion here.
     */
    public static class ChargerGearBean extends EmptyResponse {

        @SerializedName("duration")
        public int chargerTime;

        @SerializedName("charge_id")
        public int chargerID;

        @SerializedName("price")
        public int chargerMoney;

        @SerializedName("discount_price")
        public int discountMoney;

        @SerializedName("extra_duration")
        public int chargerGive;

    }
}
