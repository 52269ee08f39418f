/*
 * Stand-in for the music web service that the program calls at https://api.music.example.
 * It answers the program's calls with the XML its parsers read, computed from the request and
 * from stubs/service/data.txt, and keeps what the calls change (friends, messages, plays,
 * libraries) while it runs. It serves cover and user photo PNGs, clip addresses (the stream URL
 * on the first line) and the audio files of stubs/music over HTTPS (443) and plain HTTP (80).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MusicService implements HttpHandler {

    static final class User {
        long id;
        String alias, email, password, country, profile, photo;
        Long libraryId;
    }

    static final class Track {
        long id, artistId, albumId;
        String title, artist, album, genre, cover, clip, file;
        List<String> tags = new ArrayList<String>();
    }

    static final class Relation {
        long user, other;
        String category;
    }

    static final class Play {
        long user, track, end; // end 0: still playing
        boolean visible = true;
    }

    static final class Message {
        int id;
        long from, to, sent;
        boolean read;
        String title, body;
    }

    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<Long, Track> tracks = new LinkedHashMap<Long, Track>();
    private final List<Relation> relations = new ArrayList<Relation>();
    private final List<Play> plays = new ArrayList<Play>();
    private final List<Message> messages = new ArrayList<Message>();
    private final Map<Long, Set<Long>> libraries = new HashMap<Long, Set<Long>>();
    private final File musicDir;
    private long nextId = 1000;

    MusicService(File data, File musicDir) throws IOException {
        this.musicDir = musicDir;
        long start = System.currentTimeMillis();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() == 0 || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("user")) {
                User u = new User();
                u.id = Long.parseLong(f[1]); u.alias = f[2]; u.email = f[3]; u.password = f[4];
                u.country = f[5]; u.profile = f[6]; u.photo = f[7];
                users.put(u.id, u);
            } else if (f[0].equals("relation")) {
                Relation r = new Relation();
                r.user = Long.parseLong(f[1]); r.other = Long.parseLong(f[2]); r.category = f[3];
                relations.add(r);
            } else if (f[0].equals("track")) {
                Track t = new Track();
                t.id = Long.parseLong(f[1]); t.title = f[2]; t.artistId = Long.parseLong(f[3]);
                t.artist = f[4]; t.albumId = Long.parseLong(f[5]); t.album = f[6]; t.genre = f[7];
                t.tags.addAll(Arrays.asList(f[8].split(",")));
                t.cover = f[9]; t.clip = f[10]; t.file = f[11];
                tracks.put(t.id, t);
            } else if (f[0].equals("play")) {
                Play p = new Play();
                p.user = Long.parseLong(f[1]); p.track = Long.parseLong(f[2]);
                p.end = f[3].equals("now") ? 0 : start - Long.parseLong(f[3]) * 60000L;
                plays.add(p);
            } else if (f[0].equals("library")) {
                Set<Long> ids = new LinkedHashSet<Long>();
                for (String id : f[3].split(",")) ids.add(Long.valueOf(id));
                libraries.put(Long.valueOf(f[1]), ids);
                users.get(Long.parseLong(f[2])).libraryId = Long.valueOf(f[1]);
            } else if (f[0].equals("message")) {
                Message m = new Message();
                m.id = Integer.parseInt(f[1]); m.from = Long.parseLong(f[2]); m.to = Long.parseLong(f[3]);
                m.read = Boolean.parseBoolean(f[4]); m.sent = start - Long.parseLong(f[5]) * 60000L;
                m.title = f[6]; m.body = f[7];
                messages.add(m);
            }
            if (f.length > 1) nextId = Math.max(nextId, Long.parseLong(f[1]) + 1);
        }
    }

    /** HTTPS on port, plain HTTP on 80 when port is 443 and on port + 1 otherwise. */
    public static MusicService start(int port) throws Exception {
        MusicService s = new MusicService(new File("stubs/service/data.txt"), new File("stubs/music"));
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream("stubs/service/keystore.p12");
        try { ks.load(in, pass); } finally { in.close(); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] { https, HttpServer.create(new InetSocketAddress(lo, port == 443 ? 80 : port + 1), 0) }) {
            server.createContext("/", s);
            server.start();
        }
        return s;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("music service stand-in listening on loopback");
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> q = new HashMap<String, List<String>>();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
            parseForm(ex.getRequestURI().getRawQuery(), q);
            parseForm(body, q);
            Object answer;
            synchronized (this) {
                answer = answer(path.substring(1), q);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.ISO_8859_1));
            } else if (answer instanceof Integer) {
                send(ex, (Integer) answer, "text/plain", ("refused " + answer).getBytes(StandardCharsets.ISO_8859_1));
            } else if (answer instanceof byte[]) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "audio/mpeg", (byte[]) answer);
            } else {
                String s = answer.toString();
                boolean xml = s.startsWith("<");
                send(ex, 200, xml ? "text/xml" : "text/plain",
                        ((xml ? "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" : "") + s).getBytes(StandardCharsets.ISO_8859_1));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, List<String>> q) {
        if (form == null || form.length() == 0) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!q.containsKey(key)) q.put(key, new ArrayList<String>());
            q.get(key).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "ISO-8859-1");
        } catch (Exception e) {
            throw new IllegalArgumentException("bad encoding: " + s);
        }
    }

    private static String one(Map<String, List<String>> q, String key) {
        List<String> v = q.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static List<Long> ids(Map<String, List<String>> q, String key) {
        List<Long> out = new ArrayList<Long>();
        if (q.containsKey(key)) for (String v : q.get(key)) out.add(Long.valueOf(v.trim()));
        return out;
    }

    private static int num(Map<String, List<String>> q, String key, int dflt) {
        String v = one(q, key);
        return v == null ? dflt : Integer.parseInt(v.trim());
    }

    // ---- the calls ----

    /** A String is a 200 answer, an Integer a refusal code, byte[] a file, null not found. */
    private Object answer(String call, Map<String, List<String>> q) {
        long now = System.currentTimeMillis();
        Object file = file(call);
        if (file != null) return file;
        User me = login(one(q, "username"), one(q, "password"));
        if (call.equals("ping")) return "OK";
        if (call.equals("recommend/tracks")) {
            Set<Track> seeds = new LinkedHashSet<Track>();
            for (Long id : ids(q, "id")) if (tracks.containsKey(id)) seeds.add(tracks.get(id));
            if (q.containsKey("name")) for (String n : q.get("name")) {
                Track t = match(n);
                if (t != null) seeds.add(t);
            }
            return trackList(recommend(seeds, num(q, "max", 10)));
        }
        if (call.equals("recommend/artists")) {
            Set<Track> seeds = new LinkedHashSet<Track>();
            for (Track t : tracks.values()) if (ids(q, "id").contains(t.artistId) || t.artist.equalsIgnoreCase(String.valueOf(one(q, "name")))) seeds.add(t);
            StringBuilder sb = new StringBuilder("<Artists>");
            Set<Long> seen = new HashSet<Long>();
            for (Track t : recommend(seeds, tracks.size())) {
                if (seen.size() >= num(q, "max", 10) || !seen.add(t.artistId)) continue;
                sb.append("<SimpleArtist ArtistId=\"").append(t.artistId).append("\">").append(el("ArtistName", t.artist))
                  .append(el("URI", "https://api.music.example/artist/" + t.artistId)).append("</SimpleArtist>");
            }
            return sb.append("</Artists>").toString();
        }
        if (call.equals("lookup/track/tags")) {
            StringBuilder sb = new StringBuilder("<Tags>");
            for (Long id : ids(q, "id")) if (tracks.containsKey(id)) for (String tag : tracks.get(id).tags) sb.append(el("Tag", tag));
            return sb.append("</Tags>").toString();
        }
        if (call.equals("user/validate")) return userList(me == null ? Collections.<User>emptyList() : Collections.singletonList(me));
        if (call.equals("lookup/users")) {
            List<User> found = new ArrayList<User>();
            for (Long id : ids(q, "id")) if (users.containsKey(id)) found.add(users.get(id));
            for (User u : users.values()) {
                if (u.email.equalsIgnoreCase(String.valueOf(one(q, "username"))) || u.alias.equalsIgnoreCase(String.valueOf(one(q, "alias")))) found.add(u);
            }
            return userList(found);
        }
        if (call.equals("lookup/tracks")) {
            List<Track> found = new ArrayList<Track>();
            for (Long id : ids(q, "id")) if (tracks.containsKey(id)) found.add(tracks.get(id));
            return trackList(found);
        }
        if (call.equals("listening/history/user")) {
            List<Play> list = new ArrayList<Play>();
            for (Play p : recent()) {
                if (q.containsKey("id") && p.user == ids(q, "id").get(0) && (p.end != 0 || "true".equals(one(q, "showStatus")))) list.add(p);
            }
            return playEvents(list.subList(0, Math.min(list.size(), num(q, "num", 10))), now);
        }
        if (call.equals("listening/history/track")) {
            List<Play> list = new ArrayList<Play>();
            Set<Long> seen = new HashSet<Long>();
            for (Play p : recent()) {
                if (me != null && p.user == me.id) continue;
                if (q.containsKey("id") && p.track == ids(q, "id").get(0) && seen.add(p.user)) list.add(p);
            }
            return playEvents(list.subList(0, Math.min(list.size(), num(q, "max", 10))), now);
        }
        // the rest need a user
        if (me == null) return 403;
        if (call.equals("user/messages/list")) {
            StringBuilder sb = new StringBuilder("<Messages>");
            List<Message> list = new ArrayList<Message>(messages);
            Collections.sort(list, (a, b) -> Long.compare(b.sent, a.sent));
            for (Message m : list) {
                if (m.to != me.id) continue;
                sb.append("<Message MessageId=\"").append(m.id).append("\" IsRead=\"").append(m.read).append("\">")
                  .append(el("From", users.get(m.from).alias)).append(el("Title", m.title))
                  .append(el("SendDate", new Date(m.sent))).append(el("Body", m.body)).append("</Message>");
            }
            return sb.append("</Messages>").toString();
        }
        if (call.equals("user/match/tracks")) {
            List<Track> found = new ArrayList<Track>();
            if (q.containsKey("name")) for (String n : q.get("name")) {
                Track t = match(n);
                if (t == null) t = addTrack(n);
                found.add(t);
            }
            return trackList(found);
        }
        if (call.equals("user/library/new")) {
            me.libraryId = nextId++;
            libraries.put(me.libraryId, new LinkedHashSet<Long>());
            return "<UserLibrary LibraryId=\"" + me.libraryId + "\" UserId=\"" + me.id + "\"/>";
        }
        if (call.equals("user/relations/list")) {
            StringBuilder sb = new StringBuilder("<Relations>");
            int skip = num(q, "skip", 0), max = num(q, "num", 10);
            for (Relation r : relations) {
                if (r.user != me.id || skip-- > 0 || max-- <= 0) continue;
                User u = users.get(r.other);
                sb.append("<Relation UserId=\"").append(u.id).append("\" Category=\"").append(esc(r.category)).append("\">")
                  .append(userFields(u)).append("</Relation>");
            }
            return sb.append("</Relations>").toString();
        }
        if (call.equals("user/relations/add")) {
            Long other = ids(q, "id").get(0);
            if (!users.containsKey(other) || other == me.id) return 404;
            for (Relation r : relations) if (r.user == me.id && r.other == other) return "OK";
            Relation r = new Relation();
            r.user = me.id; r.other = other; r.category = one(q, "category") == null ? "Influences" : one(q, "category");
            relations.add(r);
            return "OK";
        }
        if (call.equals("user/relations/delete")) {
            Long other = ids(q, "id").get(0);
            for (Iterator<Relation> it = relations.iterator(); it.hasNext();) {
                Relation r = it.next();
                if (r.user == me.id && r.other == other) { it.remove(); return "OK"; }
            }
            return 404;
        }
        if (call.equals("user/track/playing") || call.equals("user/track/played")) {
            List<Long> id = ids(q, "trackId");
            if (id.isEmpty() || !tracks.containsKey(id.get(0))) return 404;
            for (Iterator<Play> it = plays.iterator(); it.hasNext();) {
                Play p = it.next();
                if (p.user == me.id && p.end == 0) it.remove();
            }
            Play p = new Play();
            p.user = me.id; p.track = id.get(0); p.visible = !"false".equals(one(q, "isVisible"));
            p.end = call.endsWith("played") ? now : 0;
            plays.add(p);
            return "OK";
        }
        if (call.startsWith("user/library/")) {
            Long lib = Long.valueOf(String.valueOf(one(q, "libraryId")));
            if (!lib.equals(me.libraryId)) return 404;
            if (call.endsWith("/clear")) libraries.get(lib).clear();
            else if (call.endsWith("/add")) {
                for (Long id : ids(q, "trackId")) if (tracks.containsKey(id)) libraries.get(lib).add(id);
            }
            return "OK";
        }
        if (call.equals("user/message/send")) {
            User to = null;
            for (User u : users.values()) if (u.alias.equalsIgnoreCase(one(q, "alias")) || u.email.equalsIgnoreCase(one(q, "alias"))) to = u;
            if (to == null) return 404;
            Message m = new Message();
            m.id = (int) nextId++; m.from = me.id; m.to = to.id; m.sent = now;
            m.title = String.valueOf(one(q, "title")); m.body = String.valueOf(one(q, "body"));
            messages.add(m);
            return "OK";
        }
        if (call.equals("user/messages/markasread") || call.equals("user/messages/delete")) {
            List<Long> chosen = ids(q, "id");
            for (Iterator<Message> it = messages.iterator(); it.hasNext();) {
                Message m = it.next();
                if (m.to != me.id || !chosen.contains((long) m.id)) continue;
                if (call.endsWith("delete")) it.remove(); else m.read = true;
            }
            return "OK";
        }
        return null;
    }

    /** Covers, user photos, clip addresses and audio files. */
    private Object file(String path) {
        String address = "api.music.example/" + path;
        for (User u : users.values()) {
            if (u.photo.endsWith(address)) return png(path);
        }
        for (Track t : tracks.values()) {
            if (t.cover.endsWith(address)) return png(path);
            if (t.clip.endsWith(address)) return "rtsp://api.music.example/stream/" + t.file + "\r\n";
            if (path.equals("stream/" + t.file)) {
                try {
                    return Files.readAllBytes(new File(musicDir, t.file).toPath());
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = name.hashCode();
        g.setColor(new Color(h & 0xffffff));
        g.fillRect(0, 0, 32, 32);
        g.setColor(new Color(~h & 0xffffff));
        g.fillOval(8, 8, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- data look-ups ----

    private User login(String name, String password) {
        for (User u : users.values()) {
            if ((u.email.equalsIgnoreCase(String.valueOf(name)) || u.alias.equalsIgnoreCase(String.valueOf(name)))
                    && u.password.equals(password)) return u;
        }
        return null;
    }

    /** "artist|album|title" as the program sends it; blank or Unknown parts match anything. */
    private Track match(String name) {
        String[] f = name.split("\\|", -1);
        if (f.length != 3) return null;
        Track best = null;
        int bestScore = 0;
        for (Track t : tracks.values()) {
            if (!t.title.equalsIgnoreCase(f[2].trim())) continue;
            int score = 1;
            for (int i = 0; i < 2; i++) {
                String part = f[i].trim();
                if (part.equalsIgnoreCase(t.artist) || part.equalsIgnoreCase(t.album)) score += 2;
                else if (part.length() > 0 && !part.equalsIgnoreCase("Unknown")) score -= 1;
            }
            if (score > bestScore) { best = t; bestScore = score; }
        }
        return best;
    }

    /** A track the service did not know becomes part of its catalogue (no clip, no cover). */
    private Track addTrack(String name) {
        String[] f = name.split("\\|", -1);
        if (f.length != 3) return null;
        Track t = new Track();
        t.id = nextId++; t.artistId = nextId++; t.albumId = nextId++;
        t.artist = f[0].trim(); t.album = f[1].trim(); t.title = f[2].trim();
        t.genre = t.cover = t.clip = t.file = "";
        tracks.put(t.id, t);
        return t;
    }

    /** Visible plays, the ones still playing first, then the latest first. */
    private List<Play> recent() {
        List<Play> list = new ArrayList<Play>();
        for (Play p : plays) if (p.visible) list.add(p);
        Collections.sort(list, (a, b) -> a.end == 0 || b.end == 0 ? Long.compare(a.end, b.end) : Long.compare(b.end, a.end));
        return list;
    }

    /** Track ids a user played or keeps in the library. */
    private Set<Long> tracksOf(long user) {
        Set<Long> ids = new HashSet<Long>();
        for (Play p : plays) if (p.user == user) ids.add(p.track);
        Long lib = users.get(user).libraryId;
        if (lib != null) ids.addAll(libraries.get(lib));
        return ids;
    }

    /** Same artist 3, same genre 2, one per shared tag, 2 per listener who has both tracks. */
    private List<Track> recommend(Set<Track> seeds, int max) {
        final Map<Track, Integer> score = new HashMap<Track, Integer>();
        for (Track t : tracks.values()) {
            if (seeds.contains(t)) continue;
            int s = 0;
            for (Track seed : seeds) {
                if (seed.artistId == t.artistId) s += 3;
                if (seed.genre.length() > 0 && seed.genre.equals(t.genre)) s += 2;
                for (String tag : t.tags) if (tag.length() > 0 && seed.tags.contains(tag)) s++;
                for (User u : users.values()) {
                    Set<Long> own = tracksOf(u.id);
                    if (own.contains(seed.id) && own.contains(t.id)) s += 2;
                }
            }
            if (s > 0) score.put(t, s);
        }
        List<Track> list = new ArrayList<Track>(score.keySet());
        Collections.sort(list, (a, b) -> score.get(a).equals(score.get(b)) ? Long.compare(a.id, b.id) : score.get(b) - score.get(a));
        return list.subList(0, Math.min(list.size(), max));
    }

    // ---- XML ----

    private String trackList(List<Track> list) {
        StringBuilder sb = new StringBuilder("<Tracks>");
        for (Track t : list) {
            sb.append("<Track TrackId=\"").append(t.id).append("\" AlbumId=\"").append(t.albumId)
              .append("\" ArtistId=\"").append(t.artistId).append("\">")
              .append(el("TrackName", t.title)).append(el("ArtistName", t.artist)).append(el("AlbumName", t.album))
              .append(el("Genre", t.genre)).append(el("ClipURI", t.clip)).append(el("CoverURI", t.cover))
              .append("</Track>");
        }
        return sb.append("</Tracks>").toString();
    }

    private String userList(List<User> list) {
        StringBuilder sb = new StringBuilder("<Users>");
        for (User u : list) sb.append("<User UserId=\"").append(u.id).append("\">").append(userFields(u)).append("</User>");
        return sb.append("</Users>").toString();
    }

    private static String userFields(User u) {
        return el("Alias", u.alias) + el("ShareProfile", "true") + el("Country", u.country)
                + el("ThumbnailPhoto", u.photo) + el("URI", u.profile);
    }

    private String playEvents(List<Play> list, long now) {
        StringBuilder sb = new StringBuilder("<PlayEvents>");
        for (Play p : list) {
            sb.append("<PlayEvent UserId=\"").append(p.user).append("\" TrackId=\"").append(p.track).append("\">")
              .append(el("CurrentServerTime", now)).append(el("EndTime", p.end)).append("</PlayEvent>");
        }
        return sb.append("</PlayEvents>").toString();
    }

    private static String el(String name, Object text) {
        return "<" + name + ">" + esc(String.valueOf(text)) + "</" + name + ">";
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '&') sb.append("&amp;");
            else if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '"') sb.append("&quot;");
            else if (c == '\'') sb.append("&apos;");
            else if (c < 32 || c > 126) sb.append("&#").append((int) c).append(';');
            else sb.append(c);
        }
        return sb.toString();
    }
}
