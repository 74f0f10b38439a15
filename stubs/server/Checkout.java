// Server stand-in: the checkout, addresses, payment, coupons and order submission of the app's server, which can't be had here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Server.data;

/**
 * A user's "addresses" are EntityAdrs.Data; orders go to the top-level "orders" as EntityOrderInfo.Data
 * with "pin". Prices (EntityBuyNow) come from the skus: one delivery group per seller (brand), the
 * shipping fee of the address's province for each group, a coupon of data "coupons" (by id or
 * "code"), then the balance with the right payment password. data "checkout" holds the fees, the
 * total from which an order needs a verification code, the cash-on-delivery limit, purchase limits
 * per sku and the bank icons.
 */
final class Checkout {
    private final Server server;
    private final JsonObject conf;
    private final SecureRandom random = new SecureRandom();
    /** Super-deal buy tokens from a passed verification: token to {pin, skuId}. */
    private final Map<String, String[]> buyTokens = new HashMap<>();
    /** Wrong payment passwords in a row, by pin. */
    private final Map<String, Integer> payFailures = new HashMap<>();

    private Checkout(Server server) {
        this.server = server;
        conf = server.data.getAsJsonObject("checkout");
    }

    static void register(Server server) {
        Checkout c = new Checkout(server);
        Map<String, Server.Handler> r = server.routes;
        r.put("/address/list", call -> c.withUser(call.param("p2"), u -> data(addresses(u))));
        r.put("/address/save", c::saveAddress);
        r.put("/address/delete", c::deleteAddress);
        r.put("/address/levels", c::levels);
        r.put("/balance/account", call -> c.withUser(call.param("p1"), u -> data(u.get("balance") != null)));
        r.put("/balance", call -> c.withUser(call.param("p1"), u -> {
            JsonObject d = new JsonObject();
            d.addProperty("amount", u.has("balance") ? u.get("balance").getAsLong() : 0);
            return data(d);
        }));
        r.put("/payment/password/check", c::checkPassword);
        // The cart's own check (p4 "002") stays with the cart; the order page asks with "003".
        Server.Handler cart = r.get("/cart/checkout");
        r.put("/cart/checkout", call -> cart != null && !"003".equals(call.param("p4")) ? cart.handle(call)
                : c.withUser(call.param("p2"), u -> c.priceAnswer(u, c.cartLines(u), call.param("p3"), false)));
        r.put("/buynow", call -> c.withUser(call.param("p2"), u ->
                c.priceAnswer(u, c.lines(call.param("p4"), call.param("p5")), call.param("p3"), false)));
        r.put("/super/buynow", call -> {
            JsonObject u = c.superUser(call.param("p1"));
            if (u == null) return Server.answer("-1", "The buy token is not valid");
            JsonObject body = new JsonObject();
            body.addProperty("f5", call.param("p7") == null ? "-1" : call.param("p7"));
            return c.priceAnswer(u, c.lines(call.param("p3"), call.param("p4")), body.toString(), true);
        });
        r.put("/order/submit", call -> c.withUser(call.param("p2"), u -> c.submit(u, c.cartLines(u), call.param("p3"),
                call.param("p4"), call.param("p5"), call.param("p6"), call.param("p10"), 0)));
        r.put("/buynow/submit", call -> c.withUser(call.param("p2"), u -> c.submit(u, c.lines(call.param("p5"), call.param("p6")),
                call.param("p3"), call.param("p4"), call.param("p7"), call.param("p8"), call.param("p11"), 1)));
        r.put("/super/order/submit", call -> {
            JsonObject u = c.superUser(call.param("p1"));
            if (u == null) return fail(31044, "The buy token is not valid", null);
            Object answer = c.submit(u, c.lines(call.param("p9"), call.param("p10")), call.param("p2"),
                    call.param("p3"), call.param("p4"), call.param("p5"), call.param("p8"), 2);
            if (((JsonObject) answer).get("code").getAsString().equals("1")) c.buyTokens.remove(call.param("p1"));
            return answer;
        });
        // The code images: each load issues a new code for the signed-in user (p1 token).
        r.put("/order/verifycode", c::captcha);
        r.put("/super/verification", c::captcha);
        r.put("/super/verification/check", c::checkSuper);
        r.put("/coupon/list", c::couponList);
    }

    interface UserAnswer {
        Object answer(JsonObject user) throws Exception;
    }

