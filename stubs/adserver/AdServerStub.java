/*
 * Stand-in for the ad network's ad server, which is an outside service and is not rebuilt here.
 * It answers the library's ad request (/ad) with one ad (two for a "two" position, the second one
 * priced lower) for a known position of the requested type,
 * serves a placeholder image for it (/img/...), a landing page (/landing/...) or, for position 1002,
 * an .apk download (/download/...), and records and prints every tracker (/imp, /clk) and event
 * (/event) request it receives. An unknown position, or one of another type, gets no ad and a
 * message. Video addresses point back at it but no video is served.
 *
 * Start: java stubs/adserver/AdServerStub.java [port]   (listens on 127.0.0.1, port 8080 by default)
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServerStub {
    /** Ad types the library's loaders request. */
    public static final int BANNER = 1, INTERSTITIAL = 2, SPLASH = 3, REWARD_VIDEO = 4;

    /** position id -> {ad type, template id, restype, "video" / "apk" / "image" / "two" (two image ads) /
     *  "noimage" (its image is missing) / "badvideo" (a video address without the "_N." part the library
     *  expects)} */
    private static final Map<String, String[]> POSITIONS = new HashMap<>();

    static {
        POSITIONS.put("1001", new String[]{"" + BANNER, "10", "1", "image"});
        POSITIONS.put("1002", new String[]{"" + BANNER, "15", "2", "apk"});
        POSITIONS.put("1003", new String[]{"" + BANNER, "10", "1", "two"});
        POSITIONS.put("1098", new String[]{"" + BANNER, "10", "1", "noimage"});
        POSITIONS.put("1099", new String[]{"" + BANNER, "99", "1", "image"});
        POSITIONS.put("2003", new String[]{"" + INTERSTITIAL, "16", "1", "two"});
        POSITIONS.put("2016", new String[]{"" + INTERSTITIAL, "16", "1", "image"});
        POSITIONS.put("2017", new String[]{"" + INTERSTITIAL, "17", "2", "image"});
        POSITIONS.put("2098", new String[]{"" + INTERSTITIAL, "16", "1", "noimage"});
        POSITIONS.put("2099", new String[]{"" + INTERSTITIAL, "99", "1", "image"});
        POSITIONS.put("3001", new String[]{"" + SPLASH, "1", "1", "image"});
        POSITIONS.put("3002", new String[]{"" + SPLASH, "1", "1", "two"});
        POSITIONS.put("3003", new String[]{"" + SPLASH, "3", "2", "video"});
        POSITIONS.put("3098", new String[]{"" + SPLASH, "1", "1", "noimage"});
        POSITIONS.put("4001", new String[]{"" + REWARD_VIDEO, "0", "1", "video"});
        POSITIONS.put("4098", new String[]{"" + REWARD_VIDEO, "0", "1", "badvideo"});
    }

    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger adCount = new AtomicInteger();

    public AdServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ad", this::ad);
        server.createContext("/img/", exchange -> send(exchange, 200, "image/png", placeholderPng()));
        server.createContext("/landing/", exchange -> send(exchange, 200, "text/html",
                "<html><body>Landing page of a stand-in ad</body></html>".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/download/", exchange -> send(exchange, 200, "application/vnd.android.package-archive",
                "placeholder apk of the ad server stand-in".getBytes(StandardCharsets.UTF_8)));
        for (String path : new String[]{"/imp", "/clk", "/event"}) {
            server.createContext(path, this::record);
        }
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Path and query of each tracker and event request, in the order they came. */
    public List<String> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void record(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery();
        received.add(request);
        System.out.println("ad server stand-in received " + request);
        send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    private void ad(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        String posId = query.getOrDefault("posid", "");
        String[] position = POSITIONS.get(posId);
        String body;
        if (position == null || !position[0].equals(query.get("adtype"))) {
            body = "{\"code\":1,\"message\":\"no ad for position " + posId + " of type " + query.get("adtype") + "\"}";
        } else {
            String base = url();
            StringBuilder ads = new StringBuilder();
            for (int i = 0; i < ("two".equals(position[3]) ? 2 : 1); i++) {
                String adId = posId + "-" + adCount.incrementAndGet();
                String size = "&w=__LEMON__WIDTH__&h=__LEMON__HEIGHT__&x=__LEMON__AD__X__&y=__LEMON__AD__Y__";
                String video = "video".equals(position[3]) ? "\"" + base + "/video/ad" + posId + "_1.mp4\""
                        : "badvideo".equals(position[3]) ? "\"" + base + "/video/ad" + posId + "_1\"" : "null";
                String landing = "apk".equals(position[3]) ? base + "/download/app" + posId + ".apk" : base + "/landing/" + posId;
                ads.append(i == 0 ? "" : ",").append("{\"adid\":\"" + adId + "\",\"restype\":" + position[2]
                        + ",\"price\":\"" + (i == 0 ? "1.50" : "0.90") + "\""
                        + ",\"imptrackers\":[\"" + base + "/imp?adid=" + adId + size + "&start=__LEMON__Start_TIMESTAMP__\"]"
                        + ",\"clicktrackers\":[\"" + base + "/clk?adid=" + adId + size
                        + "&t=__LEMON__C_UP_TIME__&p=__LEMON__PROGRESS__\"]"
                        + ",\"material\":{\"tempid\":\"" + position[1] + "\",\"adm\":\"" + base
                        + ("noimage".equals(position[3]) ? "/missing/" : "/img/") + posId + ".png\""
                        + ",\"videourl\":" + video + ",\"landingurl\":\"" + landing + "\"}}");
            }
            body = "{\"code\":0,\"message\":\"ok\",\"data\":[" + ads + "]}";
        }
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x1E88E5));
        graphics.fillRect(0, 0, 64, 32);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServerStub stub = new AdServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ad server stand-in listening on " + stub.url());
    }
}
