/*
 * Stand-in for the feedback SDK's API (com.oblanor.oblanor_android_sdk): the deployment for a key (from
 * data/feedback-deployments.json, "{host}" filled with the address asked), feedback, metrics and screenshots
 * posted (kept, and read back with GET), and validate-business-email (refusing data/feedback-free-mail-domains.txt).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FeedbackApi {
    private FeedbackApi() {
    }

    static void install(StubServer s) {
        s.handle("/deployment/", exchange -> {
            String key = exchange.getRequestURI().getPath().substring("/deployment/".length());
            JsonObject deployments = JsonParser.parseString(StubServer.data("feedback-deployments.json")).getAsJsonObject();
            if (!deployments.has(key)) {
                StubServer.send(exchange, 404, "{\"error\":\"no deployment for key " + key + "\"}");
                return;
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            StubServer.send(exchange, 200, deployments.get(key).toString().replace("{host}", host));
        });
        kept(s, "/feedback");
        kept(s, "/metrics");
        kept(s, "/screenshot");
        s.handle("/survey/public/validate-business-email", exchange -> {
            String email = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject().get("email").getAsString();
            int at = email.lastIndexOf('@');
            if (at < 1) {
                StubServer.send(exchange, 400, "{\"valid\":false,\"reason\":\"not an e-mail address\"}");
                return;
            }
            String domain = email.substring(at + 1).toLowerCase();
            boolean free = StubServer.data("feedback-free-mail-domains.txt").lines().map(String::trim).anyMatch(domain::equals);
            StubServer.send(exchange, free ? 422 : 200, "{\"valid\":" + !free + "}");
        });
    }

    /** POST keeps the JSON body and answers its number (and, for screenshots, a token); GET answers all kept, in order. */
    private static void kept(StubServer s, String path) {
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        s.handle(path, exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                bodies.add(JsonParser.parseString(StubServer.body(exchange)).toString());
                int id = bodies.size();
                StubServer.send(exchange, 201, "{\"id\":" + id + ",\"token\":\"" + path.substring(1) + "-" + id + "\"}");
            } else {
                StubServer.send(exchange, 200, "[" + String.join(",", bodies) + "]");
            }
        });
    }
}
