/*
 * Declares the app's server calls as a Retrofit interface: Retrofit builds the implementation,
 * turns each annotated method into an HTTP request whose path is relative to the configured base
 * URL, and returns an RxJava 1 Observable carrying the decoded CoreResponse wrapper around each
 * payload type. Every method except getSplashPicture is a POST. Methods with @Field parameters are
 * form-url-encoded, while the parameterless POSTs send no form body. The interface keeps no state
 * of its own, so no call depends on another having run first. List endpoints page in one of two
 * ways, noted at the interface.
 */
package com.melrevo.qingquvideo.api

import com.melrevo.qingquvideo.FIRST_PAGE_NUM
import com.melrevo.qingquvideo.bean.CategoryResponseBean
import com.melrevo.qingquvideo.bean.FavoriteGroupResultBean
import com.melrevo.qingquvideo.bean.HotSearchWord
import com.melrevo.qingquvideo.bean.OssToken
import com.melrevo.qingquvideo.bean.RecommendUserBean
import com.melrevo.qingquvideo.bean.RecommendUserTagBean
import com.melrevo.qingquvideo.bean.ReportReasonGroup
import com.melrevo.qingquvideo.bean.SearchAllResultBean
import com.melrevo.qingquvideo.bean.SearchUserResultBean
import com.melrevo.qingquvideo.bean.SearchVideoResultBean
import com.melrevo.qingquvideo.bean.SplashImageInfo
import com.melrevo.qingquvideo.bean.UserIdolVO
import com.melrevo.qingquvideo.bean.UserMainHeaderBean
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.bean.VideoShareWechatInfo
import com.melrevo.qingquvideo.bean.VideoSimpleDetail
import com.melrevo.qingquvideo.http.CoreResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface RequestApi {

    /**
     * 修改用户姓名，头像
     */
    @FormUrlEncoded
    @POST("user/update/info")
    fun updateUserInfo(@Field("nickName") nickName: String, @Field("avatarUrl") avatarUrl: String): Observable<CoreResponse<String>>


    /**
     * 关注用户
     * targetUid 目标用户Id
     * pageSource  来源页面
     */
    @FormUrlEncoded
    @POST("user/follow")
    fun followUser(@Field("targetUid") targetUid: Int, @Field("pageSource") pageSource: String): Observable<CoreResponse<String>>


    /**
     * 取消关注用户
     * targetUid 目标用户Id
     */
    @FormUrlEncoded
    @POST("user/unfollow")
    fun unFollowUser(@Field("targetUid") targetUid: Int): Observable<CoreResponse<String>>

    /**
     * 获取用户主页头部信息
     * targetUid 目标用户Id
     */
    @FormUrlEncoded
    @POST("user/homepagehead")
    fun getHomepagehead(@Field("targetUid") targetUid: Int): Observable<CoreResponse<UserMainHeaderBean>>

    /**
     * 举报视频
     * videoId 视频id
     * reason 理由
     */
    @FormUrlEncoded
    @POST("video/report")
    fun reportVideo(@Field("videoId") videoId: Int, @Field("reason") reason: String): Observable<CoreResponse<String>>

    /**
     * 获取举报理由列表
     */
    @POST("video/report/reason/list")
    fun getReportReasons(): Observable<CoreResponse<List<ReportReasonGroup>>>

    /**
     * 删除视频
     * videoId 视频id
     */
    @FormUrlEncoded
    @POST("video/deleteVideo")
    fun deleteVideo(@Field("videoId") videoId: Int): Observable<CoreResponse<String>>

    /**
     * 修改视频
     * videoId 视频id
     */
    @FormUrlEncoded
    @POST("video/updateVideo")
    fun updateVideo(@Field("videoId") videoId: Int, @Field("coverImgPath") coverImgPath: String?, @Field("coverImgWidth") coverImgWidth: Int, @Field("coverImgHeight") coverImgHeight: Int, @Field("title") title: String, @Field("viewStatus") viewStatus: Int, @Field("videoCollectionId") videoCollectionId: Int?): Observable<CoreResponse<String>>

    /**
     * 上报视频播放了
     *
     * @param videoId 视频Id
     * @param pageSource 来源页面，如 PAGE_TYPE_RECOMMEND
     *
     * @return observable
     */
    @POST("video/played")
    @FormUrlEncoded
    fun addVideoPlayRecord(@Field("videoId") videoId: Int, @Field("pageSource") pageSource: String, @Field("abInfoData") abInfoData: String?): Observable<CoreResponse<String>>

    /***
     * 上报已浏览的视频
     */
    @POST("video/view")
    @FormUrlEncoded
    fun reportVideoBrowse(@Field("videoIds") videoIds: String, @Field("pageSource") sourcePage: String, @Field("abInfoData") abInfoData: String?): Observable<CoreResponse<String>>

    /**
     * 获取首页视频推荐列表 需要分页，pageNo从1开始
     * [tagId]，标签Id
     */
    @POST("video/homepage/list")
    @FormUrlEncoded
    fun getVideoList(@Field("tagId") tagId: Int, @Field("pageNo") pageNo: Int, @Field("pageSize") pageSize: Int): Observable<CoreResponse<List<VideoBean>>>

    /**
     * 获取视频分类列表
     */
    @POST("video/getAppInfo")
    fun getVideoCategoryList(): Observable<CoreResponse<CategoryResponseBean>>

    /**
     * 根据分类筛选参数获取视频列表
     * [categoryFilterParam]，分类筛选参数
     */
    @POST("video/distribute/category/videoList/v2")
    @FormUrlEncoded
    fun getCategoryVideoList(@Field("categoryJson") categoryFilterParam: String, @Field("pageNo") pageNo: Int, @Field("pageSize") pageSize: Int): Observable<CoreResponse<List<VideoBean>>>

    /**
     * 根据视频id获取视频
     * [videoId]，视频Id
     * [userId]，作为 targetUid 传递
     */
    @POST("video/detail")
    @FormUrlEncoded
    fun getVideoBeanById(@Field("videoId") videoId: Int, @Field("targetUid") userId: Int): Observable<CoreResponse<VideoBean>>

    /**
     * 获取视频显示在朋友圈的封面图片
     * [videoId]，视频Id
     * targetUid  目标用户Id
     * pageSource  来源页面，如 PAGE_TYPE_RECOMMEND
     */
    @POST("video/shared/weixin/circle")
    @FormUrlEncoded
    fun getVideoMomentCover(@Field("videoId") videoId: Int, @Field("targetUid") targetUid: Int, @Field("pageSource") pageSource: String, @Field("abInfoData") abInfoData: String?): Observable<CoreResponse<String>>

    /**
     * 上报用户点击分享好友事件
     *
     * @param targetUid 目标用户Id
     * @param videoId 视频Id
     * @param pageSource 页面
     *
     * @return observable
     */
    @POST("video/shared/weixin/friend")
    @FormUrlEncoded
    fun reportVideoShareWechatAction(@Field("targetUid") targetUid: Int, @Field("videoId") videoId: Int, @Field("pageSource") pageSource: String,@Field("abInfoData") abInfoData: String? = ""): Observable<CoreResponse<String>>

    /**
     * 获取视频分享给微信好友的内容
     * [videoId]，视频Id
     * pageSource  来源页面，如 PAGE_TYPE_RECOMMEND
     */
    @POST("video/app/share/getVideoAppShareWxFriendData")
    @FormUrlEncoded
    fun getWechatShareInfo(@Field("videoId") videoId: Int, @Field("pageSource") pageSource: String): Observable<CoreResponse<VideoShareWechatInfo?>>

    /**
     * 获取视频的H5分享链接
     * [videoId]，视频Id
     * pageSource  来源页面，如 PAGE_TYPE_RECOMMEND
     * appType  默认0
     */
    @POST("video/app/share/getVideoH5ShareLink")
    @FormUrlEncoded
    fun getMomentShareInfo(@Field("videoId") videoId: Int, @Field("pageSource") pageSource: String, @Field("appType") appType: Int=0): Observable<CoreResponse<String>>

    /**
     * 根据视频id获取简单视频，只有简单信息
     * [videoId]，视频Id
     * targetUid  可不传
     */
    @POST("video/simpleDetail")
    @FormUrlEncoded
    fun getVideoSimpleDetail(@Field("videoId") videoId: Int, @Field("targetUid") targetUid: Int? = null): Observable<CoreResponse<VideoSimpleDetail>>

    /**
     * 获取用户主页分享给微信好友的封面图片
     * targetUid  目标用户Id
     */
    @POST("user/shared/homepage/friend")
    @FormUrlEncoded
    fun getUserMainShareWechatCover(@Field("targetUid") targetUid: Int): Observable<CoreResponse<String>>

    /**
     * 获取用户主页分享到朋友圈的封面图片
     * targetUid  目标用户Id
     */
    @POST("user/shared/homepage/circle")
    @FormUrlEncoded
    fun getUserMainShareMomentCover(@Field("targetUid") targetUid: Int): Observable<CoreResponse<String>>

    /**
     * 获取关注用户的视频列表，按 lastTimestamp 分页
     */
    @FormUrlEncoded
    @POST("video/followed/list")
    fun getFollowedVideoList(@Field("pageSize") pageSize: Int, @Field("lastTimestamp") lastTimestamp: Long): Observable<CoreResponse<List<VideoBean>>>

    /**
     * 获取用户喜欢的视频列表，按 lastTimestamp 分页
     */
    @FormUrlEncoded
    @POST("video/favorite/list")
    fun getFavoriteVideos(@Field("lastTimestamp") lastTimestamp: Long, @Field("pageSize") pageSize: Int, @Field("favoriteId") favoriteId: Int): Observable<CoreResponse<List<VideoBean>>>

    /**
     * 获取用户播放的视频记录，按 lastTimestamp 分页
     */
    @FormUrlEncoded
    @POST("video/record/list")
    fun videoPlayRecordList(@Field("pageSize") pageSize: Int, @Field("lastTimestamp") lastTimestamp: Long): Observable<CoreResponse<List<VideoBean>>>

    /**
     * 添加收藏
     */
    @FormUrlEncoded
    @POST("video/favorite")
    fun favoriteVideo(@Field("videoId") videoId: Int, @Field("pageSource") pageSource: String, @Field("favoriteId") favoriteId: Int?): Observable<CoreResponse<FavoriteGroupResultBean>>

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("video/unfavorite")
    fun unFavoriteVideo(@Field("videoId") videoId: Int): Observable<CoreResponse<String>>

    /**
     * 获取用户的偶像列表
     *
     * @return observable
     */
    @POST("user/idols")
    fun getUserIdols(): Observable<CoreResponse<List<UserIdolVO>>>

    /**
     * 获取推荐用户的标签列表
     *
     * @return observable
     */
    @POST("user/tag/list")
    fun getRecommendUserTags(): Observable<CoreResponse<List<RecommendUserTagBean>>>

    /**
     * 获取推荐用户列表
     *
     * @return observable
     */
    @POST("user/recommend/list")
    @FormUrlEncoded
    fun getRecommendUserList(@Field("tagId") tagId: Int, @Field("pageSize") pageSize: Int, @Field("pageNo") pageNo: Int): Observable<CoreResponse<List<RecommendUserBean>>>


    /**
     * OssToken
     */
    @POST("oss/getOssTempToken")
    @FormUrlEncoded
    fun getOssTempToken(@Field("type") type: Int, @Field("fileType") fileType: Int): Observable<CoreResponse<OssToken>>

    /**
     * 获取指定用户的热门视频
     */
    @POST("video/someone/hot/list")
    @FormUrlEncoded
    fun getUserHotVideos(@Field("pageSize") pageSize: Int, @Field("pageNo") pageNumber: Int, @Field("targetUid") targetUid: Int,
                         @Field("excluedVideoId") excluedVideoId: Int, @Field("source") source: Int): Observable<CoreResponse<List<VideoBean>>>

    /**
     * 获取指定用户最新的视频
     */
    @POST("video/someone/lately/list")
    @FormUrlEncoded
    fun getUserLatestVideos(@Field("pageSize") pageSize: Int, @Field("lastTimestamp") lastTimestamp: Long, @Field("targetUid") targetUid: Int,
                            @Field("excluedVideoId") excluedVideoId: Int, @Field("source") source: Int): Observable<CoreResponse<List<VideoBean>>>

    /**
     * 获取启动页图片
     */
    @GET("splashPicture/getSplashPicture")
    fun getSplashPicture(@Query("currentDate") currentDate: String): Observable<CoreResponse<SplashImageInfo>>

    /**
     * 获取搜索热词
     */
    @FormUrlEncoded
    @POST("search/hot/videos")
    fun getSearchHotWords(@Field("pageNo") pageNo: Int = FIRST_PAGE_NUM): Observable<CoreResponse<List<HotSearchWord>>>

    /**
     * 按关键字搜索用户和视频
     */
    @FormUrlEncoded
    @POST("search/userandvideo/list")
    fun searchKeyword(@Field("keyWord") keyWord: String, @Field("pageSize") pageSize: Int, @Field("pageNo") pageNo: Int): Observable<CoreResponse<SearchAllResultBean>>

    /**
     * 按关键字搜索用户
     */
    @FormUrlEncoded
    @POST("search/user/list")
    fun searchUser(@Field("keyWord") keyWord: String, @Field("pageSize") pageSize: Int, @Field("pageNo") pageNo: Int): Observable<CoreResponse<SearchUserResultBean>>

    /**
     * 按关键字搜索视频
     */
    @FormUrlEncoded
    @POST("search/video/list")
    fun searchVideo(@Field("keyWord") keyWord: String, @Field("pageSize") pageSize: Int, @Field("pageNo") pageNo: Int): Observable<CoreResponse<SearchVideoResultBean>>
}
