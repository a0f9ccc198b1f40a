/*
 * Stand-in for the app's backend (and for WeChat sign-in), written for this project because the real
 * server can't be had. The README's start command and the tests start it on a free localhost port and
 * point the app at it (system property qingqu.server = baseUrl()).
 *
 * It answers every RequestApi/UserApi path under /appvideo/ and /longvideoapi/ in the CoreResponse
 * envelope, the WeChat oauth2/access_token and userinfo calls under /sns/ (bare JSON), placeholder
 * images under /img/<name>.png and a share page under /share/video/<id>. Every answer is computed
 * from the state that the instance keeps (seeded from /standin-data.json) and from the request.
 * Uses only the JDK and Gson.
 */
package com.melrevo.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {

    /** Code of the envelope for a request that needs a signed-in user and has no valid token. */
    public static final int CODE_NOT_LOGGED_IN = -994;
    private static final String DEFAULT_GROUP_NAME = "默认收藏夹";

    // ---- seed data shapes (read by Gson from standin-data.json) --------------------------------

    static final class Category {
        Integer categoryId;
        String categoryName;
        List<Category> childCategoryList;
    }

    static final class Cover {
        String coverImgPath;
    }

    static final class User {
        int uid;
        String nickName;
        String avatarUrl;
        String openId;
        String unionId;
        List<Integer> follows;
        transient Map<Integer, Long> idols = new LinkedHashMap<>();        // followed uid -> follow time
        transient Map<Integer, Long> records = new HashMap<>();            // videoId -> last play time
        transient Map<Integer, long[]> favorites = new HashMap<>();        // videoId -> {groupId, time}
        transient List<Group> groups = new ArrayList<>();
        transient List<Group> collections = new ArrayList<>();
        transient int nextGroupId = 2;
        transient String pushRegisterId;
        transient String pushBrand;
    }

    static final class Video {
        int id;
        String title;
        String videoPath;
        Cover coverImg;
        int realWidth;
        int realHeight;
        int playCount;
        int totalTime;
        int uid;
        Integer categoryId;
        Integer childCategoryId;
        long ageMinutes;
        int favoriteds;
        int shareCount;
        int shareCountFriend;
        transient long gmtCreate;
        transient int viewCount;
        transient int reportCount;
        transient int viewStatus;
        transient int collectionId;
    }

    static final class HotWord {
        String searchWord;
        String actuallySearchWord;
        String coverImagePath;
    }

    static final class Tag {
        int tagId;
        String tagName;
        List<Integer> uids;
    }

    static final class Splash {
        int id;
        String pictureUrl;
        long effectStartOffset;
        long effectEndOffset;
    }

    static final class Data {
        List<Category> categories;
        List<User> users;
        List<Video> videos;
        List<HotWord> hotWords;
        List<Tag> recommendTags;
        JsonElement reportReasons;
        Splash splash;
    }

    static final class Group {
        final int id;
        String name;

        Group(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A video in a list together with the time the list sorts it by. */
    static final class Entry {
        final Video v;
        final long ts;

        Entry(Video v, long ts) {
            this.v = v;
            this.ts = ts;
        }
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---- instance state --------------------------------------------------------------------------

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final long startTime = System.currentTimeMillis();
    private long clock = startTime;

    private final Data data;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Video> videos = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();          // app token -> uid
    private final Map<String, String> wxTokens = new HashMap<>();         // WeChat access_token -> code
    private final Map<Integer, Group> collectionsById = new HashMap<>();
    private final Map<Integer, Integer> collectionOwner = new HashMap<>();
    private final List<Map<String, Object>> videoReports = new ArrayList<>();
    private final List<Map<String, Object>> shareReports = new ArrayList<>();
    private final List<Map<String, Object>> browseReports = new ArrayList<>();
    private int nextUid = 1001;
    private int nextVideoId;
    private int nextCollectionId = 1;
    private int serial;

    private StandInServer() throws IOException {
        data = loadData();
        for (User u : data.users) {
            u.groups.add(new Group(1, DEFAULT_GROUP_NAME));
            users.put(u.uid, u);
        }
        int maxId = 0;
        for (Video v : data.videos) {
            v.gmtCreate = startTime - v.ageMinutes * 60_000L;
            videos.put(v.id, v);
            maxId = Math.max(maxId, v.id);
        }
        nextVideoId = maxId + 1;
        long t = startTime - 20L * 86_400_000L;
        for (User u : data.users) {
            if (u.follows != null) {
                for (Integer idol : u.follows) {
                    u.idols.put(idol, t += 60_000L);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread th = new Thread(r, "standin-server");
            th.setDaemon(true);
            return th;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static Data loadData() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/standin-data.json");
        if (in == null) {
            throw new IOException("standin-data.json is not on the class path");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Data.class);
        }
    }

    /** Starts a fresh server (own state) on a free port of 127.0.0.1. */
    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start();
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- HTTP ------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                String name = path.substring(5, path.length() - 4);
                send(ex, 200, "image/png", png(name));
                return;
            }
            Object answer;
            synchronized (this) {
                if (path.startsWith("/sns/")) {
                    answer = wechat(path.substring(5), p);
                } else if (path.startsWith("/share/video/")) {
                    answer = sharePage(path.substring(13));
                } else if (path.startsWith("/appvideo/")) {
                    answer = api(path.substring(10), p);
                } else if (path.startsWith("/longvideoapi/")) {
                    answer = api(path.substring(14), p);
                } else {
                    answer = null;
                }
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    // ---- WeChat sign-in stand-in (bare JSON) -----------------------------------------------------

    private Object wechat(String path, Map<String, String> p) {
        if (path.equals("oauth2/access_token")) {
            String code = p.get("code");
            if (code == null || code.isEmpty()) {
                return map("errcode", 40029, "errmsg", "invalid code");
            }
            String token = "wx-at-" + (++serial) + "-" + Integer.toHexString(code.hashCode());
            wxTokens.put(token, code);
            return map("access_token", token, "expires_in", 7200, "refresh_token", "wx-rt-" + serial,
                    "openid", "wx-openid-" + code, "scope", "snsapi_userinfo", "unionid", "wx-unionid-" + code);
        }
        if (path.equals("userinfo")) {
            String code = wxTokens.get(p.get("access_token"));
            if (code == null) {
                return map("errcode", 40001, "errmsg", "invalid credential");
            }
            String openid = "wx-openid-" + code;
            if (p.get("openid") != null && !openid.equals(p.get("openid"))) {
                return map("errcode", 40003, "errmsg", "invalid openid");
            }
            return map("openid", openid, "nickname", "微信用户" + code, "sex", 0,
                    "headimgurl", base + "img/wx-" + urlEncode(code) + ".png", "unionid", "wx-unionid-" + code);
        }
        return null;
    }

    private String sharePage(String idText) {
        Video v = videos.get(parseInt(idText, -1));
        if (v == null) {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + v.title + "</title></head><body><h1>" + v.title
                + "</h1><img src=\"" + abs(v.coverImg.coverImgPath) + "\"><p>" + users.get(v.uid).nickName
                + "</p><video src=\"" + abs(v.videoPath) + "\"></video></body></html>";
    }

    // ---- the app's API -----------------------------------------------------------------------------

    private Object api(String path, Map<String, String> p) {
        try {
            Object data = call(path, p);
            return data == null ? null : map("code", 0, "msg", "ok", "data", data, "extData", new JsonObject());
        } catch (ApiError e) {
            return map("code", e.code, "msg", e.getMessage());
        }
    }

    private Object call(String path, Map<String, String> p) {
        User me = caller(p);
        switch (path) {
            // -- start, categories and lists
            case "video/getAppInfo":
                return map("cateGoryList", data.categories);
            case "splashPicture/getSplashPicture": {
                Splash s = data.splash;
                return map("id", s.id, "pictureUrl", abs(s.pictureUrl),
                        "effectStartTime", startTime + s.effectStartOffset, "effectEndTime", startTime + s.effectEndOffset);
            }
            case "video/homepage/list": {
                int tag = i(p, "tagId", 0);
                boolean parent = false;
                boolean child = false;
                for (Category c : data.categories) {
                    parent |= c.categoryId == tag;
                    if (c.childCategoryList != null) {
                        for (Category cc : c.childCategoryList) {
                            child |= cc.categoryId == tag;
                        }
                    }
                }
                return pageList(byCategory(parent ? Integer.valueOf(tag) : null, child ? Integer.valueOf(tag) : null), p, me);
            }
            case "video/distribute/category/videoList/v2": {
                Integer cat = null;
                Integer child = null;
                String json = p.get("categoryJson");
                if (json != null && !json.trim().isEmpty()) {
                    JsonObject o = gson.fromJson(json, JsonObject.class);
                    cat = intOf(o, "categoryId");
                    child = intOf(o, "childCategoryId");
                }
                if (child != null && child.equals(cat)) {
                    child = null;
                }
                return pageList(byCategory(cat, child), p, me);
            }
            case "video/detail": {
                Video v = video(p); // targetUid (the author) is not needed to find it
                return videoJson(v, me, v.gmtCreate);
            }
            case "video/simpleDetail": {
                Video v = video(p);
                return map("id", v.id, "title", v.title, "uid", v.uid, "videoPath", abs(v.videoPath),
                        "coverImgPath", abs(v.coverImg.coverImgPath), "totalTime", v.totalTime, "playCount", v.playCount,
                        "viewCount", v.viewCount, "reportCount", v.reportCount, "favoriteds", v.favoriteds,
                        "shareCount", v.shareCount, "shareCountFriend", v.shareCountFriend, "viewStatus", v.viewStatus);
            }
            case "video/someone/hot/list": {
                List<Entry> list = userVideos(user(i(p, "targetUid", 0)).uid, i(p, "excluedVideoId", 0), 0);
                list.sort(Comparator.comparingInt((Entry e) -> e.v.playCount).reversed().thenComparingInt(e -> -e.v.id));
                return pageList(list, p, me);
            }
            case "video/someone/lately/list":
                return timeList(userVideos(user(i(p, "targetUid", 0)).uid, i(p, "excluedVideoId", 0), 0), p, me);
            case "video/loadHotVideosByCollectionId": {
                List<Entry> list = userVideos(i(p, "targetUid", 0), 0, collection(p, "videoCollectionId").id);
                list.sort(Comparator.comparingInt((Entry e) -> e.v.playCount).reversed().thenComparingInt(e -> -e.v.id));
                return pageList(list, p, me);
            }
            case "video/loadLatelyVideosByCollectionId":
                return timeList(userVideos(i(p, "targetUid", 0), 0, collection(p, "videoCollectionId").id), p, me);
            case "video/followed/list": {
                need(me);
                List<Entry> list = new ArrayList<>();
                for (Video v : videos.values()) {
                    if (me.idols.containsKey(v.uid)) {
                        list.add(new Entry(v, v.gmtCreate));
                    }
                }
                return timeList(list, p, me);
            }
            case "video/favorite/list": {
                need(me);
                int group = i(p, "favoriteId", 0);
                if (group > 0) {
                    group(me, group);
                }
                List<Entry> list = new ArrayList<>();
                for (Map.Entry<Integer, long[]> f : me.favorites.entrySet()) {
                    if (group <= 0 || f.getValue()[0] == group) {
                        list.add(new Entry(videos.get(f.getKey()), f.getValue()[1]));
                    }
                }
                return timeList(list, p, me);
            }
            case "video/record/list": {
                need(me);
                List<Entry> list = new ArrayList<>();
                for (Map.Entry<Integer, Long> r : me.records.entrySet()) {
                    list.add(new Entry(videos.get(r.getKey()), r.getValue()));
                }
                return timeList(list, p, me);
            }

            // -- favorites and favorite groups
            case "video/favorite": {
                need(me);
                Video v = video(p);
                int group = p.containsKey("favoriteId") ? group(me, i(p, "favoriteId", 1)).id : 1;
                if (!me.favorites.containsKey(v.id)) {
                    v.favoriteds++;
                }
                me.favorites.put(v.id, new long[]{group, now()});
                return map("favoriteId", group);
            }
            case "video/unfavorite": {
                need(me);
                Video v = video(p);
                if (me.favorites.remove(v.id) != null) {
                    v.favoriteds = Math.max(0, v.favoriteds - 1);
                }
                return "success";
            }
            case "videoFavorite/loadUserVideoFavorites": {
                need(me);
                User target = p.containsKey("targetUid") && i(p, "targetUid", 0) > 0 ? user(i(p, "targetUid", 0)) : me;
                List<Object> out = new ArrayList<>();
                for (Group g : target.groups) {
                    int count = 0;
                    for (long[] f : target.favorites.values()) {
                        count += f[0] == g.id ? 1 : 0;
                    }
                    out.add(map("id", g.id, "favoriteName", g.name, "videoCount", count));
                }
                return out;
            }
            case "videoFavorite/saveOrUpdateVideoFavorite": {
                need(me);
                String name = required(p, "favoriteName", "请输入收藏夹名称");
                if (p.containsKey("id")) {
                    Group g = group(me, i(p, "id", 0));
                    g.name = name;
                    return g.id;
                }
                Group g = new Group(me.nextGroupId++, name);
                me.groups.add(g);
                return g.id;
            }
            case "videoFavorite/deleteVideoFavorite": {
                need(me);
                Group g = group(me, i(p, "id", 0));
                if (g.id == 1) {
                    throw new ApiError(1, "默认收藏夹不能删除");
                }
                me.groups.remove(g);
                for (Iterator<Map.Entry<Integer, long[]>> it = me.favorites.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, long[]> f = it.next();
                    if (f.getValue()[0] == g.id) {
                        Video v = videos.get(f.getKey());
                        v.favoriteds = Math.max(0, v.favoriteds - 1);
                        it.remove();
                    }
                }
                return "success";
            }

            // -- collections
            case "videoCollection/saveOrUpdateVideoCollection": {
                need(me);
                String name = required(p, "collectionName", "请输入合集名称");
                if (p.containsKey("id")) {
                    Group g = collection(p, "id");
                    owner(me, collectionOwner.get(g.id));
                    g.name = name;
                    return g.id;
                }
                Group g = new Group(nextCollectionId++, name);
                me.collections.add(g);
                collectionsById.put(g.id, g);
                collectionOwner.put(g.id, me.uid);
                return g.id;
            }
            case "videoCollection/deleteVideoCollection": {
                need(me);
                Group g = collection(p, "id");
                owner(me, collectionOwner.get(g.id));
                me.collections.remove(g);
                collectionsById.remove(g.id);
                for (Video v : videos.values()) {
                    if (v.collectionId == g.id) {
                        v.collectionId = 0;
                    }
                }
                return "success";
            }
            case "videoCollection/loadUserVideoCollections": {
                User target = user(i(p, "targetUid", me == null ? 0 : me.uid));
                List<Object> out = new ArrayList<>();
                for (Group g : target.collections) {
                    out.add(map("id", g.id, "favoriteName", g.name, "collectionName", g.name,
                            "videoCount", userVideos(target.uid, 0, g.id).size()));
                }
                return out;
            }

            // -- plays, browsing, reports, shares
            case "video/played": {
                Video v = video(p);
                v.playCount++;
                if (me != null) {
                    me.records.put(v.id, now());
                }
                return "success";
            }
            case "video/view": {
                List<Integer> ids = new ArrayList<>();
                Matcher m = Pattern.compile("\\d+").matcher(p.containsKey("videoIds") ? p.get("videoIds") : "");
                while (m.find()) {
                    Video v = videos.get(parseInt(m.group(), -1));
                    if (v != null) {
                        v.viewCount++;
                        ids.add(v.id);
                    }
                }
                browseReports.add(map("uid", me == null ? 0 : me.uid, "videoIds", ids, "pageSource", p.get("pageSource")));
                return "success";
            }
            case "video/report/reason/list":
                return data.reportReasons;
            case "video/report": {
                need(me);
                Video v = video(p);
                String reason = required(p, "reason", "请选择举报理由");
                v.reportCount++;
                videoReports.add(map("uid", me.uid, "videoId", v.id, "reason", reason, "time", now()));
                return "success";
            }
            case "video/shared/weixin/friend": {
                Video v = video(p);
                v.shareCountFriend++;
                shareReports.add(map("uid", me == null ? 0 : me.uid, "videoId", v.id, "channel", "friend",
                        "targetUid", i(p, "targetUid", 0), "pageSource", p.get("pageSource")));
                return "success";
            }
            case "video/shared/weixin/circle": {
                Video v = video(p);
                v.shareCount++;
                shareReports.add(map("uid", me == null ? 0 : me.uid, "videoId", v.id, "channel", "circle",
                        "targetUid", i(p, "targetUid", 0), "pageSource", p.get("pageSource")));
                return abs(v.coverImg.coverImgPath);
            }
            case "video/app/share/getVideoAppShareWxFriendData": {
                Video v = video(p);
                return map("title", v.title, "description", "来自 " + users.get(v.uid).nickName + " 的视频",
                        "shareUrl", base + "share/video/" + v.id, "coverUrl", abs(v.coverImg.coverImgPath));
            }
            case "video/app/share/getVideoH5ShareLink":
                return base + "share/video/" + video(p).id + "?appType=" + i(p, "appType", 0);
            case "user/shared/homepage/friend":
            case "user/shared/homepage/circle":
                return abs(user(i(p, "targetUid", 0)).avatarUrl);

            // -- editing and uploading
            case "video/deleteVideo": {
                need(me);
                Video v = video(p);
                owner(me, v.uid);
                videos.remove(v.id);
                for (User u : users.values()) {
                    u.favorites.remove(v.id);
                    u.records.remove(v.id);
                }
                return "success";
            }
            case "video/updateVideo": {
                need(me);
                Video v = video(p);
                owner(me, v.uid);
                if (nonEmpty(p.get("title"))) {
                    v.title = p.get("title");
                }
                if (nonEmpty(p.get("coverImgPath"))) {
                    v.coverImg.coverImgPath = p.get("coverImgPath");
                }
                v.viewStatus = i(p, "viewStatus", v.viewStatus);
                if (p.containsKey("videoCollectionId")) {
                    v.collectionId = collection(p, "videoCollectionId").id;
                }
                return "success";
            }
            case "video/send": {
                need(me);
                Video v = new Video();
                v.id = nextVideoId++;
                v.uid = me.uid;
                v.title = p.containsKey("title") ? p.get("title") : "";
                v.videoPath = nonEmpty(p.get("videoPath")) ? p.get("videoPath") : "/video/" + v.id + ".mp4";
                v.coverImg = new Cover();
                v.coverImg.coverImgPath = nonEmpty(p.get("coverImgPath")) ? p.get("coverImgPath") : "/img/cover" + v.id + ".png";
                boolean turned = i(p, "rotate", 0) % 180 != 0;
                v.realWidth = i(p, turned ? "height" : "width", 0);
                v.realHeight = i(p, turned ? "width" : "height", 0);
                v.totalTime = i(p, "totalTime", 0);
                v.viewStatus = i(p, "viewStatus", 0);
                v.collectionId = p.containsKey("videoCollectionId") ? collection(p, "videoCollectionId").id : 0;
                v.gmtCreate = now();
                videos.put(v.id, v);
                return videoJson(v, me, v.gmtCreate);
            }
            case "video/getCoverImagePaths": {
                int total = Math.max(1, i(p, "totalTime", 5));
                String key = p.containsKey("id") ? p.get("id") : Integer.toHexString(String.valueOf(p.get("videoPath")).hashCode());
                List<Object> frames = new ArrayList<>();
                for (int k = 0; k < 5; k++) {
                    frames.add(map("time", total * k / 5, "coverImgPath", base + "img/frame-" + key + "-" + k + ".png"));
                }
                return map("videoPath", p.get("videoPath"), "frames", frames);
            }
            case "oss/getOssTempToken":
                return map("accessKeyId", "standin-key", "accessKeySecret", "standin-secret",
                        "securityToken", "sts-" + (++serial) + "-" + i(p, "type", 0) + "-" + i(p, "fileType", 0),
                        "expiration", now() + 3_600_000L, "bucketName", "qingqu-standin", "endpoint", base,
                        "uploadDir", "upload/" + (me == null ? "anonymous" : String.valueOf(me.uid)) + "/");

            // -- users
            case "user/follow": {
                need(me);
                User target = user(i(p, "targetUid", 0));
                if (target == me) {
                    throw new ApiError(1, "不能关注自己");
                }
                if (!me.idols.containsKey(target.uid)) {
                    me.idols.put(target.uid, now());
                }
                return "success";
            }
            case "user/unfollow":
                need(me);
                me.idols.remove(user(i(p, "targetUid", 0)).uid);
                return "success";
            case "user/idols": {
                need(me);
                List<Map.Entry<Integer, Long>> idols = new ArrayList<>(me.idols.entrySet());
                idols.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                List<Object> out = new ArrayList<>();
                for (Map.Entry<Integer, Long> e : idols) {
                    User u = users.get(e.getKey());
                    out.add(map("uid", u.uid, "nickName", u.nickName, "avatarUrl", abs(u.avatarUrl)));
                }
                return out;
            }
            case "user/homepagehead": {
                User u = user(i(p, "targetUid", 0));
                int fans = 0;
                for (User other : users.values()) {
                    fans += other.idols.containsKey(u.uid) ? 1 : 0;
                }
                Map<String, Object> m = map("uid", u.uid, "nickName", u.nickName, "avatarUrl", abs(u.avatarUrl),
                        "videos", videoCount(u.uid), "fans", fans, "idols", u.idols.size(),
                        "followed", me != null && me.idols.containsKey(u.uid));
                if (u == me) {
                    m.put("pushRegisterId", me.pushRegisterId);
                    m.put("pushBrand", me.pushBrand);
                }
                return m;
            }
            case "user/update/info":
                need(me);
                if (nonEmpty(p.get("nickName"))) {
                    me.nickName = p.get("nickName");
                }
                if (nonEmpty(p.get("avatarUrl"))) {
                    me.avatarUrl = p.get("avatarUrl");
                }
                return "success";
            case "user/tag/list": {
                List<Object> out = new ArrayList<>();
                for (Tag t : data.recommendTags) {
                    out.add(map("tagId", t.tagId, "tagName", t.tagName));
                }
                return out;
            }
            case "user/recommend/list": {
                int tagId = i(p, "tagId", 0);
                List<Integer> uids = null;
                for (Tag t : data.recommendTags) {
                    uids = t.tagId == tagId ? t.uids : uids;
                }
                List<User> list = new ArrayList<>();
                for (User u : users.values()) {
                    if (u != me && (uids == null || uids.contains(u.uid))) {
                        list.add(u);
                    }
                }
                return userJsons(page(list, p), me);
            }
            case "login/wx/app": {
                String openId = p.get("openId");
                String unionId = p.get("unionid");
                if (!nonEmpty(openId) && !nonEmpty(unionId)) {
                    throw new ApiError(1, "缺少openId");
                }
                User u = null;
                for (User x : users.values()) {
                    if ((nonEmpty(openId) && openId.equals(x.openId)) || (nonEmpty(unionId) && unionId.equals(x.unionId))) {
                        u = x;
                    }
                }
                if (u == null) {
                    u = new User();
                    u.uid = nextUid++;
                    u.openId = openId;
                    u.unionId = unionId;
                    u.nickName = nonEmpty(p.get("nickName")) ? p.get("nickName") : "用户" + u.uid;
                    u.avatarUrl = nonEmpty(p.get("avatarUrl")) ? p.get("avatarUrl") : "/img/avatar" + u.uid + ".png";
                    u.groups.add(new Group(1, DEFAULT_GROUP_NAME));
                    users.put(u.uid, u);
                }
                String token = "standin-token-" + u.uid + "-" + (++serial);
                tokens.put(token, u.uid);
                return map("id", String.valueOf(u.uid), "uid", u.uid, "nickName", u.nickName,
                        "avatarUrl", abs(u.avatarUrl), "accessToken", token);
            }
            case "push/device/addOrUpdate":
                need(me);
                me.pushRegisterId = required(p, "registerId", "缺少registerId");
                me.pushBrand = p.get("brand");
                return "success";

            // -- search
            case "search/hot/videos": {
                List<Object> out = new ArrayList<>();
                for (HotWord w : page(data.hotWords, p)) {
                    String cover = w.coverImagePath;
                    if (cover == null) {
                        List<Video> hits = searchVideos(w.actuallySearchWord);
                        hits.sort(Comparator.comparingInt((Video v) -> v.playCount).reversed());
                        cover = hits.isEmpty() ? "/img/hot-" + w.searchWord.hashCode() + ".png" : hits.get(0).coverImg.coverImgPath;
                    }
                    out.add(map("searchWord", w.searchWord, "coverImagePath", abs(cover),
                            "actuallySearchWord", w.actuallySearchWord == null ? w.searchWord : w.actuallySearchWord));
                }
                return out;
            }
            case "search/userandvideo/list":
                return map("videoList", videoJsons(page(searchVideos(p.get("keyWord")), p), me),
                        "userList", userJsons(page(searchUsers(p.get("keyWord")), p), me));
            case "search/video/list": {
                List<Video> all = searchVideos(p.get("keyWord"));
                return map("videoList", videoJsons(page(all, p), me), "hasMore", hasMore(all, p));
            }
            case "search/user/list": {
                List<User> all = searchUsers(p.get("keyWord"));
                return map("userList", userJsons(page(all, p), me), "hasMore", hasMore(all, p));
            }
            default:
                return null;
        }
    }

    // ---- helpers: who is asking, lookups ------------------------------------------------------------

    private User caller(Map<String, String> p) {
        Integer uid = p.get("token") == null ? null : tokens.get(p.get("token"));
        return uid == null ? null : users.get(uid);
    }

    private static void need(User me) {
        if (me == null) {
            throw new ApiError(CODE_NOT_LOGGED_IN, "请先登录");
        }
    }

    private static void owner(User me, Integer uid) {
        if (uid == null || uid != me.uid) {
            throw new ApiError(1, "无权限");
        }
    }

    private Video video(Map<String, String> p) {
        Video v = videos.get(i(p, "videoId", -1));
        if (v == null) {
            throw new ApiError(1, "视频不存在");
        }
        return v;
    }

    private User user(int uid) {
        User u = users.get(uid);
        if (u == null) {
            throw new ApiError(1, "用户不存在");
        }
        return u;
    }

    private static Group group(User me, int id) {
        for (Group g : me.groups) {
            if (g.id == id) {
                return g;
            }
        }
        throw new ApiError(1, "收藏夹不存在");
    }

    private Group collection(Map<String, String> p, String key) {
        Group g = collectionsById.get(i(p, key, -1));
        if (g == null) {
            throw new ApiError(1, "合集不存在");
        }
        return g;
    }

    private static String required(Map<String, String> p, String key, String msg) {
        String v = p.get(key);
        if (!nonEmpty(v)) {
            throw new ApiError(1, msg);
        }
        return v;
    }

    private int videoCount(int uid) {
        int n = 0;
        for (Video v : videos.values()) {
            n += v.uid == uid ? 1 : 0;
        }
        return n;
    }

    /** Videos of a category (parent, or one child), newest first, each with its gmtCreate. */
    private List<Entry> byCategory(Integer cat, Integer child) {
        List<Entry> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if ((child != null && child.equals(v.childCategoryId)) || (child == null && (cat == null || cat.equals(v.categoryId)))) {
                list.add(new Entry(v, v.gmtCreate));
            }
        }
        list.sort((a, b) -> Long.compare(b.ts, a.ts));
        return list;
    }

    /** A user's videos (0 = anyone's), without one video, optionally only those of one collection. */
    private List<Entry> userVideos(int uid, int exclude, int collectionId) {
        List<Entry> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if ((uid == 0 || v.uid == uid) && v.id != exclude && (collectionId == 0 || v.collectionId == collectionId)) {
                list.add(new Entry(v, v.gmtCreate));
            }
        }
        return list;
    }

    private List<Video> searchVideos(String keyword) {
        List<Video> out = new ArrayList<>();
        if (nonEmpty(keyword)) {
            String k = keyword.toLowerCase(Locale.ROOT);
            for (Video v : videos.values()) {
                if (v.title != null && v.title.toLowerCase(Locale.ROOT).contains(k)) {
                    out.add(v);
                }
            }
            out.sort((a, b) -> Long.compare(b.gmtCreate, a.gmtCreate));
        }
        return out;
    }

    private List<User> searchUsers(String keyword) {
        List<User> out = new ArrayList<>();
        if (nonEmpty(keyword)) {
            String k = keyword.toLowerCase(Locale.ROOT);
            for (User u : users.values()) {
                if (u.nickName != null && u.nickName.toLowerCase(Locale.ROOT).contains(k)) {
                    out.add(u);
                }
            }
        }
        return out;
    }

    // ---- helpers: paging and JSON ----------------------------------------------------------------------

    private static int pageSize(Map<String, String> p) {
        return Math.max(1, Math.min(100, i(p, "pageSize", 10)));
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = pageSize(p);
        int from = (Math.max(1, i(p, "pageNo", 1)) - 1) * size;
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static boolean hasMore(List<?> all, Map<String, String> p) {
        return Math.max(1, i(p, "pageNo", 1)) * pageSize(p) < all.size();
    }

    /** Paged by pageNo/pageSize in the given order. */
    private List<Object> pageList(List<Entry> list, Map<String, String> p, User me) {
        List<Object> out = new ArrayList<>();
        for (Entry e : page(list, p)) {
            out.add(videoJson(e.v, me, e.ts));
        }
        return out;
    }

    /** Newest first by the entry time; lastTimestamp 0 = from the newest, else strictly older ones. */
    private List<Object> timeList(List<Entry> list, Map<String, String> p, User me) {
        list.sort((a, b) -> a.ts != b.ts ? Long.compare(b.ts, a.ts) : Integer.compare(b.v.id, a.v.id));
        long last = l(p, "lastTimestamp", 0);
        int size = pageSize(p);
        List<Object> out = new ArrayList<>();
        for (Entry e : list) {
            if (out.size() < size && (last <= 0 || e.ts < last)) {
                out.add(videoJson(e.v, me, e.ts));
            }
        }
        return out;
    }

    private Map<String, Object> videoJson(Video v, User me, long ts) {
        User owner = users.get(v.uid);
        Map<String, Object> m = map("id", v.id, "title", v.title, "videoPath", abs(v.videoPath),
                "coverImg", map("coverImgPath", abs(v.coverImg.coverImgPath)), "realWidth", v.realWidth,
                "realHeight", v.realHeight, "playCount", v.playCount, "totalTime", v.totalTime);
        m.put("user", userJson(owner, me));
        m.put("gmtCreate", v.gmtCreate);
        m.put("favorited", me != null && me.favorites.containsKey(v.id));
        m.put("favoriteds", v.favoriteds);
        m.put("shareCount", v.shareCount);
        m.put("shareCountFriend", v.shareCountFriend);
        m.put("lastTimestamp", ts);
        m.put("categoryId", v.categoryId);
        m.put("childCategoryId", v.childCategoryId);
        m.put("viewCount", v.viewCount);
        return m;
    }

    private List<Object> videoJsons(List<Video> list, User me) {
        List<Object> out = new ArrayList<>();
        for (Video v : list) {
            out.add(videoJson(v, me, v.gmtCreate));
        }
        return out;
    }

    /** Shape of VideoUser and RecommendUserBean. */
    private Map<String, Object> userJson(User u, User me) {
        return map("uid", u.uid, "nickName", u.nickName, "avatarUrl", abs(u.avatarUrl), "videos", videoCount(u.uid),
                "followed", me != null && me.idols.containsKey(u.uid));
    }

    private List<Object> userJsons(List<User> list, User me) {
        List<Object> out = new ArrayList<>();
        for (User u : list) {
            out.add(userJson(u, me));
        }
        return out;
    }

    private String abs(String path) {
        return path != null && path.startsWith("/") ? base + path.substring(1) : path;
    }

    /** A strictly increasing event time (ms). */
    private long now() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    private static boolean nonEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int i(Map<String, String> p, String key, int def) {
        return parseInt(p.get(key), def);
    }

    private static long l(Map<String, String> p, String key, long def) {
        try {
            String s = p.get(key);
            return s == null || s.isEmpty() ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Integer intOf(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : Integer.valueOf((int) e.getAsDouble());
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- placeholder images: a tiny solid PNG whose colour comes from the name ------------------------

    static byte[] png(String name) throws IOException {
        int w = 32;
        int h = 32;
        if (name.startsWith("cover") || name.startsWith("frame")) {
            w = 64;
            h = 36;
        } else if (name.startsWith("splash")) {
            w = 36;
            h = 64;
        }
        int hash = name.hashCode() * 0x9E3779B1;
        byte[] rgb = {(byte) (64 + (hash & 0xBF)), (byte) (64 + ((hash >>> 8) & 0xBF)), (byte) (64 + ((hash >>> 16) & 0xBF))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }
}
