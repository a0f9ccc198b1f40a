// Stand-in for the app's backend and WeChat sign-in, written for this project: answers /appvideo/, /longvideoapi/,
// /sns/ and /img/<name>.png on a free localhost port, computed from state seeded by /standin-data.json.
package com.melrevo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class StandInServer {

    static final class User {
        int uid;
        String nickName;
        String avatarUrl;
        String openId;
        Set<Integer> follows = new LinkedHashSet<>();
        Map<Integer, Long> records = new HashMap<>();          // videoId -> last play time
        Map<Integer, long[]> favorites = new HashMap<>();      // videoId -> {groupId, time}
        Map<Integer, String> groups = new LinkedHashMap<>(Collections.singletonMap(1, "默认收藏夹"));
        Map<Integer, String> collections = new LinkedHashMap<>();
        String pushRegisterId;
    }

    static final class Video {
        int id;
        String title;
        int uid;
        Integer categoryId;
        Integer childCategoryId;
        int playCount;
        int totalTime;
        String videoPath;
        String coverImgPath;
        int realWidth = 720;
        int realHeight = 1280;
        long gmtCreate;
        int shareCount;
        int shareCountFriend;
        int viewCount;
        int reportCount;
        int viewStatus;
        int collectionId;
    }

    static final class HotWord {
        String searchWord;
        String actuallySearchWord;
    }

    static final class Tag {
        int tagId;
        String tagName;
        List<Integer> uids;
    }

    static final class Splash {
        int id;
        String pictureUrl;
    }

    static final class Data {
        JsonElement categories;
        List<User> users;
        List<Video> videos;
        List<HotWord> hotWords;
        List<Tag> recommendTags;
        JsonElement reportReasons;
        Splash splash;
    }

    /** A video in a list with the time the list sorts it by. */
    static final class Entry {
        final Video v;
        final long ts;

        Entry(Video v, long ts) {
            this.v = v;
            this.ts = ts;
        }
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String base;
    private final long startTime = System.currentTimeMillis();
    private long clock = startTime;
    private final Data data;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Video> videos = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private int serial = 1000;

    private StandInServer() throws IOException {
        data = gson.fromJson(new InputStreamReader(
                StandInServer.class.getResourceAsStream("/standin-data.json"), StandardCharsets.UTF_8), Data.class);
        for (User u : data.users) {
            u.avatarUrl = "/img/avatar" + u.uid + ".png";
            users.put(u.uid, u);
        }
        for (Video v : data.videos) {
            v.videoPath = "/video/" + v.id + ".mp4";
            v.coverImgPath = "/img/cover" + v.id + ".png";
            v.gmtCreate = startTime - (videos.size() + 1) * 3_600_000L;
            videos.put(v.id, v);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a fresh server with its own state on a free port of 127.0.0.1. */
    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start().baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new BufferedReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
                    .lines().collect(Collectors.joining()), p);
            Object answer = null;
            if (path.startsWith("/img/")) {
                send(ex, 200, png(path));
                return;
            } else if (path.startsWith("/sns/")) {
                answer = wechat(path.substring(5), p);
            } else if (path.startsWith("/appvideo/") || path.startsWith("/longvideoapi/")) {
                answer = api(path.substring(path.indexOf('/', 1) + 1), p);
            }
            send(ex, answer == null ? 404 : 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** WeChat sign-in: code -> access token and openid "wx-openid-" + code; bare JSON. */
    private Object wechat(String path, Map<String, String> p) {
        String code = p.get("code");
        if (path.equals("oauth2/access_token")) {
            // Here any code, even a missing one, is accepted and the appid and secret are never
            // checked, and the answer has no refresh_token or scope field. WeChat, by contrast,
            // rejects a bad appid, a bad secret or a code that has already been used, and its
            // token answer carries both of those fields.
            return map("access_token", "wx-at-" + code, "expires_in", 7200, "openid", "wx-openid-" + code,
                    "unionid", "wx-unionid-" + code);
        }
        String token = p.getOrDefault("access_token", "");
        if (!path.equals("userinfo") || !token.startsWith("wx-at-")) {
            return map("errcode", 40001, "errmsg", "invalid credential");
        }
        code = token.substring(6);
        return map("openid", "wx-openid-" + code, "nickname", "微信用户" + code,
                "headimgurl", base + "img/wx-" + code + ".png", "unionid", "wx-unionid-" + code);
    }

    private Object api(String path, Map<String, String> p) {
        try {
            Object result = call(path, p);
            return result == null ? null : map("code", 0, "msg", "ok", "data", result, "extData", map());
        } catch (ApiError e) {
            return map("code", e.code, "msg", e.getMessage());
        }
    }

    private Object call(String path, Map<String, String> p) {
        Integer uid = tokens.get(p.get("token"));
        User me = uid == null ? null : users.get(uid);
        int target = i(p, "targetUid");
        int exclude = i(p, "excluedVideoId");
        switch (path) {
            case "video/getAppInfo":
                return map("cateGoryList", data.categories);
            case "splashPicture/getSplashPicture":
                return map("id", data.splash.id, "pictureUrl", abs(data.splash.pictureUrl),
                        "effectStartTime", startTime - 86_400_000L, "effectEndTime", startTime + 7 * 86_400_000L);
            case "video/homepage/list": {
                int tag = i(p, "tagId");
                return pageList(entries(v -> tag == 0 || Objects.equals(v.categoryId, tag)
                        || Objects.equals(v.childCategoryId, tag)), p, me);
            }
            case "video/distribute/category/videoList/v2": {
                // the filter JSON has the category fields of a video
                Video filter = gson.fromJson(p.getOrDefault("categoryJson", "{}"), Video.class);
                Integer child = filter.childCategoryId;
                boolean byParent = child == null || child.equals(filter.categoryId);
                return pageList(entries(v -> byParent ? Objects.equals(filter.categoryId, v.categoryId)
                        : child.equals(v.childCategoryId)), p, me);
            }
            case "video/detail": {
                Video v = video(p);
                return videoJson(v, me, v.gmtCreate);
            }
            case "video/simpleDetail": {
                Video v = video(p);
                return map("id", v.id, "title", v.title, "uid", v.uid, "coverImgPath", abs(v.coverImgPath),
                        "playCount", v.playCount, "viewCount", v.viewCount, "reportCount", v.reportCount,
                        "favoriteds", favoriteds(v), "shareCount", v.shareCount, "shareCountFriend", v.shareCountFriend,
                        "viewStatus", v.viewStatus, "collectionId", v.collectionId);
            }
            case "video/someone/hot/list":
                return pageList(byPlays(entries(v -> v.uid == target && v.id != exclude)), p, me);
            case "video/someone/lately/list":
                return timeList(entries(v -> v.uid == target && v.id != exclude), p, me);
            case "video/loadHotVideosByCollectionId":
                return pageList(byPlays(entries(v -> v.uid == target && v.collectionId == i(p, "videoCollectionId"))), p, me);
            case "video/loadLatelyVideosByCollectionId":
                return timeList(entries(v -> v.uid == target && v.collectionId == i(p, "videoCollectionId")), p, me);
            case "video/followed/list":
                need(me);
                return timeList(entries(v -> me.follows.contains(v.uid)), p, me);
            case "video/favorite/list": {
                need(me);
                int group = i(p, "favoriteId");
                List<Entry> list = new ArrayList<>();
                me.favorites.forEach((id, f) -> {
                    if (group <= 0 || f[0] == group) {
                        list.add(new Entry(videos.get(id), f[1]));
                    }
                });
                return timeList(list, p, me);
            }
            case "video/record/list": {
                need(me);
                List<Entry> list = new ArrayList<>();
                me.records.forEach((id, time) -> list.add(new Entry(videos.get(id), time)));
                return timeList(list, p, me);
            }
            case "video/favorite": {
                need(me);
                int group = p.containsKey("favoriteId") ? i(p, "favoriteId") : 1;
                me.favorites.put(video(p).id, new long[]{group, now()});
                return map("favoriteId", group);
            }
            case "video/unfavorite":
                need(me);
                me.favorites.remove(video(p).id);
                return "success";
            case "videoFavorite/loadUserVideoFavorites":
                need(me);
                return groupJsons(target > 0 ? user(target).groups : me.groups);
            case "videoFavorite/saveOrUpdateVideoFavorite":
                need(me);
                return saveGroup(me.groups, p, "favoriteName");
            case "videoFavorite/deleteVideoFavorite": {
                need(me);
                int id = i(p, "id");
                if (id != 1) {
                    me.groups.remove(id);
                    me.favorites.values().removeIf(f -> f[0] == id);
                }
                return "success";
            }
            case "videoCollection/saveOrUpdateVideoCollection":
                need(me);
                return saveGroup(me.collections, p, "collectionName");
            case "videoCollection/deleteVideoCollection": {
                need(me);
                int id = i(p, "id");
                me.collections.remove(id);
                for (Video v : videos.values()) {
                    v.collectionId = v.collectionId == id ? 0 : v.collectionId;
                }
                return "success";
            }
            case "videoCollection/loadUserVideoCollections":
                return groupJsons(user(target > 0 ? target : me == null ? 0 : me.uid).collections);
            case "video/played": {
                Video v = video(p);
                v.playCount++;
                if (me != null) {
                    me.records.put(v.id, now());
                }
                return "success";
            }
            case "video/view":
                for (String id : p.getOrDefault("videoIds", "").split("\\D+")) {
                    Video v = videos.get(parseInt(id));
                    if (v != null) {
                        v.viewCount++;
                    }
                }
                return "success";
            case "video/report/reason/list":
                return data.reportReasons;
            case "video/report":
                need(me);
                video(p).reportCount++;
                return "success";
            case "video/shared/weixin/friend":
                video(p).shareCountFriend++;
                return "success";
            case "video/shared/weixin/circle": {
                Video v = video(p);
                v.shareCount++;
                return abs(v.coverImgPath);
            }
            case "video/app/share/getVideoAppShareWxFriendData": {
                Video v = video(p);
                return map("title", v.title, "description", users.get(v.uid).nickName,
                        "shareUrl", base + "share/video/" + v.id, "coverUrl", abs(v.coverImgPath));
            }
            case "video/app/share/getVideoH5ShareLink":
                return base + "share/video/" + video(p).id;
            case "user/shared/homepage/friend":
            case "user/shared/homepage/circle":
                return abs(user(target).avatarUrl);
            case "video/deleteVideo":
                need(me);
                videos.remove(video(p).id);
                for (User u : users.values()) {
                    u.favorites.remove(i(p, "videoId"));
                    u.records.remove(i(p, "videoId"));
                }
                return "success";
            case "video/updateVideo": {
                need(me);
                Video v = video(p);
                v.title = p.getOrDefault("title", v.title);
                v.coverImgPath = p.getOrDefault("coverImgPath", v.coverImgPath);
                v.viewStatus = i(p, "viewStatus");
                v.collectionId = i(p, "videoCollectionId");
                return "success";
            }
            case "video/send": {
                need(me);
                Video v = new Video();
                v.id = ++serial;
                v.uid = me.uid;
                v.title = p.getOrDefault("title", "");
                v.videoPath = p.getOrDefault("videoPath", "/video/" + v.id + ".mp4");
                v.coverImgPath = p.getOrDefault("coverImgPath", "/img/cover" + v.id + ".png");
                v.realWidth = i(p, "width");
                v.realHeight = i(p, "height");
                v.totalTime = i(p, "totalTime");
                v.viewStatus = i(p, "viewStatus");
                v.collectionId = i(p, "videoCollectionId");
                v.gmtCreate = now();
                videos.put(v.id, v);
                return videoJson(v, me, v.gmtCreate);
            }
            case "video/getCoverImagePaths": {
                List<String> frames = new ArrayList<>();
                for (int k = 0; k < 3; k++) {
                    frames.add(base + "img/frame-" + p.get("id") + "-" + k + ".png");
                }
                return map("videoPath", p.get("videoPath"), "frames", frames);
            }
            case "oss/getOssTempToken":
                return map("securityToken", "sts-" + (++serial), "uploadDir", "upload/" + (me == null ? 0 : me.uid) + "/" + i(p, "type") + "/");
            case "user/follow":
                need(me);
                me.follows.add(user(target).uid);
                return "success";
            case "user/unfollow":
                need(me);
                me.follows.remove(target);
                return "success";
            case "user/idols": {
                need(me);
                List<Object> out = new ArrayList<>();
                for (Integer id : me.follows) {
                    User u = users.get(id);
                    out.add(0, map("uid", u.uid, "nickName", u.nickName, "avatarUrl", abs(u.avatarUrl)));
                }
                return out;
            }
            case "user/homepagehead": {
                User u = user(target);
                Map<String, Object> m = userJson(u, me);
                m.put("fans", users.values().stream().filter(x -> x.follows.contains(u.uid)).count());
                m.put("idols", u.follows.size());
                m.put("pushRegisterId", u == me ? me.pushRegisterId : null);
                return m;
            }
            case "user/update/info":
                need(me);
                me.nickName = p.getOrDefault("nickName", me.nickName);
                me.avatarUrl = p.getOrDefault("avatarUrl", me.avatarUrl);
                return "success";
            case "user/tag/list":
                return data.recommendTags.stream().map(t -> map("tagId", t.tagId, "tagName", t.tagName))
                        .collect(Collectors.toList());
            case "user/recommend/list": {
                List<Integer> uids = data.recommendTags.stream().filter(t -> t.tagId == i(p, "tagId"))
                        .findFirst().map(t -> t.uids).orElse(null);
                return userJsons(page(users.values().stream()
                        .filter(u -> u != me && (uids == null || uids.contains(u.uid))).collect(Collectors.toList()), p), me);
            }
            case "login/wx/app": {
                User u = users.values().stream().filter(x -> x.openId != null && x.openId.equals(p.get("openId")))
                        .findFirst().orElse(null);
                if (u == null) {
                    u = new User();
                    u.uid = ++serial;
                    u.openId = p.get("openId");
                    u.nickName = p.get("nickName");
                    u.avatarUrl = p.get("avatarUrl");
                    users.put(u.uid, u);
                }
                String token = "standin-token-" + u.uid + "-" + (++serial);
                tokens.put(token, u.uid);
                return map("id", String.valueOf(u.uid), "uid", u.uid, "nickName", u.nickName,
                        "avatarUrl", abs(u.avatarUrl), "accessToken", token);
            }
            case "push/device/addOrUpdate":
                need(me);
                me.pushRegisterId = p.get("registerId");
                return "success";
            case "search/hot/videos": {
                List<Object> out = new ArrayList<>();
                for (HotWord w : page(data.hotWords, p)) {
                    List<Entry> hits = byPlays(search(w.actuallySearchWord));
                    out.add(map("searchWord", w.searchWord, "actuallySearchWord", w.actuallySearchWord,
                            "coverImagePath", abs(hits.isEmpty() ? "/img/hot.png" : hits.get(0).v.coverImgPath)));
                }
                return out;
            }
            case "search/userandvideo/list":
                return map("videoList", pageList(search(p.get("keyWord")), p, me),
                        "userList", userJsons(page(searchUsers(p.get("keyWord")), p), me));
            case "search/video/list": {
                List<Entry> all = search(p.get("keyWord"));
                return map("videoList", pageList(all, p, me), "hasMore", hasMore(all, p));
            }
            case "search/user/list": {
                List<User> all = searchUsers(p.get("keyWord"));
                return map("userList", userJsons(page(all, p), me), "hasMore", hasMore(all, p));
            }
            default:
                return null;
        }
    }

    private static void need(User me) {
        if (me == null) {
            throw new ApiError(-994, "请先登录");
        }
    }

    private static <T> T found(T value) {
        if (value == null) {
            throw new ApiError(1, "不存在");
        }
        return value;
    }

    private Video video(Map<String, String> p) {
        return found(videos.get(i(p, "videoId")));
    }

    private User user(int uid) {
        return found(users.get(uid));
    }

    private int saveGroup(Map<Integer, String> groups, Map<String, String> p, String nameKey) {
        int id = groups.containsKey(i(p, "id")) ? i(p, "id") : ++serial;
        groups.put(id, p.get(nameKey));
        return id;
    }

    private List<Object> groupJsons(Map<Integer, String> groups) {
        return groups.entrySet().stream().map(g -> map("id", g.getKey(), "favoriteName", g.getValue()))
                .collect(Collectors.toList());
    }

    private int favoriteds(Video v) {
        return (int) users.values().stream().filter(u -> u.favorites.containsKey(v.id)).count();
    }

    /** The matching videos, newest first, each listed by its gmtCreate. */
    private List<Entry> entries(Predicate<Video> filter) {
        List<Entry> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if (filter.test(v)) {
                list.add(new Entry(v, v.gmtCreate));
            }
        }
        list.sort(Comparator.comparingLong((Entry e) -> e.ts).reversed());
        return list;
    }

    private static List<Entry> byPlays(List<Entry> list) {
        list.sort(Comparator.comparingInt((Entry e) -> e.v.playCount).reversed());
        return list;
    }

    private List<Entry> search(String keyword) {
        return entries(v -> keyword != null && !keyword.isEmpty() && v.title.contains(keyword));
    }

    private List<User> searchUsers(String keyword) {
        return users.values().stream().filter(u -> keyword != null && !keyword.isEmpty() && u.nickName.contains(keyword))
                .collect(Collectors.toList());
    }

    private static int pageSize(Map<String, String> p) {
        return p.containsKey("pageSize") ? i(p, "pageSize") : 10;
    }

    private static int pageNo(Map<String, String> p) {
        return Math.max(1, i(p, "pageNo"));
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int from = Math.min(all.size(), (pageNo(p) - 1) * pageSize(p));
        return all.subList(from, Math.min(all.size(), from + pageSize(p)));
    }

    private static boolean hasMore(List<?> all, Map<String, String> p) {
        return pageNo(p) * pageSize(p) < all.size();
    }

    private List<Object> pageList(List<Entry> list, Map<String, String> p, User me) {
        return page(list, p).stream().map(e -> videoJson(e.v, me, e.ts)).collect(Collectors.toList());
    }

    /** Newest first; lastTimestamp 0 = from the newest, else only older ones. */
    private List<Object> timeList(List<Entry> list, Map<String, String> p, User me) {
        long last = Long.parseLong(p.getOrDefault("lastTimestamp", "0"));
        return list.stream().sorted(Comparator.comparingLong((Entry e) -> e.ts).reversed())
                .filter(e -> last <= 0 || e.ts < last).limit(pageSize(p))
                .map(e -> videoJson(e.v, me, e.ts)).collect(Collectors.toList());
    }

    private Map<String, Object> videoJson(Video v, User me, long ts) {
        return map("id", v.id, "title", v.title, "videoPath", abs(v.videoPath),
                "coverImg", map("coverImgPath", abs(v.coverImgPath)), "realWidth", v.realWidth,
                "realHeight", v.realHeight, "playCount", v.playCount, "totalTime", v.totalTime,
                "user", userJson(users.get(v.uid), me), "gmtCreate", v.gmtCreate,
                "favorited", me != null && me.favorites.containsKey(v.id), "favoriteds", favoriteds(v),
                "shareCount", v.shareCount, "shareCountFriend", v.shareCountFriend, "lastTimestamp", ts,
                "categoryId", v.categoryId, "childCategoryId", v.childCategoryId,
                "viewStatus", v.viewStatus, "collectionId", v.collectionId);
    }

    /** Shape of VideoUser and RecommendUserBean. */
    private Map<String, Object> userJson(User u, User me) {
        return map("uid", u.uid, "nickName", u.nickName, "avatarUrl", abs(u.avatarUrl),
                "videos", videos.values().stream().filter(v -> v.uid == u.uid).count(),
                "followed", me != null && me.follows.contains(u.uid));
    }

    private List<Object> userJsons(List<User> list, User me) {
        return list.stream().map(u -> userJson(u, me)).collect(Collectors.toList());
    }

    private String abs(String path) {
        return path != null && path.startsWith("/") ? base + path.substring(1) : path;
    }

    /** A strictly increasing event time (ms). */
    private long now() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return m;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int i(Map<String, String> p, String key) {
        return parseInt(p.get(key));
    }

    /** A small solid PNG whose colour comes from its path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(path.hashCode() | 0x404040));
        g.fillRect(0, 0, 32, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
