/*
 * Retrofit interface for account endpoints: real-name certification, ISP lookup, SMS verification
 * codes, and login or binding through Weixin and QQ authorization codes. Form-encoded calls send
 * their arguments as named fields. Login-type calls return LoginModel, while binding calls on an
 * existing account return plain ApiResponse. No method carries the timestamp marker header.
 */
package app.net.api;

import com.calnelor.zennorio.http.model.BindingModel;
import com.calnelor.zennorio.http.model.ISPModel;
import com.calnelor.zennorio.http.model.LoginModel;
import com.calnelor.zennorio.http.model.RealCertModel;
import com.calnelor.zennorio.http.model.RealInfoModel;

import app.model.response.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LoginApi {

    /**
     * This path starts with '/', so Retrofit resolves it from the root of the base URL's host and
     * drops any path segments of the base URL, unlike the relative paths elsewhere in this
     * interface.
     */
    @FormUrlEncoded
    @POST("/login/realuser/set_form")
    Call<RealCertModel> submitRealCert(
        @Field("real_name") String realName,
        @Field("real_id") String realId
    );

    @GET("login/realuser/query")
    Call<RealInfoModel> getRealInfo();

    @GET("login/isp/get")
    Call<ISPModel> getIspInfo();

    /**
     * Requests an SMS code for the phone; verifyRegisterCode then sends the same phone with the
     * code as smscode.
     */
    @FormUrlEncoded
    @POST("auth/register/sendVerifyCode_form")
    Call<ApiResponse> sendVerifyCode(
        @Field("phone") String phone
    );

    @FormUrlEncoded
    @POST("auth/register/verify_form")
    Call<LoginModel> verifyRegisterCode(
        @Field("phone") String phone,
        @Field("smscode") String verifyCode
    );

    @FormUrlEncoded
    @POST("login/user_bind_weixin")
    Call<ApiResponse> bindWeixin(
        @Field("auth_code") String authCode
    );

    @FormUrlEncoded
    @POST("auth/login/weixin_login")
    Call<LoginModel> loginWeixin(
        @Field("auth_code") String authCode
    );

    /**
     * Binding a Weixin authorization to a phone needs the auth_code together with the phone's
     * smscode.
     */
    @FormUrlEncoded
    @POST("auth/login/weixin_bind")
    Call<LoginModel> bindWeixinWithPhone(
        @Field("auth_code") String authCode,
        @Field("phone") String phone,
        @Field("smscode") String smsCode
    );

    @FormUrlEncoded
    @POST("auth/login/qq_login")
    Call<LoginModel> loginQq(
        @Field("auth_code") String authCode
    );

    /**
     * The accessToken argument is sent under the field name auth_code.
     */
    @FormUrlEncoded
    @POST("auth/login/qq_bind")
    Call<LoginModel> bindQqWithPhone(
        @Field("auth_code") String accessToken,
        @Field("phone") String phone,
        @Field("smscode") String smsCode
    );

    @GET("login/bind_list")
    Call<BindingModel> getBindList();

    @FormUrlEncoded
    @POST("login/user_bind_qq")
    Call<ApiResponse> bindQq(
        @Field("auth_code") String authCode
    );
}
