// Server stand-in: the categories, brands and search of the app's server, which can't be had here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class Catalog {
    private Catalog() {
    }

    /** Shipping kinds of the products' "transport" field, as the filter drawer names them. */
    static final String[] TRANSPORTS = {"", "Free shipping", "Cross-border"};
    /** Price bands of the price filter: low, high (0: no upper bound). */
    static final long[][] BANDS = {{0, 100000}, {100000, 500000}, {500000, 1000000}, {1000000, 0}};

    static void register(Server server) {
        server.routes.put("/brand/wall", call -> {
            JsonArray walls = new JsonArray();
            for (JsonElement e : server.data.getAsJsonArray("brands")) {
                JsonObject b = e.getAsJsonObject(), wall = new JsonObject();
                wall.addProperty("brandId", b.get("id").getAsLong());
                wall.addProperty("categoryId", b.get("categoryId").getAsString());
                wall.addProperty("keywords", b.get("name").getAsString());
                wall.addProperty("image", b.get("logo").getAsString());
                walls.add(wall);
            }
            JsonObject answer = Server.ok(), inner = new JsonObject();
            inner.add("brandWalls", walls);
            answer.add("brandWalls", inner);
            return answer;
        });
        server.routes.put("/category/first", call -> {
            JsonArray firsts = new JsonArray();
            for (JsonElement e : server.data.getAsJsonArray("categories")) {
                JsonObject first = category(e.getAsJsonObject(), 0);
                first.add("f4", call.name(e.getAsJsonObject()));
                firsts.add(first);
            }
            return Server.data(firsts);
        });
        server.routes.put("/category/second", call -> {
            JsonObject first = server.find("categories", "id", call.param("p3"));
            if (first == null) return Server.answer("0", "no such category");
            JsonArray seconds = new JsonArray();
            for (JsonElement e : first.getAsJsonArray("children")) {
                JsonObject second = category(e.getAsJsonObject(), first.get("id").getAsLong());
                JsonArray thirds = new JsonArray();
                for (JsonElement t : e.getAsJsonObject().getAsJsonArray("children")) thirds.add(category(t.getAsJsonObject(), first.get("id").getAsLong()));
                second.add("mChilds", thirds);
                seconds.add(second);
            }
            return Server.data(seconds);
        });
        server.routes.put("/search/hot", call -> {
            JsonArray hot = new JsonArray();
            for (JsonElement e : server.data.getAsJsonObject("home").getAsJsonArray("hot")) {
                JsonObject tag = new JsonObject();
                tag.addProperty("f1", hot.size() + 1);
                tag.addProperty("f2", e.getAsString());
                hot.add(tag);
            }
            JsonObject answer = Server.ok(), inner = new JsonObject();
            inner.add("data", hot);
            answer.add("data", inner);
            return answer;
        });
        server.routes.put("/search/suggest", call -> {
            String typed = lower(call.param("p3"));
            TreeSet<String> names = new TreeSet<>();
            for (JsonObject p : products(server)) {
                for (String name : new String[]{str(p, "name"), str(brand(server, p), "name"), str(path(server, p).get(2), "name")}) {
                    if (!typed.isEmpty() && lower(name).contains(typed)) names.add(name);
                }
            }
            JsonArray data = new JsonArray();
            for (String name : names) if (data.size() < 10) data.add(name);
            return Server.data(data);
        });
        // Keyword search (POST): p3 keyword, p4 price type, p5 price, p6 sort, p8 size, p9 page, p11 brand,
        // p12 category, p13 expand, p14 country, p15 shipping.
        server.routes.put("/search", call -> search(server, call.param("p3"), call.param("p12"), call.param("p11"),
                call.param("p5"), call.param("p13"), call.param("p14"), call.param("p15"), call.param("p6"), call.param("p8"), call.param("p9")));
        // Category search (GET): p3 category ("first_id" or an id), p4 sort, p5 expand, p6 brand, p8 size, p9 page,
        // p10 price, p11 country, p12 shipping.
        server.routes.put("/search/category", call -> search(server, null, call.param("p3"), call.param("p6"),
                call.param("p10"), call.param("p5"), call.param("p11"), call.param("p12"), call.param("p4"), call.param("p8"), call.param("p9")));
    }

    private static JsonObject category(JsonObject c, long first) {
        JsonObject d = new JsonObject();
        d.addProperty("f1", c.get("id").getAsLong());
        d.addProperty("f4", c.get("name").getAsString());
        if (first > 0) d.addProperty("f7", first);
        return d;
    }

    private static Object search(Server server, String keyword, String category, String brand, String price, String expand,
                                 String country, String transport, String sort, String size, String page) {
        Map<String, Map<String, Integer>> specIds = specIds(server);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products(server)) {
            List<JsonObject> path = path(server, p);
            String text = lower(str(p, "name") + " " + str(brand(server, p), "name") + " " + str(p, "country"));
            for (JsonObject c : path) text += " " + lower(str(c, "name"));
            boolean ok = true;
            for (String word : lower(keyword).split("\\s+")) ok &= text.contains(word);
            if (!empty(category)) {
                String id = category.substring(category.lastIndexOf('_') + 1);
                boolean in = false;
                for (JsonObject c : path) in |= id.equals(str(c, "id"));
                ok &= in;
            }
            ok &= empty(brand) || brand.equals(str(p, "brandId"));
            ok &= empty(country) || country.equals(str(p, "country"));
            ok &= empty(transport) || transport.equals(TRANSPORTS[p.get("transport").getAsInt()]);
            if (!empty(price)) {
                String[] range = price.split("_");
                long low = Long.parseLong(range[0].trim()), high = range.length > 1 ? Long.parseLong(range[1].trim()) : 0;
                ok &= shown(p) >= low && (high == 0 || shown(p) <= high);
            }
            if (!empty(expand)) {
                for (String pair : expand.split("_")) {
                    String[] ids = pair.split("\\|");
                    boolean has = false;
                    for (JsonElement s : p.getAsJsonArray("specs")) {
                        Map<String, Integer> values = specIds.get(str(s.getAsJsonObject(), "name"));
                        has |= ids[0].equals(String.valueOf(values.get(""))) && ids[1].equals(String.valueOf(values.get(str(s.getAsJsonObject(), "value"))));
                    }
                    ok &= has;
                }
            }
            if (ok) found.add(p);
        }
        if ("sort_totalsales15_desc".equals(sort)) found.sort(Comparator.comparingLong(p -> -p.get("sales").getAsLong()));
        if ("sort_price_asc".equals(sort)) found.sort(Comparator.comparingLong(Catalog::shown));
        if ("sort_price_desc".equals(sort)) found.sort(Comparator.comparingLong(p -> -shown(p)));
        if ("sort_winsdate_desc".equals(sort)) found.sort((a, b) -> str(b, "added").compareTo(str(a, "added")));

        int n = empty(size) ? 10 : Integer.parseInt(size), from = (empty(page) ? 0 : Integer.parseInt(page) - 1) * n;
        JsonObject result = new JsonObject();
        result.addProperty("f1", found.size());
        if (from < found.size()) {
            JsonArray items = new JsonArray();
            for (JsonObject p : found.subList(from, Math.min(found.size(), from + n))) {
                JsonObject item = new JsonObject();
                item.addProperty("f1", p.get("id").getAsLong());
                item.addProperty("f2", str(p, "name"));
                item.addProperty("f3", p.getAsJsonArray("images").get(0).getAsString());
                long listed = Long.MAX_VALUE;
                for (JsonElement sku : p.getAsJsonArray("skus")) listed = Math.min(listed, sku.getAsJsonObject().get("price").getAsLong());
                item.addProperty("f4", String.valueOf(listed));
                if (shown(p) < listed) item.addProperty("sale", shown(p));
                items.add(item);
            }
            result.add("f7", items);
        }
        JsonObject data = new JsonObject();
        data.add("f2", result);
        data.add("f3", facets(server, found, specIds));
        return Server.data(data);
    }

    /** The filter options that the matches offer: countries, shipping, categories, price bands, specs, brands. */
    private static JsonObject facets(Server server, List<JsonObject> found, Map<String, Map<String, Integer>> specIds) {
        TreeSet<String> countries = new TreeSet<>(), transports = new TreeSet<>();
        Map<String, String> categories = new TreeMap<>(), brands = new TreeMap<>();
        Map<String, TreeSet<String>> specs = new TreeMap<>();
        boolean[] bands = new boolean[BANDS.length];
        for (JsonObject p : found) {
            countries.add(str(p, "country"));
            transports.add(TRANSPORTS[p.get("transport").getAsInt()]);
            JsonObject third = path(server, p).get(2);
            categories.put(str(third, "name"), str(third, "id"));
            brands.put(str(brand(server, p), "name"), str(p, "brandId"));
            for (JsonElement s : p.getAsJsonArray("specs")) {
                specs.computeIfAbsent(str(s.getAsJsonObject(), "name"), k -> new TreeSet<>()).add(str(s.getAsJsonObject(), "value"));
            }
            for (int i = 0; i < BANDS.length; i++) bands[i] |= shown(p) >= BANDS[i][0] && (BANDS[i][1] == 0 || shown(p) <= BANDS[i][1]);
        }
        JsonObject f3 = new JsonObject();
        f3.add("f1", named(countries));
        f3.add("f2", named(transports));
        JsonArray array = new JsonArray();
        for (Map.Entry<String, String> c : categories.entrySet()) array.add(pair("f1", c.getKey(), "f2", c.getValue()));
        f3.add("f3", array);
        array = new JsonArray();
        for (int i = 0; i < BANDS.length; i++) {
            if (!bands[i]) continue;
            JsonObject band = pair("f1", String.valueOf(BANDS[i][0]), "f2", String.valueOf(BANDS[i][1]));
            band.addProperty("f6", BANDS[i][0] + "-" + BANDS[i][1]);
            band.addProperty("f7", i + 1);
            array.add(band);
        }
        f3.add("f4", array);
        array = new JsonArray();
        for (Map.Entry<String, TreeSet<String>> s : specs.entrySet()) {
            Map<String, Integer> ids = specIds.get(s.getKey());
            JsonObject param = new JsonObject();
            param.addProperty("f1", ids.get(""));
            param.addProperty("f2", s.getKey());
            JsonArray values = new JsonArray();
            for (String v : s.getValue()) values.add(pair("f2", v, "f3", String.valueOf(ids.get(v))));
            param.add("f3", values);
            array.add(param);
        }
        f3.add("f5", array);
        array = new JsonArray();
        for (Map.Entry<String, String> b : brands.entrySet()) array.add(pair("f2", b.getKey(), "f3", b.getValue()));
        f3.add("f6", array);
        return f3;
    }

    /** Spec name -> ("" -> parameter id, value -> value id), numbered over the whole catalog in name order. */
    private static Map<String, Map<String, Integer>> specIds(Server server) {
        Map<String, TreeSet<String>> specs = new TreeMap<>();
        for (JsonObject p : products(server)) {
            for (JsonElement s : p.getAsJsonArray("specs")) {
                specs.computeIfAbsent(str(s.getAsJsonObject(), "name"), k -> new TreeSet<>()).add(str(s.getAsJsonObject(), "value"));
            }
        }
        Map<String, Map<String, Integer>> ids = new LinkedHashMap<>();
        int param = 0;
        for (Map.Entry<String, TreeSet<String>> s : specs.entrySet()) {
            Map<String, Integer> values = new LinkedHashMap<>();
            values.put("", ++param);
            for (String v : s.getValue()) values.put(v, param * 100 + values.size());
            ids.put(s.getKey(), values);
        }
        return ids;
    }

    private static List<JsonObject> products(Server server) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("products")) list.add(e.getAsJsonObject());
        return list;
    }

    /** The product's first, second and third level categories. */
    static List<JsonObject> path(Server server, JsonObject product) {
        for (JsonElement f : server.data.getAsJsonArray("categories")) {
            for (JsonElement s : f.getAsJsonObject().getAsJsonArray("children")) {
                for (JsonElement t : s.getAsJsonObject().getAsJsonArray("children")) {
                    if (str(t.getAsJsonObject(), "id").equals(str(product, "categoryId"))) {
                        List<JsonObject> path = new ArrayList<>();
                        path.add(f.getAsJsonObject());
                        path.add(s.getAsJsonObject());
                        path.add(t.getAsJsonObject());
                        return path;
                    }
                }
            }
        }
        throw new IllegalStateException("no category " + str(product, "categoryId"));
    }

    private static JsonObject brand(Server server, JsonObject product) {
        return server.find("brands", "id", str(product, "brandId"));
    }

    /** The price a buyer pays: the lowest discount price of the product's skus. */
    private static long shown(JsonObject product) {
        long min = Long.MAX_VALUE;
        for (JsonElement sku : product.getAsJsonArray("skus")) min = Math.min(min, sku.getAsJsonObject().get("discountPrice").getAsLong());
        return min;
    }

    private static JsonArray named(Iterable<String> names) {
        JsonArray array = new JsonArray();
        for (String name : names) {
            JsonObject o = new JsonObject();
            o.addProperty("f2", name);
            array.add(o);
        }
        return array;
    }

    private static JsonObject pair(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    private static String str(JsonObject o, String field) {
        return o.get(field).getAsString();
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