    private Object withUser(String token, UserAnswer then) throws Exception {
        JsonObject user = server.user(token);
        return user == null ? Server.answer("1002", "please log in again") : then.answer(user);
    }

    private static JsonArray addresses(JsonObject user) {
        if (!user.has("addresses")) user.add("addresses", new JsonArray());
        return user.getAsJsonArray("addresses");
    }

    private static JsonObject address(JsonObject user, String id) {
        for (JsonElement a : addresses(user)) {
            if (a.getAsJsonObject().get("f1").getAsString().equals(id)) return a.getAsJsonObject();
        }
        return null;
    }

    /** RequestNewAddAddress: p4 id (-1 new), p5-p15 f2-f12, p16 default, p17 f16, p18 f14; names from the ids. */
    private Object saveAddress(Server.Call call) throws Exception {
        return withUser(call.param("p2"), user -> {
            JsonObject a = "-1".equals(call.param("p4")) ? new JsonObject() : address(user, call.param("p4"));
            if (a == null) return Server.answer("-1", "No such address");
            if (!a.has("f1")) {
                long id = 0;
                for (JsonElement u : server.data.getAsJsonArray("users")) {
                    if (!u.getAsJsonObject().has("addresses")) continue;
                    for (JsonElement e : addresses(u.getAsJsonObject())) id = Math.max(id, e.getAsJsonObject().get("f1").getAsLong());
                }
                a.addProperty("f1", id + 1);
                // New addresses lead the list, as the address book shows them.
                JsonArray list = new JsonArray();
                list.add(a);
                list.addAll(addresses(user));
                user.add("addresses", list);
            }
            for (int f = 2; f <= 12; f++) {
                String v = call.param("p" + (f + 3));
                if (f >= 7 && f <= 10) a.addProperty("f" + f, Integer.parseInt(v));
                else a.addProperty("f" + f, v);
            }
            a.addProperty("f16", call.param("p17"));
            a.addProperty("f14", call.param("p18"));
            a.addProperty("f17", name(a.get("f10").getAsInt(), 1));
            a.addProperty("f18", name(a.get("f9").getAsInt(), 2));
            a.addProperty("f19", name(a.get("f8").getAsInt(), 3));
            boolean isDefault = Boolean.parseBoolean(call.param("p16"));
            if (isDefault) {
                for (JsonElement e : addresses(user)) e.getAsJsonObject().addProperty("f13", false);
            }
            a.addProperty("f13", isDefault);
            return data(a);
        });
    }

    private Object deleteAddress(Server.Call call) throws Exception {
        return withUser(call.param("p2"), user -> {
            JsonObject a = address(user, call.param("p4"));
            if (a == null) return Server.answer("-1", "No such address");
            addresses(user).remove(a);
            return data(a);
        });
    }

    /** The location at a depth (1 province, 2 city, 3 district) with the id, or null. */
    private JsonObject place(int id, int depth) {
        JsonArray nodes = server.data.getAsJsonArray("locations");
        for (int d = 1; d <= depth; d++) {
            JsonArray next = new JsonArray();
            for (JsonElement n : nodes) {
                JsonObject node = n.getAsJsonObject();
                if (d == depth && node.get("id").getAsInt() == id) return node;
                if (node.has("children")) next.addAll(node.getAsJsonArray("children"));
            }
            nodes = next;
        }
        return null;
    }

    private String name(int id, int depth) {
        JsonObject place = place(id, depth);
        return place == null ? null : place.get("name").getAsString();
    }

    /**
     * RequestAdrSlv and LocationRequest (both ADRSLV): p3 the id, p4 its level. Code "1" with the
     * children as EntityAdrSlv "data" and as EntityLocations "locations"; "2" past the last level.
     */
    private Object levels(Server.Call call) {
        int id = Integer.parseInt(call.param("p3")), level = Integer.parseInt(call.param("p4"));
        JsonObject parent = level == 1 ? null : place(id, level - 1);
        if (level > 1 && parent == null) return Server.answer("-1", "No such place");
        if (parent != null && !parent.has("children")) return Server.answer("2", "");
        JsonArray children = parent == null ? server.data.getAsJsonArray("locations") : parent.getAsJsonArray("children");
        JsonArray data = new JsonArray(), locations = new JsonArray();
        for (JsonElement e : children) {
            JsonObject n = e.getAsJsonObject(), d = new JsonObject(), l = new JsonObject();
            d.add("addressId", n.get("id"));
            d.add("addressName", n.get("name"));
            // The data's provinces have no parent region (and the country's id is a province's too).
            d.addProperty("parentAddressId", level == 1 ? 0 : id);
            data.add(d);
            l.add("id", n.get("id"));
            l.add("regionalId", n.get("name"));
            locations.add(l);
        }
        JsonObject answer = data(data);
        answer.add("locations", locations);
        return answer;
    }

