package idx.privacy.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the vendor API that idx.privacy.retrofit.ApiClient calls, on loopback. It is the
 * licence server: registration.php, verification.php, restorekey.php and vpnapi/ always refuse
 * (no code is valid, no key is stored for any device, no VPN account is given). appinstallation.php
 * records the installation, externalip/check.php answers the caller's address, and the breach
 * look-ups (api.php?email=, range/{hash5}, v2/breaches) answer from servers/vendorapi.json. Paths
 * answer under both base URLs the code names (with and without "ident18002/").
 */
public class VendorApiServer {

    private static MockWebServer server;
    private static JsonObject data;
    private static final List<RecordedRequest> requests = new ArrayList<>();
    private static final List<String> installations = new ArrayList<>();

    /** Starts the server once per JVM and points ApiClient's address settings at it. */
    public static synchronized void start() {
        if (server == null) {
            try (InputStream in = VendorApiServer.class.getResourceAsStream("/servers/vendorapi.json")) {
                data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                MockWebServer s = new MockWebServer();
                s.setDispatcher(new Dispatcher() {
                    @Override
                    public MockResponse dispatch(RecordedRequest request) {
                        return VendorApiServer.dispatch(request);
                    }
                });
                s.start(InetAddress.getByName("localhost"), 0);
                server = s;
            } catch (IOException e) {
                throw new IllegalStateException("vendor API stand-in server did not start", e);
            }
        }
        System.setProperty("vendor.api.url", server.url("/").toString());
        System.setProperty("vendor.api.ident.url", server.url("/ident18002/").toString());
    }

    /** Every request received so far, oldest first. */
    public static synchronized List<RecordedRequest> requests() {
        return new ArrayList<>(requests);
    }

    /** The form bodies of the installations recorded so far, oldest first. */
    public static synchronized List<String> installations() {
        return new ArrayList<>(installations);
    }

    private static synchronized MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/ident18002/")) {
            path = path.substring("/ident18002".length());
        }
        if (path.equals("/registration.php")) {
            return json(200, refusal("invalid_code", "This activation code is not valid."));
        } else if (path.equals("/verification.php")) {
            // The licence record of a device without a licence: no type, no period, no devices.
            JsonObject answer = refusal("no_license", "No licence for this code and device.");
            answer.addProperty("activation_type", "");
            answer.addProperty("lasts", 0);
            answer.addProperty("activated_at", "");
            answer.addProperty("numLicenses", 0);
            return json(200, answer);
        } else if (path.equals("/restorekey.php")) {
            // No key is stored for any device.
            return text(200, "empty");
        } else if (path.equals("/vpnapi/")) {
            JsonObject answer = refusal("no_account", "No VPN account for this device.");
            answer.addProperty("result", 1);
            return json(200, answer);
        } else if (path.equals("/appinstallation.php") && "POST".equals(request.getMethod())) {
            installations.add(request.getBody().readUtf8());
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "ok");
            answer.addProperty("installation", installations.size());
            return json(200, answer);
        } else if (path.equals("/externalip/check.php")) {
            return callerAddress();
        } else if (path.equals("/api.php") && url.queryParameter("email") != null) {
            return json(200, breachesOf(url.queryParameter("email").trim().toLowerCase(Locale.ROOT)));
        } else if (path.startsWith("/range/")) {
            return passwordRange(path.substring("/range/".length()));
        } else if (path.equals("/v2/breaches")) {
            return json(200, data.getAsJsonArray("breaches"));
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse callerAddress() {
        // MockWebServer names the thread that serves a connection after the peer's socket address,
        // e.g. "MockWebServer /127.0.0.1:53812".
        String name = Thread.currentThread().getName();
        int slash = name.indexOf('/');
        int colon = name.lastIndexOf(':');
        if (!name.startsWith("MockWebServer") || slash < 0 || colon < slash) {
            return new MockResponse().setResponseCode(500);
        }
        return text(200, name.substring(slash + 1, colon));
    }

    private static JsonArray breachesOf(String email) {
        JsonArray found = new JsonArray();
        JsonElement names = data.getAsJsonObject("accounts").get(email);
        if (names != null) {
            for (JsonElement name : names.getAsJsonArray()) {
                for (JsonElement breach : data.getAsJsonArray("breaches")) {
                    if (breach.getAsJsonObject().get("Name").getAsString().equals(name.getAsString())) {
                        found.add(breach);
                    }
                }
            }
        }
        return found;
    }

    private static MockResponse passwordRange(String prefix) {
        if (!prefix.matches("[0-9A-Fa-f]{5}")) {
            return text(400, "The hash prefix was not in a valid format");
        }
        StringBuilder lines = new StringBuilder();
        for (JsonElement entry : data.getAsJsonArray("passwords")) {
            String sha1 = entry.getAsJsonObject().get("sha1").getAsString().toUpperCase(Locale.ROOT);
            if (sha1.startsWith(prefix.toUpperCase(Locale.ROOT))) {
                lines.append(sha1.substring(5)).append(':')
                        .append(entry.getAsJsonObject().get("count").getAsInt()).append("\r\n");
            }
        }
        return text(200, lines.toString());
    }

    private static JsonObject refusal(String error, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("message", message);
        return answer;
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static MockResponse text(int code, String body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body);
    }
}
