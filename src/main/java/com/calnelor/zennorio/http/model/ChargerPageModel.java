package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import c.f.b.b0.b_2;

import java.util.List;

/**
 * Recharge page data: the purchasable gears, the remaining time and the user's nickname.
 */
public class ChargerPageModel extends ApiResponse {

    @b_2("data")
    public ChargerPageBean data;

    public static class ChargerPageBean extends EmptyResponse{
        @b_2("items")
        public List<ChargerGearBean> mGearList;

        @b_2("remain_time")
        public int remainTime;

        @b_2("nick_name")
        public String nickName;

    }

    /**
     * One purchasable gear; chargerGive is extra time on top of chargerTime, and discountMoney
     * sits beside the full price chargerMoney.
     */
    public static class ChargerGearBean extends EmptyResponse {

        @b_2("duration")
        public int chargerTime;

        @b_2("charge_id")
        public int chargerID;

        @b_2("price")
        public int chargerMoney;

        @b_2("discount_price")
        public int discountMoney;

        @b_2("extra_duration")
        public int chargerGive;

    }
}
