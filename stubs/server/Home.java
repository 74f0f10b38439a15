// Server stand-in: the home tabs and modules, the announcement, new arrivals, prices in batch, super deals of the app's server, which can't be had here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Modules in data.json name catalog entries (productId, categoryId, brandId) or a url; they go out as
 * EntityCarousels.EntityCarousel items without prices, which PriceBatchRequest gives. The super deal
 * ("home"."superDeal") runs daily from "begin" (Jakarta time) for "hours"; its list shows
 * "showBefore" seconds before it starts.
 */
final class Home {
    /** The feed's page size: the app pages a type 7 module by 9 and gets page 1 with the tab. */
    private static final int FEED_PAGE = 9;
    static final ZoneId ZONE = ZoneId.of("Asia/Jakarta");

    private Home() {
    }

    static void register(Server server) {
        JsonObject home = server.data.getAsJsonObject("home");
        server.routes.put("/home/tab", call -> {
            JsonArray tabs = new JsonArray();
            for (JsonElement t : home.getAsJsonArray("tabs")) {
                JsonObject tab = new JsonObject();
                tab.add("id", t.getAsJsonObject().get("id"));
                tab.add("name", call.name(t.getAsJsonObject()));
                tabs.add(tab);
            }
            return Server.data(tabs);
        });
        server.routes.put("/home/tab/content", call -> {
            JsonObject tab = find(home.getAsJsonArray("tabs"), "id", call.param("p1"));
            if (tab == null) return Server.answer("0", "no such tab");
            JsonArray modules = new JsonArray();
            for (JsonElement m : tab.getAsJsonArray("modules")) {
                JsonObject module = m.getAsJsonObject(), out = new JsonObject();
                int type = module.get("type").getAsInt();
                out.add("id", module.get("id"));
                out.add("name", module.get("title"));
                out.addProperty("type", type);
                if (module.has("items")) {
                    List<JsonObject> items = items(server, module);
                    out.add("data", array(type == 7 ? items.subList(0, Math.min(FEED_PAGE, items.size())) : items));
                } else {
                    JsonObject parts = new JsonObject();
                    for (String part : module.keySet()) {
                        if (module.get(part).isJsonArray()) parts.add(part, array(items(server, module, part)));
                    }
                    out.add("data", parts);
                }
                modules.add(out);
            }
            return Server.data(modules);
        });
        // A module's items by page (p1 module, p2 page, p3 size, all when 0); a new-arrivals module pages the
        // whole catalog, newest first.
        server.routes.put("/home/discover", call -> {
            JsonObject module = null;
            for (JsonElement t : home.getAsJsonArray("tabs")) {
                JsonObject m = find(t.getAsJsonObject().getAsJsonArray("modules"), "id", call.param("p1"));
                if (m != null) module = m;
            }
            if (module == null) return Server.answer("0", "no such module");
            List<JsonObject> items;
            if (module.get("type").getAsInt() == 4) {
                items = new ArrayList<>();
                for (JsonElement p : server.data.getAsJsonArray("products")) {
                    items.add(product(p.getAsJsonObject(), new JsonObject()));
                }
                items.sort((a, b) -> server.find("products", "id", b.get("productId")).get("added").getAsString()
                        .compareTo(server.find("products", "id", a.get("productId")).get("added").getAsString()));
            } else {
                items = items(server, module);
            }
            int page = Integer.parseInt(call.param("p2")), size = Integer.parseInt(call.param("p3"));
            if (size > 0) items = items.subList(Math.min((page - 1) * size, items.size()), Math.min(page * size, items.size()));
            JsonObject carousels = new JsonObject();
            carousels.add("carousels", array(items));
            JsonObject answer = Server.ok();
            answer.add("carousels", carousels);
            return answer;
        });
        server.routes.put("/product/prices", call -> {
            if (!"IDR".equals(call.param("p3"))) return Server.answer("0", "unknown currency");
            JsonArray prices = new JsonArray();
            for (String id : call.param("p2").split(",")) {
                JsonObject sku = sku(server, Long.parseLong(id));
                if (sku == null) continue;
                JsonObject price = new JsonObject();
                price.add("skuId", sku.get("id"));
                price.add("price", sku.get("price"));
                price.add("discountPrice", sku.get("discountPrice"));
                prices.add(price);
            }
            JsonObject data = new JsonObject();
            data.add("prices", prices);
            return Server.data(data);
        });
        server.routes.put("/promotion/limit", call -> {
            JsonObject deal = home.getAsJsonObject("superDeal");
            long[] times = times(deal);
            JsonObject data = new JsonObject();
            data.addProperty("limitPromotionSwitch", deal.getAsJsonArray("items").size() > 0 ? 1 : 0);
            data.add("id", deal.get("id"));
            data.addProperty("restShowBeginTime", Math.max(0, times[0] - deal.get("showBefore").getAsLong()));
            return Server.data(data);
        });
        // p3 page size (all when not above 0), p4 page.
        server.routes.put("/superdeal/list", call -> {
            JsonObject deal = home.getAsJsonObject("superDeal");
            long[] times = times(deal);
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : deal.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject(), sku = sku(server, item.get("skuId").getAsLong()), out = new JsonObject();
                JsonObject product = server.productOfSku(item.get("skuId").getAsLong());
                out.add("spuId", product.get("id"));
                out.add("skuId", item.get("skuId"));
                out.add("name", product.get("name"));
                out.add("imgUrl", product.getAsJsonArray("images").get(0));
                out.add("price", item.get("price"));
                out.add("jdPrice", sku.get("price"));
                out.addProperty("discountRate", String.valueOf(100 - item.get("price").getAsLong() * 100 / sku.get("price").getAsLong()));
                rate(item, out);
                items.add(out);
            }
            int size = Integer.parseInt(call.param("p3")), page = Integer.parseInt(call.param("p4"));
            int total = items.size();
            if (size > 0) items = items.subList(Math.min((page - 1) * size, total), Math.min(page * size, total));
            JsonObject data = new JsonObject();
            data.add("actId", deal.get("id"));
            data.addProperty("actStatus", times[0] > 0 ? 0 : 1);
            data.addProperty("actBeginTime", Instant.ofEpochSecond(times[2]).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            data.addProperty("restBeginTime", times[0]);
            data.addProperty("restEndTime", times[1]);
            data.addProperty("totalItem", total);
            data.add("warePromoList", array(items));
            return Server.data(data);
        });
        server.routes.put("/home/announcement", call -> Server.data(home.get("announcement")));
        // GetSuperInfo and CheckSuperStatus (p1 sku): the sku's deal item, and whether it sells now.
        server.routes.put("/super/info", call -> {
            JsonObject item = find(home.getAsJsonObject("superDeal").getAsJsonArray("items"), "skuId", call.param("p1"));
            return item == null ? Server.answer("-1", "Not a super deal") : Server.data(item);
        });
        server.routes.put("/super/status", call -> {
            JsonObject deal = home.getAsJsonObject("superDeal"), item = find(deal.getAsJsonArray("items"), "skuId", call.param("p1"));
            if (item == null) return Server.answer("-1", "Not a super deal");
            if (times(deal)[0] > 0) return Server.answer("-1", "The deal has not started");
            return item.get("sold").getAsInt() < item.get("count").getAsInt() ? Server.ok() : Server.answer("-1", "Sold out");
        });
        // p3: skus joined by "|"; each known one maps to its current counts.
        server.routes.put("/product/salerate", call -> {
            JsonObject data = new JsonObject();
            for (String id : call.param("p3").split("\\|")) {
                JsonObject item = find(home.getAsJsonObject("superDeal").getAsJsonArray("items"), "skuId", id);
                if (item == null) continue;
                JsonObject rate = new JsonObject();
                rate(item, rate);
                data.add(id, rate);
            }
            return Server.data(data);
        });
    }