    /** CheckPaymentPassword (POST p1 token, p3 password); five wrong ones in a row lock it. */
    private Object checkPassword(Server.Call call) throws Exception {
        return withUser(call.param("p1"), user -> {
            String pin = user.get("pin").getAsString(), password = user.has("payPassword") ? user.get("payPassword").getAsString() : "";
            if (password.isEmpty()) return Server.answer("S0044", "Set a payment password first");
            int failures = payFailures.getOrDefault(pin, 0);
            if (failures < 5 && password.equals(call.param("p3"))) {
                payFailures.remove(pin);
                return Server.ok();
            }
            payFailures.put(pin, ++failures);
            JsonObject answer = Server.answer("S0040", "Wrong payment password"), d = new JsonObject();
            d.addProperty("f2", Math.max(0, 5 - failures));
            answer.add("data", d);
            return answer;
        });
    }

    /** One sku of an order and its count. */
    private static final class Line {
        JsonObject product, sku, suit;
        long suitId;
        int count;
    }

    private Line line(long skuId, int count, long suitId) {
        JsonObject product = server.productOfSku(skuId);
        if (product == null) return null;
        Line line = new Line();
        line.product = product;
        for (JsonElement s : product.getAsJsonArray("skus")) {
            if (s.getAsJsonObject().get("id").getAsLong() == skuId) line.sku = s.getAsJsonObject();
        }
        line.count = count;
        line.suitId = suitId;
        line.suit = suitId > 0 && server.data.has("suits") ? server.find("suits", "id", suitId) : null;
        return line;
    }

    private List<Line> lines(String skuId, String count) {
        List<Line> lines = new ArrayList<>();
        Line line = line(Long.parseLong(skuId), Integer.parseInt(count), 0);
        if (line != null) lines.add(line);
        return lines;
    }

    private static JsonArray cart(JsonObject user) {
        if (!user.has("cart")) user.add("cart", new JsonArray());
        return user.getAsJsonArray("cart");
    }

    /** The checked items of the user's cart. */
    private List<Line> cartLines(JsonObject user) {
        List<Line> lines = new ArrayList<>();
        for (JsonElement e : cart(user)) {
            JsonObject item = e.getAsJsonObject();
            if (!item.get("checked").getAsBoolean()) continue;
            Line line = line(item.get("skuId").getAsLong(), item.get("count").getAsInt(), item.has("suitId") ? item.get("suitId").getAsLong() : 0);
            if (line != null) lines.add(line);
        }
        return lines;
    }

    private long pay(Line line, boolean superDeal) {
        if (superDeal) {
            JsonObject item = superDealItem(line.sku.get("id").getAsLong());
            if (item != null) return item.get("price").getAsLong();
        }
        if (line.suit != null) {
            for (JsonElement e : line.suit.getAsJsonArray("items")) {
                JsonObject part = e.getAsJsonObject();
                if (part.get("skuId").equals(line.sku.get("id")) && part.has("price")) return part.get("price").getAsLong();
            }
        }
        return line.sku.get("discountPrice").getAsLong();
    }

