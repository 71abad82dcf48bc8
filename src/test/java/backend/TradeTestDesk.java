/*
 * Lets tests read and set up the Backend's in-memory state directly. Lookups go by names and phone
 * numbers: an art's id by its name, an order by its art, and a user's id through
 * AccountApi.byPhone. Writers build the same JSON records that the server's calls would store and
 * put them into the Backend's maps, or use TradeApi for auctions and orders. Each method works
 * while holding the monitor of the Backend instance. The methods nest their calls inside that
 * lock, which works because Java monitors are reentrant.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Test support for the trading and order tests: finds rows of the backend's state by name, and
 * sets up a sale the way the server's own rules make one. Lives in the backend's package, which
 * the test runner keeps outside Robolectric's sandbox.
 */
public final class TradeTestDesk {

    /**
     * Only static helpers; no instances.
     */
    private TradeTestDesk() {
    }

    public static long artId(Backend b, String name) {
        synchronized (b) {
            // Scans every art and returns the first one whose name matches; an unknown name throws
            // after the loop.
            for (JSONObject art : b.arts.values()) if (name.equals(art.getString("name"))) return art.getLongValue("id");
        }
        throw new IllegalArgumentException("no art named " + name);
    }

    /** The id of the newest order for that art, or -1. */
    public static long orderId(Backend b, String artName) {
        // artId runs first, so an unknown name throws before any order is looked at.
        long art = artId(b, artName), id = -1;
        synchronized (b) {
            // Every match overwrites id, so the result is the last matching order in the map's
            // iteration order, or -1 when there is none.
            for (JSONObject order : b.orders.values()) if (order.getLongValue("artId") == art) id = order.getLongValue("id");
        }
        return id;
    }

    /** A bid on the seed's running auction (雨后街巷), stored as the server's bid call stores it. */
    public static void bid(Backend b, String phone, double price) {
        synchronized (b) {
            JSONObject bid = new JSONObject();
            bid.put("price", price);
            bid.put("userId", AccountApi.byPhone(b, phone).getLongValue("id"));
            bid.put("date", b.now());
            // artId takes the same monitor again while this one is held; reentrancy makes that
            // safe.
            TradeApi.currentAuction(b, b.arts.get(artId(b, "雨后街巷"))).getJSONArray("bids").add(bid);
        }
    }

    /** Moves the server's clock past the end of the seed's auction; the server then settles it. Returns its order's id. */
    public static long endAuction(Backend b) {
        synchronized (b) {
            // 49 × 3600 × 1000 = 176,400,000 ms; the long literal in the last factor makes the
            // product long.
            b.advance(49 * 3600 * 1000L);
            TradeApi.settleAuctions(b);
        }
        // Called after the lock is released; orderId takes it again on its own.
        return orderId(b, "雨后街巷");
    }

    /** Moves the start of the seed's auction to that many milliseconds from now. */
    public static void startAuctionIn(Backend b, long millis) {
        synchronized (b) {
            TradeApi.currentAuction(b, b.arts.get(artId(b, "雨后街巷"))).put("startBidDate", b.now() + millis);
        }
    }

    /** A sale of the work to the buyer at that price, as a settled trade makes one: its order waits for payment. */
    public static long sale(Backend b, String phone, String artName, double price) {
        synchronized (b) {
            // Returns the id of the order that TradeApi.newOrder creates for the art, the buyer
            // and the price.
            return TradeApi.newOrder(b, b.arts.get(artId(b, artName)), AccountApi.byPhone(b, phone).getLongValue("id"), price, 0)
                    .getLongValue("id");
        }
    }

    /** A buyer's offer on a work in procurement, stored as the server's procurementBid call stores it. */
    public static void offer(Backend b, String phone, String artName, double price) {
        synchronized (b) {
            JSONObject offer = new JSONObject();
            offer.put("id", b.newId());
            offer.put("procurementId", b.arts.get(artId(b, artName)).getLongValue("procurementId"));
            offer.put("buyerId", AccountApi.byPhone(b, phone).getLongValue("id"));
            offer.put("price", price);
            // Type 1 is what offerState reports as open.
            offer.put("type", 1);
            offer.put("date", b.now());
            // Keyed by the offer's own new id, as the other maps are.
            b.offers.put(offer.getLong("id"), offer);
        }
    }

    /** The state of the buyer's offer on that work (1 open, 2 refused or countered, 3 accepted, 4 ended), and its counter price. */
    public static String offerState(Backend b, String phone, String artName) {
        // Read before the lock is taken, unlike the other lookups here.
        long buyer = AccountApi.byPhone(b, phone).getLongValue("id");
        synchronized (b) {
            for (JSONObject offer : b.offers.values()) {
                // Each offer finds its procurement, and that procurement's itemId is compared with
                // the art's id; artId scans the arts again for every offer.
                JSONObject procurement = b.procurements.get(offer.getLong("procurementId"));
                if (offer.getLongValue("buyerId") == buyer && procurement.getLongValue("itemId") == artId(b, artName))
                    return offer.getIntValue("type") + (offer.containsKey("counterPrice") ? " " + offer.getDoubleValue("counterPrice") : "");
            }
        }
        return null;
    }

    /** A shipping address of the user, stored as the server's savedShippingAddresses call stores it. */
    public static long address(Backend b, String phone, String name, boolean isDefault) {
        synchronized (b) {
            JSONObject address = new JSONObject();
            address.put("id", b.newId());
            address.put("userId", AccountApi.byPhone(b, phone).getLongValue("id"));
            address.put("name", name);
            // The phone, zip code and the address text built from the name are fixed; only the
            // name and the default flag vary.
            address.put("phone", "13900000000");
            address.put("address", name + "的地址");
            address.put("zipCode", "200000");
            address.put("defaultAddress", isDefault);
            b.addresses.put(address.getLong("id"), address);
            return address.getLongValue("id");
        }
    }

    /** The order's state, address id, courier and waybill, as one line. */
    public static String order(Backend b, long orderId) {
        synchronized (b) {
            JSONObject order = b.orders.get(orderId);
            // Keys not set print as "null" through string concatenation, e.g. "1 null null null"
            // for an order still waiting for payment with no address.
            return order.getIntValue("state") + " " + order.get("addressId") + " " + order.get("express") + " " + order.get("trackNumber");
        }
    }
}
