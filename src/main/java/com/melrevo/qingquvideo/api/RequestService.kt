/*
 * Wraps the RequestApi endpoints in one shared RequestService, so callers get Rx Observables
 * without building Retrofit proxies themselves. Every method follows the same path: it asks
 * HttpService for a RequestApi implementation and calls the matching endpoint, filling in a fixed
 * page size or default page source where the method has one. It then returns that Observable after
 * the shared schedulersAndHandleResult extension is applied. Most methods get the API from
 * createApi, while the share-info, hot-word and splash methods use createLongVideoApi. The class
 * has no fields, so no state is kept between calls.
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
import com.melrevo.qingquvideo.http.HttpService
import com.melrevo.qingquvideo.http.ResponseDataWrapper
import com.melrevo.qingquvideo.util.schedulersAndHandleResult
import com.melrevo.qingquvideo.util.upload.UploadFileType
import com.melrevo.qingquvideo.util.upload.UploadSceneType
import rx.Observable

/**
 * 请求全局处理服务
 */
class RequestService private constructor() {

    /**
     * Holds the only instance; because the constructor is private, instance or getInstance is the
     * only way to reach it.
     */
    companion object {
        /**
         * Lets Java call RequestService.getInstance() as a static method; it returns the same
         * object as instance.
         */
        @JvmStatic
        fun getInstance() = instance

        @get:JvmName("sharedInstance")
        val instance: RequestService by lazy(mode= LazyThreadSafetyMode.SYNCHRONIZED) {
            // SYNCHRONIZED lazy mode builds this under a lock on first access from any thread and
            // reuses it afterwards, so only one RequestService is ever created.
            RequestService()
        }
    }

    fun getVideoCategoryList(): Observable<ResponseDataWrapper<CategoryResponseBean>> {
        return HttpService.createApi(RequestApi::class.java)
            .getVideoCategoryList().schedulersAndHandleResult()
    }

