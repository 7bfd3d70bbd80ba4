/*
 * Gson model of a remote machine in a pool, with its id, thumbnail, detail and IP list. Name,
 * location, ping time, queue length and type have no SerializedName, so Gson fills them only from
 * keys spelled exactly like the fields.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.math.BigDecimal;
import java.util.List;

/**
 * Fields are public and also have plain getters and setters, so both routes read and write the
 * same values.
 */
public class PCBean extends EmptyResponse {

    /**
     * 资源池ID
     */
    @SerializedName("id")
    public String poolId;

    /**
     * PC名称
     */
    public String name;

    /**
     * PC位置
     */
    public String location;

    /**
     * ping延时
     */
    public BigDecimal minPingTime;

    /**
     * 缩略图
     */
    @SerializedName("image_url")
    public String pcUrl;

    /**
     * PC详情
     */
    @SerializedName("info")
    public PCInfoBean pcInfo;
    /**
     * The "iplist" array becomes PCIPBean items, and the field is null when the key is missing.
     */
    @SerializedName("iplist")
    public List<PCIPBean> pcIPList;

    /**
     * Starts at -1 rather than 0, so an unset queue length can be told apart from an empty queue.
     */
    public int queueLen = -1;
    /**
     * No key or values are defined here, and it defaults to 0.
     */
    public int type;

    public String getLocation() {
        return location;
    }

    /**
     * Null until it is set or parsed.
     */
    public BigDecimal getMinPingTime() {
        return minPingTime;
    }

    public String getName() {
        return name;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public int getQueueLen() {
        return queueLen;
    }

    public PCInfoBean getPcInfo() {
        return pcInfo;
    }

    public String getPoolId() {
        return poolId;
    }

    public List<PCIPBean> getPcIPList() {
        return pcIPList;
    }

    public int getType() {
        return type;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMinPingTime(BigDecimal minPingTime) {
        this.minPingTime = minPingTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public void setQueueLen(int queueLen) {
        this.queueLen = queueLen;
    }

    public void setPcInfo(PCInfoBean pcInfo) {
        this.pcInfo = pcInfo;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public void setPcIPList(List<PCIPBean> pcIPList) {
        this.pcIPList = pcIPList;
    }

    public void setType(int type) {
        this.type = type;
    }

}
