// Server stand-in: the shopping carts of the app's server, which can't be had here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A cart is a list of items {skuId, count, checked, suitId}: the signed-in user's "cart", or the rows
 * a guest sends. Answers are EntityGcs: sellers (the products' brands) holding single products
 * (group 0) and suits (group 2), with the totals of the checked goods in stock.
 */
final class Cart {
    private Cart() {
    }

    /** Shipping charged when the checked goods cost less than FREE_FROM. */
    static final long SHIPPING = 15000, FREE_FROM = 300000;

    static void register(Server server) {
        server.routes.put("/cart/calculate", call -> gcs(server, rows(call.param("p1")), call.param("p2")));
        server.routes.put("/cart", call -> change(server, call.param("p2"), call.param("p5"), cart -> {
        }));
        server.routes.put("/cart/count", call -> {
            JsonObject user = server.user(call.param("p2"));
            if (user == null) return Server.answer("1002", "please log in again");
            int count = 0;
            for (JsonElement e : cart(user)) count += e.getAsJsonObject().get("count").getAsInt();
            JsonObject answer = Server.ok();
            answer.addProperty("count", count);
            return answer;
        });
        server.routes.put("/cart/quantity", call -> change(server, call.param("p2"), call.param("p10"), cart -> {
            JsonObject change = JsonParser.parseString(call.param("p5")).getAsJsonObject();
            for (JsonObject item : matching(cart, change, false)) item.add("count", change.get("f3"));
        }));
        server.routes.put("/cart/select", call -> change(server, call.param("p2"), call.param("p5"), cart -> check(cart, call.param("p3"), true)));
        server.routes.put("/cart/unselect", call -> change(server, call.param("p2"), call.param("p5"), cart -> check(cart, call.param("p3"), false)));
        // As with the app's guest rows, a sku named alone goes wherever it is: a suit item's delete sends its sku alone.
        server.routes.put("/cart/delete/multi", call -> change(server, call.param("p2"), call.param("p9"), cart -> {
            for (JsonElement e : JsonParser.parseString(call.param("p3")).getAsJsonArray()) {
                for (JsonObject item : matching(cart, e.getAsJsonObject(), true)) cart.remove(item);
            }
        }));
        // A guest's rows join the cart: a row already there (same sku and suit) gains the count.
        server.routes.put("/cart/merge", call -> change(server, call.param("p1"), call.param("p4"), cart -> {
            for (JsonElement row : rows(call.param("p3"))) {
                JsonObject r = row.getAsJsonObject(), same = null;
                for (JsonElement e : cart) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.get("skuId").equals(r.get("skuId")) && item.get("suitId").equals(r.get("suitId"))) same = item;
                }
                if (same == null) cart.add(r);
                else same.addProperty("count", same.get("count").getAsInt() + r.get("count").getAsInt());
            }
        }));
        // The cart's check before the order page (p4 "002"): the checked goods in stock and their totals (EntityBuyNow).
        server.routes.put("/cart/checkout", call -> {
            JsonObject user = server.user(call.param("p2"));
            if (user == null) return Server.answer("1002", "please log in again");
            JsonObject coupon = JsonParser.parseString(call.param("p3")).getAsJsonObject();
            JsonObject gcs = gcs(server, cart(user), coupon.has("f5") ? coupon.get("f5").getAsString() : "-1");
            JsonObject summary = gcs.getAsJsonObject("data").getAsJsonObject("summary");
            if (gcs.getAsJsonObject("data").get("pieceCount").getAsInt() == 0) return Server.answer("0", "Choose the goods to buy");
            JsonObject data = new JsonObject(), f4 = new JsonObject();
            f4.add("f1", summary.get("subtotal"));
            f4.addProperty("f6", 0);
            data.add("f4", f4);
            data.add("freight", summary.get("shippingCost"));
            data.add("actualPay", summary.get("total"));
            data.addProperty("payType", 1);
            return Server.data(data);
        });
    }

    static JsonArray cart(JsonObject user) {
        if (!user.has("cart")) user.add("cart", new JsonArray());
        return user.getAsJsonArray("cart");
    }

    /** Applies the change to the signed-in user's cart and answers the cart as it now is. */
    static Object change(Server server, String token, String address, Consumer<JsonArray> change) {
        JsonObject user = server.user(token);
        if (user == null) return Server.answer("1002", "please log in again");
        change.accept(cart(user));
        return gcs(server, cart(user), address);
    }

    /** Cart items from the rows the app sends: f2 sku, f3 count, f4 2 when checked, f9 suit. */
    static JsonArray rows(String json) {
        JsonArray items = new JsonArray();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject(), item = new JsonObject();
            if (!row.has("f2")) continue;
            item.add("skuId", row.get("f2"));
            item.add("count", row.get("f3"));
            item.addProperty("checked", row.get("f4").getAsInt() == 2);
            item.addProperty("suitId", row.has("f9") ? row.get("f9").getAsLong() : 0);
            items.add(item);
        }
        return items;
    }

    /** The items a request entry names: a whole suit (f9), or the single product (f2), or with anySuit the sku wherever it is. */
    static List<JsonObject> matching(JsonArray cart, JsonObject entry, boolean anySuit) {
        long suitId = entry.has("f9") ? entry.get("f9").getAsLong() : 0;
        long skuId = entry.has("f2") ? entry.get("f2").getAsLong() : 0;
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : cart) {
            JsonObject item = e.getAsJsonObject();
            if (suitId > 0 ? item.get("suitId").getAsLong() == suitId
                    : item.get("skuId").getAsLong() == skuId && (anySuit || item.get("suitId").getAsLong() == 0)) items.add(item);
        }
        return items;
    }

    static void check(JsonArray cart, String entries, boolean checked) {
        for (JsonElement e : JsonParser.parseString(entries).getAsJsonArray()) {
            for (JsonObject item : matching(cart, e.getAsJsonObject(), false)) item.addProperty("checked", checked);
        }
    }

    /** The cart as EntityGcs, with stock at the address "state|city|district"; a suit's items at their suit prices. */
    static JsonObject gcs(Server server, JsonArray cart, String address) {
        Map<Long, JsonObject> sellers = new LinkedHashMap<>();
        Map<Long, JsonObject> suits = new LinkedHashMap<>();
        Map<String, JsonObject> promos = new LinkedHashMap<>();
        int pieces = 0, checkedPieces = 0;
        long subtotal = 0;
        boolean all = true;
        for (JsonElement e : cart) {
            JsonObject item = e.getAsJsonObject();
            long skuId = item.get("skuId").getAsLong(), suitId = item.get("suitId").getAsLong();
            int count = item.get("count").getAsInt();
            boolean checked = item.get("checked").getAsBoolean();
            JsonObject product = server.productOfSku(skuId);
            if (product == null) continue;
            JsonObject sku = Product.sku(server, String.valueOf(skuId));
            int stock = Product.stock(sku, address);
            long price = sku.get("price").getAsLong(), pay = sku.get("discountPrice").getAsLong();
            // A group goes to the seller of its first item.
            JsonArray groups = suits.containsKey(suitId) ? null : sellers.computeIfAbsent(product.get("brandId").getAsLong(), id -> {
                JsonObject seller = new JsonObject();
                seller.addProperty("f6", id);
                seller.add("f7", server.find("brands", "id", id).get("name"));
                seller.addProperty("f14", 0);
                seller.add("f16", new JsonArray());
                return seller;
            }).getAsJsonArray("f16");
            pieces += count;
            all &= checked;
            JsonObject group = new JsonObject();
            if (suitId == 0) {
                JsonObject info = new JsonObject(), prices = new JsonObject(), detail = new JsonObject();
                info.add("f1", product.get("id"));
                info.addProperty("f2", skuId);
                info.add("f3", product.getAsJsonArray("images").get(0));
                info.addProperty("f4", stock);
                info.add("f10", product.get("name"));
                info.add("f11", sku.get("name"));
                prices.addProperty("f1", price);
                prices.addProperty("f2", pay);
                prices.addProperty("f4", pay);
                detail.addProperty("f1", 0);
                detail.addProperty("f3", count);
                detail.addProperty("f4", checked ? 2 : 0);
                detail.add("f9", info);
                detail.add("f16", prices);
                if (pay < price) {
                    // A promotion (not a limit) shows the price before it.
                    JsonObject promotion = new JsonObject();
                    promotion.addProperty("f1", skuId);
                    promotion.addProperty("f2", 0);
                    detail.add("f11", promotion);
                }
                JsonObject promo = null;
                for (JsonElement c : server.data.getAsJsonArray("cartPromotions")) {
                    if (c.getAsJsonObject().getAsJsonArray("skus").contains(item.get("skuId"))) promo = c.getAsJsonObject();
                }
                if (promo == null) {
                    group.addProperty("f1", 0);
                    group.add("f2", detail);
                    groups.add(group);
                } else {
                    // The items of a promotion form one group (3) under it; its row opens the promotion's page.
                    String key = product.get("brandId") + "/" + promo.get("id");
                    if (!promos.containsKey(key)) {
                        JsonObject about = new JsonObject(), of = new JsonObject();
                        about.add("f1", promo.get("id"));
                        about.addProperty("f2", 1);
                        about.add("f13", promo.get("url"));
                        about.add("f17", promo.get("name"));
                        about.add("f18", promo.get("name"));
                        of.add("f1", new JsonArray());
                        of.addProperty("f2", true);
                        of.add("f3", about);
                        group.addProperty("f1", 3);
                        group.add("f3", of);
                        groups.add(group);
                        promos.put(key, of);
                    }
                    promos.get(key).getAsJsonArray("f1").add(detail);
                }
            } else {
                JsonObject suitData = server.find("suits", "id", suitId), suit = suits.get(suitId);
                if (suit == null) {
                    suit = new JsonObject();
                    suit.addProperty("p1", suitId);
                    suit.add("p2", suitData.get("name"));
                    suit.add("p3", new JsonArray());
                    suit.addProperty("p4", 0);
                    suit.addProperty("p5", 1);
                    suit.addProperty("p6", 0);
                    suit.addProperty("p7", count);
                    suit.addProperty("p8", checked);
                    group.addProperty("f1", 2);
                    group.add("f4", suit);
                    groups.add(group);
                    suits.put(suitId, suit);
                }
                boolean mandatory = false;
                for (JsonElement i : suitData.getAsJsonArray("items")) {
                    JsonObject part = i.getAsJsonObject();
                    if (part.get("skuId").getAsLong() == skuId) {
                        pay = part.get("price").getAsLong();
                        mandatory = part.get("mandatory").getAsBoolean();
                    }
                }
                JsonObject suitItem = new JsonObject();
                suitItem.addProperty("p1", skuId);
                suitItem.add("p2", product.get("id"));
                suitItem.add("p3", product.get("name"));
                suitItem.addProperty("p4", price - pay);
                suitItem.addProperty("p5", price);
                suitItem.addProperty("p6", pay);
                suitItem.addProperty("p7", mandatory);
                suitItem.add("p8", product.getAsJsonArray("images").get(0));
                suitItem.addProperty("p9", stock);
                suitItem.addProperty("p11", checked);
                suitItem.add("p12", sku.get("name"));
                suit.getAsJsonArray("p3").add(suitItem);
                suit.addProperty("p4", suit.get("p4").getAsLong() + price);
                suit.addProperty("p6", suit.get("p6").getAsLong() + pay);
                suit.addProperty("p9", suit.get("p4").getAsLong() - suit.get("p6").getAsLong());
            }
            if (checked && stock > 0) {
                checkedPieces += count;
                subtotal += pay * count;
            }
        }
        long shipping = subtotal == 0 || subtotal >= FREE_FROM ? 0 : SHIPPING;
        JsonObject data = new JsonObject(), summary = new JsonObject();
        summary.addProperty("subtotal", subtotal);
        summary.addProperty("shippingCost", shipping);
        summary.addProperty("total", subtotal + shipping);
        JsonArray f10 = new JsonArray();
        for (JsonObject seller : sellers.values()) f10.add(seller);
        data.addProperty("f3", pieces);
        data.add("f10", f10);
        data.addProperty("f13", all && pieces > 0);
        data.addProperty("pieceCount", checkedPieces);
        data.add("summary", summary);
        return Server.data(data);
    }
}
