package com.calnelor.zennorio.http.bean;

import app.model.response.EmptyResponse;

/**
 * Hardware of a cloud PC pool (JSON "info" of PCBean). No SerializedName, so the JSON keys equal
 * the field names.
 */
public class PCInfoBean extends EmptyResponse {
    public String ram;
    public String cpu;
    public String gpu;
    public String os;

    public String getRam() {
        return ram;
    }

    public String getCpu() {
        return cpu;
    }

    public String getGpu() {
        return gpu;
    }

    public String getOs() {
        return os;
    }
}
