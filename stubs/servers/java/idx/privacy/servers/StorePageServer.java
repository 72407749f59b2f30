package idx.privacy.servers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Scanner;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the store page that ProtectionPresenter reads the published version from, on
 * loopback: /store/apps/details?id=&lt;package&gt; answers the listing page (servers/store_page.html)
 * with the version and date of servers/store_page.properties; other packages are not found.
 */
public class StorePageServer {

    private static MockWebServer server;
    private static String template;
    private static Properties listing;

    /** Starts the server once per JVM and points the store page setting at it. */
    public static synchronized void start() {
        if (server == null) {
            try (InputStream page = StorePageServer.class.getResourceAsStream("/servers/store_page.html");
                 InputStream props = StorePageServer.class.getResourceAsStream("/servers/store_page.properties")) {
                template = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
                listing = new Properties();
                listing.load(new InputStreamReader(props, StandardCharsets.UTF_8));
                MockWebServer s = new MockWebServer();
                s.setDispatcher(new Dispatcher() {
                    @Override
                    public MockResponse dispatch(RecordedRequest request) {
                        return StorePageServer.dispatch(request);
                    }
                });
                s.start(InetAddress.getByName("localhost"), 0);
                server = s;
            } catch (IOException e) {
                throw new IllegalStateException("store page stand-in server did not start", e);
            }
        }
        System.setProperty("store.page.url", server.url("/store/apps/details").toString() + "?id=");
    }

    /** Publishes another version of the app on the listing, as a new release would. */
    public static synchronized void publish(String version) {
        listing.setProperty("version", version);
    }

    private static synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (!url.encodedPath().equals("/store/apps/details")
                || !listing.getProperty("package").equals(url.queryParameter("id"))) {
            return new MockResponse().setResponseCode(404).setBody("Not found");
        }
        String page = template.replace("{{package}}", listing.getProperty("package"))
                .replace("{{version}}", listing.getProperty("version"))
                .replace("{{date}}", listing.getProperty("date"));
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page);
    }
}
