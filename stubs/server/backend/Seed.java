/*
 * Part of the replacement backend server (see Backend): loads a seed file of sample users,
 * artists, arts, topics, follows, account records and bank cards at start (a test may seed more).
 * Arts and topics name their users by phone and their artists and arts by name. Each art gets a
 * plain one-colour picture of its own; a user or an artist with a "color" gets one as its portrait.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class Seed {

    static void load(Backend b, JSONObject seed) throws IOException, Backend.ApiError {
        for (Object item : list(seed, "users")) {
            JSONObject u = (JSONObject) item;
            JSONObject user = AccountApi.newUser(b, u.getString("phone"), u.getString("password"), u.getString("nickName"));
            for (String key : new String[]{"city", "description", "storeName"})
                if (u.containsKey(key)) user.put(key, u.getString(key));
            if (u.getBooleanValue("certified")) user.put("certificationStatus", 1);
            if (u.containsKey("color")) {
                user.put("iconId", picture(b, Color.decode(u.getString("color"))));
                user.put("iconAddress", b.imagePath(user.getLong("iconId")));
            }
        }
        for (Object item : list(seed, "artists")) {
            JSONObject a = (JSONObject) item;
            JSONObject artist = new JSONObject(new java.util.LinkedHashMap<>(a));
            artist.put("creatorId", AccountApi.byPhone(b, (String) artist.remove("creator")).getLongValue("id"));
            artist.put("id", b.newId());
            if (artist.containsKey("color")) artist.put("defaultCoverImgId", picture(b, Color.decode((String) artist.remove("color"))));
            b.artists.put(artist.getLong("id"), artist);
        }
        for (Object item : list(seed, "arts")) {
            JSONObject a = (JSONObject) item;
            JSONObject owner = AccountApi.byPhone(b, a.getString("owner"));
            JSONObject art = new JSONObject();
            long id = b.newId();
            art.put("id", id);
            for (String key : new String[]{"name", "des", "material", "materialId", "type", "typeId", "produceYear",
                    "length", "width", "high", "referencePrice", "freight"})
                if (a.containsKey(key)) art.put(key, a.get(key));
            art.put("ownerId", owner.getLongValue("id"));
            art.put("createUserId", owner.getLongValue("id"));
            for (JSONObject artist : b.artists.values())
                if (artist.getString("name").equals(a.getString("author"))) art.put("authorId", artist.getLongValue("id"));
            long image = picture(b, Color.decode(a.getString("color")));
            JSONArray ids = new JSONArray();
            ids.add(image);
            JSONArray paths = new JSONArray();
            paths.add(b.imagePath(image));
            art.put("pictureIds", ids);
            art.put("picAddresses", paths);
            art.put("defaultCoverPath", paths.getString(0));
            art.put("state", 0);
            art.put("tradeStatus", -1);
            art.put("uploadeDate", b.now());
            b.arts.put(id, art);
            if ("procurement".equals(a.getString("sale"))) {
                TradeApi.openProcurement(b, art, a.getDoubleValue("referencePrice"), a.getDoubleValue("freight"));
            } else if ("auction".equals(a.getString("sale"))) {
                // An auction may start a few seconds after the seed ("startsIn", seconds).
                long start = b.now() + a.getLongValue("startsIn") * 1000L;
                TradeApi.openAuction(b, art, a, start, start + a.getLongValue("hours") * 3600 * 1000L);
            }
        }
        for (Object item : list(seed, "topics")) {
            JSONObject t = (JSONObject) item;
            JSONObject topic = new JSONObject();
            topic.put("id", b.newId());
            topic.put("storeId", AccountApi.byPhone(b, t.getString("owner")).getLongValue("id"));
            topic.put("name", t.getString("name"));
            topic.put("address", t.getString("address"));
            topic.put("topicDescription", t.getString("topicDescription"));
            JSONArray itemIds = new JSONArray();
            for (Object name : t.getJSONArray("arts")) itemIds.add(artByName(b, (String) name).getIntValue("id"));
            topic.put("itemIds", itemIds);
            topic.put("coverId", artByName(b, t.getJSONArray("arts").getString(0)).getJSONArray("pictureIds").getLong(0));
            b.topics.put(topic.getLong("id"), topic);
        }
        for (Object item : list(seed, "records")) {
            JSONObject r = (JSONObject) item;
            AccountApi.record(b, AccountApi.byPhone(b, r.getString("user")).getLongValue("id"), r.getIntValue("type"),
                    r.getDoubleValue("amount"), r.getString("name"));
        }
        for (Object item : list(seed, "bankCards")) {
            JSONObject card = new JSONObject(new java.util.LinkedHashMap<>((JSONObject) item));
            card.put("userId", AccountApi.byPhone(b, (String) card.remove("user")).getLongValue("id"));
            card.put("id", b.newId());
            b.bankCards.put(card.getLong("id"), card);
        }
        // A user's follows: {"user": phone, "arts": [...], "topics": [...], "artists": [...]} by name.
        for (Object item : list(seed, "follows")) {
            JSONObject f = (JSONObject) item;
            long user = AccountApi.byPhone(b, f.getString("user")).getLongValue("id");
            for (Object name : list(f, "arts")) b.follows.add("art:" + user + ":" + artByName(b, (String) name).getLongValue("id"));
            for (Object name : list(f, "topics"))
                for (JSONObject t : b.topics.values()) if (t.getString("name").equals(name)) b.follows.add("topic:" + user + ":" + t.getLongValue("id"));
            for (Object name : list(f, "artists"))
                for (JSONObject a : b.artists.values()) if (a.getString("name").equals(name)) b.follows.add("author:" + user + ":" + a.getLongValue("id"));
        }
    }

    private static JSONObject artByName(Backend b, String name) {
        for (JSONObject art : b.arts.values()) if (art.getString("name").equals(name)) return art;
        throw new IllegalArgumentException("no art named " + name);
    }

    /** A list of the seed; a seed may leave any of them out. */
    private static JSONArray list(JSONObject seed, String name) {
        JSONArray list = seed.getJSONArray(name);
        return list == null ? new JSONArray() : list;
    }

    /** Stores a small picture in one colour, as if it had been uploaded. */
    static long picture(Backend b, Color color) throws IOException {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 90);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return b.storeImage(png.toByteArray()).getLongValue("id");
    }
}
