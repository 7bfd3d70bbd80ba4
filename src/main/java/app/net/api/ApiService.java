/*
 * Retrofit interface in which each method maps one endpoint, relative to the client's base URL, to
 * a Call that the caller enqueues or executes. The JSON model named in each Call is the expected
 * response body. Methods marked with the "timestamp:timestamp" header have it detected by
 * AuthHeaderInterceptor, which appends the current time as a timestamp query parameter. List
 * endpoints page with index and offset query values. Bodies given through @Body are serialized by
 * whatever converter the Retrofit instance is built with.
 */
package app.net.api;

import com.calnelor.zennorio.http.model.AliPayModel;
import com.calnelor.zennorio.http.model.ChargerPageModel;
import com.calnelor.zennorio.http.model.ChargerRecordListModel;
import com.calnelor.zennorio.http.model.CheckVersionModel;
import com.calnelor.zennorio.http.model.ExperienceTimeListModel;
import com.calnelor.zennorio.http.model.GameBeanModel;
import com.calnelor.zennorio.http.model.GameDetailModel;
import com.calnelor.zennorio.http.model.GameListModel;
import com.calnelor.zennorio.http.model.GameTypeModel;
import com.calnelor.zennorio.http.model.HandleModel;
import com.calnelor.zennorio.http.model.ImageUploadModel;
import com.calnelor.zennorio.http.model.InfoListModel;
import com.calnelor.zennorio.http.model.KeyBoardModel;
import com.calnelor.zennorio.http.model.MainTabListModel;
import com.calnelor.zennorio.http.model.MaintainStatusModel;
import com.calnelor.zennorio.http.model.MyControllerListModel;
import com.calnelor.zennorio.http.model.PCModel;
import com.calnelor.zennorio.http.model.PostPCControllerResponse;
import com.calnelor.zennorio.http.model.UserInfoModel;
import com.calnelor.zennorio.http.model.WeiXinPayModel;
import com.calnelor.zennorio.http.model.XiaoWuYunADModel;

import app.model.response.ApiResponse;
import app.network.model.GameKeyBoardSetting;
import app.network.model.HandleSetting;
import app.network.model.KeyBoardProfile;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.List;

public interface ApiService {

    /**
     * Sends the app's version code as the version_code query; the timestamp marker adds a
     * timestamp query as well.
     */
    @GET("version/check")
    @Headers({"timestamp:timestamp"})
    Call<CheckVersionModel> checkVersion(
        @Query("version_code") int versionCode
    );

    // Image service.
    @Multipart
    @Headers({"timestamp:timestamp"})
    @POST("pic/upload")
    Call<ImageUploadModel> uploadImages(
        @Part() List<MultipartBody.Part> filePartList
    );

    // User service.
    @FormUrlEncoded
    @Headers({"timestamp:timestamp"})
    @POST("user/update")
    Call<ApiResponse> updateUser(
        @Field("avatar") String avatarUrl,
        @Field("nick_name") String nickname,
        @Field("gender") String gender,
        @Field("birthday") String birthday
    );

    /**
     * Form-encoded: content, pic and an integer type are sent as fields.
     */
    @FormUrlEncoded
    @POST("user/feedback")
    @Headers({"timestamp:timestamp"})
    Call<ApiResponse> submitFeedback(
        @Field("content") String content,
        @Field("pic") String pic,
        @Field("type") int type
    );

    // Dynamic url.
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(
        @Url String fileUrl
    );

    // Settings service.
    @POST("user/handpad/save")
    Call<ApiResponse> saveHandpad(
        @Body HandleModel.HandleBean setting
    );
    
    /**
     * The keyboard setting object is sent whole as the request body.
     */
    @POST("user/keyboard/save")
    Call<ApiResponse> saveKeyboard(
        @Body GameKeyBoardSetting setting
    );

    /**
     * Both pool save endpoints return PostPCControllerResponse instead of plain ApiResponse.
     */
    @POST("user/pool/handpad/save")
    Call<PostPCControllerResponse> savePoolHandpad(
        @Body HandleSetting setting
    );

    @POST("user/pool/keyboard/save")
    Call<PostPCControllerResponse> savePoolKeyboard(
        @Body KeyBoardProfile setting
    );

    // Personal info, charge.
    @GET("user/charge/list")
    Call<ChargerPageModel> getChargeList();

    /**
     * Takes no arguments; only the timestamp marker changes the query.
     */
    @GET("user/first_open_day")
    @Headers({"timestamp:timestamp"})
    Call<ApiResponse> getFirstOpenDay();
    
    /**
     * Creates an order for the given charge_id and os_type and returns a WeiXinPayModel.
     */
    @FormUrlEncoded
    @POST("user/order/unified_wx")
    Call<WeiXinPayModel> createWeixinOrder(
        @Field("os_type") int osType,
        @Field("charge_id") int chargeId
    );

    /**
     * Same fields as the unified_wx call, on the zfb endpoint, returning an AliPayModel.
     */
    @FormUrlEncoded
    @POST("user/order/unified_zfb")
    Call<AliPayModel> createAlipayOrder(
        @Field("os_type") int osType,
        @Field("charge_id") int chargeId
    );
    
