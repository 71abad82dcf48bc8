/*
 * Part of the replacement backend server (see Backend): users, sessions, verification codes,
 * profiles, shipping addresses, bank cards, account records and withdrawals, gallery
 * verification and image uploads.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class AccountApi {

    static void register(Backend b) {
        b.route("login", false, req -> {
            JSONObject user = byPhone(b, req.body.getString("pn"));
            if (user == null || !user.getString("password").equals(req.body.getString("psw")))
                throw new Backend.ApiError("用户名或密码错误");
            return certificate(b, user);
        });
        b.route("register", false, req -> {
            String phone = req.body.getString("pn");
            checkPhone(phone);
            if (byPhone(b, phone) != null) throw new Backend.ApiError("该手机号已注册");
            checkPassword(req.body.getString("psw"));
            b.checkCode("register", phone, req.body.getString("sc"));
            return certificate(b, newUser(b, phone, req.body.getString("psw"), req.body.getString("name")));
        });
        b.route("getSecurityCode", false, req -> {
            String phone = req.param("pn");
            checkPhone(phone);
            if (byPhone(b, phone) != null) throw new Backend.ApiError("该手机号已注册");
            b.newCode("register", phone);
            return null;
        });
        b.route("getForgetCode", false, req -> {
            String phone = req.param("pn");
            if (byPhone(b, phone) == null) throw new Backend.ApiError("该手机号未注册");
            b.newCode("forget", phone);
            return null;
        });
        b.route("applyModifyPassword", false, req -> {
            String phone = req.body.getString("pn");
            JSONObject user = byPhone(b, phone);
            if (user == null) throw new Backend.ApiError("该手机号未注册");
            String password = req.body.getString("npsw");
            checkPassword(password);
            b.checkCode("forget", phone, req.body.getString("sc"));
            user.put("password", password);
            return null;
        });
        b.route("modifyPassword", true, req -> {
            if (!req.user.getString("password").equals(req.body.getString("opsw")))
                throw new Backend.ApiError("原密码错误");
            checkPassword(req.body.getString("npsw"));
            req.user.put("password", req.body.getString("npsw"));
            return null;
        });
        b.route("quit", true, req -> {
            synchronized (b.tokens) {
                b.tokens.remove(req.token);
            }
            return null;
        });
        b.route("getUserInfo", true, req -> userView(b, req.user));
        b.route("editUserInfo", false, req -> {
            if (req.body.containsKey("sc")) {
                // The credentials form: a new password for a phone, checked by its code.
                JSONObject user = byPhone(b, req.body.getString("pn"));
                if (user == null) throw new Backend.ApiError("该手机号未注册");
                checkPassword(req.body.getString("psw"));
                b.checkCode("forget", user.getString("phone"), req.body.getString("sc"));
                user.put("password", req.body.getString("psw"));
                return certificate(b, user);
            }
            if (req.user == null) throw new Backend.ApiError(401, "会话已失效,请重新登录");
            for (String key : new String[]{"description", "email", "mood", "nickName", "name", "phone", "city"}) {
                if (req.body.containsKey(key)) req.user.put(key, req.body.getString(key));
            }
            Long iconId = req.body.getLong("iconId");
            if (iconId != null && iconId > 0) {
                String path = b.imagePath(iconId);
                if (path == null) throw new Backend.ApiError("图片不存在");
                req.user.put("iconId", iconId);
                req.user.put("iconAddress", path);
            }
            return null;
        });
        b.route("setNotificationType", true, req -> {
            req.user.put("pushEnabled", req.body.getBooleanValue("pushEnabled"));
            req.user.put("smsEnabled", req.body.getBooleanValue("smsEnabled"));
            return null;
        });
        b.route("searchArtOwner", false, req -> {
            String name = req.param("name");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject user : b.users.values())
                if (user.getString("nickName").contains(name)) found.add(userView(b, user));
            return Backend.page(found, req, "pageSize");
        });
        b.route("getFollowPersonList", true, req -> {
            // The people behind what the user follows: owners of followed arts and topics.
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject art : b.arts.values())
                if (b.follows("art", req, art.getLongValue("id"))) addOnce(people, b.users.get(art.getLong("ownerId")));
            for (JSONObject topic : b.topics.values())
                if (b.follows("topic", req, topic.getLongValue("id"))) addOnce(people, b.users.get(topic.getLong("storeId")));
            List<JSONObject> views = new ArrayList<>();
            for (JSONObject user : people) views.add(userView(b, user));
            return Backend.page(views, req, "pageSize");
        });

        // ---- shipping addresses ----
        b.route("getShippingAddresses", true, req ->
                Backend.page(Backend.select(b.addresses.values(), a -> a.getLongValue("userId") == req.userId()), req, "pageCount"));
        b.route("savedShippingAddresses", true, req -> {
            JSONObject address;
            long id = req.body.getLongValue("id");
            if (id > 0) {
                address = Backend.find(b.addresses, id, "收货地址");
                if (address.getLongValue("userId") != req.userId()) throw new Backend.ApiError(403, "无权修改");
            } else {
                address = new JSONObject();
                address.put("id", b.newId());
                address.put("userId", req.userId());
                address.put("defaultAddress", false);
                b.addresses.put(address.getLong("id"), address);
            }
            for (String key : new String[]{"name", "phone", "address", "cityName", "provinceName", "zipCode"}) {
                if (req.body.containsKey(key)) address.put(key, req.body.getString(key));
            }
            boolean anyDefault = !Backend.select(b.addresses.values(),
                    a -> a.getLongValue("userId") == req.userId() && a.getBooleanValue("defaultAddress")).isEmpty();
            if (req.body.getBooleanValue("defaultAddress") || !anyDefault) {
                for (JSONObject other : b.addresses.values())
                    if (other.getLongValue("userId") == req.userId()) other.put("defaultAddress", false);
                address.put("defaultAddress", true);
            }
            return null;
        });
        b.route("mine/address", true, req -> {
            JSONObject address = Backend.find(b.addresses, req.longParam("id"), "收货地址");
            if (address.getLongValue("userId") != req.userId()) throw new Backend.ApiError(403, "无权删除");
            b.addresses.remove(address.getLong("id"));
            return null;
        });

        // ---- bank cards and money ----
        b.route("getBindBankcardCode", true, req -> {
            String phone = req.param("pn");
            checkPhone(phone);
            b.newCode("bind", phone);
            return null;
        });
        b.route("addBankCard", true, req -> {
            b.checkCode("bind", req.user.getString("phone"), req.body.getString("securityCode"));
            return addCard(b, req);
        });
        b.route("bindBankCard", true, req -> addCard(b, req));
        b.route("mine/bankcard", true, req -> {
            JSONObject content = new JSONObject();
            content.put("content", Backend.page(Backend.select(b.bankCards.values(),
                    c -> c.getLongValue("userId") == req.userId()), req, "pageSize").getJSONArray("content"));
            return content;
        });
        b.route("getAccountInfo", true, req -> {
            int type = req.intParam("type", 0);
            List<JSONObject> records = Backend.select(b.finance.values(),
                    r -> r.getLongValue("userId") == req.userId() && (type == 0 || r.getIntValue("type") == type));
            records.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("date")).reversed());
            JSONObject manager = new JSONObject();
            double available = available(b, req.userId());
            double hold = held(b, req.userId());
            manager.put("availableSum", available);
            manager.put("holdSum", hold);
            manager.put("sum", available + hold);
            manager.put("financeList", Backend.page(records, req, "pageCount"));
            return manager;
        });
        b.route("applayWithdraw", true, req -> {
            JSONObject card = Backend.find(b.bankCards, req.body.getLongValue("bankcardId"), "提现账号");
            if (card.getLongValue("userId") != req.userId()) throw new Backend.ApiError(403, "无权使用该账号");
            double sum = req.body.getDoubleValue("sum");
            if (sum <= 0) throw new Backend.ApiError("请输入提现金额");
            if (sum > available(b, req.userId())) throw new Backend.ApiError("可用余额不足");
            record(b, req.userId(), 3, sum, null);
            return null;
        });

        // ---- gallery verification and images ----
        b.route("verifyIdentity", true, req -> {
            JSONObject verification = new JSONObject(req.body);
            verification.put("userId", req.userId());
            verification.put("date", b.now());
            b.verifications.put(req.userId(), verification);
            req.user.put("certificationStatus", 0);
            int type = req.body.getIntValue("type");
            req.user.put("certificationType", type == 2 ? "企业" : "个人");
            String storeName = req.body.getString("storeName");
            if (storeName == null) storeName = req.body.getString("organizationName");
            if (storeName != null && !storeName.isEmpty()) req.user.put("storeName", storeName);
            if (req.body.getString("city") != null) req.user.put("storeCity", req.body.getString("city"));
            return null;
        });
        b.route("uploadimg", true, req -> {
            if (req.file == null || req.file.length == 0) throw new Backend.ApiError("图片为空");
            return b.storeImage(req.file);
        });
    }

    // ---- rules ----
    static void checkPhone(String phone) throws Backend.ApiError {
        if (phone == null || !phone.matches("\\d{11}")) throw new Backend.ApiError("手机号不正确");
    }

    static void checkPassword(String password) throws Backend.ApiError {
        if (password == null || password.length() < 6) throw new Backend.ApiError("密码过于简单");
    }

    static JSONObject byPhone(Backend b, String phone) {
        for (JSONObject user : b.users.values()) if (user.getString("phone").equals(phone)) return user;
        return null;
    }

    static JSONObject newUser(Backend b, String phone, String password, String name) {
        JSONObject user = new JSONObject();
        long id = b.newId();
        user.put("id", id);
        user.put("phone", phone);
        user.put("password", password);
        user.put("name", name == null ? phone : name);
        user.put("nickName", name == null ? phone : name);
        user.put("certificationStatus", -1);
        user.put("createDate", b.now());
        user.put("pushToken", "push-" + id);
        b.users.put(id, user);
        return user;
    }

    static JSONObject certificate(Backend b, JSONObject user) {
        JSONObject cert = new JSONObject();
        cert.put("loginName", user.getString("phone"));
        cert.put("accessToken", b.newToken(user.getLongValue("id")));
        cert.put("refreshToken", b.newToken(user.getLongValue("id")));
        cert.put("expiresIn", Backend.TOKEN_SECONDS);
        cert.put("scope", "app");
        cert.put("pushToken", user.getString("pushToken"));
        return cert;
    }

    /** A user as the app reads it: no password, with the counts and the default address. */
    static JSONObject userView(Backend b, JSONObject user) {
        if (user == null) return null;
        JSONObject view = new JSONObject(new java.util.LinkedHashMap<>(user));
        view.remove("password");
        view.remove("pushToken");
        long id = user.getLongValue("id");
        int arts = 0, topics = 0, authors = 0;
        for (String follow : b.follows) {
            if (follow.startsWith("art:" + id + ":")) arts++;
            if (follow.startsWith("topic:" + id + ":")) topics++;
            if (follow.startsWith("author:" + id + ":")) authors++;
        }
        view.put("favItemCount", arts);
        view.put("favTopicCount", topics);
        view.put("favAuthorCount", authors);
        for (JSONObject address : b.addresses.values())
            if (address.getLongValue("userId") == id && address.getBooleanValue("defaultAddress")) view.put("defaultAddress", address);
        return view;
    }

    private static Object addCard(Backend b, Backend.Req req) {
        JSONObject card = new JSONObject();
        for (String key : new String[]{"bankName", "bankOpenName", "cardNumber", "identityNumber", "name", "phone"}) {
            if (req.body.containsKey(key)) card.put(key, req.body.getString(key));
        }
        card.put("type", req.body.containsKey("type") ? req.body.getIntValue("type") : 1);
        card.put("id", b.newId());
        card.put("userId", req.userId());
        b.bankCards.put(card.getLong("id"), card);
        return null;
    }

    /** Adds an account record: type 1 income, 2 payment, 3 withdrawal. */
    static void record(Backend b, long userId, int type, double amount, String name) {
        JSONObject record = new JSONObject();
        long id = b.newId();
        record.put("id", id);
        record.put("userId", userId);
        record.put("type", type);
        record.put("amount", amount);
        record.put("collctionName", name);
        record.put("serialNo", String.format("SN%d%06d", b.now() / 1000, id));
        record.put("date", b.now());
        b.finance.put(id, record);
    }

    /** Income less withdrawals. */
    static double available(Backend b, long userId) {
        double sum = 0;
        for (JSONObject r : b.finance.values()) {
            if (r.getLongValue("userId") != userId) continue;
            if (r.getIntValue("type") == 1) sum += r.getDoubleValue("amount");
            if (r.getIntValue("type") == 3) sum -= r.getDoubleValue("amount");
        }
        return sum;
    }

    /** What buyers have paid for the seller's orders that are not received yet. */
    static double held(Backend b, long userId) {
        double sum = 0;
        for (JSONObject order : b.orders.values()) {
            int state = order.getIntValue("state");
            if (order.getLongValue("sellerId") == userId && (state == 1 || state == 2)) sum += order.getDoubleValue("sumCost");
        }
        return sum;
    }

    private static void addOnce(List<JSONObject> list, JSONObject user) {
        if (user != null && !list.contains(user)) list.add(user);
    }
}
