package com.obvivex.analyticssdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A key/value bag of device and app information.
 */
public class Information {

    public final Map<String, Object> data = new LinkedHashMap<>();

    public void putData(String key, Object value) {
        data.put(key, value);
    }
}
