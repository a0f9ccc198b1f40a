/*
 * Declares Retrofit endpoints for WeChat app login, push-device registration, sending videos, and
 * looking up cover frames. It also covers the paged hot and recent videos of a collection, and the
 * create, edit, list and delete calls for favorite groups and video collections. Most calls are
 * form-encoded POSTs whose responses are wrapped in CoreResponse. The two WeChat OAuth calls,
 * exchanging an authorization code for a token and reading the user info, are GETs with query
 * parameters that return WXAccessTokenInfo and WXUserInfo directly. Retrofit builds the
 * implementation, so the annotations alone set the paths, field names and HTTP methods.
 */
package com.melrevo.qingquvideo.api

import com.melrevo.qingquvideo.bean.GroupBean
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.bean.VideoFramesBean
import com.melrevo.qingquvideo.bean.WXAccessTokenInfo
import com.melrevo.qingquvideo.bean.WXUserInfo
import com.melrevo.qingquvideo.database.model.UserModel
import com.melrevo.qingquvideo.http.CoreResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface UserApi {

    /**
     * 短视频APP登录
     */
    @FormUrlEncoded
    @POST("login/wx/app")
    fun login(
        @Field("unionid") unionid: String,
        @Field("openId") openId: String,
        @Field("nickName") nickName: String,
        @Field("avatarUrl") avatarUrl: String
    ): Observable<CoreResponse<UserModel>>

    /**
     * 新增或提交设备信息
     */
    @FormUrlEncoded
    @POST("push/device/addOrUpdate")
    fun registerPushInfo(
            @Field("registerId") registerId: String,
            @Field("brand") brand: String
    ): Observable<CoreResponse<String>>

    // 获取视频某时间点的封面
    @FormUrlEncoded
    @POST("video/getCoverImagePaths")
    fun getCoverImagePaths(
        @Field("id") id: Int?, @Field("videoPath") videoPath: String,
        @Field("totalTime") totalTime: Int?
    )
            : Observable<CoreResponse<VideoFramesBean>>

    // 发送视频
    @FormUrlEncoded
    @POST("video/send")
    fun sendVideo(
        @Field("totalTime") totalTime: Int,
        @Field("width") width: Int, @Field("height") height: Int,
        @Field("coverImgWidth") coverImgWidth: Int, @Field("coverImgHeight") coverImgHeight: Int,
        @Field("fileExtensions") fileExtensions: String, @Field("viewStatus") viewStatus: Int,
        @Field("videoPath") videoPath: String? = null, @Field("title") title: String? = null,
        @Field("rotate") rotate: Int = 0, @Field("coverImgPath") coverImgPath: String? = null,
        @Field("videoCollectionId") videoCollectionId: Int? = null
    )
            : Observable<CoreResponse<VideoBean>>

    // 热门视频展示
    @FormUrlEncoded
    @POST("video/loadHotVideosByCollectionId")
    fun loadHotVideosByCollectionId(
        @Field("videoCollectionId") videoCollectionId: Int,
        @Field("targetUid") targetUid: Int, @Field("pageNo") pageNum: Int,
        @Field("pageSize") pageSize: Int
    )
            : Observable<CoreResponse<List<VideoBean>>>

    // 最近视频展示
    @FormUrlEncoded
    @POST("video/loadLatelyVideosByCollectionId")
    fun loadLatelyVideosByCollectionId(
        @Field("videoCollectionId") videoCollectionId: Int,
        @Field("targetUid") targetUid: Int, @Field("lastTimestamp") lastTimestamp: Long,
        @Field("pageSize") pageSize: Int
    )
            : Observable<CoreResponse<List<VideoBean>>>

    // 添加/编辑视频收藏夹
    @FormUrlEncoded
    @POST("videoFavorite/saveOrUpdateVideoFavorite")
    fun saveOrUpdateVideoFavorite(
        @Field("favoriteName") favoriteName: String,
        @Field("id") id: Int?
    )
            : Observable<CoreResponse<Int>>

    // 删除视频收藏夹
    @FormUrlEncoded
    @POST("videoFavorite/deleteVideoFavorite")
    fun deleteVideoFavoriteGroup(
        @Field("favoriteName") favoriteGroupName: String,
        @Field("id") favoriteGroupId: Int
    )
            : Observable<CoreResponse<String>>

    // 获取视频收藏夹列表
    @FormUrlEncoded
    @POST("videoFavorite/loadUserVideoFavorites")
    fun loadUserVideoFavoriteGroups(
        @Field("targetUid") targetUid: Int
    )
            : Observable<CoreResponse<List<GroupBean>>>

    // 添加/编辑视频合集
    @FormUrlEncoded
    @POST("videoCollection/saveOrUpdateVideoCollection")
    fun saveOrUpdateVideoCollection(
        @Field("collectionName") collectionName: String,
        @Field("id") id: Int?
    ): Observable<CoreResponse<Int>>

    // 删除视频合集
    @FormUrlEncoded
    @POST("videoCollection/deleteVideoCollection")
    fun deleteVideoCollection(
        @Field("collectionName") collectionName: String,
        @Field("id") id: Int
    ): Observable<CoreResponse<String>>

    // 获取微信授权token信息
    @GET("oauth2/access_token")
    fun getWXAccessTokenInfo(
            @Query("code") code: String,
            @Query("appid") appid: String = "YOUR_WECHAT_APP_ID",
            @Query("secret") secret: String = "YOUR_WECHAT_APP_SECRET",
            @Query("grant_type") grant_type: String = "authorization_code"
    ) : Observable<WXAccessTokenInfo>

    // 获取微信用户信息
    @GET("userinfo")
    fun getWxUserInfo(
            @Query("access_token") access_token: String,
            @Query("openid") openid: String
    )
            : Observable<WXUserInfo>

    // 获取合集列表
    @FormUrlEncoded
    @POST("videoCollection/loadUserVideoCollections")
    fun loadUserVideoCollections(
            @Field("targetUid") targetUid: Int
    )
            : Observable<CoreResponse<List<GroupBean>>>
}