    private JsonObject superDealItem(long skuId) {
        JsonObject home = server.data.getAsJsonObject("home");
        if (home == null || !home.has("superDeal")) return null;
        for (JsonElement e : home.getAsJsonObject("superDeal").getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("skuId").getAsLong() == skuId) return e.getAsJsonObject();
        }
        return null;
    }

    private static int stock(Line line, int province) {
        JsonObject stock = line.sku.getAsJsonObject("stock");
        if (stock.has(String.valueOf(province))) return stock.get(String.valueOf(province)).getAsInt();
        int all = 0;
        for (Map.Entry<String, JsonElement> e : stock.entrySet()) all += e.getValue().getAsInt();
        return all;
    }

    private static int limit(JsonObject conf, Line line) {
        JsonObject limits = conf.getAsJsonObject("limits");
        String sku = line.sku.get("id").getAsString();
        return limits.has(sku) ? limits.get(sku).getAsInt() : Integer.MAX_VALUE;
    }

    private static String rp(long amount) {
        return "Rp " + new DecimalFormat(",###", DecimalFormatSymbols.getInstance(new Locale("in", "ID"))).format(amount);
    }

    /** The top-level category of a third-level one. */
    private int topCategory(int id) {
        for (JsonElement top : server.data.getAsJsonArray("categories")) {
            if (top.getAsJsonObject().get("id").getAsInt() == id) return id;
            for (JsonElement second : top.getAsJsonObject().getAsJsonArray("children")) {
                for (JsonElement third : second.getAsJsonObject().getAsJsonArray("children")) {
                    if (third.getAsJsonObject().get("id").getAsInt() == id) return top.getAsJsonObject().get("id").getAsInt();
                }
            }
        }
        return -1;
    }

    /** An order priced: EntityBuyNow.Data and the sums it comes from. */
    private static final class Priced {
        final JsonObject data = new JsonObject();
        long subtotal, discount, freight, coupon, balance, pay;
        JsonObject usedCoupon;
        boolean verify;
    }

    /**
     * Prices the lines for the body (BuyNowRequestBody: f3 coupon, f5 province, f8 payment password,
     * f9 purchase limits accepted, f10 use balance).
     */
    private Priced price(JsonObject user, List<Line> lines, JsonObject body, boolean superDeal) {
        Priced p = new Priced();
        int province = body.has("f5") ? body.get("f5").getAsInt() : -1;
        boolean allowLimit = body.has("f9") && body.get("f9").getAsBoolean();
        Map<Long, JsonObject> sellers = new LinkedHashMap<>();
        Map<Long, JsonObject> suits = new HashMap<>();
        Map<Integer, Long> goodsByCategory = new HashMap<>();
        for (Line line : lines) {
            int count = allowLimit ? Math.min(line.count, limit(conf, line)) : line.count;
            long price = line.sku.get("price").getAsLong(), pay = pay(line, superDeal);
            p.subtotal += price * count;
            p.discount += (price - pay) * count;
            goodsByCategory.merge(topCategory(line.product.get("categoryId").getAsInt()), pay * count, Long::sum);
            long brand = line.product.get("brandId").getAsLong();
            JsonObject seller = sellers.get(brand);
            if (seller == null) {
                seller = new JsonObject();
                seller.addProperty("f6", brand);
                seller.add("f7", server.find("brands", "id", brand).get("name"));
                seller.add("f16", new JsonArray());
                sellers.put(brand, seller);
            }
            JsonObject group = new JsonObject();
            if (line.suit != null) {
                JsonObject suit = suits.get(line.suitId), item = new JsonObject();
                if (suit == null) {
                    suit = new JsonObject();
                    suit.addProperty("p1", line.suitId);
                    suit.add("p2", line.suit.get("name"));
                    suit.add("p3", new JsonArray());
                    suit.addProperty("p4", 0);
                    suit.addProperty("p6", 0);
                    suit.addProperty("p7", count);
                    group.addProperty("f1", 2);
                    group.add("f4", suit);
                    seller.getAsJsonArray("f16").add(group);
                    suits.put(line.suitId, suit);
                }
                item.add("p1", line.sku.get("id"));
                item.add("p2", line.product.get("id"));
                item.add("p3", line.product.get("name"));
                item.addProperty("p5", price);
                item.addProperty("p6", pay);
                item.add("p8", line.product.getAsJsonArray("images").get(0));
                item.add("p12", line.sku.get("name"));
                suit.getAsJsonArray("p3").add(item);
                suit.addProperty("p4", suit.get("p4").getAsLong() + price);
                suit.addProperty("p6", suit.get("p6").getAsLong() + pay);
            } else {
                JsonObject product = new JsonObject(), item = new JsonObject();
                product.add("wareId", line.product.get("id"));
                product.add("skuId", line.sku.get("id"));
                product.add("wareName", line.product.get("name"));
                product.add("imgUrl", line.product.getAsJsonArray("images").get(0));
                product.addProperty("zjPriceStr", rp(pay));
                product.addProperty("jdPriceStr", rp(price));
                product.add("sales", line.sku.get("name"));
                product.addProperty("hasStock", stock(line, province) >= count);
                item.addProperty("f3", count);
                item.add("f9", product);
                group.addProperty("f1", 0);
                group.add("f2", item);
                seller.getAsJsonArray("f16").add(group);
            }
        }
        JsonObject fees = conf.getAsJsonObject("shipping");
        long fee = fees.has(String.valueOf(province)) ? fees.get(String.valueOf(province)).getAsLong() : 0;
        JsonArray groups = new JsonArray();
        for (JsonObject seller : sellers.values()) {
            seller.addProperty("f10", rp(fee));
            groups.add(seller);
            p.freight += fee;
        }
        long goods = p.subtotal - p.discount;
        // Coupons: usable when the goods of their category reach the minimum; one at a time.
        String wanted = body.has("f3") && !body.get("f3").isJsonNull() ? body.get("f3").getAsString() : "";
        JsonArray valid = new JsonArray(), invalid = new JsonArray();
        JsonArray used = user.has("usedCoupons") ? user.getAsJsonArray("usedCoupons") : new JsonArray();
        for (JsonElement e : superDeal ? new JsonArray() : server.data.getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject(), out = new JsonObject();
            if (used.contains(coupon.get("id"))) continue;
            long base = coupon.has("categoryId") ? goodsByCategory.getOrDefault(coupon.get("categoryId").getAsInt(), 0L) : goods;
            boolean usable = base > 0 && base >= coupon.get("minimum").getAsLong();
            long off = coupon.has("amount") ? coupon.get("amount").getAsLong() : base * coupon.get("percent").getAsLong() / 100;
            boolean chosen = usable && !wanted.isEmpty() && (wanted.equals(coupon.get("id").getAsString())
                    || coupon.has("code") && wanted.equalsIgnoreCase(coupon.get("code").getAsString()));
            if (chosen && p.usedCoupon == null) {
                p.usedCoupon = coupon;
                p.coupon = Math.min(off, base);
            }
            out.add("couponId", coupon.get("id"));
            out.addProperty("idUsedInFillOrder", coupon.get("id").getAsString());
            out.add("couponName", coupon.get("name"));
            out.addProperty("couponType", coupon.has("percent") ? 1 : 2);
            out.addProperty("discount", coupon.has("amount") ? rp(off) : coupon.get("percent").getAsString() + "%");
            out.addProperty("maxDiscountStr", "Min. " + rp(coupon.get("minimum").getAsLong()));
            out.add("endTime", coupon.get("end"));
            out.addProperty("joinOrder", base > 0);
            out.addProperty("used", p.usedCoupon == coupon);
            (usable ? valid : invalid).add(out);
        }
        if (!wanted.isEmpty()) {
            JsonObject check = new JsonObject();
            check.addProperty("f2", p.usedCoupon != null);
            p.data.add("f9", check);
        }
        long due = goods + p.freight - p.coupon;
        String password = body.has("f8") ? body.get("f8").getAsString() : "";
        if (body.has("f10") && body.get("f10").getAsBoolean() && !password.isEmpty()
                && user.has("payPassword") && password.equals(user.get("payPassword").getAsString())) {
            p.balance = Math.min(due, user.has("balance") ? user.get("balance").getAsLong() : 0);
        }
        p.pay = due - p.balance;
        p.verify = p.pay >= conf.get("verifyFrom").getAsLong();
        JsonObject summary = new JsonObject();
        summary.addProperty("f1", p.subtotal);
        summary.addProperty("f6", p.discount);
        p.data.add("f4", summary);
        p.data.addProperty("f17", p.pay <= conf.get("codLimit").getAsLong());
        p.data.add("f32", groups);
        p.data.add("f34", conf.get("banks"));
        p.data.add("f35", conf.get("codBanks"));
        p.data.addProperty("freight", p.freight);
        p.data.addProperty("balancePay", p.balance);
        p.data.addProperty("couponAmount", p.coupon);
        p.data.addProperty("actualPay", p.pay);
        p.data.addProperty("payType", 2);
        p.data.addProperty("verifyCode", p.verify ? "1" : "0");
        p.data.add("validCoupon", valid);
        p.data.add("invalidCoupon", invalid);
        return p;
    }

    private Object priceAnswer(JsonObject user, List<Line> lines, String body, boolean superDeal) {
        if (lines.isEmpty()) return Server.answer("-1", "Choose the goods to buy");
        return data(price(user, lines, JsonParser.parseString(body).getAsJsonObject(), superDeal).data);
    }

    private static JsonObject fail(int code, String msg, JsonObject f4) {
        JsonObject answer = Server.answer("-1", msg), d = new JsonObject();
        d.addProperty("f2", false);
        d.addProperty("f8", code);
        if (f4 != null) d.add("f4", f4);
        answer.add("data", d);
        return answer;
    }

    /**
     * Places the order: the address by id, purchase limits, stock in the address's province, the
     * verification code when the total asks for one; then takes stock, balance and coupon, empties
     * the bought cart items (kind 0: cart, 1: buy now, 2: super deal) and records the order. payType 1
     * is online (answered with a pay url).
     */
    private Object submit(JsonObject user, List<Line> lines, String bodyJson, String invoice, String addressId,
                          String payType, String code, int kind) {
        boolean superDeal = kind == 2;
        if (lines.isEmpty()) return fail(31001, "Choose the goods to buy", null);
        JsonObject address = address(user, addressId);
        if (address == null) return fail(31001, "Choose a delivery address", null);
        JsonObject body = JsonParser.parseString(bodyJson).getAsJsonObject();
        int province = address.get("f10").getAsInt();
        body.addProperty("f5", province);
        boolean allowLimit = body.has("f9") && body.get("f9").getAsBoolean();
        JsonArray missing = new JsonArray();
        for (Line line : lines) {
            if (!allowLimit && line.count > limit(conf, line)) return fail(31030, "Purchase limit reached", null);
            line.count = Math.min(line.count, limit(conf, line));
            if (stock(line, province) < line.count) {
                JsonObject item = new JsonObject(), f9 = new JsonObject();
                f9.add("f3", line.product.getAsJsonArray("images").get(0));
                f9.add("f10", line.product.get("name"));
                item.add("f9", f9);
                missing.add(item);
            }
            JsonObject deal = superDeal ? superDealItem(line.sku.get("id").getAsLong()) : null;
            if (deal != null && deal.get("sold").getAsInt() + line.count > deal.get("count").getAsInt()) {
                return fail(31044, "Sold out", null);
            }
        }
        if (missing.size() > 0) {
            JsonObject f4 = new JsonObject();
            f4.add("f28", missing);
            return fail(31002, "Some goods are out of stock", f4);
        }
        Priced p = price(user, lines, body, superDeal);
        if (p.verify && (code == null || !user.has("captcha") || !code.equalsIgnoreCase(user.get("captcha").getAsString()))) {
            return fail(31024, "Wrong verification code", null);
        }
        user.remove("captcha");
        for (Line line : lines) {
            JsonObject stock = line.sku.getAsJsonObject("stock");
            String key = String.valueOf(province);
            if (stock.has(key)) stock.addProperty(key, stock.get(key).getAsInt() - line.count);
            JsonObject deal = superDeal ? superDealItem(line.sku.get("id").getAsLong()) : null;
            if (deal != null) deal.addProperty("sold", deal.get("sold").getAsInt() + line.count);
        }
        user.addProperty("balance", (user.has("balance") ? user.get("balance").getAsLong() : 0) - p.balance);
        if (p.usedCoupon != null) {
            if (!user.has("usedCoupons")) user.add("usedCoupons", new JsonArray());
            user.getAsJsonArray("usedCoupons").add(p.usedCoupon.get("id"));
        }
        if (kind == 0) {
            for (Iterator<JsonElement> i = cart(user).iterator(); i.hasNext(); ) {
                if (i.next().getAsJsonObject().get("checked").getAsBoolean()) i.remove();
            }
        }
        JsonArray orders = server.data.getAsJsonArray("orders");
        long id = 100000;
        for (JsonElement o : orders) id = Math.max(id, o.getAsJsonObject().get("f1").getAsLong());
        id++;
        boolean online = "1".equals(payType);
        String payUrl = online ? "https://m.market.example/pay?orderId=" + id : "";
        JsonObject order = new JsonObject();
        order.add("pin", user.get("pin"));
        order.addProperty("f1", id);
        order.addProperty("f3", online ? 2 : 1);
        order.addProperty("f4", 0);
        order.addProperty("f5", 0);
        order.addProperty("f7", join(" ", address, "f4", "f3"));
        order.addProperty("f8", join(", ", address, "f5", "f19", "f18", "f17"));
        order.add("f46", address.get("f12"));
        order.addProperty("f15", p.pay);
        order.addProperty("f17", p.subtotal);
        order.addProperty("f19", p.freight);
        order.addProperty("f26", p.discount);
        order.addProperty("couponDisSell", p.coupon);
        order.addProperty("usedBalance", p.balance);
        order.addProperty("f36", online ? 1 : 2);
        JsonObject inv = invoice == null || invoice.isEmpty() ? new JsonObject() : JsonParser.parseString(invoice).getAsJsonObject();
        order.addProperty("invoceType", inv.has("f4") ? inv.get("f4").getAsInt() : 0);
        JsonArray products = new JsonArray();
        for (Line line : lines) {
            JsonObject product = new JsonObject();
            product.add("f1", line.sku.get("id"));
            product.add("f2", line.product.get("id"));
            product.add("f3", line.product.get("name"));
            product.add("f4", line.product.getAsJsonArray("images").get(0));
            product.addProperty("f8", line.count);
            product.addProperty("f11", pay(line, superDeal));
            product.add("f19", line.sku.get("name"));
            product.addProperty("f24", false);
            product.addProperty("canDisputeNums", 0);
            products.add(product);
        }
        order.add("f48", products);
        order.addProperty("f54", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        order.addProperty("f56", payUrl);
        order.addProperty("f57", false);
        order.addProperty("f58", false);
        order.addProperty("f59", false);
        order.addProperty("f60", online ? 1 : 3);
        order.addProperty("f61", 1);
        order.addProperty("f62", 0);
        orders.add(order);
        JsonObject d = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(id);
        d.addProperty("f2", true);
        d.add("f3", ids);
        d.addProperty("f5", payUrl);
        d.addProperty("f7", online);
        return Server.data(d);
    }

    private static String join(String sep, JsonObject o, String... fields) {
        StringBuilder s = new StringBuilder();
        for (String f : fields) {
            if (!o.has(f) || o.get(f).isJsonNull() || o.get(f).getAsString().isEmpty()) continue;
            s.append(s.length() > 0 ? sep : "").append(o.get(f).getAsString());
        }
        return s.toString();
    }

    private JsonObject superUser(String buyToken) {
        String[] owner = buyToken == null ? null : buyTokens.get(buyToken);
        return owner == null ? null : server.find("users", "pin", owner[0]);
    }

    /**
     * A code image: a new four-digit code for the user of token p1, kept as the user's "captcha". The
     * answer is the image's bytes, which Server sends as JSON until it sends byte[] answers as PNG.
     */
    private Object captcha(Server.Call call) throws Exception {
        JsonObject user = server.user(call.param("p1"));
        if (user != null) user.addProperty("captcha", String.format("%04d", random.nextInt(10000)));
        return Server.png(call.path);
    }

    /** VerifyCodeRequest: p1 token, p3 the code, p4 the super-deal sku; a right code gives a buy token. */
    private Object checkSuper(Server.Call call) throws Exception {
        return withUser(call.param("p1"), user -> {
            JsonObject deal = superDealItem(Long.parseLong(call.param("p4")));
            if (deal == null) return Server.answer("-1", "Not a super deal");
            if (!user.has("captcha") || !user.get("captcha").getAsString().equalsIgnoreCase(call.param("p3"))) {
                return Server.answer("-1", "Wrong verification code");
            }
            user.remove("captcha");
            if (deal.get("sold").getAsInt() >= deal.get("count").getAsInt()) return Server.answer("-1", "Sold out");
            byte[] bytes = new byte[8];
            random.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) token.append(String.format("%02x", b));
            buyTokens.put(token.toString(), new String[]{user.get("pin").getAsString(), call.param("p4")});
            JsonObject answer = Server.ok();
            answer.addProperty("tokne", token.toString());
            return answer;
        });
    }

    /** GetCouponList (POST p2 category, p3 sku, p4 page from 0, p5 size): the coupons that apply. */
    private Object couponList(Server.Call call) {
        int category = Integer.parseInt(call.param("p2"));
        JsonObject product = server.productOfSku(Long.parseLong(call.param("p3")));
        if (product != null) category = product.get("categoryId").getAsInt();
        int top = category > 0 ? topCategory(category) : -1;
        JsonArray all = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject(), out = new JsonObject();
            if (top > 0 && coupon.has("categoryId") && coupon.get("categoryId").getAsInt() != top) continue;
            out.add("couponId", coupon.get("id"));
            out.add("grantId", coupon.get("id"));
            out.add("couponName", coupon.get("name"));
            all.add(out);
        }
        int page = Integer.parseInt(call.param("p4")), size = Integer.parseInt(call.param("p5"));
        JsonArray data = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) data.add(all.get(i));
        return data(data);
    }
}
