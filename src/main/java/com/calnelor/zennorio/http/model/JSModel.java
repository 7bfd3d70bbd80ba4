package com.calnelor.zennorio.http.model;

/**
 * A call from a web page's JavaScript bridge: {"method": name}. No SerializedName, so the JSON key
 * equals the field name.
 */
public class JSModel {
    public String method;

    public String getMethod() {
        return method;
    }
}
