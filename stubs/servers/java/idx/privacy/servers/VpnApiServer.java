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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the VPN provider's API that the SDK (com.jalmelor.pwfvpnsdk) calls, on loopback.
 * Account and licence calls (encrypt_password, profile, register, getserial) always refuse, as the
 * real server refuses an unknown account. init, setup_connection, service/get, service/set, usage
 * and log_vpn_error work from servers/vpnapi.json and keep what they are sent. It also answers the
 * connectivity probes of ConnectivityChecker (generate_204, service/confirm).
 */
public class VpnApiServer {

    private static MockWebServer server;
    private static JsonObject data;
    /** The services with their current state, as service/get answers them. */
    private static JsonArray services;
    private static final List<RecordedRequest> requests = new ArrayList<>();
    private static final List<JsonObject> loggedErrors = new ArrayList<>();

    /** Starts the server once per JVM and points the SDK's address settings at it. */
    public static synchronized void start() {
        if (server == null) {
            try (InputStream in = VpnApiServer.class.getResourceAsStream("/servers/vpnapi.json")) {
                data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                services = data.getAsJsonArray("services").deepCopy();
                MockWebServer s = new MockWebServer();
                s.setDispatcher(new Dispatcher() {
                    @Override
                    public MockResponse dispatch(RecordedRequest request) {
                        return VpnApiServer.dispatch(request);
                    }
                });
                s.start(InetAddress.getByName("localhost"), 0);
                server = s;
            } catch (IOException e) {
                throw new IllegalStateException("VPN API stand-in server did not start", e);
            }
        }
        System.setProperty("vpnsdk.api.base_url", server.url("/").toString());
        System.setProperty("vpnsdk.api.service_set_url", server.url("/service/set").toString());
        System.setProperty("vpnsdk.connectivity.captive_portal_url", server.url("/generate_204").toString());
        System.setProperty("vpnsdk.connectivity.confirm_url", server.url("/service/confirm").toString());
        System.setProperty("vpnsdk.connectivity.ping_host", server.getHostName());
    }

    /** Every request received so far, oldest first. */
    public static synchronized List<RecordedRequest> requests() {
        return new ArrayList<>(requests);
    }

    /** The error entries log_vpn_error received, oldest first. */
    public static synchronized List<JsonObject> loggedErrors() {
        return new ArrayList<>(loggedErrors);
    }

    private static synchronized MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        HttpUrl url = request.getRequestUrl();
        switch (url.encodedPath()) {
            case "/mobile/licMobile":
                return licMobile(url, request);
            case "/setup_connection":
                return setupConnection(url, request);
            case "/service/get":
                return json(servicesReply());
            case "/service/set":
                return setServices(url);
            case "/generate_204":
                return new MockResponse().setResponseCode(204);
            case "/service/confirm":
                return new MockResponse().setBody("confirmed\n");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static MockResponse licMobile(HttpUrl url, RecordedRequest request) {
        String act = url.queryParameter("act");
        if ("init".equals(act)) {
            JsonObject result = new JsonObject();
            result.add("clusters", data.get("clusters").deepCopy());
            result.add("vpnlist", data.get("vpnlist").deepCopy());
            result.add("new_server_list_version", data.get("new_server_list_version"));
            JsonObject location = new JsonObject();
            location.addProperty("ip", clientIp(request));
            result.add("location", location);
            JsonObject reply = success();
            reply.add("result", result);
            return json(reply);
        }
        if ("usage".equals(act)) {
            JsonObject reply = success();
            reply.add("sessions", data.get("sessions").deepCopy());
            reply.add("all_sessions", data.get("sessions").deepCopy());
            return json(reply);
        }
        if ("log_vpn_error".equals(act) && "POST".equals(request.getMethod())) {
            for (JsonElement entry : JsonParser.parseString(request.getBody().readUtf8()).getAsJsonArray()) {
                loggedErrors.add(entry.getAsJsonObject());
            }
            return json(success());
        }
        // encrypt_password, profile, register, getserial: the account is not known here.
        return json(fail("0015", "Account not found."));
    }

    private static MockResponse setupConnection(HttpUrl url, RecordedRequest request) {
        String host = url.queryParameter("vpnhost");
        boolean known = false;
        for (JsonElement server : data.getAsJsonArray("vpnlist")) {
            known |= server.getAsJsonObject().get("hostname").getAsString().equals(host);
        }
        if (!known) {
            return json(fail("0404", "Unknown VPN host " + host + "."));
        }
        JsonObject glossary = data.getAsJsonObject("glossary").deepCopy();
        glossary.addProperty("hostname", host);
        JsonObject reply = success();
        reply.addProperty("client_ip", clientIp(request));
        reply.addProperty("encrypted", 1);
        reply.add("glossary", glossary);
        reply.add("new_server_list_version", data.get("new_server_list_version"));
        return json(reply);
    }

    /**
     * Takes "services[id]=settingId:value,..." (or "services[id]" alone) for each enabled service:
     * those become active with the sent values, all others inactive.
     */
    private static MockResponse setServices(HttpUrl url) {
        Map<String, String> sent = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            if (name.startsWith("services[") && name.endsWith("]")) {
                sent.put(name.substring(9, name.length() - 1), url.queryParameter(name));
            }
        }
        for (JsonElement element : services) {
            JsonObject service = element.getAsJsonObject();
            String id = service.get("id").getAsString();
            service.addProperty("active", sent.containsKey(id));
            String values = sent.get(id);
            if (values != null && !values.isEmpty()) {
                Map<String, String> settings = new LinkedHashMap<>();
                for (String pair : (service.get("user_settings").getAsString() + "," + values).split(",")) {
                    String[] parts = pair.split(":");
                    if (parts.length == 2) settings.put(parts[0], parts[1]);
                }
                StringBuilder userSettings = new StringBuilder();
                for (Map.Entry<String, String> setting : settings.entrySet()) {
                    if (userSettings.length() > 0) userSettings.append(',');
                    userSettings.append(setting.getKey()).append(':').append(setting.getValue());
                }
                service.addProperty("user_settings", userSettings.toString());
            }
        }
        return json(success());
    }

    private static JsonObject servicesReply() {
        JsonObject reply = success();
        reply.add("services", services.deepCopy());
        return reply;
    }

    /** Callers reach this server over loopback only. */
    private static String clientIp(RecordedRequest request) {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        return reply;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "fail");
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.addProperty("statusmsg", message);
        return reply;
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
