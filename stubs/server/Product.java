// Server stand-in: the product pages, prices, stock, suits, reviews and wish lists of the app's server, which can't be had here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneOffset;

final class Product {
    private Product() {
    }

    /** Most distinct items a cart holds; one more is refused with the app's "cart full" code. */
    static final int CART_LIMIT = 50;

    static void register(Server server) {
        server.routes.put("/product", call -> {
            JsonObject p = server.find("products", "id", call.param("p4"));
            if (p == null) return Server.answer("0", "no such product");
            JsonObject data = new JsonObject();
            data.addProperty("name", p.get("name").getAsString());
            data.add("images", p.get("images"));
            data.addProperty("skuId", p.getAsJsonArray("skus").get(0).getAsJsonObject().get("id").getAsLong());
            data.add("specs", p.get("specs"));
            // The seller is the brand, as in the cart and checkout.
            data.add("shopId", p.get("brandId"));
            data.add("categoryId", p.get("categoryId"));
            JsonArray skus = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("skus")) {
                JsonObject sku = new JsonObject();
                sku.addProperty("id", e.getAsJsonObject().get("id").getAsLong());
                sku.addProperty("name", e.getAsJsonObject().get("name").getAsString());
                skus.add(sku);
            }
            data.add("skus", skus);
            return with(Server.ok(), "data", data);
        });
        server.routes.put("/product/price", call -> {
            JsonObject sku = sku(server, call.param("p2"));
            return sku == null ? Server.answer("0", "no such sku") : with(Server.ok(), "data", price(sku));
        });
        // Batch prices (POST): p2 the sku ids joined by commas.
        server.routes.put("/product/prices", call -> {
            JsonArray prices = new JsonArray();
            for (String id : call.param("p2").split(",")) {
                JsonObject sku = sku(server, id);
                if (sku != null) prices.add(price(sku));
            }
            JsonObject data = new JsonObject();
            data.add("prices", prices);
            return with(Server.ok(), "data", data);
        });
        // Stock at the delivery location: p4 the sku, p5 "province|city|district".
        server.routes.put("/product/stock", call -> {
            JsonObject sku = sku(server, call.param("p4"));
            if (sku == null) return Server.answer("0", "no such sku");
            JsonObject answer = Server.ok();
            answer.addProperty("stock", stock(sku, call.param("p5")));
            return answer;
        });
        // p1: "sku|province|city" entries joined by commas.
        server.routes.put("/product/stocks", call -> {
            JsonArray data = new JsonArray();
            for (String entry : call.param("p1").split(",")) {
                int bar = entry.indexOf('|');
                JsonObject sku = sku(server, bar < 0 ? entry : entry.substring(0, bar));
                if (sku == null) continue;
                JsonObject s = new JsonObject();
                s.addProperty("skuId", sku.get("id").getAsLong());
                s.addProperty("stock", stock(sku, bar < 0 ? null : entry.substring(bar + 1)));
                data.add(s);
            }
            return with(Server.ok(), "data", data);
        });
        // The suits holding sku p1, with stock at province p2.
        server.routes.put("/product/suits", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : server.data.getAsJsonArray("suits")) {
                JsonObject suit = e.getAsJsonObject();
                boolean holds = false;
                for (JsonElement i : suit.getAsJsonArray("items")) holds |= i.getAsJsonObject().get("skuId").getAsString().equals(call.param("p1"));
                if (holds) data.add(suit(server, suit, call.param("p2")));
            }
            return with(Server.ok(), "data", data);
        });
        // p3 page (from 1), p4 page size, p5 product.
        server.routes.put("/product/reviews", call -> {
            JsonObject p = server.find("products", "id", call.param("p5"));
            if (p == null) return Server.answer("0", "no such product");
            JsonArray all = p.getAsJsonArray("reviews"), page = new JsonArray();
            int size = Integer.parseInt(call.param("p4")), from = (Integer.parseInt(call.param("p3")) - 1) * size;
            for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) {
                JsonObject r = all.get(i).getAsJsonObject(), review = new JsonObject(), skuReview = new JsonObject();
                review.addProperty("commentType", r.get("score").getAsInt());
                review.addProperty("commentDate", LocalDate.parse(r.get("date").getAsString()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
                review.addProperty("content", r.get("content").getAsString());
                JsonArray reviews = new JsonArray();
                reviews.add(review);
                skuReview.addProperty("userPin", r.get("user").getAsString());
                skuReview.add("reviews", reviews);
                page.add(skuReview);
            }
            JsonObject info = new JsonObject();
            info.addProperty("total", all.size());
            info.add("skuReviews", page);
            return with(Server.ok(), "reviewsInfo", info);
        });
        // Good: 3 stars or more, as the review list's filter counts them.
        server.routes.put("/product/reviews/count", call -> {
            JsonObject p = server.find("products", "id", call.param("p4"));
            if (p == null) return Server.answer("0", "no such product");
            int good = 0, bad = 0;
            for (JsonElement r : p.getAsJsonArray("reviews")) {
                if (r.getAsJsonObject().get("score").getAsInt() >= 3) good++;
                else bad++;
            }
            JsonObject count = new JsonObject();
            count.addProperty("goodCount", good);
            count.addProperty("badCount", bad);
            return with(Server.ok(), "reviewCount", count);
        });

        // Wish lists hold sku ids; the app names products (p4), whose default (first) sku is kept.
        server.routes.put("/wishlist/check", call -> {
            JsonObject user = server.user(call.param("p2"));
            if (user == null) return relogin();
            JsonObject answer = Server.ok();
            answer.addProperty("data", wished(server, user, call.param("p4")) >= 0);
            return answer;
        });
        server.routes.put("/wishlist/add", call -> {
            JsonObject user = server.user(call.param("p2"));
            if (user == null) return relogin();
            JsonObject p = server.find("products", "id", call.param("p4"));
            if (p == null) return Server.answer("0", "no such product");
            if (wished(server, user, call.param("p4")) < 0) wishlist(user).add(p.getAsJsonArray("skus").get(0).getAsJsonObject().get("id"));
            return Server.ok();
        });
        server.routes.put("/wishlist/remove", call -> unwish(server, call.param("p2"), call.param("p4")));
        // p4: product ids joined by commas.
        server.routes.put("/wishlist/remove/items", call -> unwish(server, call.param("p2"), call.param("p4")));
        // p3 page (from 1), p4 page size.
        server.routes.put("/wishlist", call -> {
            JsonObject user = server.user(call.param("p2"));
            if (user == null) return relogin();
            JsonArray list = wishlist(user), items = new JsonArray();
            int size = Integer.parseInt(call.param("p4")), from = (Integer.parseInt(call.param("p3")) - 1) * size;
            for (int i = Math.max(0, from); i < Math.min(list.size(), from + size); i++) {
                long skuId = list.get(i).getAsLong();
                JsonObject p = server.productOfSku(skuId), f2 = new JsonObject(), f3 = new JsonObject(), item = new JsonObject();
                f2.addProperty("f1", p.get("id").getAsLong());
                f2.addProperty("f2", skuId);
                f2.addProperty("f8", p.get("name").getAsString());
                f2.addProperty("f17", p.getAsJsonArray("images").get(0).getAsString());
                long low = Long.MAX_VALUE, high = 0;
                for (JsonElement s : p.getAsJsonArray("skus")) {
                    long price = s.getAsJsonObject().get("discountPrice").getAsLong();
                    low = Math.min(low, price);
                    high = Math.max(high, price);
                }
                f3.addProperty("f2", low);
                f3.addProperty("f3", high);
                item.add("f2", f2);
                item.add("f3", f3);
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", list.size());
            data.add("wishItems", items);
            return with(Server.ok(), "data", data);
        });

        // Into the user's cart (POST): p2 token, p9 the items [{f2 sku, f3 count, f4 2 checked, f9 suit, f10 mandatory}].
        // An item already there (same sku and suit) grows by the count; the answer carries the cart's piece count.
        server.routes.put("/cart/add", call -> {
            JsonObject user = server.user(call.param("p2"));
            if (user == null) return relogin();
            if (!user.has("cart")) user.add("cart", new JsonArray());
            JsonArray cart = user.getAsJsonArray("cart");
            for (JsonElement e : JsonParser.parseString(call.param("p9")).getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                long skuId = in.get("f2").getAsLong(), suitId = in.has("f9") ? in.get("f9").getAsLong() : 0;
                if (sku(server, String.valueOf(skuId)) == null) return Server.answer("0", "no such sku");
                JsonObject item = null;
                for (JsonElement c : cart) {
                    JsonObject o = c.getAsJsonObject();
                    if (o.get("skuId").getAsLong() == skuId && o.get("suitId").getAsLong() == suitId) item = o;
                }
                if (item == null) {
                    if (cart.size() >= CART_LIMIT) return Server.answer("30109", "cart full");
                    item = new JsonObject();
                    item.addProperty("skuId", skuId);
                    item.addProperty("count", 0);
                    item.addProperty("suitId", suitId);
                    cart.add(item);
                }
                item.addProperty("count", item.get("count").getAsInt() + in.get("f3").getAsInt());
                item.addProperty("checked", !in.has("f4") || in.get("f4").getAsInt() == 2);
            }
            int pieces = 0;
            for (JsonElement c : cart) pieces += c.getAsJsonObject().get("count").getAsInt();
            JsonObject answer = Server.ok();
            answer.addProperty("count", pieces);
            return answer;
        });
    }

    private static JsonObject with(JsonObject answer, String name, JsonElement value) {
        answer.add(name, value);
        return answer;
    }

    private static JsonObject relogin() {
        return Server.answer("1002", "please log in again");
    }

    /** The sku with this id, or null. */
    static JsonObject sku(Server server, String id) {
        if (id == null || !id.matches("\\d+")) return null;
        JsonObject p = server.productOfSku(Long.parseLong(id));
        if (p == null) return null;
        for (JsonElement s : p.getAsJsonArray("skus")) if (s.getAsJsonObject().get("id").getAsString().equals(id)) return s.getAsJsonObject();
        return null;
    }

    private static JsonObject price(JsonObject sku) {
        JsonObject price = new JsonObject();
        price.addProperty("skuId", sku.get("id").getAsLong());
        price.addProperty("price", sku.get("price").getAsLong());
        price.addProperty("discountPrice", sku.get("discountPrice").getAsLong());
        return price;
    }

    /** Stock in the province that the location ("province|city|..." or a province id) starts with; the first one listed when it names none. */
    static int stock(JsonObject sku, String location) {
        JsonObject stock = sku.getAsJsonObject("stock");
        String province = location == null ? "" : location.split("\\|")[0];
        if (stock.has(province)) return stock.get(province).getAsInt();
        return stock.entrySet().iterator().next().getValue().getAsInt();
    }

    /** A suit in the app's shape: items p1 sku, p2 product, p3 name, p4 saving, p5 list price, p6 suit price, p7 mandatory, p8 image, p9 stock. */
    private static JsonObject suit(Server server, JsonObject suit, String province) {
        JsonArray items = new JsonArray();
        long listed = 0, price = 0;
        for (JsonElement e : suit.getAsJsonArray("items")) {
            JsonObject in = e.getAsJsonObject(), item = new JsonObject();
            JsonObject sku = sku(server, in.get("skuId").getAsString()), p = server.productOfSku(in.get("skuId").getAsLong());
            long list = sku.get("price").getAsLong(), own = in.get("price").getAsLong();
            item.addProperty("p1", sku.get("id").getAsLong());
            item.addProperty("p2", p.get("id").getAsLong());
            item.addProperty("p3", p.get("name").getAsString());
            item.addProperty("p4", list - own);
            item.addProperty("p5", list);
            item.addProperty("p6", own);
            item.addProperty("p7", in.get("mandatory").getAsBoolean());
            item.addProperty("p8", p.getAsJsonArray("images").get(0).getAsString());
            item.addProperty("p9", stock(sku, province));
            item.addProperty("p12", sku.get("name").getAsString());
            items.add(item);
            listed += list;
            price += own;
        }
        JsonObject out = new JsonObject();
        out.addProperty("p1", suit.get("id").getAsLong());
        out.addProperty("p2", suit.get("name").getAsString());
        out.add("p3", items);
        out.addProperty("p4", listed);
        out.addProperty("p5", 1);
        out.addProperty("p6", price);
        out.addProperty("p7", 1);
        out.addProperty("p9", listed - price);
        return out;
    }

    private static JsonArray wishlist(JsonObject user) {
        if (!user.has("wishlist")) user.add("wishlist", new JsonArray());
        return user.getAsJsonArray("wishlist");
    }

    /** Index in the user's wish list of a sku of this product, or -1. */
    private static int wished(Server server, JsonObject user, String productId) {
        JsonArray list = wishlist(user);
        for (int i = 0; i < list.size(); i++) {
            JsonObject p = server.productOfSku(list.get(i).getAsLong());
            if (p != null && p.get("id").getAsString().equals(productId)) return i;
        }
        return -1;
    }

    private static JsonObject unwish(Server server, String token, String productIds) {
        JsonObject user = server.user(token);
        if (user == null) return relogin();
        for (String id : productIds.split(",")) {
            for (int i; (i = wished(server, user, id.trim())) >= 0; ) wishlist(user).remove(i);
        }
        return Server.ok();
    }
}
