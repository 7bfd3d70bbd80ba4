package app.model.response;

import java.io.Serializable;

/**
 * Base response with a numeric code and a message text.
 */
public class ApiResponse implements Serializable {

    @c.f.b.b0.b_2("code")
    public int mCode;
    @c.f.b.b0.b_2("message")
    public String mErrorMsg;

}
