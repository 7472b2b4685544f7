/*
 * Stand-in for the OpenID provider: /oidc/authorize issues a one-time code for a request and
 * redirects to its redirect_uri with the code, state and granted scope (what the browser or DigiD
 * app would hand back); /oidc/token exchanges such a code (authorization_code) or an issued refresh
 * token (refresh_token) for tokens it generates, and refuses anything else with an OAuth error
 * (HTTP 400).
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AuthApi {
    private AuthApi() {
    }

    static void install(StubServer server) {
        Set<String> codes = ConcurrentHashMap.newKeySet();
        Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
        server.handle("/oidc/authorize", exchange -> {
            Map<String, String> query = StubServer.form(exchange.getRequestURI().getRawQuery());
            String code = UUID.randomUUID().toString();
            codes.add(code);
            exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code
                    + "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8)
                    + "&scope=" + URLEncoder.encode(query.get("scope"), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.handle("/oidc/token", exchange -> {
            Map<String, String> form = StubServer.form(StubServer.body(exchange));
            String grant = form.get("grant_type");
            String refreshToken = form.get("refresh_token");
            boolean known = "authorization_code".equals(grant) ? codes.remove(form.get("code"))
                    : "refresh_token".equals(grant) && refreshTokens.contains(refreshToken);
            if (!known) {
                StubServer.send(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"unknown "
                        + ("refresh_token".equals(grant) ? "refresh token" : "code") + "\"}");
                return;
            }
            if (!"refresh_token".equals(grant)) {
                refreshToken = UUID.randomUUID().toString();
                refreshTokens.add(refreshToken);
            }
            StubServer.send(exchange, 200, "{\"access_token\":\"" + UUID.randomUUID() + "\",\"token_type\":\"Bearer\","
                    + "\"expires_in\":3600,\"refresh_token\":\"" + refreshToken + "\"}");
        });
    }
}
