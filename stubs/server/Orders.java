// Server stand-in: the orders, buyer reviews, after-sale and picture upload of the app's server, which can't be had here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static server.Server.data;

/**
 * Orders are the "orders" of the data (EntityOrderInfo.Data plus "pin"), newest last. After-sale
 * applications are "disputes" (EntityAfterSaleDetail.Data plus pin, orderId, skuId and the form's
 * fields); uploaded pictures are "uploads". Order status codes as ActivityEvaluationOrder.OrderStatusEnum;
 * application status codes as R.array.disputeStatus. The stand-in reviews an application at once, so it
 * awaits the goods (20) from the start; the waybill moves it on to 26, a cancel to 220.
 */
final class Orders {
    /** Order statuses that may still be cancelled: before shipping, or shipped cash on delivery. */
    private static final List<Integer> CANCELLABLE = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);
    private static final int FINISH = 9, SEND_OUT = 8, CANCEL = 99, AWAIT_RETURN = 20, RETURNED = 26, CANCELLED = 220;

    private final Server server;

    private Orders(Server server) {
        this.server = server;
    }

    static void register(Server server) {
        Orders o = new Orders(server);
        for (String key : new String[]{"orders", "disputes", "uploads"}) {
            if (!server.data.has(key)) server.data.add(key, new JsonArray());
        }
        // p4: -1 all, 1 awaiting payment, 2 cancelled.
        server.routes.put("/order/list", c -> o.withUser(c.param("p2"), u -> {
            int type = num(c, "p4");
            return page(o.rows(u, x -> type == 1 ? status(x) == 2 : type != 2 || status(x) == CANCEL), c, "p3", "p5");
        }));
        server.routes.put("/evaluation/orders", c -> o.withUser(c.param("p2"), u ->
                page(o.rows(u, x -> status(x) == FINISH && toEvaluate(x)), c, "p3", "p4")));
        server.routes.put("/order/detail", c -> o.withOrder(c.param("p2"), c.param("id"), (u, x) -> data(x.deepCopy())));
        server.routes.put("/order/cancel", c -> o.withOrder(c.param("p2"), c.param("p3"), (u, x) -> {
            if (!CANCELLABLE.contains(status(x))) return Server.answer("0", "The order can no longer be cancelled");
            x.addProperty("f3", CANCEL);
            // The balance the order used goes back to the user; a paid order is refunded to the account given.
            u.addProperty("balance", (u.has("balance") ? u.get("balance").getAsLong() : 0) + x.get("usedBalance").getAsLong());
            if (!empty(c.param("p4"))) {
                JsonObject account = new JsonObject();
                account.addProperty("bankName", c.param("p4"));
                account.addProperty("accountName", c.param("p5"));
                account.addProperty("branch", c.param("p6"));
                account.addProperty("accountNumber", c.param("p7"));
                account.addProperty("phone", c.param("p8"));
                x.add("refundAccount", account);
            }
            return Server.ok();
        }));
        // Confirm receipt: a shipped order is finished, paid, received (f61 3), and its goods open to after-sale.
        server.routes.put("/order/update", c -> o.withOrder(c.param("p2"), c.param("id"), (u, x) -> {
            if (status(x) != SEND_OUT) {
                JsonObject answer = Server.answer("0", "The order is not awaiting receipt");
                answer.addProperty("data", 0);
                return answer;
            }
            x.addProperty("f3", FINISH);
            x.addProperty("f4", 1);
            x.addProperty("f61", 3);
            for (JsonElement p : x.getAsJsonArray("f48")) p.getAsJsonObject().add("canDisputeNums", p.getAsJsonObject().get("f8"));
            JsonObject answer = Server.ok();
            answer.addProperty("data", 1);
            return answer;
        }));
        server.routes.put("/evaluation/info", c -> o.withOrder(c.param("p2"), c.param("id"), (u, x) -> {
            JsonArray goods = new JsonArray();
            for (JsonElement e : x.getAsJsonArray("f48")) goods.add(good(e.getAsJsonObject(), true));
            return data(goods);
        }));
        // p3 sku, p4 stars, p5 comment: the review joins the product's reviews.
        server.routes.put("/evaluation/submit", c -> o.withOrder(c.param("p2"), c.param("id"), (u, x) -> {
            JsonObject p = product(x, c.param("p3"));
            int stars = num(c, "p4");
            if (status(x) != FINISH || p == null || p.get("f24").getAsBoolean()) return Server.answer("0", "Nothing to review");
            if (stars < 1 || stars > 5 || empty(c.param("p5"))) return Server.answer("0", "Give stars and a comment");
            p.addProperty("f24", true);
            JsonObject review = new JsonObject();
            review.add("user", u.get("pin"));
            review.addProperty("score", stars);
            review.addProperty("content", c.param("p5"));
            review.addProperty("date", now().substring(0, 10));
            review.add("skuId", p.get("f1"));
            server.productOfSku(p.get("f1").getAsLong()).getAsJsonArray("reviews").add(review);
            return Server.ok();
        }));
        // Finished orders open to after-sale (p5 6: completed), with the units still returnable per SKU.
        server.routes.put("/aftersale/orders", c -> o.withUser(c.param("p1"), u -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : o.orders(u, x -> num(c, "p5") == 6 && o.serviceable(x))) {
                JsonObject item = new JsonObject();
                item.add("f1", x.get("f1"));
                JsonArray skus = new JsonArray();
                for (JsonElement e : x.getAsJsonArray("f48")) {
                    JsonObject p = e.getAsJsonObject(), sku = new JsonObject();
                    sku.add("f1", p.get("f1"));
                    sku.add("f2", p.get("canDisputeNums"));
                    sku.add("f3", p.get("f3"));
                    sku.add("f4", p.get("f8"));
                    sku.add("f5", p.get("f4"));
                    skus.add(sku);
                }
                item.add("f2", skus);
                item.add("f3", x.get("f54"));
                item.addProperty("f4", "6");
                item.addProperty("f5", o.applied(x));
                list.add(item);
            }
            return page(list, c, "p3", "p4");
        }));
        // What may be applied for on one SKU (p2 order, p4 sku).
        server.routes.put("/aftersale/apply", c -> o.withOrder(c.param("p1"), c.param("p2"), (u, x) -> {
            JsonObject p = product(x, c.param("p4"));
            if (!o.serviceable(x) || p == null) return Server.answer("0", "No after-sale service for this item");
            JsonObject d = new JsonObject(), item = new JsonObject();
            d.add("f1", x.get("f1"));
            d.add("f2", p.get("f1"));
            d.add("f3", p.get("canDisputeNums"));
            d.add("f4", ints(1, 2, 3));
            d.add("f5", online(x) ? ints(9) : ints(1, 2));
            d.addProperty("f6", u.has("payPassword") && !empty(u.get("payPassword").getAsString()));
            d.add("f7", x.get("f54"));
            d.addProperty("f8", "6");
            item.add("f1", p.get("f1"));
            item.add("f2", p.get("f3"));
            item.add("f3", p.get("f4"));
            item.addProperty("f4", p.get("f11").getAsString());
            JsonArray items = new JsonArray();
            items.add(item);
            d.add("f10", items);
            d.add("f11", o.address(u, x));
            d.add("f12", p.get("f8"));
            d.addProperty("f13", false);
            return data(d);
        }));
        // p3 order, p4 sku, p5 type, p7 problem, p8 count, p9 picture urls, p10 address (exchange, repair),
        // p11/p12 contact, p15-p19 bank card holder, bank, branch, number, phone. The customer's address is the one
        // given, else the order's consignee.
        server.routes.put("/aftersale/submit", c -> o.withOrder(c.param("p1"), c.param("p3"), (u, x) -> {
            JsonObject p = product(x, c.param("p4"));
            int type = num(c, "p5"), count = num(c, "p8");
            if (!o.serviceable(x) || p == null || type < 1 || type > 3) return Server.answer("0", "No after-sale service for this item");
            if (count < 1 || count > p.get("canDisputeNums").getAsInt()) return Server.answer("0", "No more units may be applied for");
            if (empty(c.param("p7")) || empty(c.param("p11")) || empty(c.param("p12"))) return Server.answer("0", "Describe the problem and give a contact");
            JsonArray disputes = server.data.getAsJsonArray("disputes");
            JsonObject d = new JsonObject(), shipping = new JsonObject(), deal = new JsonObject(), good = new JsonObject();
            d.addProperty("afsServiceId", 60001 + disputes.size());
            d.add("pin", u.get("pin"));
            d.add("orderId", x.get("f1"));
            d.add("skuId", p.get("f1"));
            d.addProperty("status", AWAIT_RETURN);
            d.addProperty("bookTime", now());
            d.addProperty("customerExpect", type);
            shipping.addProperty("wmsAddr", empty(c.param("p10")) ? x.get("f8").getAsString() : o.place(c.param("p10")));
            shipping.addProperty("wmsContactUser", c.param("p11"));
            shipping.addProperty("wmsContactTel", c.param("p12"));
            d.add("shippingInfo", shipping);
            deal.addProperty("customerExpect", type);
            deal.addProperty("processResult", 0);
            deal.addProperty("questionDesc", c.param("p7"));
            JsonArray refunds = new JsonArray();
            if (type == 1) {
                JsonObject refund = new JsonObject();
                refund.addProperty("refundType", online(x) ? 9 : empty(c.param("p18")) ? 1 : 2);
                refund.addProperty("suggestAmount", p.get("f11").getAsBigDecimal().multiply(BigDecimal.valueOf(count)));
                refunds.add(refund);
            }
            deal.add("refundDetailList", refunds);
            d.add("dealInfo", deal);
            d.add("nodeStatusList", new JsonArray());
            node(d, 1);
            node(d, AWAIT_RETURN);
            good.add("img", p.get("f4"));
            good.add("productName", p.get("f3"));
            good.addProperty("num", count);
            JsonArray goods = new JsonArray();
            goods.add(good);
            d.add("products", goods);
            JsonArray images = new JsonArray();
            if (!empty(c.param("p9"))) Arrays.stream(c.param("p9").split("\\|")).forEach(images::add);
            d.add("images", images);
            if (!empty(c.param("p18"))) {
                JsonObject account = new JsonObject();
                String[] keys = {"holder", "bank", "branch", "number", "phone"};
                for (int i = 0; i < keys.length; i++) account.addProperty(keys[i], c.param("p" + (15 + i)));
                d.add("refundAccount", account);
            }
            p.addProperty("canDisputeNums", p.get("canDisputeNums").getAsInt() - count);
            disputes.add(d);
            return data(d);
        }));
        server.routes.put("/aftersale/list", c -> o.withUser(c.param("p1"), u -> {
            List<JsonObject> list = new ArrayList<>();
            for (int i = server.data.getAsJsonArray("disputes").size() - 1; i >= 0; i--) {
                JsonObject d = server.data.getAsJsonArray("disputes").get(i).getAsJsonObject(), item = new JsonObject();
                if (!d.get("pin").equals(u.get("pin")) || num(c, "p4") != -1 && num(c, "p4") != d.get("status").getAsInt()) continue;
                item.add("afsServiceId", d.get("afsServiceId"));
                item.add("productName", d.getAsJsonArray("products").get(0).getAsJsonObject().get("productName"));
                item.add("applyTime", d.get("bookTime"));
                item.add("status", d.get("status"));
                item.addProperty("is815Order", false);
                list.add(item);
            }
            int page = num(c, "p5"), size = num(c, "p6");
            JsonObject data = new JsonObject();
            data.add("list", array(list.subList(Math.min((page - 1) * size, list.size()), Math.min(page * size, list.size()))));
            data.addProperty("total", list.size());
            return data(data);
        }));
        server.routes.put("/aftersale/detail", c -> o.withDispute(c, d -> data(d)));
        // Cancelling an application gives its units back to the order.
        server.routes.put("/aftersale/cancel", c -> o.withDispute(c, d -> {
            if (!Arrays.asList(1, 10, 11, AWAIT_RETURN).contains(d.get("status").getAsInt())) return Server.answer("0", "The application can no longer be cancelled");
            JsonObject p = product(o.order(d.get("pin").getAsString(), d.get("orderId").getAsString()), d.get("skuId").getAsString());
            p.addProperty("canDisputeNums", p.get("canDisputeNums").getAsInt() + d.getAsJsonArray("products").get(0).getAsJsonObject().get("num").getAsInt());
            node(d, CANCELLED);
            return Server.ok();
        }));
        // The waybill of the goods sent back: p4 carrier, p5 number, p6 date.
        server.routes.put("/aftersale/return", c -> o.withDispute(c, d -> {
            if (!Arrays.asList(11, AWAIT_RETURN).contains(d.get("status").getAsInt())) return Server.answer("0", "No goods are awaited");
            if (empty(c.param("p4")) || empty(c.param("p5"))) return Server.answer("0", "Give the carrier and the waybill number");
            JsonObject waybill = new JsonObject();
            waybill.addProperty("carrier", c.param("p4"));
            waybill.addProperty("number", c.param("p5"));
            waybill.addProperty("date", c.param("p6"));
            d.add("waybill", waybill);
            node(d, RETURNED);
            return Server.answer("1", "The waybill was saved");
        }));
        // A multipart form with one part "file": the picture is kept under a new /img/ url, which it answers.
        // One multipart part holds the picture; it is stored and served back under its URL's path.
        server.routes.put("/upload/picture", c -> {
            String body = new String(c.body, StandardCharsets.ISO_8859_1);
            int at = body.indexOf("filename=\"");
            if (at < 0) return Server.answer("0", "No picture");
            String name = body.substring(at + 10, body.indexOf('"', at + 10));
            int start = body.indexOf("\r\n\r\n", at) + 4;
            JsonArray uploads = server.data.getAsJsonArray("uploads");
            String path = "/img/upload/" + (uploads.size() + 1) + "-" + name;
            server.files.put(path, Arrays.copyOfRange(c.body, start, body.indexOf("\r\n--", start)));
            JsonObject upload = new JsonObject();
            upload.addProperty("name", name);
            upload.addProperty("url", "https://img.market.example" + path);
            uploads.add(upload);
            return Server.data(upload.get("url"));
        });
    }

    private interface UserAction {
        Object on(JsonObject user) throws Exception;
    }

    private interface OrderAction {
        Object on(JsonObject user, JsonObject order) throws Exception;
    }

    private interface DisputeAction {
        Object on(JsonObject dispute) throws Exception;
    }

    /** Runs the action for the user of the token; an unknown token asks the app to log in again. */
    private Object withUser(String token, UserAction action) throws Exception {
        JsonObject user = server.user(token);
        return user == null ? Server.answer("1003", "Please log in again") : action.on(user);
    }

    private Object withOrder(String token, String orderId, OrderAction action) throws Exception {
        return withUser(token, u -> {
            JsonObject order = order(u.get("pin").getAsString(), orderId);
            return order == null ? Server.answer("0", "No such order") : action.on(u, order);
        });
    }

    /** p1 token, p3 application id. */
    private Object withDispute(Server.Call c, DisputeAction action) throws Exception {
        return withUser(c.param("p1"), u -> {
            for (JsonElement e : server.data.getAsJsonArray("disputes")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("pin").equals(u.get("pin")) && d.get("afsServiceId").getAsString().equals(c.param("p3"))) return action.on(d);
            }
            return Server.answer("0", "No such application");
        });
    }

    private JsonObject order(String pin, String id) {
        for (JsonElement e : server.data.getAsJsonArray("orders")) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("pin").getAsString().equals(pin) && x.get("f1").getAsString().equals(id)) return x;
        }
        return null;
    }

    /** The user's orders that pass the filter, newest first. */
    private List<JsonObject> orders(JsonObject user, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray all = server.data.getAsJsonArray("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject x = all.get(i).getAsJsonObject();
            if (x.get("pin").equals(user.get("pin")) && filter.test(x)) list.add(x);
        }
        return list;
    }

    /** One page (from 1) of a list as EntityOrderList.Data or EntityAfterSaleOrder.Data: f3 total, f7 the page. */
    private static JsonObject page(List<JsonObject> list, Server.Call c, String pageKey, String sizeKey) {
        int page = num(c, pageKey), size = num(c, sizeKey);
        JsonObject data = new JsonObject();
        data.addProperty("f3", list.size());
        data.add("f7", array(list.subList(Math.min((page - 1) * size, list.size()), Math.min(page * size, list.size()))));
        return data(data);
    }

    /** The user's orders that pass the filter as rows of the order list (EntityOrderList.OrderData). */
    private List<JsonObject> rows(JsonObject user, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : orders(user, filter)) rows.add(row(x));
        return rows;
    }

    private static JsonObject row(JsonObject x) {
        JsonObject r = new JsonObject();
        r.add("f2", x.get("f1"));
        r.add("f3", x.get("f3"));
        JsonArray goods = new JsonArray();
        for (JsonElement e : x.getAsJsonArray("f48")) goods.add(good(e.getAsJsonObject(), false));
        r.add("f44", goods);
        r.add("f48", x.get("f4"));
        r.add("f50", x.get("f56"));
        r.addProperty("hasComment", status(x) == FINISH && toEvaluate(x) ? 1 : 0);
        r.add("locked", x.get("f5"));
        r.add("payTotalBuy", x.get("f15"));
        r.add("isPending", x.get("f57"));
        r.add("isProcessed", x.get("f58"));
        r.add("deliveryType", x.get("f60"));
        r.add("deliveryStatus", x.get("f61"));
        return r;
    }

    /** An order's product as an item of the order list, or with its review mark (f24) of the review list. */
    private static JsonObject good(JsonObject p, boolean reviewed) {
        JsonObject g = new JsonObject();
        for (String f : new String[]{"f1", "f2", "f3", "f4", "f8"}) g.add(f, p.get(f));
        g.add("sales", p.get("f19"));
        g.add("jdPriceBuy", p.get("f11"));
        if (reviewed) g.add("f24", p.get("f24"));
        return g;
    }

    private static JsonObject product(JsonObject order, String sku) {
        for (JsonElement e : order.getAsJsonArray("f48")) {
            if (e.getAsJsonObject().get("f1").getAsString().equals(sku)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A finished order whose goods may still be returned. */
    private boolean serviceable(JsonObject x) {
        return status(x) == FINISH && !x.get("f59").getAsBoolean();
    }

    /** True while an application on the order is open. */
    private boolean applied(JsonObject x) {
        for (JsonElement e : server.data.getAsJsonArray("disputes")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("orderId").equals(x.get("f1")) && d.get("status").getAsInt() < 200) return true;
        }
        return false;
    }

    /** The user's default address (else the first) in the shape of EntityAdrs.Data, else the order's consignee. */
    private JsonObject address(JsonObject user, JsonObject x) {
        JsonArray addresses = user.has("addresses") ? user.getAsJsonArray("addresses") : new JsonArray();
        for (JsonElement a : addresses) {
            if (a.getAsJsonObject().has("f13") && a.getAsJsonObject().get("f13").getAsBoolean()) return a.getAsJsonObject();
        }
        if (addresses.size() > 0) return addresses.get(0).getAsJsonObject();
        JsonObject a = new JsonObject();
        a.add("f3", x.get("f7"));
        a.add("f5", x.get("f8"));
        a.add("f12", x.get("f46"));
        return a;
    }

    /** An address as the app sends it, "province|city|district|street", named from the locations, street first. */
    private String place(String address) {
        List<String> parts = new ArrayList<>();
        for (String part : address.split("\\|")) {
            JsonObject region = region(server.data.getAsJsonArray("locations"), part);
            parts.add(0, region == null ? part : region.get("name").getAsString());
        }
        return String.join(", ", parts);
    }

    private static JsonObject region(JsonArray level, String id) {
        for (JsonElement e : level) {
            JsonObject r = e.getAsJsonObject(), found = r.get("id").getAsString().equals(id) ? r
                    : r.has("children") ? region(r.getAsJsonArray("children"), id) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static void node(JsonObject d, int status) {
        JsonObject node = new JsonObject();
        node.addProperty("nodeCode", status);
        node.addProperty("arriveTime", now());
        d.getAsJsonArray("nodeStatusList").add(node);
        d.addProperty("status", status);
    }

    private static boolean toEvaluate(JsonObject x) {
        for (JsonElement e : x.getAsJsonArray("f48")) {
            if (!e.getAsJsonObject().get("f24").getAsBoolean()) return true;
        }
        return false;
    }

    /** Paid online (f36 1, as the app's payment types: 1 online, 2 cash on delivery, 3 credit). */
    private static boolean online(JsonObject x) {
        return x.get("f36").getAsInt() == 1;
    }

    private static int status(JsonObject x) {
        return x.get("f3").getAsInt();
    }

    private static int num(Server.Call c, String key) {
        return empty(c.param(key)) ? 0 : Integer.parseInt(c.param(key));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonArray ints(int... values) {
        JsonArray a = new JsonArray();
        for (int v : values) a.add(v);
        return a;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}
