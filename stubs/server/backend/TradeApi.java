/*
 * Part of the replacement backend server (see Backend): putting works on sale and taking them off,
 * auctions and bids, procurement offers (洽购) and their answers, and orders through their stages
 * (0 wait pay, 1 wait shipping, 2 wait receiving, 3 done, 4 closed).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class TradeApi {

    static final long DAY = 24 * 3600 * 1000L;

    static void register(Backend b) {
        // ---- on sale, off sale, auction ----
        b.route("showArt", true, req -> {
            JSONObject art = CatalogApi.ownArt(b, req, req.body.getLongValue("id"));
            if (req.user.getIntValue("certificationStatus") != 1) throw new Backend.ApiError("您的艺廊尚未开通");
            if (art.getIntValue("state") != 0 || openOrders(b, art) > 0) throw new Backend.ApiError("此件艺术品已上架");
            Double price = req.body.containsKey("referencePrice") ? req.body.getDouble("referencePrice") : art.getDouble("referencePrice");
            if (price == null || price <= 0) throw new Backend.ApiError("请输入有意义的参数");
            openProcurement(b, art, price,
                    req.body.containsKey("freight") ? req.body.getDoubleValue("freight") : art.getDoubleValue("freight"));
            return null;
        });
        b.route("unShelfArt", true, req -> {
            JSONObject art = CatalogApi.ownArt(b, req, req.longParam("id"));
            if (art.getIntValue("state") != 1 || openOrders(b, art) > 0) throw new Backend.ApiError("此件艺术品状态不允许下架");
            JSONObject auction = currentAuction(b, art);
            if (auction != null && auction.getIntValue("state") == 0 && !auction.getJSONArray("bids").isEmpty())
                throw new Backend.ApiError("拍卖进行中，不能下架");
            offShelf(b, art);
            return null;
        });
        b.route("auctionArt", true, req -> {
            JSONObject art = CatalogApi.ownArt(b, req, req.body.containsKey("itemId")
                    ? req.body.getLongValue("itemId") : req.body.getLongValue("id"));
            if (!req.body.containsKey("startBidDate") || !req.body.containsKey("endDate"))
                throw new Backend.ApiError("请输入有意义的拍品数据");
            if (req.user.getIntValue("certificationStatus") != 1) throw new Backend.ApiError("您的艺廊尚未开通");
            if (openOrders(b, art) > 0 || art.getIntValue("tradeStatus") == 0) throw new Backend.ApiError("此件艺术品状态不允许上拍");
            long start = req.body.getLongValue("startBidDate");
            long end = req.body.getLongValue("endDate");
            checkAuctionTimes(b.now(), start, end);
            double increment = req.body.getDoubleValue("increment");
            if (increment <= 0) throw new Backend.ApiError("请输入有意义的拍品数据");
            offShelf(b, art);
            openAuction(b, art, req.body, start, end);
            return null;
        });
        b.route("addBiddingAlert", true, req -> {
            JSONObject art = Backend.find(b.arts, req.longParam("id"), "艺术品");
            b.follows.add("remind:" + req.userId() + ":" + art.getLongValue("id"));
            return null;
        });
        b.route("bid", true, req -> {
            JSONObject auction = Backend.find(b.auctions, req.body.getLongValue("auctionId"), "拍卖");
            if (auction.getLongValue("sellerId") == req.userId()) throw new Backend.ApiError("不能竞拍自己的作品");
            if (auction.getIntValue("state") != 0 || b.now() < auction.getLongValue("startBidDate")
                    || b.now() >= auction.getLongValue("endDate")) throw new Backend.ApiError("拍卖未在进行中");
            double price = req.body.getDoubleValue("price");
            if (price < minimumBid(auction)) throw new Backend.ApiError("出价不能低于" + minimumBid(auction));
            JSONObject bid = new JSONObject();
            bid.put("price", price);
            bid.put("userId", req.userId());
            bid.put("date", b.now());
            auction.getJSONArray("bids").add(bid);
            return null;
        });

        // ---- procurement offers ----
        b.route("procurementBid", true, req -> {
            JSONObject procurement = Backend.find(b.procurements, req.body.getLongValue("procurementId"), "洽购");
            if (procurement.getIntValue("state") != 0) throw new Backend.ApiError("洽购已结束");
            if (procurement.getLongValue("sellerId") == req.userId()) throw new Backend.ApiError("不能洽购自己的作品");
            double price = req.body.getDoubleValue("price");
            if (price <= 0) throw new Backend.ApiError("请输入洽购价格");
            JSONObject offer = offer(b, procurement.getLongValue("id"), req.userId());
            if (offer == null) {
                offer = new JSONObject();
                offer.put("id", b.newId());
                offer.put("procurementId", procurement.getLongValue("id"));
                offer.put("buyerId", req.userId());
                b.offers.put(offer.getLong("id"), offer);
            }
            offer.put("price", price);
            offer.put("type", 1);
            offer.put("date", b.now());
            return null;
        });
        b.route("acceptBid", true, req -> {
            JSONObject offer = answerable(b, req);
            accept(b, offer);
            return null;
        });
        b.route("agreeNegotiation", true, req -> {
            JSONObject art = CatalogApi.ownArt(b, req, req.longParam("aid"));
            JSONObject offer = offer(b, art.getLongValue("procurementId"), req.longParam("uid"));
            if (offer == null || offer.getIntValue("type") != 1) throw new Backend.ApiError("没有待处理的洽购");
            accept(b, offer);
            return null;
        });
        b.route("rejectBid", true, req -> {
            answerable(b, req).put("type", 2);
            return null;
        });
        b.route("responseBid", true, req -> {
            JSONObject offer = answerable(b, req);
            double price = req.body.getDoubleValue("price");
            if (price <= 0) throw new Backend.ApiError("请输入还价金额!");
            offer.put("type", 2);
            offer.put("counterPrice", price);
            b.procurements.get(offer.getLong("procurementId")).put("counterPrice", price);
            return null;
        });
        b.route("procurementBidList", true, req -> {
            boolean buyer = req.intParam("buyerOrSeller", 1) == 1;
            List<JSONObject> mine = Backend.select(b.offers.values(), o -> buyer ? o.getLongValue("buyerId") == req.userId()
                    : b.procurements.get(o.getLong("procurementId")).getLongValue("sellerId") == req.userId());
            mine.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("date")).reversed());
            return CatalogApi.views(b, req, mine, TradeApi::offerView);
        });
        b.route("getBuyerOrSellerArtListByTradeTypeAndStoreId", true, req -> {
            boolean buyer = req.intParam("buyerOrSeller", 1) == 1;
            int tradeType = req.intParam("tradeType", 0);
            List<JSONObject> list = Backend.select(b.arts.values(), art -> {
                if (art.getIntValue("state") != 1 || art.getIntValue("tradeStatus") != tradeType) return false;
                if (!buyer) return art.getLongValue("ownerId") == req.userId();
                return tradeType == 0 ? hasBid(currentAuction(b, art), req.userId())
                        : offer(b, art.getLongValue("procurementId"), req.userId()) != null;
            });
            return CatalogApi.views(b, req, list, CatalogApi::artView);
        });
        b.route("countTradeNumByStoreId", true, req -> {
            long user = req.longParam("storeId");
            int sellAuction = 0, sellProcurement = 0, buyAuction = 0, buyProcurement = 0;
            for (JSONObject auction : b.auctions.values()) {
                if (auction.getIntValue("state") != 0) continue;
                if (auction.getLongValue("sellerId") == user) sellAuction++;
                else if (hasBid(auction, user)) buyAuction++;
            }
            for (JSONObject offer : b.offers.values()) {
                JSONObject procurement = b.procurements.get(offer.getLong("procurementId"));
                if (procurement.getLongValue("sellerId") == user && offer.getIntValue("type") == 1) sellProcurement++;
                if (offer.getLongValue("buyerId") == user && offer.getIntValue("type") <= 2) buyProcurement++;
            }
            JSONObject num = new JSONObject();
            num.put("sellAuctionNum", sellAuction);
            num.put("sellProcurementNum", sellProcurement);
            num.put("sellTotalNum", sellAuction + sellProcurement);
            num.put("buyAuctionNum", buyAuction);
            num.put("buyProcurementNum", buyProcurement);
            num.put("buyTotalNum", buyAuction + buyProcurement);
            return num;
        });
        b.route("getAuctionStatisticsData", true, req -> {
            JSONObject statistics = new JSONObject();
            statistics.put("biddingVolume", Backend.select(b.auctions.values(),
                    a -> a.getLongValue("sellerId") == req.userId() && a.getIntValue("state") == 0).size());
            statistics.put("tradingVolume", Backend.select(b.orders.values(),
                    o -> o.getLongValue("sellerId") == req.userId() && o.getIntValue("state") == 3).size());
            long follows = 0;
            for (JSONObject art : b.arts.values())
                if (art.getLongValue("ownerId") == req.userId()) follows += b.followers("art", art.getLongValue("id"));
            statistics.put("cellectionVolume", follows);
            return statistics;
        });

        // ---- orders ----
        b.route("orderChange", true, req -> {
            boolean buyer = req.intParam("type", 1) == 1;
            int[] counts = new int[5];
            for (JSONObject order : b.orders.values())
                if (order.getLongValue(buyer ? "buyerId" : "sellerId") == req.userId()) counts[order.getIntValue("state")]++;
            JSONObject change = new JSONObject();
            change.put("waitPayOrder", counts[0]);
            change.put("waitShippingOrder", counts[1]);
            change.put("waitReceivingOrder", counts[2]);
            change.put("tradingOrder", counts[3]);
            change.put("closedOrder", counts[4]);
            return change;
        });
        b.route("getOrderListByType", true, req -> {
            boolean buyer = req.intParam("type", 1) == 1;
            int state = req.intParam("state", 0);
            List<JSONObject> list = Backend.select(b.orders.values(), o ->
                    o.getLongValue(buyer ? "buyerId" : "sellerId") == req.userId() && o.getIntValue("state") == state);
            list.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("orderDate")).reversed());
            return CatalogApi.views(b, req, list, TradeApi::orderView);
        });
        b.route("orderDetail", true, req -> orderView(b, req, party(b, req, req.longParam("id"))));
        b.route("remindPay", true, req -> remind(b, req, false, 0, "提醒付款"));
        b.route("remindShipping", true, req -> remind(b, req, true, 1, "提醒发货"));
        b.route("cancleOrder", true, req -> {
            JSONObject order = party(b, req, req.longParam("id"));
            if (order.getIntValue("state") != 0) throw new Backend.ApiError("订单状态不允许取消");
            close(b, order, 4);
            JSONObject art = b.arts.get(order.getLong("artId"));
            if (art != null) offShelf(b, art);
            return null;
        });
        b.route("shipping", true, req -> {
            JSONObject order = acting(b, req, req.body.getLongValue("id"), false, 1);
            String express = req.body.getString("express");
            if (req.body.containsKey("expressId")) express = dictionaryValue(b, "d4", req.body.getIntValue("expressId"));
            String waybill = req.body.getString("waybillNo");
            if (express == null || waybill == null || waybill.trim().isEmpty()) throw new Backend.ApiError("请填写快递信息!");
            order.put("express", express);
            order.put("trackNumber", waybill);
            order.put("shippingDate", b.now());
            order.put("state", 2);
            return null;
        });
        b.route("confirmReceipt", true, req -> {
            JSONObject order = acting(b, req, req.longParam("id"), true, 2);
            close(b, order, 3);
            JSONObject art = b.arts.get(order.getLong("artId"));
            AccountApi.record(b, order.getLongValue("sellerId"), 1, order.getDoubleValue("sumCost"),
                    art == null ? null : art.getString("name"));
            if (art != null) {
                offShelf(b, art);
                art.put("ownerId", order.getLongValue("buyerId"));
            }
            return null;
        });
        b.route("protectingRights", true, req -> {
            JSONObject order = party(b, req, req.body.getLongValue("id"));
            if (order.getLongValue("buyerId") != req.userId() || order.getIntValue("state") < 1 || order.getIntValue("state") > 3)
                throw new Backend.ApiError("订单状态不允许维权");
            order.put("complaint", req.body.getString("content"));
            close(b, order, 4);
            return null;
        });
        b.route("modifyOrderAddress", true, req -> {
            JSONObject order = party(b, req, req.body.getLongValue("orderId"));
            if (order.getLongValue("buyerId") != req.userId() || order.getIntValue("state") > 1)
                throw new Backend.ApiError("订单状态不允许修改地址");
            JSONObject address = Backend.find(b.addresses, req.body.getLongValue("addressId"), "收货地址");
            if (address.getLongValue("userId") != req.userId()) throw new Backend.ApiError(403, "无权使用该地址");
            order.put("addressId", address.getLongValue("id"));
            return null;
        });
    }

    // ---- rules ----
    /** Start within 15 days from now and not before it; end after the start, at most 72 hours later. */
    static void checkAuctionTimes(long now, long start, long end) throws Backend.ApiError {
        // A minute's grace for the time the request took to arrive.
        if (start < now - 60 * 1000L) throw new Backend.ApiError("拍卖开始时间不能小于当前时间");
        if (start - now > 15 * DAY) throw new Backend.ApiError("拍卖开始时间距离现在不能超过15天");
        if (end <= start || end - start > 3 * DAY) throw new Backend.ApiError("拍卖结束时间距离开始时间不能超过72小时");
    }

    static double currentPrice(JSONObject auction) {
        JSONObject top = topBid(auction);
        if (top != null) return top.getDoubleValue("price");
        return auction.getDoubleValue("startPrice") > 0 ? auction.getDoubleValue("startPrice") : auction.getDoubleValue("referencePrice");
    }

    /** The next bid must reach the current price plus the increment. */
    static double minimumBid(JSONObject auction) {
        return currentPrice(auction) + auction.getDoubleValue("increment");
    }

    static JSONObject topBid(JSONObject auction) {
        JSONArray bids = auction.getJSONArray("bids");
        return bids.isEmpty() ? null : bids.getJSONObject(bids.size() - 1);
    }

    static boolean hasBid(JSONObject auction, long userId) {
        if (auction == null) return false;
        for (Object bid : auction.getJSONArray("bids")) if (((JSONObject) bid).getLongValue("userId") == userId) return true;
        return false;
    }

    /** Ends each running auction whose time is up: sold to the highest bid at or above the reserve, else unsold. */
    static void settleAuctions(Backend b) {
        for (JSONObject auction : new ArrayList<>(b.auctions.values())) {
            if (auction.getIntValue("state") != 0 || b.now() < auction.getLongValue("endDate")) continue;
            JSONObject top = topBid(auction);
            if (top != null && top.getDoubleValue("price") >= auction.getDoubleValue("reservePrice")) {
                auction.put("state", 1);
                newOrder(b, b.arts.get(auction.getLong("itemId")), top.getLongValue("userId"),
                        top.getDoubleValue("price"), auction.getDoubleValue("freight"));
            } else {
                auction.put("state", 2);
            }
        }
    }

    static int openOrders(Backend b, JSONObject art) {
        return Backend.select(b.orders.values(), o -> o.getLongValue("artId") == art.getLongValue("id")
                && o.getIntValue("state") <= 2).size();
    }

    static JSONObject currentAuction(Backend b, JSONObject art) {
        return art.containsKey("auctionId") ? b.auctions.get(art.getLong("auctionId")) : null;
    }

    /** Puts a work on sale, open to offers (洽购) at the price. */
    static void openProcurement(Backend b, JSONObject art, double price, double freight) {
        JSONObject procurement = new JSONObject();
        procurement.put("id", b.newId());
        procurement.put("itemId", art.getLongValue("id"));
        procurement.put("sellerId", art.getLongValue("ownerId"));
        procurement.put("referencePrice", price);
        procurement.put("counterPrice", 0d);
        procurement.put("freight", freight);
        procurement.put("state", 0);
        b.procurements.put(procurement.getLong("id"), procurement);
        art.put("referencePrice", price);
        art.put("freight", freight);
        art.put("state", 1);
        art.put("tradeStatus", 1);
        art.put("procurementId", procurement.getLong("id"));
    }

    /** Puts a work up for auction; terms holds startPrice, referencePrice, reservePrice, increment and freight. */
    static void openAuction(Backend b, JSONObject art, JSONObject terms, long start, long end) {
        JSONObject auction = new JSONObject();
        auction.put("id", b.newId());
        auction.put("itemId", art.getLongValue("id"));
        auction.put("sellerId", art.getLongValue("ownerId"));
        for (String key : new String[]{"startPrice", "referencePrice", "reservePrice", "increment", "freight"})
            auction.put(key, terms.getDoubleValue(key));
        auction.put("startBidDate", start);
        auction.put("endDate", end);
        auction.put("state", 0);
        auction.put("bids", new JSONArray());
        b.auctions.put(auction.getLong("id"), auction);
        art.put("referencePrice", auction.getDouble("referencePrice"));
        art.put("freight", auction.getDouble("freight"));
        art.put("state", 1);
        art.put("tradeStatus", 0);
        art.put("auctionId", auction.getLong("id"));
    }

    /** Takes a work off sale: its open procurement ends and its offers with it. */
    static void offShelf(Backend b, JSONObject art) {
        JSONObject procurement = art.containsKey("procurementId") ? b.procurements.get(art.getLong("procurementId")) : null;
        if (procurement != null && procurement.getIntValue("state") == 0) {
            procurement.put("state", 2);
            for (JSONObject offer : b.offers.values())
                if (offer.getLongValue("procurementId") == procurement.getLongValue("id") && offer.getIntValue("type") <= 2) offer.put("type", 4);
        }
        JSONObject auction = currentAuction(b, art);
        if (auction != null && auction.getIntValue("state") == 0) auction.put("state", 2);
        art.remove("procurementId");
        art.remove("auctionId");
        art.put("state", 0);
        art.put("tradeStatus", -1);
    }

    static JSONObject offer(Backend b, long procurementId, long buyerId) {
        for (JSONObject offer : b.offers.values())
            if (offer.getLongValue("procurementId") == procurementId && offer.getLongValue("buyerId") == buyerId) return offer;
        return null;
    }

    /** The open offer that the seller answers. */
    private static JSONObject answerable(Backend b, Backend.Req req) throws Backend.ApiError {
        JSONObject procurement = Backend.find(b.procurements, req.body.getLongValue("procurementId"), "洽购");
        if (procurement.getLongValue("sellerId") != req.userId()) throw new Backend.ApiError(403, "无权处理该洽购");
        JSONObject offer = offer(b, procurement.getLongValue("id"), req.body.getLongValue("buyerId"));
        if (offer == null || offer.getIntValue("type") != 1 || procurement.getIntValue("state") != 0)
            throw new Backend.ApiError("没有待处理的洽购");
        return offer;
    }

    private static void accept(Backend b, JSONObject offer) {
        JSONObject procurement = b.procurements.get(offer.getLong("procurementId"));
        offer.put("type", 3);
        procurement.put("state", 1);
        for (JSONObject other : b.offers.values())
            if (other != offer && other.getLongValue("procurementId") == procurement.getLongValue("id")) other.put("type", 4);
        newOrder(b, b.arts.get(procurement.getLong("itemId")), offer.getLongValue("buyerId"),
                offer.getDoubleValue("price"), procurement.getDoubleValue("freight"));
    }

    static JSONObject newOrder(Backend b, JSONObject art, long buyerId, double price, double freight) {
        JSONObject order = new JSONObject();
        long id = b.newId();
        order.put("id", id);
        order.put("serialNo", String.format("%d%06d", b.now() / 1000, id));
        order.put("artId", art.getLongValue("id"));
        order.put("buyerId", buyerId);
        order.put("sellerId", art.getLongValue("ownerId"));
        order.put("state", 0);
        order.put("artCost", price);
        order.put("shippingCost", freight);
        order.put("sumCost", price + freight);
        order.put("orderDate", b.now());
        for (JSONObject address : b.addresses.values())
            if (address.getLongValue("userId") == buyerId && address.getBooleanValue("defaultAddress")) order.put("addressId", address.getLongValue("id"));
        b.orders.put(id, order);
        return order;
    }

    /** The operator marks an order paid: the app has no payment call. */
    static void pay(Backend b, long orderId) throws Backend.ApiError {
        JSONObject order = Backend.find(b.orders, orderId, "订单");
        if (order.getIntValue("state") != 0) throw new Backend.ApiError("订单不是待付款状态");
        order.put("state", 1);
        order.put("paydate", b.now());
        JSONObject art = b.arts.get(order.getLong("artId"));
        AccountApi.record(b, order.getLongValue("buyerId"), 2, order.getDoubleValue("sumCost"), art == null ? null : art.getString("name"));
    }

    private static void close(Backend b, JSONObject order, int state) {
        order.put("state", state);
        order.put("colseDate", b.now());
    }

    private static JSONObject party(Backend b, Backend.Req req, long id) throws Backend.ApiError {
        JSONObject order = Backend.find(b.orders, id, "订单");
        if (order.getLongValue("buyerId") != req.userId() && order.getLongValue("sellerId") != req.userId())
            throw new Backend.ApiError(403, "无权查看该订单");
        return order;
    }

    /** An order that the buyer (or the seller) may act on in the given state. */
    private static JSONObject acting(Backend b, Backend.Req req, long id, boolean buyer, int state) throws Backend.ApiError {
        JSONObject order = party(b, req, id);
        if (order.getLongValue(buyer ? "buyerId" : "sellerId") != req.userId() || order.getIntValue("state") != state)
            throw new Backend.ApiError("订单状态不允许此操作");
        return order;
    }

    private static Object remind(Backend b, Backend.Req req, boolean buyer, int state, String what) throws Backend.ApiError {
        JSONObject order = acting(b, req, req.longParam("id"), buyer, state);
        String line = what + " 订单" + order.getString("serialNo");
        b.reminders.add(line);
        System.out.println("[remind] " + line);
        return null;
    }

    static String dictionaryValue(Backend b, String list, int id) {
        JSONArray entries = b.dictionary.getJSONArray(list);
        if (entries != null)
            for (Object entry : entries) if (((JSONObject) entry).getIntValue("id") == id) return ((JSONObject) entry).getString("value");
        return null;
    }

    // ---- views ----
    /** Adds what an art's trade state shows: the running auction or the open procurement. */
    static void tradeView(Backend b, Backend.Req req, JSONObject art, JSONObject view) throws Backend.ApiError {
        view.remove("auctionId");
        view.remove("procurementId");
        JSONObject auction = currentAuction(b, art);
        if (auction != null) {
            view.put("currentBiddingInfo", biddingView(b, req, auction));
            JSONObject top = topBid(auction);
            if (top != null) view.put("lastBidPrice", top.getDoubleValue("price"));
        }
        view.put("hasRemind", req.user != null && b.follows.contains("remind:" + req.userId() + ":" + art.getLongValue("id")));
        JSONObject procurement = art.containsKey("procurementId") ? b.procurements.get(art.getLong("procurementId")) : null;
        if (procurement != null) {
            JSONObject last = new JSONObject(new java.util.LinkedHashMap<>(procurement));
            last.remove("sellerId");
            double highest = 0;
            JSONObject best = null;
            for (JSONObject offer : b.offers.values()) {
                if (offer.getLongValue("procurementId") != procurement.getLongValue("id")) continue;
                if (best == null || offer.getDoubleValue("price") > highest) {
                    best = offer;
                    highest = offer.getDoubleValue("price");
                }
            }
            last.put("currentHighestPrice", highest);
            if (best != null) {
                JSONObject bid = new JSONObject();
                bid.put("price", highest);
                bid.put("buyerId", best.getLongValue("buyerId"));
                last.put("currentHighestProcurementBid", bid);
            }
            view.put("lastProcurement", last);
        }
        for (JSONObject order : b.orders.values())
            if (order.getLongValue("artId") == art.getLongValue("id") && order.getIntValue("state") <= 3)
                view.put("transactionPrice", order.getDoubleValue("artCost"));
    }

    static JSONObject biddingView(Backend b, Backend.Req req, JSONObject auction) {
        JSONObject view = new JSONObject();
        for (String key : new String[]{"id", "increment", "referencePrice", "reservePrice", "startBidDate", "endDate", "state"})
            view.put(key, auction.get(key));
        view.put("currentPrice", currentPrice(auction));
        JSONArray bids = new JSONArray();
        JSONArray all = auction.getJSONArray("bids");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject bid = all.getJSONObject(i);
            JSONObject shown = new JSONObject();
            shown.put("price", bid.getDoubleValue("price"));
            shown.put("date", bid.getLongValue("date"));
            shown.put("user", AccountApi.userView(b, b.users.get(bid.getLong("userId"))));
            bids.add(shown);
        }
        view.put("bidList", bids);
        if (!bids.isEmpty()) view.put("currentBid", bids.getJSONObject(0));
        return view;
    }

    static JSONObject offerView(Backend b, Backend.Req req, JSONObject offer) throws Backend.ApiError {
        JSONObject procurement = b.procurements.get(offer.getLong("procurementId"));
        JSONObject view = new JSONObject();
        view.put("item", CatalogApi.artView(b, req, b.arts.get(procurement.getLong("itemId"))));
        view.put("buyer", AccountApi.userView(b, b.users.get(offer.getLong("buyerId"))));
        view.put("price", offer.getDoubleValue("price"));
        view.put("procurementId", procurement.getLongValue("id"));
        view.put("type", offer.getIntValue("type"));
        return view;
    }

    static JSONObject orderView(Backend b, Backend.Req req, JSONObject order) throws Backend.ApiError {
        JSONObject view = new JSONObject(new java.util.LinkedHashMap<>(order));
        JSONObject art = b.arts.get(order.getLong("artId"));
        if (art != null) view.put("art", CatalogApi.artView(b, req, art));
        view.put("store", CatalogApi.storeView(b, req, b.users.get(order.getLong("sellerId"))));
        if (order.containsKey("addressId")) view.put("address", b.addresses.get(order.getLong("addressId")));
        return view;
    }
}
