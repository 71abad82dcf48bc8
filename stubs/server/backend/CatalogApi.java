/*
 * Part of the replacement backend server (see Backend): artists, arts, topics, galleries
 * (stores), follows, the data dictionary, the latest client and the image files.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class CatalogApi {

    /** Art keys that saveArt and updateArt take over from the app's UploadArt. */
    private static final String[] ART_KEYS = {"name", "des", "material", "materialId", "type", "typeId", "authorId",
            "produceYear", "length", "width", "high", "referencePrice", "pictureTypes"};
    private static final String[] ARTIST_KEYS = {"name", "birthday", "city", "country", "sex", "institute", "introduce",
            "award", "college", "collegeId", "education", "exhibition", "graduationDate", "idNo", "job", "major"};
    private static final Pattern SCALED = Pattern.compile("(.+)_(\\d+)x(\\d+)_(\\d)\\.png");

    static void register(Backend b) {
        b.route("getAllDataDictionary", false, req -> b.dictionary);
        b.route("lastclient", false, req -> {
            // The download link points at this server, under the address that the app used.
            JSONObject client = new JSONObject(new java.util.LinkedHashMap<>(b.lastClient));
            client.put("downloadLink", "https://" + req.host + client.remove("downloadPath"));
            return client;
        });

        // ---- artists ----
        b.route("getAuthoristListByType", false, req -> {
            int type = req.intParam("type", -1);
            String keyword = req.param("keyword", "");
            return views(b, req, Backend.select(b.artists.values(), a -> (type == -1 || a.getIntValue("type") == type)
                    && (keyword.isEmpty() || a.getString("name").contains(keyword))), CatalogApi::artistView);
        });
        b.route("getAuthor", false, req -> artistView(b, req, Backend.find(b.artists, req.longParam("authorId"), "艺术家")));
        b.route("getAuthoristListByStoreId", false, req -> {
            long storeId = req.longParam("storeId");
            boolean createdBy = Boolean.parseBoolean(req.param("createByMe", "false"));
            return views(b, req, Backend.select(b.artists.values(), a -> createdBy
                    ? a.getLongValue("creatorId") == storeId
                    : !Backend.select(b.arts.values(), art -> art.getLongValue("ownerId") == storeId
                    && art.getLongValue("authorId") == a.getLongValue("id")).isEmpty()), CatalogApi::artistView);
        });
        b.route("editAuthor", true, req -> saveArtist(b, req));
        b.route("editArtist", true, req -> saveArtist(b, req));
        b.route("deleteAuthor", true, req -> {
            JSONObject artist = Backend.find(b.artists, req.longParam("id"), "艺术家");
            if (artist.getLongValue("creatorId") != req.userId()) throw new Backend.ApiError(403, "无权删除");
            if (!Backend.select(b.arts.values(), a -> a.getLongValue("authorId") == artist.getLongValue("id")).isEmpty())
                throw new Backend.ApiError("该艺术家已有作品，不能删除");
            b.artists.remove(artist.getLong("id"));
            return null;
        });
        b.route("getFocusAuthorsByUserId", true, req -> views(b, req, Backend.select(b.artists.values(),
                a -> b.follows("author", req, a.getLongValue("id"))), CatalogApi::artistView));
        b.route("focusAuthor", true, req -> b.toggleFollow("author", req, b.artists));

        // ---- arts ----
        b.route("art/{id}", false, req -> viewArt(b, req));
        b.route("artDetail", false, req -> viewArt(b, req));
        b.route("saveArt", true, req -> {
            JSONObject art = new JSONObject();
            long id = b.newId();
            art.put("id", id);
            art.put("ownerId", req.userId());
            art.put("createUserId", req.userId());
            art.put("state", 0);
            art.put("tradeStatus", -1);
            art.put("uploadeDate", b.now());
            art.put("viewTimes", 0);
            fillArt(b, req, art);
            b.arts.put(id, art);
            return null;
        });
        b.route("updateArt", true, req -> {
            JSONObject art = ownArt(b, req, req.body.getLongValue("id"));
            if (art.getIntValue("state") != 0 || TradeApi.openOrders(b, art) > 0)
                throw new Backend.ApiError("此件艺术品状态不允许编辑");
            fillArt(b, req, art);
            art.put("versonNum", art.getIntValue("versonNum") + 1);
            return null;
        });
        b.route("deleteArt", true, req -> {
            JSONObject art = ownArt(b, req, req.longParam("id"));
            if (art.getIntValue("state") != 0 || TradeApi.openOrders(b, art) > 0)
                throw new Backend.ApiError("此件艺术品状态不允许删除");
            b.arts.remove(art.getLong("id"));
            for (JSONObject topic : b.topics.values()) topic.getJSONArray("itemIds").remove(art.getInteger("id"));
            return null;
        });
        b.route("getArtListByState", true, req -> {
            // 1 in auction, 2 open to offers, 3 not on sale: the user's own gallery tabs.
            int tab = req.intParam("tradeState", 1);
            return views(b, req, Backend.select(b.arts.values(), a -> a.getLongValue("ownerId") == req.userId()
                    && (tab == 3 ? a.getIntValue("state") == 0
                    : a.getIntValue("state") == 1 && a.getIntValue("tradeStatus") == (tab == 1 ? 0 : 1))), CatalogApi::artView);
        });
        b.route("artListByState", true, req -> {
            long storeId = req.longParam("id");
            int state = req.intParam("state", 1);
            return views(b, req, Backend.select(b.arts.values(),
                    a -> a.getLongValue("ownerId") == storeId && a.getIntValue("state") == state), CatalogApi::artView);
        });
        b.route("getArtListUploadedByMeWithType", true, req -> {
            // 1 everything the user holds, 2 what the user uploaded, 3 what the user bought.
            int type = req.intParam("type", 1);
            return views(b, req, Backend.select(b.arts.values(), a -> a.getLongValue("ownerId") == req.userId()
                    && (type == 1 || (type == 2) == (a.getLongValue("createUserId") == req.userId()))), CatalogApi::artView);
        });
        b.route("getArtListByStoreId", false, req -> {
            long storeId = req.longParam("storeId");
            int state = req.intParam("state", 1);
            return views(b, req, Backend.select(b.arts.values(),
                    a -> a.getLongValue("ownerId") == storeId && a.getIntValue("state") == state), CatalogApi::artView);
        });
        b.route("getArtListByAuthorId", false, req -> {
            long authorId = req.longParam("authorId");
            int state = req.intParam("state", 1);
            return views(b, req, Backend.select(b.arts.values(),
                    a -> a.getLongValue("authorId") == authorId && a.getIntValue("state") == state), CatalogApi::artView);
        });
        b.route("discoverArtByCategory", false, req -> {
            Set<Integer> categories = ids(req.param("categoryids", ""));
            String keyword = req.param("keyword", "");
            return views(b, req, Backend.select(b.arts.values(), a -> a.getIntValue("state") == 1
                    && (categories.isEmpty() || categories.contains(a.getIntValue("typeId")))
                    && (keyword.isEmpty() || a.getString("name").contains(keyword)
                    || authorName(b, a).contains(keyword))), CatalogApi::artView);
        });
        b.route("biddingArts", false, req -> {
            Set<Integer> categories = ids(req.param("types", ""));
            return views(b, req, Backend.select(b.arts.values(), a -> a.getIntValue("state") == 1
                    && a.getIntValue("tradeStatus") == 0
                    && (categories.isEmpty() || categories.contains(a.getIntValue("typeId")))), CatalogApi::artView);
        });
        b.route("getFollowArtList", true, req -> views(b, req, Backend.select(b.arts.values(),
                a -> b.follows("art", req, a.getLongValue("id"))), CatalogApi::artView));
        b.route("getCollectionList", true, req -> {
            Backend.Req paged = req;
            paged.query.put("pageSize", req.param("pageCount", "20"));
            return views(b, paged, Backend.select(b.arts.values(), a -> b.follows("art", req, a.getLongValue("id"))), CatalogApi::artView);
        });
        b.route("favArt", true, req -> b.toggleFollow("art", req, b.arts));

        // ---- topics ----
        b.route("getTopicList", false, req -> {
            String keyword = req.param("keyword", "");
            List<JSONObject> list = Backend.select(b.topics.values(), t -> keyword.isEmpty()
                    || t.getString("name").contains(keyword) || t.getString("topicDescription").contains(keyword));
            list.sort(Comparator.comparingLong((JSONObject t) -> t.getLongValue("id")).reversed());
            return views(b, req, list, CatalogApi::topicView);
        });
        b.route("getTopic", false, req -> topicView(b, req, Backend.find(b.topics, req.longParam("topicId"), "专题")));
        b.route("getTopicForEdit", true, req -> topicView(b, req, ownTopic(b, req, req.longParam("topicId"))));
        b.route("getTopicListByStoreId", false, req -> {
            long storeId = req.longParam("storeId");
            if (req.query.containsKey("startIndex")) req.query.put("page", req.query.get("startIndex"));
            return views(b, req, Backend.select(b.topics.values(), t -> t.getLongValue("storeId") == storeId), CatalogApi::topicView);
        });
        b.route("addTopic", true, req -> {
            JSONObject topic = new JSONObject();
            topic.put("id", b.newId());
            topic.put("storeId", req.userId());
            fillTopic(b, req, topic);
            b.topics.put(topic.getLong("id"), topic);
            return null;
        });
        b.route("modifyTopic", true, req -> {
            fillTopic(b, req, ownTopic(b, req, req.body.getLongValue("id")));
            return null;
        });
        b.route("deleteTopic", true, req -> {
            b.topics.remove(ownTopic(b, req, req.longParam("id")).getLong("id"));
            return null;
        });
        b.route("getFocusTopicsByUserId", true, req -> views(b, req, Backend.select(b.topics.values(),
                t -> b.follows("topic", req, t.getLongValue("id"))), CatalogApi::topicView));
        b.route("focusTopic", true, req -> b.toggleFollow("topic", req, b.topics));

        // ---- galleries ----
        b.route("getStore", false, req -> {
            JSONObject user = b.users.get(req.longParam("storeId"));
            if (user == null) throw new Backend.ApiError("艺廊不存在");
            return storeView(b, req, user);
        });
        b.route("getStoreListByType", false, req -> {
            int type = req.intParam("type", 0);
            List<JSONObject> stores = Backend.select(b.users.values(), u -> u.getIntValue("certificationStatus") == 1);
            if (type == 0) stores.sort(Comparator.comparingInt((JSONObject u) -> storeFollowers(b, u)).reversed());
            else if (type == 1) stores.sort(Comparator.comparingLong((JSONObject u) -> u.getLongValue("createDate")).reversed());
            else stores.sort(Comparator.comparingInt((JSONObject u) -> onSale(b, u)).reversed());
            return views(b, req, stores, CatalogApi::storeView);
        });
        b.route("getStoreListByKeyword", false, req -> {
            String keyword = req.param("keyword");
            return views(b, req, Backend.select(b.users.values(), u -> u.getIntValue("certificationStatus") == 1
                    && storeName(u).contains(keyword)), CatalogApi::storeView);
        });
    }

    interface View {
        JSONObject of(Backend b, Backend.Req req, JSONObject row) throws Backend.ApiError;
    }

    static JSONObject views(Backend b, Backend.Req req, List<JSONObject> rows, View view) throws Backend.ApiError {
        JSONObject page = Backend.page(rows, req, "pageSize");
        JSONArray content = page.getJSONArray("content");
        for (int i = 0; i < content.size(); i++) content.set(i, view.of(b, req, content.getJSONObject(i)));
        return page;
    }

    static Set<Integer> ids(String list) {
        Set<Integer> ids = new HashSet<>();
        for (String id : list.split(",")) if (!id.trim().isEmpty()) ids.add(Integer.parseInt(id.trim()));
        return ids;
    }

    // ---- views: records as the app reads them ----
    static JSONObject artistView(Backend b, Backend.Req req, JSONObject artist) {
        JSONObject view = new JSONObject(new java.util.LinkedHashMap<>(artist));
        long id = artist.getLongValue("id");
        view.put("hasCollect", b.follows("author", req, id));
        view.put("collectionTimes", b.followers("author", id));
        view.put("coverPath", b.imagePath(artist.getLong("defaultCoverImgId")));
        JSONArray pictures = new JSONArray();
        for (JSONObject art : b.arts.values())
            if (art.getLongValue("authorId") == id && art.getString("defaultCoverPath") != null) pictures.add(art.getString("defaultCoverPath"));
        view.put("picAddresses", pictures);
        return view;
    }

    static JSONObject artView(Backend b, Backend.Req req, JSONObject art) throws Backend.ApiError {
        JSONObject view = new JSONObject(new java.util.LinkedHashMap<>(art));
        long id = art.getLongValue("id");
        JSONObject artist = b.artists.get(art.getLong("authorId"));
        if (artist != null) {
            view.put("author", artistView(b, req, artist));
            view.put("authorName", artist.getString("name"));
        }
        view.put("owner", AccountApi.userView(b, b.users.get(art.getLong("ownerId"))));
        view.put("hasCollect", b.follows("art", req, id));
        view.put("collectionTimes", (long) b.followers("art", id));
        view.put("unfinishedOrderSize", TradeApi.openOrders(b, art));
        TradeApi.tradeView(b, req, art, view);
        return view;
    }

    static JSONObject topicView(Backend b, Backend.Req req, JSONObject topic) throws Backend.ApiError {
        JSONObject view = new JSONObject(new java.util.LinkedHashMap<>(topic));
        JSONArray arts = new JSONArray();
        JSONArray pictures = new JSONArray();
        for (Object itemId : topic.getJSONArray("itemIds")) {
            JSONObject art = b.arts.get(((Number) itemId).longValue());
            if (art == null) continue;
            arts.add(artView(b, req, art));
            if (art.getString("defaultCoverPath") != null) pictures.add(art.getString("defaultCoverPath"));
        }
        view.put("arts", arts);
        view.put("picAddresses", pictures);
        view.put("coverPath", b.imagePath(topic.getLong("coverId")));
        view.put("storeName", storeName(b.users.get(topic.getLong("storeId"))));
        view.put("hasCollect", b.follows("topic", req, topic.getLongValue("id")));
        return view;
    }

    static JSONObject storeView(Backend b, Backend.Req req, JSONObject user) {
        JSONObject store = new JSONObject();
        long id = user.getLongValue("id");
        store.put("storeId", id);
        store.put("storeName", storeName(user));
        store.put("storeDescription", user.getString("description"));
        store.put("storeCity", user.containsKey("storeCity") ? user.getString("storeCity") : user.getString("city"));
        store.put("storeCreateUserPic", user.getString("iconAddress"));
        JSONArray pictures = new JSONArray();
        for (JSONObject art : b.arts.values())
            if (art.getLongValue("ownerId") == id && art.getIntValue("state") == 1 && art.getString("defaultCoverPath") != null)
                pictures.add(art.getString("defaultCoverPath"));
        store.put("picAddresses", pictures);
        return store;
    }

    static String storeName(JSONObject user) {
        if (user == null) return null;
        return user.containsKey("storeName") ? user.getString("storeName") : user.getString("nickName");
    }

    private static int storeFollowers(Backend b, JSONObject user) {
        int count = 0;
        for (JSONObject art : b.arts.values())
            if (art.getLongValue("ownerId") == user.getLongValue("id")) count += b.followers("art", art.getLongValue("id"));
        return count;
    }

    private static int onSale(Backend b, JSONObject user) {
        return Backend.select(b.arts.values(), a -> a.getLongValue("ownerId") == user.getLongValue("id")
                && a.getIntValue("state") == 1).size();
    }

    static String authorName(Backend b, JSONObject art) {
        JSONObject artist = b.artists.get(art.getLong("authorId"));
        return artist == null ? "" : artist.getString("name");
    }

    // ---- writes ----
    private static Object viewArt(Backend b, Backend.Req req) throws Backend.ApiError {
        JSONObject art = Backend.find(b.arts, req.longParam("id"), "艺术品");
        art.put("viewTimes", art.getIntValue("viewTimes") + 1);
        return artView(b, req, art);
    }

    static JSONObject ownArt(Backend b, Backend.Req req, long id) throws Backend.ApiError {
        JSONObject art = Backend.find(b.arts, id, "艺术品");
        if (art.getLongValue("ownerId") != req.userId()) throw new Backend.ApiError(403, "无权操作该艺术品");
        return art;
    }

    private static void fillArt(Backend b, Backend.Req req, JSONObject art) throws Backend.ApiError {
        for (String key : ART_KEYS) if (req.body.containsKey(key)) art.put(key, req.body.get(key));
        if (req.body.containsKey("versionNumber")) art.put("versonNum", req.body.getInteger("versionNumber"));
        if (b.artists.get(art.getLong("authorId")) == null) throw new Backend.ApiError("请选择艺术家");
        JSONArray pictureIds = req.body.getJSONArray("pictureIds");
        if (pictureIds != null) {
            JSONArray paths = new JSONArray();
            for (Object pictureId : pictureIds) {
                String path = b.imagePath(((Number) pictureId).longValue());
                if (path == null) throw new Backend.ApiError("图片不存在");
                paths.add(path);
            }
            art.put("pictureIds", pictureIds);
            art.put("picAddresses", paths);
            art.put("defaultCoverPath", paths.isEmpty() ? null : paths.getString(0));
        }
    }

    private static Object saveArtist(Backend b, Backend.Req req) throws Backend.ApiError {
        JSONObject artist;
        long id = req.body.getLongValue("id");
        if (id > 0) {
            artist = Backend.find(b.artists, id, "艺术家");
            if (artist.getLongValue("creatorId") != req.userId()) throw new Backend.ApiError(403, "无权修改");
        } else {
            artist = new JSONObject();
            artist.put("id", b.newId());
            artist.put("creatorId", req.userId());
            artist.put("type", 0);
        }
        String name = req.body.containsKey("name") ? req.body.getString("name") : artist.getString("name");
        if (name == null || name.trim().isEmpty()) throw new Backend.ApiError("艺术家名字不能为空");
        for (String key : ARTIST_KEYS) if (req.body.containsKey(key)) artist.put(key, req.body.get(key));
        Long cover = req.body.getLong("defaultCoverImgId");
        if (cover != null && cover > 0) {
            if (b.imagePath(cover) == null) throw new Backend.ApiError("图片不存在");
            artist.put("defaultCoverImgId", cover);
        }
        b.artists.put(artist.getLong("id"), artist);
        return null;
    }

    private static JSONObject ownTopic(Backend b, Backend.Req req, long id) throws Backend.ApiError {
        JSONObject topic = Backend.find(b.topics, id, "专题");
        if (topic.getLongValue("storeId") != req.userId()) throw new Backend.ApiError(403, "无权操作该专题");
        return topic;
    }

    private static void fillTopic(Backend b, Backend.Req req, JSONObject topic) throws Backend.ApiError {
        String name = req.body.getString("name");
        if (name == null || name.trim().isEmpty() || name.length() > 20) throw new Backend.ApiError("名字不能为空且不能超过20个字");
        JSONArray itemIds = req.body.getJSONArray("itemIds");
        if (itemIds == null || itemIds.isEmpty()) throw new Backend.ApiError("请选择专题作品");
        for (Object itemId : itemIds) {
            JSONObject art = ownArt(b, req, ((Number) itemId).longValue());
            if (art.getIntValue("state") != 1) throw new Backend.ApiError("该艺术品未上架,不能添加请上架");
        }
        topic.put("name", name);
        topic.put("address", req.body.getString("address"));
        topic.put("topicDescription", req.body.getString("topicDescription"));
        JSONArray ids = new JSONArray();
        for (Object itemId : itemIds) ids.add(((Number) itemId).intValue());
        topic.put("itemIds", ids);
        Long cover = req.body.getLong("coverId");
        if (cover != null && cover > 0) {
            if (b.imagePath(cover) == null) throw new Backend.ApiError("图片不存在");
            topic.put("coverId", cover);
        }
    }

    // ---- image files ----
    /** An uploaded image by its path, or a scaled copy of it under the name path_WxH_N.png. */
    static byte[] image(Backend b, String name) throws Backend.ApiError {
        Matcher scaled = SCALED.matcher(name);
        String path = scaled.matches() ? scaled.group(1) : name;
        byte[] original = null;
        synchronized (b) {
            for (JSONObject image : b.images.values())
                if (image.getString("url").equals(path)) original = b.imageBytes.get(image.getLong("id"));
        }
        if (original == null) throw new Backend.ApiError(404, "图片不存在");
        if (!scaled.matches()) return original;
        try {
            BufferedImage source = ImageIO.read(new ByteArrayInputStream(original));
            if (source == null) return original;
            int width = Integer.parseInt(scaled.group(2));
            int height = Integer.parseInt(scaled.group(3));
            // _1 keeps the whole picture inside WxH; _2 fills WxH and crops the rest.
            double ratio = "1".equals(scaled.group(4))
                    ? Math.min((double) width / source.getWidth(), (double) height / source.getHeight())
                    : Math.max((double) width / source.getWidth(), (double) height / source.getHeight());
            int w = Math.max(1, (int) Math.round(source.getWidth() * Math.min(ratio, 1)));
            int h = Math.max(1, (int) Math.round(source.getHeight() * Math.min(ratio, 1)));
            BufferedImage out = new BufferedImage(Math.min(w, width), Math.min(h, height), BufferedImage.TYPE_INT_ARGB);
            out.getGraphics().drawImage(source.getScaledInstance(w, h, Image.SCALE_SMOOTH),
                    (out.getWidth() - w) / 2, (out.getHeight() - h) / 2, null);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            return original;
        }
    }
}
