// Stand-in for the track API (https://api.soundcloud.com): an HTTPS server over a catalogue folder.
// The folder holds catalogue.json, a JSON array of tracks
// {"id", "title", "user", "description", "release_year", "file", "artwork": {"large": ..., "t500x500": ...}},
// whose file and artwork values name files in the folder. It is read again for every request.
package trackapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TrackApiServer implements HttpHandler {
    public File dir;
    public Set<String> clientIds;
    public HttpsServer server;
    public ExecutorService executor = Executors.newCachedThreadPool();

    // Starts the server on 127.0.0.1:port with the key in a PKCS12 keystore.
    public TrackApiServer(File catalogueDir, Set<String> knownClientIds, int port, File keystore, char[] password) throws Exception {
        dir = catalogueDir;
        clientIds = knownClientIds;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(keystore);
        ks.load(in, password);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this);
        // One thread per request: a download reads its stream while asking for its length again.
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // Args: catalogue folder, port, keystore, keystore password, known client ids...
    public static void main(String[] args) throws Exception {
        new TrackApiServer(new File(args[0]), new HashSet<String>(Arrays.asList(args).subList(4, args.length)),
                Integer.parseInt(args[1]), new File(args[2]), args[3].toCharArray());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0)
                    q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "https://" + (host != null ? host : "api.soundcloud.com");
        byte[] body = null;
        File file = null;
        int code = 404;
        try {
            JSONArray tracks = new JSONArray(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()), StandardCharsets.UTF_8));
            if (path.startsWith("/artworks/")) {
                // /artworks/<id>-<size>.jpg serves the track's artwork file of that size; no client id is asked.
                String name = path.substring(10).replaceAll("\\.[^.]*$", "");
                int i = name.lastIndexOf('-');
                JSONObject t = i > 0 ? find(tracks, name.substring(0, i)) : null;
                JSONObject art = t != null ? t.optJSONObject("artwork") : null;
                if (art != null && art.has(name.substring(i + 1)))
                    file = new File(dir, art.getString(name.substring(i + 1)));
            } else if (!clientIds.contains(q.get("client_id"))) {
                code = 401;
            } else if (path.equals("/tracks/") || path.equals("/tracks")) {
                // Tracks whose title or user holds every word of q, at most limit of them.
                String[] words = q.containsKey("q") ? q.get("q").trim().toLowerCase(Locale.ROOT).split("\\s+") : new String[0];
                int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 50;
                JSONArray out = new JSONArray();
                for (int n = 0; n < tracks.length() && out.length() < limit; n++) {
                    JSONObject t = tracks.getJSONObject(n);
                    String text = (t.optString("title") + "\n" + t.optString("user")).toLowerCase(Locale.ROOT);
                    boolean match = true;
                    for (String w : words)
                        match &= text.contains(w);
                    if (!match)
                        continue;
                    String id = t.getString("id");
                    JSONObject o = new JSONObject();
                    o.put("title", t.optString("title"));
                    o.put("user", new JSONObject().put("username", t.optString("user")));
                    o.put("description", t.opt("description"));
                    o.put("release_year", t.opt("release_year"));
                    o.put("artwork_url", t.has("artwork") ? base + "/artworks/" + id + "-large.jpg" : JSONObject.NULL);
                    o.put("stream_url", base + "/tracks/" + id + "/stream");
                    out.put(o);
                }
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/tracks/") && path.endsWith("/stream")) {
                JSONObject t = find(tracks, path.substring(8, path.length() - 7));
                if (t != null)
                    file = new File(dir, t.getString("file"));
            }
            if (file != null && file.isFile())
                body = Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = null;
        }
        // The body goes with its Content-Length; an error has none.
        if (body != null) {
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } else {
            ex.sendResponseHeaders(code, -1);
        }
        ex.close();
    }

    // The catalogue's track with this id, or null.
    public static JSONObject find(JSONArray tracks, String id) throws Exception {
        for (int n = 0; n < tracks.length(); n++)
            if (tracks.getJSONObject(n).getString("id").equals(id))
                return tracks.getJSONObject(n);
        return null;
    }
}
