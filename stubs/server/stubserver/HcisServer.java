/*
 * Stand-in for the HR backend that the HCIS app calls, used by the tests and by the
 * start command. JDK only: com.sun.net.httpserver on 127.0.0.1. State lives in memory, seeded from
 * stubs/server/seed.txt (or the file named by -Dhcis.seed); pictures are served under /files/ from uploads or
 * from stubs/server/img/. Every path is served whatever the Host header was.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HcisServer {
    private static final String PENDING = "0", APPROVED = "2", REJECTED = "3";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Path imgDir;
    private final Map<String, List<Map<String, String>>> db = new HashMap<>();
    private final Map<String, String[]> cols = new HashMap<>();     // kind -> column names from the seed
    private final Map<String, Long> lastId = new HashMap<>();       // ids are never reused after a delete
    private final Map<String, String> tokens = new HashMap<>();   // user_id -> token issued at login
    private final Map<String, byte[]> uploads = new HashMap<>();  // file name -> bytes
    private final SecureRandom random = new SecureRandom();

    /** Starts on the given port (0 = a free one) of 127.0.0.1. */
    public static HcisServer start(int port) throws IOException {
        String seed = System.getProperty("hcis.seed");
        return new HcisServer(port, Paths.get(seed != null ? seed : "stubs/server/seed.txt"));
    }

    public static void main(String[] args) throws IOException {
        HcisServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    private HcisServer(int port, Path seed) throws IOException {
        load(seed);
        imgDir = seed.toAbsolutePath().getParent().resolve("img");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The session token of a seed user, as a login would issue it (for tests that fill the session). */
    public synchronized String login(String userId) {
        return tokens.computeIfAbsent(userId, k -> String.format("%032x", new java.math.BigInteger(128, random)));
    }

    // ---- seed ----

    private void load(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].startsWith(":")) { cols.put(f[0].substring(1), Arrays.copyOfRange(f, 1, f.length)); continue; }
            String[] c = cols.get(f[0]);
            if (c == null || f.length > c.length + 1) throw new IOException("seed: bad line: " + line);
            Map<String, String> r = new LinkedHashMap<>();
            for (int i = 0; i < c.length; i++) r.put(c[i], i + 1 < f.length ? f[i + 1] : "");
            rows(f[0]).add(r);
        }
    }

    private List<Map<String, String>> rows(String kind) { return db.computeIfAbsent(kind, k -> new ArrayList<>()); }

    private Map<String, String> find(String kind, String col, String val) {
        for (Map<String, String> r : rows(kind)) if (r.get(col).equals(val)) return r;
        return null;
    }

    private Map<String, String> user(String id) { return find("user", "user_id", String.valueOf(id)); }

    private String nama(String userId) { Map<String, String> u = user(userId); return u == null ? "" : u.get("nama"); }

    private String nextId(String kind) {
        long max = lastId.getOrDefault(kind, 0L);
        for (Map<String, String> r : rows(kind)) max = Math.max(max, Long.parseLong(r.get("id")));
        lastId.put(kind, max + 1);
        return String.valueOf(max + 1);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) { file(ex, path.substring(7)); return; }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            if (path.equals("/") && !ex.getRequestMethod().equals("POST")) {
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>HCIS</title></head><body><h1>HCIS</h1><p>Persetujuan kehadiran.</p>"
                        + "<a href=\"/?page=absen\">Absen</a></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out;
            synchronized (this) { out = route(path, p); }
            send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
                    json(out == null ? o("status", "false", "pesan", "Tidak ditemukan: " + path) : out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", json(o("status", "false", "pesan", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private void file(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (this) { b = uploads.get(name); }
        if (b == null && name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".") && Files.isRegularFile(imgDir.resolve(name)))
            b = Files.readAllBytes(imgDir.resolve(name));
        if (b == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        String t = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, t, b);
    }

    private String url(String file) { return file == null || file.isEmpty() ? "" : baseUrl() + "/files/" + file; }

    /** Stores a Base64 picture; returns its file name, "" when none was sent, null when it is not a picture. */
    private String store(String base64, String stem) {
        if (base64 == null || base64.isBlank()) return "";
        byte[] b;
        try { b = Base64.getMimeDecoder().decode(base64.replace(' ', '+')); } catch (IllegalArgumentException e) { return null; }
        String ext = b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? ".png"
                : b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? ".jpg"
                : b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' ? ".gif" : null;
        if (ext == null) return null;
        String name = stem + "-" + (uploads.size() + 1) + ext;
        uploads.put(name, b);
        return name;
    }

    // ---- routing ----

    private Object route(String path, Map<String, String> p) {
        if (path.equals("/")) return o("status", "true", "pesan", "Lokasi diterima");
        if (path.equals("/shared/getLogin.php")) return login(p);
        if (path.equals("/shared/getInstagram.php")) return instagram();
        if (path.equals("/shared/getWBInstagramByID.php")) return berita(p.get("ID"));
        Map<String, String> u = auth(p);
        switch (path) {
            case "/cuti/getSaldoCuti.php":
                return wrap("GET_SALDO", u == null ? List.of() : List.of(o("status", "true", "saldo", u.get("saldo"))));
            case "/cuti/getListCuti.php": return listCuti(u, p);
            case "/cuti/getViewCuti.php": return viewCuti(u, p.get("cuti_id"));
            case "/cuti/getApproveCuti.php": return approveCuti(u, p);
            case "/cuti/getSaveCuti.php": return saveCuti(u, p);
            case "/shared/getHelp.php": return help(u, String.valueOf(p.get("type")));
            case "/shared/getPicPpu.php": {
                List<Object> out = new ArrayList<>();
                if (u != null) for (Map<String, String> r : rows("pic"))
                    if (r.get("kd_pat").equals(p.get("kd_pat"))) out.add(with(r, "status", "true"));
                return wrap("GET_PIC", out);
            }
            case "/rhu/getOK.php": return total("ok", "GET_DATA_OK", u);
            case "/rhu/getOP.php": return total("op", "GET_DATA_OP", u);
            case "/rhu/getOK_SBU.php": return sbu("ok", "GET_DATA_OK", u, p.get("kd_pat"));
            case "/rhu/getOP_SBU.php": return sbu("op", "GET_DATA_OP", u, p.get("kd_pat"));
            case "/hcis/getSaham.php": {
                if (u == null) return o("status", "false", "pesan", SESSION);
                Map<String, String> s = rows("saham").get(0);
                return o("Get_Saham", o("Harga_Saham", num(s.get("harga")), "Change", num(s.get("change"))));
            }
            case "/wbs/getKO.php": return wrap("GET_NEWS", u == null ? List.of() : new ArrayList<>(rows("ko")));
            case "/wbs/cd/getInfo.php":
                return wrap("GET_INFO", u == null ? List.of() : List.of(o("status", "true", "nama", u.get("nama"), "ket_jbt", u.get("ket_jbt"))));
            case "/dinas/getListDinas.php": return listDinas(u, p);
            case "/dinas/getApproveDinas.php": return approveDinas(u, p);
            case "/dinas/getViewDinasPeserta.php": return viewPeserta(u, p.get("dinas_id"));
            case "/dinas/getSaveDinas.php": return saveDinas(u, p);
            case "/dinas/getSaveDinasAkomodasi.php": return saveAkomodasi(u, p);
            default: return null;
        }
    }

    private static final String SESSION = "Sesi tidak valid, silakan login kembali";

    /** The caller, when user_id and session_id match the token of its login; else null. */
    private Map<String, String> auth(Map<String, String> p) {
        String id = p.get("user_id"), tok = p.get("session_id");
        return id != null && tok != null && tok.equals(tokens.get(id)) ? user(id) : null;
    }

    private static boolean approver(Map<String, String> u) { return u.get("eselon").equals("1") || u.get("eselon").equals("2"); }

    private static boolean hr(Map<String, String> u) { return u.get("ket_jab").equals("PEA40"); }

    private static boolean ga(Map<String, String> u) { return u.get("ket_jab").equals("PZA38"); }

    private static String statusText(String s) {
        return s.equals(PENDING) ? "Menunggu Persetujuan" : s.equals(APPROVED) ? "Disetujui" : s.equals(REJECTED) ? "Ditolak" : "";
    }

    // ---- login, lookups, figures, news ----

    private Object login(Map<String, String> p) {
        Map<String, String> u = user(p.get("user_id"));
        if (u == null) return o("GET_INFO", o("status", "false", "pesan", "User tidak ditemukan"));
        if (!u.get("password").equals(p.get("password"))) return o("GET_INFO", o("status", "false", "pesan", "Password salah"));
        return o("GET_INFO", o("status", "true", "pesan", "Login berhasil", "token", login(u.get("user_id")),
                "user_id", u.get("user_id"), "nama", u.get("nama"), "eselon", u.get("eselon"), "kd_pat", u.get("kd_pat"),
                "kd_gas", u.get("kd_gas"), "ket_jab", u.get("ket_jab")));
    }

    private Object help(Map<String, String> u, String type) {
        String[] kk = Map.of("kd_pat", new String[]{"unit", "KD_PAT"}, "jenis_cuti", new String[]{"jenis_cuti", "JNS_CUTI"},
                "kelas_kamar", new String[]{"kamar", "KLS_KAMAR"}, "nama_kendaraan", new String[]{"kendaraan", "JNS_KENDARAAN"})
                .get(type);
        if (kk == null) return o();
        return wrap(kk[1], u == null ? List.of() : new ArrayList<>(rows(kk[0])));
    }

    private Object total(String kind, String key, Map<String, String> u) {
        double rkap = 0, got = 0;  // 0 and 0 is the app's own "no server data" mark
        if (u != null) for (Map<String, String> r : rows(kind)) { rkap += num(r.get("rkap")); got += num(r.get("perolehan")); }
        return wrap(key, List.of(o("status", u == null ? "false" : "true", "rkap", rkap, "perolehan", got)));
    }

    private Object sbu(String kind, String key, Map<String, String> u, String kdPat) {
        List<Object> out = new ArrayList<>();
        if (u != null) for (Map<String, String> r : rows(kind))
            if (r.get("kd_pat").equals(kdPat))
                out.add(o("status", "true", "kd_pat", kdPat, "sbu", r.get("sbu"), "rkap", num(r.get("rkap")), "perolehan", num(r.get("perolehan"))));
        return listOrNone(key, out);
    }

    private Object instagram() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> n : rows("news"))
            out.add(o("ID", n.get("ID"), "Thumbnail", url(n.get("pictures").split(",")[0]), "PostingTime", n.get("PostingTime"),
                    "Caption", n.get("Caption")));
        return out;
    }

    private Object berita(String id) {
        Map<String, String> n = find("news", "ID", String.valueOf(id));
        if (n == null) return o("status", "false", "pesan", "Berita tidak ditemukan");
        List<Object> carousel = new ArrayList<>();
        for (String pic : n.get("pictures").split(",")) carousel.add(o("images", o("standard_resolution", url(pic))));
        return o("ID", n.get("ID"), "Caption", n.get("Caption"), "PostingTime", n.get("PostingTime"), "PostingType",
                n.get("PostingType"), "Carousel", carousel, "VideoStdRes", url(n.get("video")), "Thumbnail", url(carousel.isEmpty()
                ? "" : n.get("pictures").split(",")[0]));
    }

    // ---- leave ----

    private Object listCuti(Map<String, String> u, Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        if (u != null) for (Map<String, String> c : rows("cuti")) {
            boolean mine = c.get("employee_id").equals(u.get("user_id"));
            if ("1".equals(p.get("owner")) ? mine
                    : c.get("status").equals(p.get("approve_status")) && (hr(u) || approver(u) && !mine)) out.add(cutiRow(c));
        }
        return listOrNone("GET_CUTI", out);
    }

    private Map<String, Object> cutiRow(Map<String, String> c) {
        Map<String, String> e = user(c.get("employee_id"));
        Map<String, String> jenis = find("jenis_cuti", "id", c.get("id_jenis_cuti"));
        return o("status", "true", "id_cuti", c.get("id"), "employee_id", c.get("employee_id"), "nama", e.get("nama"),
                "ket_jbt", e.get("ket_jbt"), "tgl_pengajuan", c.get("tgl_pengajuan"), "tgl_mulai", c.get("tgl_mulai"),
                "tgl_selesai", c.get("tgl_selesai"), "jenis_cuti", c.get("id_jenis_cuti"),
                "ket_jenis_cuti", jenis == null ? "" : jenis.get("jenis_cuti"), "lama_cuti", c.get("lama_cuti"),
                "keperluan", c.get("keperluan"), "ket_status_approval", statusText(c.get("status")), "alasan", c.get("alasan"),
                "approval_nama", nama(c.get("approval_id")));
    }

    private Object viewCuti(Map<String, String> u, String id) {
        Map<String, String> c = find("cuti", "id", String.valueOf(id));
        if (u == null || c == null || !(c.get("employee_id").equals(u.get("user_id")) || approver(u) || hr(u)))
            return wrap("GET_CUTI", List.of());
        // dates come as dd-MM-yyyy: the edit screen posts them back unchanged
        Map<String, Object> r = cutiRow(c);
        r.put("tgl_mulai", dmy(c.get("tgl_mulai")));
        r.put("tgl_selesai", dmy(c.get("tgl_selesai")));
        r.put("alamat_cuti", c.get("alamat_cuti"));
        r.put("berkas_pendukung", url(c.get("berkas")));
        return wrap("GET_CUTI", List.of(r));
    }

    private Object saveCuti(Map<String, String> u, Map<String, String> p) {
        if (u == null) return info(false, SESSION);
        if (!"1".equals(p.get("type"))) return info(false, "Jenis permintaan tidak dikenal");
        Map<String, String> c = find("cuti", "id", String.valueOf(p.get("cuti_id")));
        if (c == null || !c.get("employee_id").equals(u.get("user_id"))) return info(false, "Data cuti tidak ditemukan");
        if (!c.get("status").equals(PENDING)) return info(false, "Cuti sudah diproses, tidak dapat diubah");
        if (find("jenis_cuti", "id", String.valueOf(p.get("id_jenis_cuti"))) == null) return info(false, "Jenis cuti tidak dikenal");
        String from = iso(p.get("tgl_mulai")), to = iso(p.get("tgl_selesai"));
        if (from == null || to == null) return info(false, "Format tanggal salah");
        if (to.compareTo(from) < 0) return info(false, "Tanggal selesai sebelum tanggal mulai");
        String days = String.valueOf(p.get("jml_hari")).trim();
        if (!days.matches("[1-9][0-9]{0,2}")) return info(false, "Lama cuti tidak valid");
        if (blank(p.get("keperluan")) || blank(p.get("alamat_cuti"))) return info(false, "Harap isi semua data");
        String pic = store(p.get("image"), "cuti-" + c.get("id"));
        if (pic == null) return info(false, "Gambar tidak dapat dibaca");
        c.put("id_jenis_cuti", p.get("id_jenis_cuti"));
        c.put("tgl_mulai", from);
        c.put("tgl_selesai", to);
        c.put("lama_cuti", days);
        c.put("keperluan", p.get("keperluan"));
        c.put("alamat_cuti", p.get("alamat_cuti"));
        if (!pic.isEmpty()) c.put("berkas", pic);
        return info(true, "Pengajuan cuti tersimpan");
    }

    private Object approveCuti(Map<String, String> u, Map<String, String> p) {
        if (u == null) return approve(false, SESSION);
        if (!approver(u)) return approve(false, "Anda tidak berhak memproses cuti");
        Map<String, String> c = find("cuti", "id", String.valueOf(p.get("id_cuti")));
        if (c == null || !c.get("employee_id").equals(p.get("employee_id"))) return approve(false, "Data cuti tidak ditemukan");
        if (c.get("employee_id").equals(u.get("user_id"))) return approve(false, "Tidak dapat memproses cuti sendiri");
        if (!c.get("status").equals(PENDING)) return approve(false, "Cuti sudah diproses");
        String st = String.valueOf(p.get("status_approval"));
        if (st.equals(APPROVED)) {
            String n = String.valueOf(p.get("jumlah_cuti")).trim();
            if (!n.matches("[0-9]{1,3}")) return approve(false, "Jumlah cuti tidak valid");
            Map<String, String> owner = user(c.get("employee_id"));
            int saldo = Integer.parseInt(owner.get("saldo")), days = Integer.parseInt(n);
            if (days > saldo) return approve(false, "Saldo cuti tidak mencukupi");
            owner.put("saldo", String.valueOf(saldo - days));
            c.put("alasan", "");
        } else if (st.equals(REJECTED)) {
            c.put("alasan", p.getOrDefault("alasan", ""));
        } else return approve(false, "Status persetujuan tidak dikenal");
        c.put("status", st);
        c.put("approval_id", u.get("user_id"));
        return approve(true, st.equals(APPROVED) ? "Cuti disetujui" : "Cuti ditolak");
    }

    // ---- trips ----

    private Object listDinas(Map<String, String> u, Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        if (u != null) for (Map<String, String> d : rows("dinas")) {
            boolean mine = d.get("employee_id").equals(u.get("user_id"));
            if ("1".equals(p.get("owner")) ? mine
                    : d.get("status").equals(p.get("approve_status")) && (hr(u) || ga(u) || approver(u) && !mine)) out.add(dinasRow(d));
        }
        return listOrNone("LIST_DINAS", out);
    }

    private Map<String, Object> dinasRow(Map<String, String> d) {
        Map<String, String> e = user(d.get("employee_id"));
        Map<String, String> unit = find("unit", "kd_pat", d.get("unit_tujuan"));
        long days = ChronoUnit.DAYS.between(LocalDate.parse(d.get("tgl_mulai")), LocalDate.parse(d.get("tgl_selesai"))) + 1;
        return o("status", "true", "dinas_id", d.get("id"), "employee_id", d.get("employee_id"), "nama", e.get("nama"),
                "ket_jbt", e.get("ket_jbt"), "tgl_pengajuan", d.get("tgl_pengajuan"), "lama_perjalanan", String.valueOf(days),
                "keperluan", d.get("keperluan"), "akomodasi", d.get("akomodasi"), "ket_status_approval", statusText(d.get("status")),
                "ket_tujuan", unit == null ? d.get("tujuan_lain") : unit.get("ket_pat"), "alasan", d.get("alasan"),
                "approval_nama", nama(d.get("approval_id")), "ulasan", d.get("ulasan"));
    }

    private Object approveDinas(Map<String, String> u, Map<String, String> p) {
        if (u == null) return approve(false, SESSION);
        // the detail screen hides approve/reject for PZA38 only; approvers and HR decide
        if (!approver(u) && !hr(u)) return approve(false, "Anda tidak berhak memproses perjalanan dinas");
        Map<String, String> d = find("dinas", "id", String.valueOf(p.get("dinas_id")));
        if (d == null) return approve(false, "Data dinas tidak ditemukan");
        if (d.get("employee_id").equals(u.get("user_id"))) return approve(false, "Tidak dapat memproses perjalanan dinas sendiri");
        if (!d.get("status").equals(PENDING)) return approve(false, "Perjalanan dinas sudah diproses");
        String st = String.valueOf(p.get("approve_status"));
        if (!st.equals(APPROVED) && !st.equals(REJECTED)) return approve(false, "Status persetujuan tidak dikenal");
        d.put("status", st);
        d.put("alasan", st.equals(REJECTED) ? p.getOrDefault("alasan", "") : "");
        d.put("approval_id", u.get("user_id"));
        return approve(true, st.equals(APPROVED) ? "Perjalanan dinas disetujui" : "Perjalanan dinas ditolak");
    }

    private Object viewPeserta(Map<String, String> u, String id) {
        Map<String, String> d = find("dinas", "id", String.valueOf(id));
        List<Object> out = new ArrayList<>();
        if (u == null || d == null) return wrap("AKOMODASI", out);
        boolean member = d.get("employee_id").equals(u.get("user_id"));
        for (Map<String, String> r : rows("peserta"))
            member |= r.get("dinas_id").equals(d.get("id")) && r.get("employee_id").equals(u.get("user_id"));
        if (!member && !approver(u) && !hr(u) && !ga(u)) return wrap("AKOMODASI", out);
        for (Map<String, String> r : rows("peserta")) {
            if (!r.get("dinas_id").equals(d.get("id"))) continue;
            Map<String, String> e = user(r.get("employee_id"));
            Map<String, String> kamar = find("kamar", "id", r.get("id_kamar"));
            Map<String, String> go = find("kendaraan", "id", r.get("id_kendaraan"));
            Map<String, String> back = find("kendaraan", "id", r.get("id_kendaraan_pulang"));
            Map<String, Object> row = o("id", r.get("id"), "dinas_id", d.get("id"), "employee_id", r.get("employee_id"),
                    "nama", e.get("nama"), "keterangan", e.get("ket_jbt"), "keperluan", d.get("keperluan"),
                    "tgl_mulai", d.get("tgl_mulai"), "tgl_selesai", d.get("tgl_selesai"), "akomodasi", d.get("akomodasi"),
                    "berkas_rekomendasi", url(d.get("berkas")), "plafond_biaya", r.get("plafond_biaya"),
                    "nama_kamar", kamar == null ? "" : kamar.get("nama_kamar"), "keterangan_kamar", r.get("keterangan_kamar"),
                    "nama_kendaraan", go == null ? "" : go.get("nama_kendaraan"), "tgl_tiket", r.get("tgl_tiket"),
                    "waktu_tiket", r.get("waktu_tiket"), "jurusan", r.get("jurusan"), "ket_tiket", r.get("ket_tiket"),
                    "nama_kendaraan_pulang", back == null ? "" : back.get("nama_kendaraan"),
                    "tgl_tiket_pulang", r.get("tgl_tiket_pulang"), "waktu_tiket_pulang", r.get("waktu_tiket_pulang"),
                    "jurusan_pulang", r.get("jurusan_pulang"), "ket_tiket_pulang", r.get("ket_tiket_pulang"));
            for (String k : REMARKS) { row.put(k, r.get(k)); row.put(k + "_sdm", r.get(k + "_sdm")); }
            row.put("unit_tujuan", d.get("unit_tujuan"));
            row.put("tujuan_lain", d.get("tujuan_lain"));
            row.put("pejabat_tujuan", d.get("pejabat_tujuan"));
            row.put("beban_biaya", d.get("beban_biaya"));
            row.put("ket_status_approval", statusText(d.get("status")));
            out.add(row);
        }
        return wrap("AKOMODASI", out);
    }

    private static final String[] REMARKS = {"keterangan_persetujuan_hotel", "keterangan_persetujuan_tiket_pergi",
            "keterangan_persetujuan_tiket_pulang"};

    private Object saveDinas(Map<String, String> u, Map<String, String> p) {
        if (u == null) return info(false, SESSION);
        String type = String.valueOf(p.get("type"));
        if (type.equals("0")) return newDinas(u, p);
        Map<String, String> d = find("dinas", "id", String.valueOf(p.get("id_dinas")));
        if (d == null || !d.get("employee_id").equals(u.get("user_id"))) return info(false, "Data dinas tidak ditemukan");
        if (type.equals("2")) {
            if (!d.get("status").equals(APPROVED)) return info(false, "Ulasan hanya untuk perjalanan dinas yang disetujui");
            if (blank(p.get("ulasan"))) return info(false, "Ulasan harus diisi");
            d.put("ulasan", p.get("ulasan"));
            return info(true, "Ulasan tersimpan");
        }
        if (type.equals("3")) {
            if (!d.get("status").equals(PENDING)) return info(false, "Perjalanan dinas sudah diproses, tidak dapat dihapus");
            rows("dinas").remove(d);
            rows("peserta").removeIf(r -> r.get("dinas_id").equals(d.get("id")));
            return info(true, "Perjalanan dinas dihapus");
        }
        return info(false, "Jenis permintaan tidak dikenal");
    }

    private Object newDinas(Map<String, String> u, Map<String, String> p) {
        String from = iso(p.get("tgl_mulai")), to = iso(p.get("tgl_selesai"));
        if (from == null || to == null) return info(false, "Format tanggal salah");
        if (to.compareTo(from) < 0) return info(false, "Tanggal selesai sebelum tanggal mulai");
        if (blank(p.get("keperluan"))) return info(false, "Keperluan harus diisi");
        String unit = String.valueOf(p.get("unit_tujuan")), other = p.getOrDefault("tujuan_lain", "");
        if (unit.equals("99")) {
            if (blank(other)) return info(false, "Tujuan lain harus diisi");
        } else {
            if (find("unit", "kd_pat", unit) == null) return info(false, "Unit tujuan tidak dikenal");
            boolean known = false;
            for (Map<String, String> r : rows("pic")) known |= r.get("kd_pat").equals(unit) && r.get("employee_id").equals(p.get("pejabat_tujuan"));
            if (!known) return info(false, "Pejabat tujuan tidak dikenal");
            other = "";
        }
        String cost = String.valueOf(p.get("beban_biaya")), advance = p.getOrDefault("akomodasi", "");
        if (!cost.equals("1") && !cost.equals("2")) return info(false, "Beban biaya tidak dikenal");
        if (!advance.matches("[0-9]{0,12}")) return info(false, "Persekot harus berupa angka");
        String pic = store(p.get("image"), "dinas");
        if (pic == null) return info(false, "Gambar tidak dapat dibaca");
        String id = nextId("dinas");
        rows("dinas").add(rec("dinas", id, u.get("user_id"), LocalDate.now().toString(), from, to, p.get("keperluan"), unit,
                other, p.getOrDefault("pejabat_tujuan", ""), advance, cost, pic, PENDING, "", "", ""));
        Map<String, String> own = find("plafond", "eselon", u.get("eselon"));
        String plafond = !u.get("plafond").isEmpty() ? u.get("plafond") : own == null ? "0" : own.get("biaya");
        rows("peserta").add(rec("peserta", nextId("peserta"), id, u.get("user_id"), plafond));
        return o("GET_INFO", o("status", "true", "pesan", "Data tersimpan", "id_dinas", id));
    }

    /** A new record of a kind, its columns in seed order; columns not given are "". */
    private Map<String, String> rec(String kind, String... vals) {
        Map<String, String> r = new LinkedHashMap<>();
        String[] c = cols.get(kind);
        for (int i = 0; i < c.length; i++) r.put(c[i], i < vals.length ? vals[i] : "");
        return r;
    }

    private Object saveAkomodasi(Map<String, String> u, Map<String, String> p) {
        if (u == null) return info(false, SESSION);
        String type = p.getOrDefault("type", "");
        if (type.equals("2")) {
            Map<String, String> r = find("peserta", "id", String.valueOf(p.get("dinas_id")));
            if (r == null) return info(false, "Data peserta tidak ditemukan");
            String suffix = ga(u) ? "" : hr(u) ? "_sdm" : null;
            if (suffix == null) return info(false, "Anda tidak berhak memberi persetujuan akomodasi");
            for (String k : REMARKS) r.put(k + suffix, p.getOrDefault(k, ""));
            return info(true, "Persetujuan akomodasi tersimpan");
        }
        if (!type.isEmpty()) return info(false, "Jenis permintaan tidak dikenal");
        Map<String, String> d = find("dinas", "id", String.valueOf(p.get("dinas_id")));
        if (d == null || !d.get("employee_id").equals(u.get("user_id"))) return info(false, "Data dinas tidak ditemukan");
        if (!d.get("status").equals(PENDING)) return info(false, "Perjalanan dinas sudah diproses");
        String[] f = String.valueOf(p.get("peserta")).split("~", -1);
        if (f.length != 13) return info(false, "Data akomodasi tidak lengkap");
        Map<String, String> r = find("peserta", "id", f[0]);
        if (r == null || !r.get("dinas_id").equals(d.get("id"))) return info(false, "Peserta tidak ditemukan");
        if (find("kamar", "id", f[1]) == null) return info(false, "Kelas kamar tidak dikenal");
        if (find("kendaraan", "id", f[3]) == null || find("kendaraan", "id", f[8]) == null)
            return info(false, "Jenis kendaraan tidak dikenal");
        String go = iso(f[4]), back = iso(f[9]);
        if (go == null || back == null) return info(false, "Format tanggal tiket salah");
        if (back.compareTo(go) < 0) return info(false, "Tanggal pulang sebelum tanggal berangkat");
        if (!f[5].matches("([01][0-9]|2[0-3]):[0-5][0-9]") || !f[10].matches("([01][0-9]|2[0-3]):[0-5][0-9]"))
            return info(false, "Format jam salah");
        if (blank(f[6]) || blank(f[11])) return info(false, "Jurusan harus diisi");
        String[] cols = {"id", "id_kamar", "keterangan_kamar", "id_kendaraan", "tgl_tiket", "waktu_tiket", "jurusan", "ket_tiket",
                "id_kendaraan_pulang", "tgl_tiket_pulang", "waktu_tiket_pulang", "jurusan_pulang", "ket_tiket_pulang"};
        f[4] = go;
        f[9] = back;
        for (int i = 1; i < 13; i++) r.put(cols[i], f[i]);
        return info(true, "Akomodasi tersimpan");
    }

    // ---- small helpers ----

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    /** yyyy-MM-dd of a date sent as dd-MM-yyyy or yyyy-MM-dd; null if it is neither. */
    private static String iso(String s) {
        if (s == null) return null;
        try {
            return (s.matches("\\d{2}-\\d{2}-\\d{4}") ? LocalDate.parse(s, DMY) : LocalDate.parse(s)).toString();
        } catch (DateTimeParseException e) { return null; }
    }

    private static String dmy(String iso) { return iso.isEmpty() ? "" : LocalDate.parse(iso).format(DMY); }

    private static double num(String s) { return Double.parseDouble(s); }

    private static Map<String, Object> with(Map<String, String> r, String k, String v) {
        Map<String, Object> m = o(k, v);
        m.putAll(r);
        return m;
    }

    private static Map<String, Object> info(boolean ok, String pesan) {
        return o("GET_INFO", o("status", ok ? "true" : "false", "pesan", pesan));
    }

    private static Map<String, Object> approve(boolean ok, String pesan) {
        return wrap("APPROVE", List.of(o("status", ok ? "true" : "false", "pesan", pesan)));
    }

    /** {"KEY":[{"KEY":row},...]}, the app's wrapped-array shape. */
    private static Map<String, Object> wrap(String key, List<?> rows) {
        List<Object> l = new ArrayList<>();
        for (Object r : rows) l.add(o(key, r));
        return o(key, l);
    }

    /** The wrapped rows, or one {"status":"false"} row when there are none. */
    private static Map<String, Object> listOrNone(String key, List<?> rows) {
        return wrap(key, rows.isEmpty() ? List.of(o("status", "false")) : rows);
    }

    private static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- JSON writer (maps, lists, numbers, strings) ----

    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                str(b, e.getKey().toString());
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object x : (Collection<?>) v) { b.append(sep); write(b, x); sep = ","; }
            b.append(']');
        } else if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            b.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
        } else {
            str(b, v == null ? "" : v.toString());
        }
    }

    private static void str(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
