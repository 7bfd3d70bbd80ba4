/*
 * Gamepad layout for one game, as Gson maps it: HandleBean carries the game id and three lists of
 * controls, namely sticks, single keys and key combinations. Every control extends HandleBaseBean,
 * which holds its command array, position, size, and a showX/showY pair that has no explicit JSON
 * key. The string constants at the bottom are the agreed ids for the sticks, the direction pad and
 * the face and system buttons.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取手柄配置信息请求
 */
public class HandleModel extends ApiResponse {

    /**
     * Null when the response has no "data" object.
     */
    @SerializedName("data")
    public HandleBean data;

    public static class HandleBean extends EmptyResponse{

        @SerializedName("gameid")
        public int gameId;

        @SerializedName("app_handpad_setting_info")
        public HandleListBean handleListBean;

    }

    /**
     * Any of the three lists is null if its key is absent, since none has an initializer.
     */
    public static class HandleListBean extends EmptyResponse{

        //手柄配置
        @SerializedName("handle_setting_infos")
        public List<RockerBean>  rockerList;

        //按键配置
        @SerializedName("key_setting_infos")
        public List<KeyBean>  keyList;

        //按键组合配置
        @SerializedName("direction_setting_infos")
        public List<DirectionBean>  directionList;
    }

    //手柄配置
    public static class RockerBean extends HandleBaseBean{
    }

    //按键配置
    public static class KeyBean extends HandleBaseBean{

        //键区扫描码队列
        @SerializedName("code_arr")
        public int[] scanCodeArray;

        //按键文字
        @SerializedName("text")
        public String text;

        //按键标识，取值见 HandleBaseBean 中的点击类型
        @SerializedName("type_press")
        public int typePress;

        //文字大小
        @SerializedName("text_size")
        public String textSize = "";

    }

    //按键组合配置
    public static class DirectionBean extends HandleBaseBean{

        //键区扫描码队列
        @SerializedName("code_arr")
        public int[] scanCodeArray;

        //按键组合文字
        @SerializedName("text")
        public String text;

        //按键标识，取值见 HandleBaseBean 中的点击类型
        @SerializedName("type_press")
        public int typePress;

    }

    //基础配置
    public static class HandleBaseBean extends EmptyResponse{

        //PC控制指令
        @SerializedName("command_arr")
        public String[] propertyArray;

        //按键组合方式
        @SerializedName("direction")
        public int direction;

        //按键点击区域
        @SerializedName("x_posi")
        public int x;

        @SerializedName("y_posi")
        public int y;

        //按键点击区域大小
        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        //NORMAL_CLICK_TYPE = 0;
        //LOCK_CLICK_TYPE = 1; 锁定按键模式,点击一次持续按下
        //AUTO_CLICK_TYPE = 2; 点击一次自动连续点击

        public static final int NORMAL_CLICK_TYPE = 0;
        /**
         * LOCK and AUTO are the values that KeyBean.typePress and DirectionBean.typePress carry,
         * per their comments.
         */
        public static final int LOCK_CLICK_TYPE = 1;
        public static final int AUTO_CLICK_TYPE = 2;

        public int showX;
        public int showY;
    }

    //以下为约定好的摇杆固定编号参数
    public static final String ROCKER_L = "rocker_l";
    /**
     * The fixed ids mix cases, such as "rocker_l" beside "Direction" and "Start", so they must be
     * used verbatim.
     */
    public static final String ROCKER_R = "rocker_r";

    //以下为约定好的按键组合固定编号参数
    public static final String DIRECTION = "Direction";

    //技能方向键编号参数
    public static final String A = "A";
    public static final String B = "B";
    public static final String X = "X";
    public static final String Y = "Y";

    //技能系统键编号参数
    public static final String START = "Start";
    public static final String PAUSE = "Pause";

    /**
     * Left and right trios of key ids, each constant equal to its own name.
     */
    public static final String LS = "LS";
    public static final String LB = "LB";
    public static final String LT = "LT";
    public static final String RS = "RS";
    public static final String RB = "RB";
    public static final String RT = "RT";
}
