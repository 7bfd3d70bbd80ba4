/*
 * Gson wrapper for the play-time records under "items".
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.List;

public class ExperienceTimeBeans extends EmptyResponse {

    /**
     * No constructor sets it, so it is null when "items" is missing.
     */
    @SerializedName("items")
    public List<ExperienceTimeBean> experienceTimeList;

}
