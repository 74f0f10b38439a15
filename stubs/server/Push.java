// Server stand-in: the push registration, crash reports and announcements of the app's server, which can't be had here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Push {
    private Push() {
    }

    static void register(Server server) {
        // Registered push tokens: token -> pin of the user it reaches ("" for a guest device).
        JsonObject tokens = new JsonObject();
        JsonArray crashes = new JsonArray();
        server.data.add("pushTokens", tokens);
        server.data.add("crashReports", crashes);
        // PostUserInfo: p1 push token, p2 user token, p3 pin (both empty for a guest), p4 device type.
        server.routes.put("/user/info/update", call -> {
            String token = call.param("p1"), pin = call.param("p3") == null ? "" : call.param("p3");
            if (token == null || token.isEmpty()) return Server.answer("0", "no push token");
            JsonObject user = server.user(call.param("p2"));
            if (!pin.isEmpty() && (user == null || !pin.equals(user.get("pin").getAsString()))) {
                return Server.answer("1002", "please log in again");
            }
            tokens.addProperty(token, pin);
            return Server.ok();
        });
        // ClearUserInfo on sign-out: p1 push token, p2 pin, p3 device type; the device stays registered as a guest.
        server.routes.put("/user/clear", call -> {
            String token = call.param("p1");
            if (token == null || !tokens.has(token)) return Server.answer("0", "unknown push token");
            if (tokens.get(token).getAsString().equals(call.param("p2"))) tokens.addProperty(token, "");
            return Server.ok();
        });
        // TCrashLogRequest: the report's form fields, kept as sent.
        server.routes.put("/client/clientlog/bug.action", call -> {
            JsonObject report = new JsonObject();
            call.params.forEach(report::addProperty);
            crashes.add(report);
            return Server.ok();
        });
    }
}
