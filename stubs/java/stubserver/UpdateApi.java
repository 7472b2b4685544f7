/*
 * Stand-in for the app backend's shouldUpdateApp: compares the posted appVersion with the minimum
 * and latest versions in stubs/data/app-versions.properties.
 */
package stubserver;

import com.google.gson.JsonParser;
import java.io.StringReader;
import java.util.Properties;

/**
 * Advises REQUIRED below the minimum version, OPTIONAL below the latest, else UNNECESSARY; parts
 * compare as numbers, so 1.10 exceeds 1.9.
 */
final class UpdateApi {
    private UpdateApi() {
    }

    static void install(StubServer server) {
        server.handle("/shouldUpdateApp", exchange -> {
            String version = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject().get("appVersion").getAsString();
            Properties versions = new Properties();
            versions.load(new StringReader(StubServer.data("app-versions.properties")));
            String advice = compare(version, versions.getProperty("minimum")) < 0 ? "REQUIRED"
                    : compare(version, versions.getProperty("latest")) < 0 ? "OPTIONAL" : "UNNECESSARY";
            StubServer.send(exchange, 200, "{\"advice\":\"" + advice + "\"}");
        });
    }

    /** Compares dotted versions part by part, as numbers. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) return diff;
        }
        return 0;
    }
}
