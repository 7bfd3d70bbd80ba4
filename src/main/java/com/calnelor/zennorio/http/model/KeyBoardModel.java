/*
 * Keyboard and mouse layout for a game, mapped by Gson: KeyBoardBean holds a status value and
 * three lists, namely keyboard keys, mouse keys and direction sticks. Each entry extends
 * KeyBoardBaseBean for its press type, tap area and showX/showY pair. Mouse entries carry one scan
 * code, keyboard entries carry lists of commands and scan codes, and sticks carry a direction mode
 * and a 4- or 8-way type.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取键盘鼠标配置信息请求
 */
public class KeyBoardModel extends ApiResponse {

    @SerializedName("data")
    public KeyBoardBean data;

    public static class KeyBoardBean extends EmptyResponse{

        /**
         * "status_app" lands in gameStatus; no values for it are defined here.
         */
        @SerializedName("status_app")
        public int gameStatus;

        @SerializedName("app_key_setting_info")
        public KeyBoardListBean keyBoardListBean;

    }

    /**
     * Each list stays null when its key is absent, as none is initialized.
     */
    public static class KeyBoardListBean extends EmptyResponse{

        //键盘组合配置
        @SerializedName("keyboard_setting_infos")
        public List<KeyBoardTextBean>  textKeyList;

        //鼠标配置
        @SerializedName("mouse_setting_infos")
        public List<KeyBoardMouseBean>  mouseKeyList;

        //摇杆配置
        @SerializedName("handle_setting_infos")
        public List<KeyBoardRockerBean>  rockerKeyList;

    }

    public static class KeyBoardBaseBean extends EmptyResponse{

        //按键/摇杆标识
        //0：普通按键/摇杆
        //1：锁定按键模式,点击一次持续按下
        //2：点击一次自动连续点击
        @SerializedName("type_press")
        public int typePress;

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

        //是否锁定 自动连续点击 状态标识
        public static final int NORMAL_CLICK_TYPE = 0;
        public static final int LOCK_CLICK_TYPE = 1;
        public static final int AUTO_CLICK_TYPE = 2;

        public int showX;
        public int showY;
    }


    //鼠标键区配置
    public static class KeyBoardMouseBean extends KeyBoardBaseBean{

        //PC控制指令
        @SerializedName("command")
        public String command;

        //键区扫描码
        // 鼠标左:10000
        // 鼠标右:10001
        // 鼠标滚轮向上滚:10002
        // 鼠标滚轮向下滚:10003
        // 鼠标中建:10004
        @SerializedName("code")
        public int scanCode;

        /**
         * These constants mirror the scanCode values listed above, for comparison with
         * KeyBoardMouseBean.scanCode.
         */
        public static final int LEFT_MOUSE = 10000;
        public static final int RIGHT_MOUSE = 10001;
        public static final int UP_WHEEL = 10002;
        public static final int DOWN_WHEEL = 10003;
        public static final int MIDDLE_MOUSE = 10004;
    }


    //键盘键区配置
    public static class KeyBoardTextBean extends KeyBoardBaseBean{

        //PC控制指令队列
        @SerializedName("command_arr")
        public List<String> command;

        //键区扫描码队列
        @SerializedName("code_arr")
        public List<Integer> scanCodeArray;

        //按键/按键组合文字
        @SerializedName("text")
        public String text;

    }

    //手柄键区配置
    public static class KeyBoardRockerBean extends KeyBoardBaseBean{

        //方向操作模式
        //0：WSAD方向
        //1：LURD方向
        @SerializedName("keyboard_type")
        public int directionType;

        //4 or 8 方向操作
        @SerializedName("type")
        public int rockerType;

        /**
         * directionType and rockerType both use the value 1 but mean different things: 1 is LURD
         * for directionType and 4-way for rockerType.
         */
        public static final int W_A_S_D_DIRECTION = 0;
        public static final int L_U_R_D_DIRECTION = 1;
        /**
         * ROCKER_4 is 1 and ROCKER_8 is 2, so rockerType holds a code, not the count of
         * directions.
         */
        public static final int ROCKER_4 = 1;
        public static final int ROCKER_8 = 2;

    }


}