    /** Seconds from now to the deal's start (0 while it runs) and to its end, and the start in epoch seconds. */
    static long[] times(JsonObject deal) {
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        ZonedDateTime begin = now.with(LocalTime.parse(deal.get("begin").getAsString()));
        if (begin.isAfter(now)) begin = begin.minusDays(1);
        ZonedDateTime end = begin.plusHours(deal.get("hours").getAsLong());
        if (!end.isAfter(now)) {
            begin = begin.plusDays(1);
            end = end.plusDays(1);
        }
        return new long[]{Math.max(0, Duration.between(now, begin).getSeconds()), Duration.between(now, end).getSeconds(), begin.toEpochSecond()};
    }

    private static void rate(JsonObject item, JsonObject out) {
        long count = item.get("count").getAsLong(), sold = item.get("sold").getAsLong();
        out.addProperty("remain", count - sold);
        out.addProperty("promoCount", count);
        out.addProperty("saledRate", sold * 100 / count + "%");
    }

    private static List<JsonObject> items(Server server, JsonObject module) {
        return items(server, module, "items");
    }

    /** The module's items in the shape of EntityCarousel; a countdown picture's "other" is the seconds to the deal's next start or end. */
    private static List<JsonObject> items(Server server, JsonObject module, String part) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray items = module.getAsJsonArray(part);
        for (int i = 0; i < items.size(); i++) {
            JsonObject it = items.get(i).getAsJsonObject(), c = new JsonObject();
            c.addProperty("id", module.get("id").getAsLong() * 100 + i);
            if (it.has("productId")) {
                product(server.find("products", "id", it.get("productId")), c);
            } else if (it.has("categoryId")) {
                JsonObject category = category(server.data.getAsJsonArray("categories"), it.get("categoryId").getAsLong());
                c.add("name", category.get("name"));
                c.add("image", category.get("image"));
                c.add("keywords", category.get("name"));
            } else if (it.has("brandId")) {
                JsonObject brand = server.find("brands", "id", it.get("brandId"));
                c.add("name", brand.get("name"));
                c.add("image", brand.get("logo"));
                c.add("keywords", brand.get("name"));
            }
            for (String key : new String[]{"name", "image", "url", "other"}) {
                if (it.has(key)) c.add(key, it.get(key));
            }
            if (module.get("type").getAsInt() == 50) {
                long[] times = times(server.data.getAsJsonObject("home").getAsJsonObject("superDeal"));
                c.addProperty("other", String.valueOf(times[0] > 0 ? times[0] : times[1]));
            }
            out.add(c);
        }
        return out;
    }

    private static JsonObject product(JsonObject product, JsonObject c) {
        c.add("productId", product.get("id"));
        c.add("skuId", product.getAsJsonArray("skus").get(0).getAsJsonObject().get("id"));
        c.add("name", product.get("name"));
        c.add("image", product.getAsJsonArray("images").get(0));
        return c;
    }

    private static JsonObject sku(Server server, long skuId) {
        JsonObject product = server.productOfSku(skuId);
        return product == null ? null : find(product.getAsJsonArray("skus"), "id", skuId);
    }

    private static JsonObject category(JsonArray level, long id) {
        for (JsonElement e : level) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsLong() == id) return c;
            JsonObject found = c.has("children") ? category(c.getAsJsonArray("children"), id) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static JsonObject find(JsonArray array, String field, Object value) {
        for (JsonElement e : array) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}