    /**
     * Posts the result string back for the server to verify its signature.
     */
    @FormUrlEncoded
    @POST("user/order/verify_sign_zfb")
    Call<ApiResponse> verifyAlipaySign(
        @Field("result") String apiResult
    );

    /**
     * Pages by index and offset but carries no timestamp marker, unlike getStatTimeList below.
     */
    @GET("user/news/list")
    Call<InfoListModel> getNewsList(
        @Query("index") int index,
        @Query("offset") int offset
    );

    @GET("user/stat_time/list")
    @Headers({"timestamp:timestamp"})
    Call<ExperienceTimeListModel> getStatTimeList(
        @Query("index") int index,
        @Query("offset") int offset
    );

    @GET("user/bill/list")
    Call<ChargerRecordListModel> getBillList(
        @Query("index") int index,
        @Query("offset") int offset
    );

    @GET("user/detail")
    @Headers({"timestamp:timestamp"})
    Call<UserInfoModel> getUserInfo();

    /**
     * Looks up a pool handpad by file_id; getUserHandpadDetail looks one up by gameid instead.
     */
    @GET("user/pool/handpad/detail")
    Call<HandleModel> getHandpadDetail(
        @Query("file_id") int fileId,
        @Query("operation_type") int operationType
    );

    /**
     * operation_type is passed with the paging values to select which pool entries are listed.
     */
    @GET("user/pool/key_hand/list")
    Call<MyControllerListModel> getControllerList(
        @Query("index") int index,
        @Query("offset") int offset,
        @Query("operation_type") int operationType
    );

    /**
     * Deletion is issued as a GET with file_id in the query.
     */
    @GET("user/pool/key_hand/del")
    Call<ApiResponse> deleteKeyHand(
        @Query("file_id") int fileId
    );

    @GET("user/pool/keyboard/detail")
    Call<KeyBoardModel> getPoolKeyboard(
        @Query("file_id") int fileId,
        @Query("operation_type") int operationType
    );

    /**
     * Form-encoded rename keyed by file_id.
     */
    @FormUrlEncoded
    @POST("user/pool/key_hand/rename")
    Call<ApiResponse> renameKeyHand(
        @Field("file_id") int fileId,
        @Field("name") String name
    );

    // Maintain service.
    @GET("game/mainten/notify/detail")
    Call<MaintainStatusModel> getMaintainStatus();
    
    // Pools service.
    @GET("pool/list")
    Call<PCModel> getPcPool(
        @Query("type")int type,
        @Query("network")int network
    );

    // Index service.
    @GET("index")
    Call<MainTabListModel> getMainTabs();
    
    // Game service.
    @GET("game/classify/list")
    Call<GameTypeModel> getGameTypes();

    /**
     * Timestamped, paged game list.
     */
    @GET("game/list")
    @Headers({"timestamp:timestamp"})
    Call<GameListModel> getGames(
        @Query("index") int index,
        @Query("offset") int offset
    );

    /**
     * Searches by the name query; not paged.
     */
    @GET("game/search")
    @Headers({"timestamp:timestamp"})
    Call<GameListModel> searchGames(
        @Query("name") String name
    );
    
    /**
     * The device code is sent under the query name pid.
     */
    @GET("game/name_logo")
    Call<GameBeanModel> getGameNameLogo(
        @Query("gameid") int gameId,
        @Query("pid") String deviceCode
    );

    /**
     * pcType is sent under the query name type.
     */
    @GET("game/detail")
    Call<GameDetailModel> getGameDetail(
        @Query("gameid") int gameId,
        @Query("type") int pcType
    );

    /**
     * The per-game keyboard and handpad detail calls both key on gameid plus operation_type.
     */
    @GET("user/keyboard/detail")
    Call<KeyBoardModel> getKeyboardDetail(
        @Query("gameid") int gameId,
        @Query("operation_type") int operationType
    );

    @GET("user/handpad/detail")
    Call<HandleModel> getUserHandpadDetail(
        @Query("gameid") int gameId,
        @Query("operation_type") int operationType
    );

    /**
     * Paged listing restricted to one classify_id.
     */
    @GET("game/classify/detail")
    @Headers({"timestamp:timestamp"})
    Call<GameListModel> getClassifyGames(
        @Query("classify_id") int classifyId,
        @Query("index") int index,
        @Query("offset") int offset
    );

    /**
     * Timestamped, paged list of permitted games.
     */
    @GET("game_permit/list")
    @Headers({"timestamp:timestamp"})
    Call<GameListModel> getPermittedGames(
        @Query("index") int index,
        @Query("offset") int offset
    );
    
    /**
     * The subject is sent as the query id.
     */
    @GET("subject/game/list")
    Call<GameListModel> getSubjectGames(
        @Query("id") int subjectId,
        @Query("index") int index,
        @Query("offset") int offset
    );

    /**
     * Takes no parameters.
     */
    @GET("avtip/detail")
    Call<XiaoWuYunADModel> getAvTip();
}