    /**
     * Pages by number: pageNo and pageSize go through unchanged, so the caller tracks which page
     * comes next.
     */
    fun getVideoList(tagId: Int, pageNo: Int, pageSize: Int): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return HttpService.createApi(RequestApi::class.java).getVideoList(tagId, pageNo, pageSize)
            .schedulersAndHandleResult()
    }

    fun getCategoryVideoList(categoryFilterParam: String, pageNo: Int, pageSize: Int): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return HttpService.createApi(RequestApi::class.java).getCategoryVideoList(categoryFilterParam, pageNo, pageSize)
            .schedulersAndHandleResult()
    }

    /**
     * Pages by a timestamp cursor rather than a page number: the caller supplies lastTimestamp,
     * and excluedVideoId and source are forwarded as given.
     */
    fun getUserLatestVideos(
        pageSize: Int,
        lastTimestamp: Long,
        targetUid: Int,
        excluedVideoId: Int,
        source: Int
    ): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return HttpService.createApi(RequestApi::class.java).getUserLatestVideos(pageSize, lastTimestamp, targetUid, excluedVideoId, source)
            .schedulersAndHandleResult()
    }

    /**
     * Takes the same arguments as getUserLatestVideos, except that this list pages by pageNumber
     * instead of a timestamp cursor.
     */
    fun getUserHotVideos(
        pageSize: Int,
        pageNumber: Int,
        targetUid: Int,
        excluedVideoId: Int,
        source: Int
    ): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return HttpService.createApi(RequestApi::class.java).getUserHotVideos(pageSize, pageNumber, targetUid, excluedVideoId, source)
            .schedulersAndHandleResult()
    }

    /**
     * pageSource defaults to "otherPage" and favoriteId to null, so favoriteVideo(id) sends both
     * defaults. Unlike unFavoriteVideo, the result carries a FavoriteGroupResultBean rather than a
     * String.
     */
    fun favoriteVideo(videoId: Int, pageSource: String = "otherPage", favoriteId: Int? = null): Observable<ResponseDataWrapper<FavoriteGroupResultBean>> {
        return HttpService.createApi(RequestApi::class.java).favoriteVideo(videoId, pageSource, favoriteId)
            .schedulersAndHandleResult()
    }

    fun unFavoriteVideo(videoId: Int): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).unFavoriteVideo(videoId)
            .schedulersAndHandleResult()
    }

    /**
     * Uses the same "otherPage" default for pageSource as favoriteVideo, while unFollowUser takes
     * only the uid.
     */
    fun followUser(targetUid: Int, pageSource: String = "otherPage"): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).followUser(targetUid, pageSource)
            .schedulersAndHandleResult()
    }

    fun unFollowUser(targetUid: Int): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).unFollowUser(targetUid)
            .schedulersAndHandleResult()
    }

    /**
     * Page size is fixed at 20 and the page at FIRST_PAGE_NUM, so this only fetches the first page
     * of combined results. searchVideo and searchUser take the page values from the caller.
     */
    fun searchKeyword(keyword: String): Observable<ResponseDataWrapper<SearchAllResultBean>> {
        return HttpService.createApi(RequestApi::class.java).searchKeyword(keyword, 20, FIRST_PAGE_NUM)
            .schedulersAndHandleResult()
    }

    fun searchVideo(
        keyword: String,
        pageSize: Int,
        pageNo: Int
    ): Observable<ResponseDataWrapper<SearchVideoResultBean>> {
        return HttpService.createApi(RequestApi::class.java).searchVideo(keyword, pageSize, pageNo)
            .schedulersAndHandleResult()
    }

    fun searchUser(
        keyword: String,
        pageSize: Int,
        pageNo: Int
    ): Observable<ResponseDataWrapper<SearchUserResultBean>> {
        return HttpService.createApi(RequestApi::class.java).searchUser(keyword, pageSize, pageNo)
            .schedulersAndHandleResult()
    }

    /**
     * Page size is fixed at 20 here, unlike getVideoPlayRecordList where the caller chooses it;
     * paging continues from the given lastTimestamp.
     */
    fun getFollowedVideoList(lastTimestamp: Long): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return HttpService.createApi(RequestApi::class.java).getFollowedVideoList(20, lastTimestamp)
            .schedulersAndHandleResult()
    }

    fun getUserIdols(): Observable<ResponseDataWrapper<List<UserIdolVO>>> {
        return HttpService.createApi(RequestApi::class.java).getUserIdols()
            .schedulersAndHandleResult()
    }

    fun getHomepagehead(targetUid: Int): Observable<ResponseDataWrapper<UserMainHeaderBean>> {
        return HttpService.createApi(RequestApi::class.java).getHomepagehead(targetUid)
            .schedulersAndHandleResult()
    }

    /**
     * The three values are forwarded unchanged and in this order, with paging driven by
     * lastTimestamp and a caller-chosen pageSize.
     */
    fun getFavoriteVideos(lastTimestamp: Long, pageSize: Int, favoriteId: Int): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return HttpService.createApi(RequestApi::class.java).getFavoriteVideos(lastTimestamp, pageSize, favoriteId)
            .schedulersAndHandleResult()
    }

    fun getRecommendUserTags(): Observable<ResponseDataWrapper<List<RecommendUserTagBean>>> {
        return HttpService.createApi(RequestApi::class.java).getRecommendUserTags()
            .schedulersAndHandleResult()
    }

    fun getRecommendUserList(tagId: Int, pageSize: Int, pageNumber: Int): Observable<ResponseDataWrapper<List<RecommendUserBean>>> {
        return HttpService.createApi(RequestApi::class.java).getRecommendUserList(tagId, pageSize, pageNumber)
            .schedulersAndHandleResult()
    }

    fun getVideoBeanById(videoId: Int, userId: Int): Observable<ResponseDataWrapper<VideoBean>> {
        return HttpService.createApi(RequestApi::class.java).getVideoBeanById(videoId, userId)
            .schedulersAndHandleResult()
    }

    /**
     * abInfoData has no default while pageSource does, so a Kotlin caller that wants the
     * "otherPage" default must pass abInfoData by name. A null abInfoData is accepted and
     * forwarded.
     */
    fun addVideoPlayRecord(videoId: Int, pageSource: String = "otherPage", abInfoData: String?): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).addVideoPlayRecord(videoId, pageSource, abInfoData)
            .schedulersAndHandleResult()
    }

    /**
     * Forwards to the RequestApi endpoint named videoPlayRecordList; only this wrapper carries the
     * get prefix.
     */
    fun getVideoPlayRecordList(pageSize: Int, lastTimestamp: Long): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return HttpService.createApi(RequestApi::class.java).videoPlayRecordList(pageSize, lastTimestamp)
            .schedulersAndHandleResult()
    }

    /**
     * Here abInfoData defaults to an empty string rather than null, so leaving it out is not the
     * same as passing null.
     */
    fun getVideoMomentCover(videoId: Int, targetUid: Int, pageSource: String = "otherPage", abInfoData: String? = ""): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).getVideoMomentCover(videoId, targetUid, pageSource, abInfoData)
            .schedulersAndHandleResult()
    }

    fun getReportReasons(): Observable<ResponseDataWrapper<List<ReportReasonGroup>>> {
        return HttpService.createApi(RequestApi::class.java).getReportReasons()
            .schedulersAndHandleResult()
    }

    fun reportVideo(videoId: Int, reason: String): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).reportVideo(videoId, reason)
            .schedulersAndHandleResult()
    }

    /**
     * videoIds is a single String, so the caller must join several ids into one value before
     * calling.
     */
    fun reportVideoBrowse(videoIds: String, sourcePage: String, abInfoData: String?): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).reportVideoBrowse(videoIds, sourcePage, abInfoData)
            .schedulersAndHandleResult()
    }

    fun updateUserInfo(nickName: String, avatarUrl: String): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).updateUserInfo(nickName, avatarUrl)
            .schedulersAndHandleResult()
    }

    fun getUserMainShareMomentCover(targetUid: Int): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).getUserMainShareMomentCover(targetUid)
            .schedulersAndHandleResult()
    }

    fun getUserMainShareWechatCover(targetUid: Int): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).getUserMainShareWechatCover(targetUid)
            .schedulersAndHandleResult()
    }

    /**
     * Has the same defaults as getVideoMomentCover: pageSource "otherPage" and abInfoData as an
     * empty string.
     */
    fun reportVideoShareWechatAction(videoId: Int, targetUid: Int, pageSource: String = "otherPage", abInfoData: String? = ""): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).reportVideoShareWechatAction(targetUid, videoId, pageSource, abInfoData)
            .schedulersAndHandleResult()
    }

    fun getOssTempToken(
        @UploadSceneType type: Int = 2,
        @UploadFileType fileType: Int = 1): Observable<ResponseDataWrapper<OssToken>> {
        return HttpService.createApi(RequestApi::class.java).getOssTempToken(type, fileType)
            .schedulersAndHandleResult()
    }

    /**
     * targetUid is optional and defaults to null; that null is handed to RequestApi as is.
     */
    fun getVideoSimpleDetail(videoId: Int, targetUid: Int? = null): Observable<ResponseDataWrapper<VideoSimpleDetail>> {
        return HttpService.createApi(RequestApi::class.java).getVideoSimpleDetail(videoId, targetUid)
            .schedulersAndHandleResult()
    }

    /**
     * Only coverImgPath and videoCollectionId may be null. The title, view status and cover
     * dimensions must always be supplied.
     */
    fun updateVideo(
        videoId: Int,
        coverImgPath: String?,
        coverImgWidth: Int,
        coverImgHeight: Int,
        title: String,
        viewStatus: Int,
        videoCollectionId: Int?
    ): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).updateVideo(
            videoId, coverImgPath, coverImgWidth, coverImgHeight, title, viewStatus, videoCollectionId
        ).schedulersAndHandleResult()
    }

    fun deleteVideo(videoId: Int): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(RequestApi::class.java).deleteVideo(videoId)
            .schedulersAndHandleResult()
    }

    /**
     * Built on createLongVideoApi rather than createApi, as are the three methods after it, so
     * these requests go through that other API setup from HttpService.
     */
    fun getWechatShareInfo(videoId: Int, pageSource: String): Observable<ResponseDataWrapper<VideoShareWechatInfo>> {
        return HttpService.createLongVideoApi(RequestApi::class.java).getWechatShareInfo(videoId, pageSource)
            .schedulersAndHandleResult()
    }

    fun getMomentShareInfo(videoId: Int, pageSource: String): Observable<ResponseDataWrapper<String>> {
        return HttpService.createLongVideoApi(RequestApi::class.java).getMomentShareInfo(videoId, pageSource)
            .schedulersAndHandleResult()
    }

    /**
     * 获取搜索热词
     */
    fun getSearchHotWords(): Observable<ResponseDataWrapper<List<HotSearchWord>>> {
        return HttpService.createLongVideoApi(RequestApi::class.java).getSearchHotWords()
            .schedulersAndHandleResult()
    }

    /**
     * currentDate is forwarded as a ready-made string; this method does no date formatting of its
     * own.
     */
    fun getSplashPicture(currentDate: String): Observable<ResponseDataWrapper<SplashImageInfo>> {
        return HttpService.createLongVideoApi(RequestApi::class.java).getSplashPicture(currentDate)
            .schedulersAndHandleResult()
    }
}
