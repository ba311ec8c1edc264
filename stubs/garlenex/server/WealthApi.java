// Replacement for the app's HTTP API server: gifts, coins and wallet; coins come only from a purchase that Google Play (the billing stand-in) sold.
package garlenex.server;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import garlenex.server.ApiServer.ApiError;
import garlenex.server.Store.Member;

final class WealthApi {

    /** The gift catalogue: id, name, price in coins, what the receiver earns in dollars. */
    static final Object[][] GIFTS = {
            {1, "Rose", 10, 0.05}, {2, "Heart", 50, 0.25}, {3, "Kiss", 100, 0.5},
            {4, "Ring", 500, 2.5}, {5, "Car", 2000, 10.0}, {6, "Castle", 10000, 50.0},
    };
    /** The coin packs: id, store product id, coins, price in dollars. */
    static final Object[][] PRODUCTS = {
            {1, "coins_100", 100, 0.99}, {2, "coins_550", 550, 4.99}, {3, "coins_1200", 1200, 9.99},
    };

    private WealthApi() {
    }

    static Map<String, Object> gift(int id) throws ApiError {
        for (Object[] gift : GIFTS) {
            if ((Integer) gift[0] == id) {
                return Store.map("id", gift[0], "name", gift[1], "pic", "", "m_money", gift[2], "real_m_money", 0, "real_money", gift[3]);
            }
        }
        throw new ApiError(404, "No such gift");
    }

    private static Map<String, Object> money(double amount) {
        return Store.map("show_currency", "$", "real_money", amount, "currency_type", "USD");
    }

    static void register(final ApiServer api) {
        final Store store = api.store;

        api.route("/wealth/my", c -> {
            Member me = c.me();
            return Store.map("profit", money(me.profit), "cash", money(me.cash), "m_money", me.coins, "activity", new ArrayList<Object>());
        });
        api.route("/wealth/cash_total", c -> money(c.me().cash));
        // nothing is ever paid out here
        api.route("/wealth/cash_history", c -> {
            c.me();
            return Store.page(new ArrayList<Object>(), c.num("offset", 0), c.num("limit", 0));
        });
        api.route("/wealth/records", c -> Store.page(newestFirst(c.me().coinRecords), c.num("offset", 0), c.num("limit", 0)));
        api.route("/gift/received", c -> Store.page(newestFirst(c.me().giftsReceived), c.num("offset", 0), c.num("limit", 0)));
        api.route("/gift/sent", c -> Store.page(newestFirst(c.me().giftsSent), c.num("offset", 0), c.num("limit", 0)));
        api.route("/gift/list", c -> {
            List<Object> items = new ArrayList<Object>();
            for (Object[] gift : GIFTS) items.add(gift((Integer) gift[0]));
            return items;
        });
        api.route("/gift/send", c -> {
            Member me = c.me();
            Member to = store.member(c.num("uid", 0));
            if (to == me || Store.blocked(me, to)) throw new ApiError(403, "You cannot send a gift to this user");
            Map<String, Object> gift = gift(c.num("gift_id", 0));
            int price = (Integer) gift.get("m_money");
            spend(me, price, 3);
            double earned = (Double) gift.get("real_money");
            to.profit += earned;
            to.cash += earned;
            String now = Store.date(Store.now());
            me.giftsSent.add(Store.map("name", gift.get("name"), "pic", gift.get("pic"), "real_money", earned,
                    "real_m_money", price, "create_time", now, "user", store.user(to), "gift", gift));
            to.giftsReceived.add(Store.map("name", gift.get("name"), "pic", gift.get("pic"), "real_money", earned,
                    "real_m_money", price, "create_time", now, "user", store.user(me), "gift", gift));
            return null;
        });
        api.route("/product/list", c -> {
            List<Object> items = new ArrayList<Object>();
            for (Object[] product : PRODUCTS) {
                items.add(Store.map("id", product[0], "currency_type", "USD", "product_id", product[1], "pic", "",
                        "m_money", product[2], "desc", product[2] + " coins", "show_currency", "$",
                        "real_money", product[3], "dollar", product[3]));
            }
            return Store.map("desc", "Coins", "items", items);
        });
        api.route("/pay/coin", c -> {
            spend(c.me(), c.num("price", 0), 0);
            return null;
        });
        api.route("/pay/purchase", c -> {
            // a coin pack paid from the money earned with gifts
            Member me = c.me();
            Object[] product = product(c.num("pack", 0));
            int count = Math.max(1, c.num("num", 1));
            double price = (Double) product[3] * count;
            if (me.cash < price) throw new ApiError(12, "Not sufficient funds");
            me.cash -= price;
            me.coins += (Integer) product[2] * count;
            me.coinRecords.add(Store.map("create_time", Store.date(Store.now()), "m_money", (Integer) product[2] * count, "type", 1));
            return null;
        });
        api.route("/pay/recharge", c -> {
            Member me = c.me();
            Object[] product = product(c.num("pay_id", 0));
            String orderNo = "GX" + store.nextId() + "" + Store.now();
            store.orders.put(orderNo, Store.map("uid", me.uid, "product", product[1], "count", Math.max(1, c.num("count", 1))));
            return Store.map("orderno", orderNo);
        });
        api.route("/pay/verify", c -> {
            // coins only for a purchase that Google Play sold (asked of the billing stand-in) for an open order of this user
            Member me = c.me();
            String data = c.need("purchase_data");
            JsonObject purchase = IInAppBillingService.isSold(data, c.str("signature")) ? JsonParser.parseString(data).getAsJsonObject() : null;
            Map<String, Object> order = purchase == null ? null : store.orders.get(purchase.get("developerPayload").getAsString());
            if (order == null || !order.get("uid").equals(me.uid) || !order.get("product").equals(purchase.get("productId").getAsString())) {
                throw new ApiError(10, "The purchase could not be verified");
            }
            store.orders.remove(purchase.get("developerPayload").getAsString());
            int coins = (Integer) product(purchase.get("productId").getAsString())[2] * (Integer) order.get("count");
            me.coins += coins;
            me.coinRecords.add(Store.map("create_time", Store.date(Store.now()), "m_money", coins, "type", 1));
            return null;
        });
    }

    private static Object[] product(int id) throws ApiError {
        for (Object[] product : PRODUCTS) if ((Integer) product[0] == id) return product;
        throw new ApiError(404, "No such product");
    }

    private static Object[] product(String sku) throws ApiError {
        for (Object[] product : PRODUCTS) if (product[1].equals(sku)) return product;
        throw new ApiError(404, "No such product");
    }

    /** Takes coins; errno 9 when there are too few. type: the bill's kind (3 gift, 0 other). */
    private static void spend(Member me, int price, int type) throws ApiError {
        if (price <= 0) throw new ApiError(400, "Invalid price");
        if (me.coins < price) throw new ApiError(9, "Not enough coins");
        me.coins -= price;
        me.coinRecords.add(Store.map("create_time", Store.date(Store.now()), "m_money", -price, "type", type));
    }

    private static List<Object> newestFirst(List<Map<String, Object>> list) {
        List<Object> copy = new ArrayList<Object>(list);
        Collections.reverse(copy);
        return copy;
    }
}
