/*
 * Base reply body whose JSON code and message fields Gson maps into mCode and mErrorMsg.
 */
package app.model.response;

import java.io.Serializable;

public class ApiResponse implements Serializable {

    @com.google.gson.annotations.SerializedName("code")
    public int mCode;
    @com.google.gson.annotations.SerializedName("message")
    public String mErrorMsg;

}
