// Server stand-in: the login, registration, account and security of the app's server, which can't be had here.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Account {
    private Account() {
    }

    /** A token older than this is renewed: the answer carries the new one in "t". */
    static final long TOKEN_AGE = 30 * 60 * 1000L;
    /** The profile fields of UserInfo.Data that the user record holds and RequestUserInfo returns. */
    private static final String[] PROFILE = {"pin", "email", "phone", "nickname", "firstName", "lastName", "birthday",
            "avatarImg", "gender", "countryId", "districtId", "cityId", "provinceId", "zip", "countryENShort", "address1", "address2"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private interface UserHandler {
        JsonObject handle(Server.Call call, JsonObject user) throws Exception;
    }

    static void register(Server server) {
        // Codes the server issued and still accepts: "captcha:<device>", "sms:<phone>".
        JsonObject codes = new JsonObject();
        // Emails the server sent: to, kind, pin, code.
        JsonArray mails = new JsonArray();
        JsonArray feedback = new JsonArray();
        server.data.add("codes", codes);
        server.data.add("mails", mails);
        server.data.add("feedback", feedback);
        JsonObject config = server.data.getAsJsonObject("account");

        // LoginRequest: u (lower-cased pin or email), p (AES), v (key version), d (device). Success is "0".
        server.routes.put("/api/login", call -> {
            JsonObject user = byName(server, call.param("u"));
            if (user == null) return Server.answer("1000", "User does not exist");
            if (!str(user, "password").equals(decrypt(call.param("p"), call.param("v")))) {
                return Server.answer("1001", "Wrong user name or password");
            }
            JsonObject answer = Server.answer(user.has("activated") && !user.get("activated").getAsBoolean() ? "2002" : "0", "");
            user.remove("prevToken");
            answer.addProperty("t", newToken(user));
            JsonObject data = new JsonObject();
            data.addProperty("pin", str(user, "pin"));
            data.addProperty("email", str(user, "email"));
            answer.add("data", data);
            return answer;
        });
        // RequestUserInfo: p1 system token, p2 token, p3 pin.
        authed(server, "/user/info", "p2", "p3", (call, user) -> {
            JsonObject data = new JsonObject();
            for (String key : PROFILE) {
                if (user.has(key)) data.add(key, user.get(key));
            }
            return Server.data(data);
        });
        // RequestUpmif: the whole profile, p2 token, p3 pin, p6-p19; phone and email change only through their own checks.
        authed(server, "/user/info/modify", "p2", "p3", (call, user) -> {
            String[] keys = {"firstName", "lastName", "birthday", "avatarImg", "nickname", "gender", "countryId", "districtId",
                    "cityId", "provinceId", "zip", "countryENShort", "address1", "address2"};
            String name = call.param("p6");
            if (name == null || name.isEmpty() || name.length() > 100) return Server.answer("2", "Invalid name");
            for (int i = 0; i < keys.length; i++) {
                String value = call.param("p" + (i + 6));
                if (value == null) {
                    user.remove(keys[i]);
                } else if (i == 2 || i == 5 || (i >= 6 && i <= 9)) {
                    user.addProperty(keys[i], Long.parseLong(value));
                } else {
                    user.addProperty(keys[i], value);
                }
            }
            return Server.ok();
        });
        // RequestOrderNumber: p1 pin, p2 token. The counts come from the same answers the lists give.
        authed(server, "/order/count", "p2", "p1", (call, user) -> {
            String token = str(user, "token"), pin = str(user, "pin");
            JsonObject data = new JsonObject();
            data.addProperty("waitPayNum", count(server, "/order/list", "data.f3", "p1", "sysToken", "p2", token, "p3", "1", "p4", "1", "p5", "10", "p6", pin));
            data.addProperty("cancelNum", count(server, "/order/list", "data.f3", "p1", "sysToken", "p2", token, "p3", "1", "p4", "2", "p5", "10", "p6", pin));
            data.addProperty("waitEvaluateNum", count(server, "/evaluation/orders", "data.f3", "p1", "sysToken", "p2", token, "p3", "1", "p4", "10", "pin", pin));
            data.addProperty("disputeNums", count(server, "/aftersale/list", "data.total", "p1", token, "p2", pin, "p3", "", "p4", "-1", "p5", "1", "p6", "10"));
            data.addProperty("collectionNum", user.has("wishlist") ? user.getAsJsonArray("wishlist").size() : 0);
            data.addProperty("balance", user.has("balance") ? user.get("balance").getAsBigDecimal() : BigDecimal.ZERO);
            int coupons = 0;
            for (JsonElement c : server.data.getAsJsonArray("coupons")) {
                if (!c.getAsJsonObject().has("end") || !LocalDate.parse(str(c.getAsJsonObject(), "end")).isBefore(LocalDate.now())) coupons++;
            }
            data.addProperty("couponNum", coupons);
            return Server.data(data);
        });
        // RequestModifiedPwd: u pin, op and np (AES), v key version. Success is "0".
        server.routes.put("/api/account/resetpwd", call -> {
            JsonObject user = byName(server, call.param("u"));
            if (user == null) return Server.answer("1000", "User does not exist");
            if (!str(user, "password").equals(decrypt(call.param("op"), call.param("v")))) return Server.answer("1001", "Wrong password");
            return setPassword(user, decrypt(call.param("np"), call.param("v")), "0");
        });
        // CheckBindEmail: p2 token, p3 pin; data is the bound email, "" when none.
        authed(server, "/user/email/bound", "p2", "p3", (call, user) -> {
            JsonObject answer = Server.ok();
            answer.addProperty("data", str(user, "email"));
            return answer;
        });
        // PostChangePasswordUrl and PostChangeEmailUrl: a link to the bound email; data is that address.
        authed(server, "/user/password/change", "p2", "p3", (call, user) -> mail(mails, user, str(user, "email"), "password"));
        authed(server, "/user/email/change", "p2", "p3", (call, user) -> mail(mails, user, str(user, "email"), "email"));
        // SendActivateEmailRequest: p2 token (also the one login code 2002 gives), p3 pin as typed, p4 the email to bind.
        server.routes.put("/user/email/activate", call -> {
            JsonObject user = server.user(call.param("p2"));
            String email = call.param("p4");
            if (user == null || byName(server, call.param("p3")) != user) return Server.answer("1002", "Please log in again");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Server.answer("2", "Invalid email");
            user.addProperty("email", email);
            JsonObject answer = mail(mails, user, email, "activate");
            answer.addProperty("email", email);
            return answer;
        });
        // The captcha image for a device (HttpUrls.VERIFY_CODE + device id): a new code each time.
        server.routes.put("/verifycode", call -> {
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            codes.addProperty("captcha:" + call.param("p1"), code);
            return Server.png("/captcha/" + code);
        });
        // CheckEmailByCodeRequest: p3 account, p4 captcha, p5 device; which ways of resetting the account has.
        server.routes.put("/user/email/check", call -> {
            JsonObject fail = captcha(codes, call.param("p5"), call.param("p4"));
            if (fail != null) return fail;
            JsonObject user = byName(server, call.param("p3"));
            if (user == null) return Server.answer("103", "User does not exist");
            JsonObject data = new JsonObject();
            data.addProperty("phoneStatus", str(user, "phone").isEmpty() ? 0 : 1);
            data.addProperty("emailStatus", str(user, "email").isEmpty() ? 0 : 1);
            data.addProperty("phone", str(user, "phone"));
            data.addProperty("email", str(user, "email"));
            return Server.data(data);
        });
        // SendPhoneSMSCode (forgotten password): p3 account, p4 phone, p5 captcha, p6 device.
        server.routes.put("/sms/resetpwd", call -> {
            JsonObject fail = captcha(codes, call.param("p6"), call.param("p5"));
            if (fail != null) return fail;
            JsonObject user = byName(server, call.param("p3"));
            if (user == null || str(user, "phone").isEmpty() || !str(user, "phone").equals(call.param("p4"))) {
                return Server.answer("1000", "No such phone");
            }
            return sms(codes, str(user, "phone"));
        });
        // ChangePasswordByPhoneRequest: u account, ac SMS code, np (AES), v. Success is "0".
        server.routes.put("/api/account/sms/resetpwd", call -> {
            JsonObject user = byName(server, call.param("u"));
            if (user == null) return Server.answer("1000", "User does not exist");
            if (!use(codes, "sms:" + str(user, "phone"), call.param("ac"))) return Server.answer("5004", "Wrong code");
            return setPassword(user, decrypt(call.param("np"), call.param("v")), "0");
        });
        // SendForgetEmailRequest: p3 account, p4 email, p5 captcha, p6 device.
        server.routes.put("/user/email/send", call -> {
            JsonObject fail = captcha(codes, call.param("p6"), call.param("p5"));
            if (fail != null) return fail;
            JsonObject user = byName(server, call.param("p3"));
            if (user == null || str(user, "email").isEmpty() || !str(user, "email").equals(call.param("p4"))) {
                return Server.answer("7001", "This email is not bound to the account");
            }
            return mail(mails, user, str(user, "email"), "reset");
        });
        // RequestSafeCenterInfo: p1 pin, p2 token.
        authed(server, "/user/safety", "p2", "p1", (call, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("cardNum", user.has("cards") ? user.getAsJsonArray("cards").size() : 0);
            data.addProperty("bindingPhone", str(user, "phone"));
            data.addProperty("hasPaymentPassword", !str(user, "payPassword").isEmpty());
            return Server.data(data);
        });
        // SendSMSCode: p1 pin, p2 token, p3 phone, p4 1 (bind or change the phone) or 0 (payment password: the bound phone).
        authed(server, "/sms/send", "p2", "p1", (call, user) -> {
            String phone = call.param("p3");
            if (phone == null || ("0".equals(call.param("p4")) && !phone.equals(str(user, "phone")))) return Server.answer("2", "Wrong phone");
            return sms(codes, phone);
        });
        // BindingPhoneNumber: p1 pin, p2 token, p3 SMS code, p4 phone.
        authed(server, "/user/phone/bind", "p2", "p1", (call, user) -> {
            if (!use(codes, "sms:" + call.param("p4"), call.param("p3"))) return Server.answer("102", "Wrong code");
            user.addProperty("phone", call.param("p4"));
            return Server.ok();
        });
        // UnBindingPhoneNumber: the code sent to the bound phone frees it for a new one.
        authed(server, "/user/phone/unbind", "p2", "p1", (call, user) -> {
            if (!str(user, "phone").equals(call.param("p4")) || !use(codes, "sms:" + call.param("p4"), call.param("p3"))) {
                return Server.answer("102", "Wrong code");
            }
            user.addProperty("phone", "");
            return Server.ok();
        });
        // SetPaymentPassword: p1 pin, p2 token, p3 SMS code to the bound phone, p4 password, p5 0 (set) or 1 (forgotten).
        authed(server, "/payment/password/set", "p2", "p1", (call, user) -> {
            if (str(user, "phone").isEmpty() || !use(codes, "sms:" + str(user, "phone"), call.param("p3"))) return Server.answer("102", "Wrong code");
            if ("0".equals(call.param("p5")) && !str(user, "payPassword").isEmpty()) return Server.answer("3000", "Already set");
            return payPassword(user, call.param("p4"));
        });
        // ChangePaymentPassword: p1 pin, p2 token, p3 old, p4 new.
        authed(server, "/payment/password/change", "p2", "p1", (call, user) -> {
            if (str(user, "payPassword").isEmpty() || !str(user, "payPassword").equals(call.param("p3"))) return Server.answer("1001", "Wrong password");
            return payPassword(user, call.param("p4"));
        });
        // RequestBlankCardList: p1 pin, p2 token; data lists the user's bank cards.
        authed(server, "/bankcard/list", "p2", "p1", (call, user) -> {
            return Server.data(user.has("cards") ? user.get("cards") : new JsonArray());
        });
        // RequestBlankCardDel: p1 pin, p2 token, p3 type, p4 the card. Success is "0".
        authed(server, "/bankcard/delete", "p2", "p1", (call, user) -> {
            JsonArray cards = user.has("cards") ? user.getAsJsonArray("cards") : new JsonArray();
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getAsString().equals(call.param("p4"))) {
                    cards.remove(i);
                    return Server.answer("0", "");
                }
            }
            return Server.answer("101", "No such card");
        });
        // RequestBalanceBill: p1 pin, p2 token, p3 page (1 when not given) of 10; f1 balance, f2 the page's bills,
        // f3 the number of all bills.
        authed(server, "/balance/bill", "p2", "p1", (call, user) -> {
            JsonArray bills = user.has("bills") ? user.getAsJsonArray("bills") : new JsonArray(), page = new JsonArray();
            int from = (call.param("p3") == null ? 0 : Integer.parseInt(call.param("p3")) - 1) * 10;
            for (int i = from; i < Math.min(from + 10, bills.size()); i++) page.add(bills.get(i));
            JsonObject data = new JsonObject();
            data.addProperty("f1", user.has("balance") ? user.get("balance").getAsInt() : 0);
            data.add("f2", page);
            data.addProperty("f3", bills.size());
            return Server.data(data);
        });
        // SubmitFeedback: p3 platform, p4 text, p5 device, p6 pin ("" for a guest).
        server.routes.put("/feedback", call -> {
            if (call.param("p4") == null || call.param("p4").isEmpty()) return Server.answer("2", "Empty feedback");
            JsonObject item = new JsonObject();
            call.params.forEach(item::addProperty);
            feedback.add(item);
            return Server.ok();
        });
        // RequestCustomerPhone.
        server.routes.put("/customer/phone", call -> {
            JsonObject answer = Server.ok();
            answer.addProperty("data", str(config, "customerPhone"));
            return answer;
        });
        // GetUpdateAppInfo: p the running version; no data when it is the newest.
        server.routes.put("/app/update", call -> {
            JsonObject update = config.getAsJsonObject("update"), answer = Server.ok();
            if (!str(update, "versionName").equals(call.param("p"))) {
                JsonObject data = update.deepCopy();
                data.addProperty("downloadUrl", "https://dl.market.example/app/download?v=" + str(update, "versionName"));
                answer.add("data", data);
            }
            return answer;
        });
        // The update file itself.
        server.routes.put("/app/download", call -> "APK " + call.param("v"));
    }

    /** Registers a handler that needs the user of the token and pin parameters; a stale token is renewed in "t". */
    private static void authed(Server server, String path, String tokenKey, String pinKey, UserHandler handler) {
        server.routes.put(path, call -> {
            String token = call.param(tokenKey);
            JsonObject user = server.user(token);
            // The token a renewal replaced still works, so that calls sent together with it succeed too.
            JsonObject renewed = user != null ? null : server.find("users", "prevToken", token);
            if (renewed != null) user = renewed;
            if (user == null || token.isEmpty() || !str(user, "pin").equals(call.param(pinKey))) {
                return Server.answer("1002", "Your session has expired, please log in again");
            }
            if (user.has("tokenTime") && System.currentTimeMillis() - user.get("tokenTime").getAsLong() > TOKEN_AGE) {
                user.addProperty("prevToken", token);
                newToken(user);
                renewed = user;
            }
            JsonObject answer = handler.handle(call, user);
            if (renewed != null) answer.addProperty("t", str(user, "token"));
            return answer;
        });
    }

    private static String newToken(JsonObject user) {
        String token = "t" + Long.toHexString(RANDOM.nextLong());
        user.addProperty("token", token);
        user.addProperty("tokenTime", System.currentTimeMillis());
        return token;
    }

    /** The user whose pin or email is this account name, ignoring case. */
    private static JsonObject byName(Server server, String name) {
        if (name == null || name.isEmpty()) return null;
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (name.equalsIgnoreCase(str(user, "pin")) || name.equalsIgnoreCase(str(user, "email"))) return user;
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Decrypts a password as AESUtils encrypts it, with the key of the shared setting; null when it does not decrypt. */
    static String decrypt(String cipherText, String version) {
        try {
            String setting = System.getProperty(Server.KEY);
            int colon = setting.indexOf(':');
            if (!setting.substring(0, colon).equals(version)) return null;
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(setting.substring(colon + 1).getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject setPassword(JsonObject user, String password, String okCode) {
        if (password == null || password.length() < 6 || password.length() > 20) return Server.answer("2", "Invalid password");
        user.addProperty("password", password);
        return Server.answer(okCode, "");
    }

    private static JsonObject payPassword(JsonObject user, String password) {
        if (password == null || !password.matches("\\d{6}")) return Server.answer("2", "The payment password is six digits");
        user.addProperty("payPassword", password);
        return Server.ok();
    }

    /** Null when the device's captcha is this code, else the answer Step1 expects: 101 none issued, 102 wrong. */
    private static JsonObject captcha(JsonObject codes, String device, String code) {
        String issued = str(codes, "captcha:" + device);
        if (issued.isEmpty()) return Server.answer("101", "Verification code expired");
        return issued.equals(code) ? null : Server.answer("102", "Verification code is wrong");
    }

    private static JsonObject sms(JsonObject codes, String phone) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        codes.addProperty("sms:" + phone, code);
        return Server.answer("1", "A verification code was sent to " + phone);
    }

    /** True when the code is the one issued under this key; it is then used up. */
    private static boolean use(JsonObject codes, String key, String code) {
        if (code == null || !code.equals(str(codes, key))) return false;
        codes.remove(key);
        return true;
    }

    /** Sends the user an email with a code for the link it holds; data is the address. */
    private static JsonObject mail(JsonArray mails, JsonObject user, String to, String kind) {
        if (to.isEmpty()) return Server.answer("3000", "No email is bound");
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("kind", kind);
        mail.addProperty("pin", str(user, "pin"));
        mail.addProperty("code", Long.toHexString(RANDOM.nextLong()));
        mails.add(mail);
        JsonObject answer = Server.ok();
        answer.addProperty("data", to);
        return answer;
    }

    /** A number from another area's answer to the same call the app makes (path of keys in the answer), 0 when it has none. */
    private static int count(Server server, String path, String field, String... params) {
        try {
            Server.Call call = new Server.Call(path);
            for (int i = 0; i < params.length; i += 2) call.params.put(params[i], params[i + 1]);
            JsonElement e = new Gson().toJsonTree(server.routes.get(path).handle(call));
            for (String key : field.split("\\.")) e = e.getAsJsonObject().get(key);
            return e.getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }
}
