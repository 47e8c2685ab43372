// Stand-in for the app's server (stubs/server): every AKSI of the app's PHP pages (getuser, getakun, getabsen,
// getdata, getcuti, getizin, gettib, getkpi, getmeeting, berita, workplan, tugas, tukarshift), answered from the
// Store's tables; reply shapes as the app's callers read them. No AKSI is used on two pages, so the page name is
// not needed.
package server;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

final class Actions {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] HARI = {"SENIN", "SELASA", "RABU", "KAMIS", "JUMAT", "SABTU", "MINGGU"};
    static final String[] SLIP = ("GAPOK SALARYUP INSENTIF OPERASIONAL TUNJANGAN SOPIR BPJS LUARKOTA TONASE SEWAMOTOR"
            + " UANGBENSIN TRANSPORT UANGMAKAN UANGHADIR UANGRAJIN UANGLEMBUR TOTALKOTOR ABSEN TERLAMBAT SALARYDOWN TIB JMK"
            + " JHT KESEHATAN KASBON POTTETAP DIBAYAR CREDIT TGJAWAB TOTALPOT TOTAL TOTALTJG CATATAN").split(" ");

    final Store db;
    private Map<String, String> f;
    private Map<String, byte[]> parts;
    private final Random random = new Random();
    private int serial;

    Actions(Store db) {
        this.db = db;
        for (String[] t : new String[][]{{"kpi", "kpi_item", "KODEKPI"}, {"okr", "okr_item", "KODEOKR"}}) {
            for (Map<String, String> head : db.table(t[0])) {
                double total = 0;
                for (Map<String, String> item : db.where(t[1], r -> r.get(t[2]).equals(head.get("KODE")))) {
                    score(item, field("kpi_param", "KODE", item.get("IDPARAM"), "TERBALIK"));
                    total += dbl(item.get("SKOR"));
                }
                head.put("SKOR", fmt(total));
            }
        }
    }

    /** An uploaded file, an empty array for a seed file deleted since, or null (then the seed files decide). */
    byte[] file(String rel) {
        synchronized (db) {
            return db.deleted.contains(rel) && !db.uploads.containsKey(rel) ? new byte[0] : db.uploads.get(rel);
        }
    }

    synchronized String handle(Map<String, String> form, Map<String, byte[]> files) {
        f = form;
        parts = files;
        String user = System.getProperty("portal.username");
        if (p("USERNAME").isEmpty() || user != null && !user.equals(p("USERNAME"))) {
            return fail("Akses ditolak.");
        }
        String aksi = p("AKSI");
        switch (aksi) {
            // getuser.php
            case "LOGIN": return login();
            case "DAFTAR": return daftar();
            case "GETUSER": return getUser();
            case "GETCBG": return list(db.where("branch", r -> newer(r, p("TGL"))), this::branch);
            case "GETROLE": return list(db.where("role_menu", r -> r.get("ROLE").equals(p("ROLE"))), r -> pick(r, "ID", "NAME"));
            case "UPDTOKEN": return setUser("ID", "TOKEN", p("TOKEN"), "Token diperbarui.");
            case "UPDTOKENSTG": return updTokenStg();
            case "SIGNAT": return signat();
            case "DELSIGNAT": return delSignat();
            case "GETBANED": return banned();
            case "DEVICE": return device();
            // getakun.php
            case "EDTPASS": return edtPass();
            case "REQRESETPASS": return reqResetPass();
            case "EDITFOTO": return editFoto();
            case "GETPROFILE": return getProfile();
            case "EDITPROFILE": return editProfile();
            case "UNLOCK": return unlock();
            // getabsen.php
            case "REQABSEN": return reqAbsen();
            case "GETABSEN": return list(attendance(), this::absenRow);
            case "DOWNLOADABSEN": return list(attendance(), r -> pick(with(r, "NAMA", nama(r.get("ID"))),
                    "KODE", "ID", "NAMA", "TANGGAL", "MASUK", "KELUAR", "EARLY", "LATE", "LESSTIME", "OVERTIME", "ONKET", "OFFKET"));
            case "REQDIV": return reqDiv();
            case "CRABSEN": return crAbsen();
            case "SINGLEPRESS": return singlePress();
            case "GETABSENMAN": return getAbsenMan();
            case "TOTABSEN": return totAbsen();
            case "CRABSENMAN": return crAbsenMan();
            case "GETSHIFT": return getShift();
            case "CRSHIFT": return crShift();
            // getdata.php
            case "GETLIBUR": return list(db.where("holiday", r -> in(r.get("TANGGAL"), p("TGL1"), p("TGL2"))
                    && (r.get("CBG").isEmpty() || r.get("CBG").equals(p("CBG")))), r -> pick(r, "KODE", "TANGGAL", "NAMA", "KET", "CBG"));
            case "GETSLIP": return list(sorted(db.where("slip", r -> r.get("ID").equals(p("ID"))), "TANGGAL", true),
                    r -> pick(with(r, "NAMA", nama(r.get("ID"))), "ID", "KODE", "NAMA", "TANGGAL", "STATUS"));
            case "GETDTSLIP": return getDtSlip();
            case "GETDIV": return list(db.where("division", r -> p("KODE").equals("ALL") || r.get("KODE").equals(p("KODE"))), this::division);
            case "GETPANDUAN": return getPanduan();
            // getcuti.php
            case "GETDTCUTI": return getDtCuti();
            case "GETAPRCUTI": return approve("cuti", new int[]{1, 3, 5}, 7, "Pengajuan cuti");
            case "GETINFOCUTI": return getInfoCuti();
            case "CREATECUTI": return createLeave("cuti", "cuti", "Pengajuan cuti terkirim.");
            // getizin.php
            case "CREATEIZIN": return createLeave("izin", "izin", "Pengajuan izin terkirim.");
            case "GETDTIZIN": return getDtIzin();
            case "GETAPRIZIN": return approve("izin", new int[]{1, 3}, 5, "Pengajuan izin");
            // gettib.php
            case "ALL": return list(sorted(db.where("tib", r -> r.get("ID").equals(p("ID")) && in(r.get("TANGGAL"), p("TGL1"), p("TGL2"))), "TANGGAL", true),
                    r -> pick(with(r, "NAMA", nama(r.get("ID"))), "KODE", "ID", "NAMA", "TANGGAL", "JUDUL", "JENIS", "TIPE", "DESK", "LUPD", "NOMINAL"));
            case "TOTAL": return tibTotal();
            case "GETKIB": return getKib();
            case "GETAPRKIB": return aprKib();
            case "CRKIB": return crKib();
            // getkpi.php
            case "GETPERIODE": return list(db.where("kpi_period", r -> r.get("KIND").equals("KPI")), this::period);
            case "GETPERIODEOKR": return list(db.where("kpi_period", r -> r.get("KIND").equals("OKR")), this::period);
            case "BUATPERIODE": return master("kpi_period", "PR", "NAMA", "TGL1", "TGL2");
            case "GETCRPARAM": return list(db.table("kpi_param"), r -> pick(r, "KODE", "NAMA", "SATUAN", "TERBALIK", "LUPD"));
            case "BUATPARAM": return master("kpi_param", "PRM", "NAMA", "SATUAN", "TERBALIK");
            case "GETCRTEMP": return list(db.table("kpi_template"), r -> with(pick(r, "KODE", "NAMA"), "PARAM",
                    String.valueOf(db.where("kpi_tparam", t -> t.get("KODE").equals(r.get("KODE"))).size())));
            case "GETTEMPLATE": return getTemplate();
            case "BUATTEMPLATE": return buatTemplate();
            case "HAPUSTEMPLATE": return hapusTemplate();
            case "BUATKPI": return buatKpi();
            case "HAPUSKPI": return hapusKpi();
            case "TASKPER": return list(db.where("kpi", r -> r.get("IDPERIODE").equals(p("KODEPERIODE")) && (p("ID").equals(r.get("IDCREATE"))
                    || p("ID").equals(r.get("EVALUATOR")) || p("ID").equals(r.get("ID")) || level(p("ID")) <= 5)), r -> with(kpiRow(r), "CABANG", cabang(r.get("ID"))));
            case "MYKPI": return myKpi();
            case "ONPARAM": return list(kpiItems(runningKpi(p("ID"))), this::kpiItem);
            case "ALLTASK": return list(db.where("kpi", r -> r.get("ID").equals(p("ID"))), this::kpiRow);
            case "PARAMKODE": return list(kpiItems(db.find("kpi", "KODE", p("KODE"))), this::kpiItem);
            case "STARSTOP": return starStop();
            case "GETKPIEVAL": return list(db.where("kpi", r -> r.get("EVALUATOR").equals(p("ID"))), this::kpiRow);
            case "GETPARAMUMUM": return getParamUmum();
            case "GOEVAL": return goEval("KPI");
            case "GETEVALLIST": return getEvalList();
            case "GETPUNISHMENTKPI": return punishment();
            case "GETLEADERBOARD": return leaderboard();
            case "MYOKR": return myOkr();
            case "GETPARAMPERIODE": return getParamPeriode();
            case "GOEVALOKR": return goEval("OKR");
            // getmeeting.php
            case "GETMEET": return getMeet();
            case "HADIR": return hadir();
            // berita.php
            case "NEWS": return news(r -> r.get("DIVISI").isEmpty() && r.get("SLIDER").equals("N") && in(p("TANGGAL"), r.get("DARI"), r.get("SAMPAI")));
            case "SLIDER": return news(r -> r.get("SLIDER").equals("Y") && in(p("TANGGAL"), r.get("DARI"), r.get("SAMPAI")));
            case "NEWSDIV": return news(r -> r.get("DIVISI").equals(p("DIVISI")) && in(p("TANGGAL"), r.get("DARI"), r.get("SAMPAI")));
            case "GETNEWSKODE": return getNewsKode();
            case "CREATENEWS": return createNews();
            case "DELETENEWS": return deleteNews();
            // workplan.php
            case "GETWP": return list(sorted(db.where("workplan", r -> r.get("ID").equals(p("ID")) && in(r.get("TANGGAL"), p("TGL1"), p("TGL2"))), "MULAI", false), this::workRow);
            case "CREATEWP": return createWp();
            case "DELWP": return simple(db.delete("workplan", r -> r.get("IDW").equals(p("IDW")) && r.get("ID").equals(p("ID"))) > 0,
                    "Rencana kerja dihapus.", "Rencana kerja tidak ditemukan.");
            // tugas.php
            case "CEKCL": return cekCl();
            case "GETCL": return getCl();
            case "CRCL": return crCl();
            case "DELCL": return delCl();
            case "GETKTGCL": return categories(p("IDCL"));
            case "GETCLIDKTG": return list(details(p("IDCL"), p("IDKTG")), this::detailRow);
            case "UPDCEKLIST": return updCeklist();
            case "UPDSTSDTCL": return updStsDtCl();
            case "UPDSTSCL": return updStsCl();
            case "UPDAPRCL": return updAprCl();
            // tukarshift.php
            case "GETTT": return getTt();
            case "TUKARSHIFT": return tukarShift();
            case "TSAPRONE": return tsApr(1, 2, 3, "Tukar shift");
            case "TSAPRTWO": return tsApr(3, 4, 5, "Tukar shift");
            default: return fail("AKSI tidak dikenal: " + aksi);
        }
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    private String p(String key) {
        String v = f.get(key);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    static String now() {
        return LocalDateTime.now().format(DT);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String fail(String message) {
        return Store.Json.write(List.of(obj("success", 0, "message", message)));
    }

    static String ok(String message) {
        return Store.Json.write(List.of(obj("success", 1, "message", message)));
    }

    static String simple(boolean done, String yes, String no) {
        return done ? ok(yes) : fail(no);
    }

    static String one(Map<String, Object> row) {
        Map<String, Object> m = obj("success", 1, "message", "ok");
        m.putAll(row);
        return Store.Json.write(List.of(m));
    }

    static String list(List<Map<String, String>> rows, java.util.function.Function<Map<String, String>, Map<String, Object>> shape) {
        if (rows.isEmpty()) {
            return fail("kosong");
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, Object> m = obj("success", 1, "message", "ok");
            m.putAll(shape.apply(r));
            out.add(m);
        }
        return Store.Json.write(out);
    }

    static Map<String, Object> pick(Map<String, ?> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            Object v = row.get(k);
            m.put(k, v == null ? "" : v);
        }
        return m;
    }

    static <T> Map<String, T> with(Map<String, T> row, String key, T value) {
        Map<String, T> m = new LinkedHashMap<>(row);
        m.put(key, value);
        return m;
    }

    static boolean in(String date, String from, String to) {
        if (date == null || date.isEmpty()) {
            return false;
        }
        String d = date.length() > 10 ? date.substring(0, 10) : date;
        return (from.isEmpty() || d.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                && (to.isEmpty() || d.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0);
    }

    static boolean newer(Map<String, String> row, String since) {
        // Times have one-second resolution: a row changed in the second of the last sync is sent again.
        return since.isEmpty() || row.getOrDefault("LUPD", "").compareTo(since) >= 0;
    }

    static List<Map<String, String>> sorted(List<Map<String, String>> rows, String key, boolean descending) {
        Comparator<Map<String, String>> c = Comparator.comparing(r -> r.getOrDefault(key, ""));
        rows.sort(descending ? c.reversed() : c);
        return rows;
    }

    private List<Map<String, String>> page(List<Map<String, String>> rows) {
        int size = p("PAGESIZE").isEmpty() ? 25 : Math.max(1, num(p("PAGESIZE")));
        int from = Math.max(0, num(p("PAGE"))) * size;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static int num(String s) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String fmt(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    static String rupiah(long v) {
        return String.format(java.util.Locale.GERMANY, "%,d", v);
    }

    private String url(String folder, String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) {
            return name == null ? "" : name;
        }
        return System.getProperty("portal.base", "https://portal.example/") + "fileman/" + folder + "/" + name;
    }

    private void saveBase64(String path, String base64) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(base64.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            data = base64.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        synchronized (db) {
            db.uploads.put(path, data);
        }
    }

    private void savePart(String folder, String name) {
        if (name.isEmpty() || parts.isEmpty()) {
            return;
        }
        byte[] data = parts.values().iterator().next();
        synchronized (db) {
            db.uploads.put(folder + "/" + name, data);
        }
    }

    private String code(String prefix) {
        return prefix + System.currentTimeMillis() + (++serial);
    }

    private String nextCode(String table, String prefix) {
        int n = db.table(table).size() + 1;
        while (db.find(table, "KODE", prefix + String.format("%03d", n)) != null) {
            n++;
        }
        return prefix + String.format("%03d", n);
    }

    private Map<String, String> user(String id) {
        return id == null ? null : db.find("user", "ID", id);
    }

    private String nama(String id) {
        Map<String, String> u = user(id);
        return u == null ? "" : u.get("NAMA");
    }

    private int level(String id) {
        Map<String, String> u = user(id);
        return u == null ? 99 : num(u.get("IDLEVEL"));
    }

    private String field(String table, String key, String value, String column) {
        Map<String, String> r = db.find(table, key, value);
        return r == null ? "" : r.getOrDefault(column, "");
    }

    private String cabang(String id) {
        Map<String, String> u = user(id);
        return u == null ? "" : field("branch", "KODE", u.get("CBG"), "NAMA");
    }

    private static long seconds(String time) {
        String[] t = time.split(":");
        return Long.parseLong(t[0]) * 3600 + Long.parseLong(t[1]) * 60 + (t.length > 2 ? Long.parseLong(t[2]) : 0);
    }

    static String hms(long s) {
        s = Math.max(0, s);
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static long between(String from, String to) {
        try {
            return Duration.between(LocalDateTime.parse(from, DT), LocalDateTime.parse(to, DT)).getSeconds();
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }

    // ---- getuser.php ---------------------------------------------------------------------------------------

    private Map<String, Object> emp(Map<String, String> u) {
        Map<String, Object> m = pick(u, "ID", "NAMA", "ALAMAT", "NOHP", "EMAIL", "STATUS", "TLAHIR", "TJOIN", "JABATAN", "IDLEVEL",
                "TIM", "ISACTIV", "ISSHIFT", "LKOTA", "ABSEN", "AGAMA", "CBG");
        m.put("DIVISI", u.get("DIV"));
        m.put("NAMAPT", field("division", "KODE", u.get("DIV"), "NAMA"));
        m.put("CABANG", field("branch", "KODE", u.get("CBG"), "NAMA"));
        m.put("LOKABSEN", field("branch", "KODE", u.get("ABSEN"), "NAMA"));
        m.put("FOTO", u.get("FOTO"));
        m.put("rescode", "1");
        return m;
    }

    private String loginRow(Map<String, String> u) {
        Map<String, Object> m = pick(u, "ID", "NAMA", "EMAIL", "NOHP", "DIV", "CBG", "LKOTA", "ISSHIFT", "ABSEN", "JABATAN", "IDLEVEL", "TIM");
        m.put("NAMACABANG", field("branch", "KODE", u.get("CBG"), "NAMA"));
        m.put("NAMAPT", field("division", "KODE", u.get("DIV"), "NAMA"));
        m.putAll(pick(u, "AKSES", "TTD", "AUTOUPDATE", "FOTO"));
        m.put("VERSIBG", num(field("settings", "KEY", "VERSIBG", "VALUE")));
        m.put("BIOPRES", num(u.get("BIOPRES")));
        return one(m);
    }

    static String phone(String s) {
        String t = s.replaceAll("[+\\s-]", "");
        return t.startsWith("0") ? "62" + t.substring(1) : t;
    }

    private void bind(Map<String, String> u) {
        if (!p("DEVID").isEmpty()) {
            u.put("DEVID", p("DEVID"));
        }
        if (!p("HP").isEmpty()) {
            u.put("HP", p("HP"));
        }
        if (!p("TOKEN").isEmpty()) {
            u.put("TOKEN", p("TOKEN"));
        }
        u.put("LASTAUTH", now());
    }

    private String login() {
        String id = phone(p("ID")).toUpperCase();
        Map<String, String> u = null;
        for (Map<String, String> r : db.table("user")) {
            if (r.get("ID").equalsIgnoreCase(id) || r.get("EMAIL").equalsIgnoreCase(id) || phone(r.get("NOHP")).equals(id)) {
                u = r;
            }
        }
        if (u == null || !u.get("REGISTERED").equals("Y")) {
            return fail("Akun belum terdaftar, silakan daftar terlebih dahulu.");
        }
        if (!u.get("PASS").equals(p("PASS"))) {
            return fail("ID atau password salah.");
        }
        if (!u.get("ISACTIV").equals("1")) {
            return fail("Akun Anda tidak aktif, hubungi HRD.");
        }
        if (!u.get("DEVID").isEmpty() && !p("DEVID").isEmpty() && !u.get("DEVID").equals(p("DEVID"))) {
            return fail("Akun Anda sudah terhubung dengan perangkat lain" + (u.get("HP").isEmpty() ? "" : " (" + u.get("HP") + ")")
                    + ". Hubungi admin untuk reset perangkat.");
        }
        bind(u);
        return loginRow(u);
    }

    private String daftar() {
        Map<String, String> u = user(p("ID"));
        if (u == null) {
            return fail("ID " + p("ID") + " tidak ditemukan, hubungi HRD.");
        }
        if (u.get("REGISTERED").equals("Y")) {
            return fail("ID " + p("ID") + " sudah terdaftar, silakan login.");
        }
        if (p("PASS").length() < 6) {
            return fail("Password minimal 6 karakter.");
        }
        u.put("PASS", p("PASS"));
        u.put("EMAIL", p("EMAIL").isEmpty() ? u.get("EMAIL") : p("EMAIL"));
        u.put("NOHP", p("NOMOR").isEmpty() ? u.get("NOHP") : phone(p("NOMOR")));
        u.put("REGISTERED", "Y");
        u.put("LUPD", now());
        if (!p("FOTO").isEmpty()) {
            saveBase64("user/" + u.get("ID") + ".jpg", p("FOTO"));
            u.put("FOTO", u.get("ID") + ".jpg");
        }
        bind(u);
        return loginRow(u);
    }

    private String getUser() {
        String jenis = p("JENIS");
        if (jenis.equals("ALLUSER")) {
            return list(db.where("user", r -> newer(r, p("TGL"))), this::emp);
        }
        if (jenis.equals("BYID")) {
            Map<String, String> u = user(p("ID"));
            return u == null ? fail("Karyawan tidak ditemukan.") : one(emp(u));
        }
        Map<String, String> me = user(p("ID"));
        String div = p("DIV").isEmpty() && me != null ? me.get("DIV") : p("DIV");
        String cbg = p("CBG").isEmpty() && me != null ? me.get("CBG") : p("CBG");
        int lvl = p("IDLEVEL").isEmpty() ? level(p("ID")) : num(p("IDLEVEL"));
        Predicate<Map<String, String>> filter;
        if (p("TIPE").equals("CUTI")) {
            filter = r -> r.get("DIV").equals(div) && r.get("CBG").equals(cbg) && !r.get("ID").equals(p("ID"));
        } else {
            // Below a user by number; a branch head (level over 20, who sees the whole branch in the app) has the branch's others.
            filter = r -> (r.get("DIV").equals(div) || div.equals("HOF") && lvl <= 5) && (lvl < 11 || r.get("CBG").equals(cbg))
                    && (lvl > 20 ? !r.get("ID").equals(p("ID")) : num(r.get("IDLEVEL")) > lvl)
                    || p("WITHME").equals("Y") && r.get("ID").equals(p("ID"));
        }
        return list(db.where("user", r -> r.get("ISACTIV").equals("1") && filter.test(r)), this::emp);
    }

    private Map<String, Object> branch(Map<String, String> r) {
        Map<String, Object> m = pick(r, "KODE", "NAMA", "ALAMAT", "LAT", "LON", "BUKA", "TUTUP", "KDDIV");
        m.put("NAMADIV", field("division", "KODE", r.get("KDDIV"), "NAMA"));
        m.putAll(pick(r, "LUPD", "FOTO"));
        return m;
    }

    private String setUser(String key, String column, String value, String message) {
        Map<String, String> u = db.find("user", "ID", p(key));
        if (u == null) {
            return fail("Karyawan tidak ditemukan.");
        }
        u.put(column, value);
        u.put("LUPD", now());
        return ok(message);
    }

    private String updTokenStg() {
        Map<String, String> u = user(p("ID"));
        if (u == null && !p("ID").isEmpty()) {
            u = db.find("user", "TOKEN", p("ID"));
        }
        if (u == null || p("TOKEN").isEmpty()) {
            return fail("Token tidak dapat diperbarui.");
        }
        u.put("TOKEN", p("TOKEN"));
        return ok("Token berhasil diperbarui.");
    }

    private String signat() {
        Map<String, String> u = user(p("ID"));
        if (u == null || p("TTD").isEmpty() || p("SIGNAT").isEmpty()) {
            return fail("Tanda tangan gagal disimpan.");
        }
        deleteFile("signature", u.get("TTD"));
        saveBase64("signature/" + p("SIGNAT"), p("TTD"));
        u.put("TTD", p("SIGNAT"));
        return one(obj("message", "Tanda tangan tersimpan.", "TTD", p("SIGNAT")));
    }

    private void deleteFile(String folder, String name) {
        if (name != null && !name.isEmpty() && !name.equals("null")) {
            synchronized (db) {
                db.uploads.remove(folder + "/" + name);
                db.deleted.add(folder + "/" + name);
            }
        }
    }

    private String delSignat() {
        Map<String, String> u = user(p("ID"));
        if (u == null) {
            return fail("Karyawan tidak ditemukan.");
        }
        deleteFile("signature", p("SIGNAT").isEmpty() ? u.get("TTD") : p("SIGNAT"));
        u.put("TTD", "");
        return ok("Tanda tangan dihapus.");
    }

    private String banned() {
        Map<String, String> u = user(p("ID"));
        if (u == null) {
            return fail("Karyawan tidak ditemukan.");
        }
        u.put("ISACTIV", "0");
        u.put("LUPD", now());
        db.insert("ban_log", new LinkedHashMap<>(Map.of("ID", p("ID"), "DESC", p("DESC"), "TANGGAL", now())));
        return ok("Akun " + u.get("NAMA") + " diblokir otomatis karena terdeteksi lokasi palsu.");
    }

    private String device() {
        Map<String, String> u = user(p("ID"));
        if (u == null) {
            return fail("Karyawan tidak ditemukan.");
        }
        String msg = u.get("DEVID").isEmpty() ? "Belum ada perangkat terdaftar."
                : u.get("DEVID").equals(p("DEVID")) ? "Perangkat ini terdaftar." : "Akun terdaftar di perangkat lain.";
        return one(obj("message", msg, "HP", u.get("HP"), "EMAIL", u.get("EMAIL"), "NOMOR", u.get("NOHP"),
                "DEVID", u.get("DEVID"), "TANGGAL", u.get("LASTAUTH")));
    }

    // ---- getakun.php ---------------------------------------------------------------------------------------

    private String edtPass() {
        if (p("PASSBARU").length() < 6) {
            return fail("Password minimal 6 karakter.");
        }
        return setUser("ID", "PASS", p("PASSBARU"), "Password berhasil diubah.");
    }

    private String reqResetPass() {
        Map<String, String> u = null;
        for (Map<String, String> r : db.where("user", r -> r.get("EMAIL").equalsIgnoreCase(p("TUJUAN")))) {
            u = r;
        }
        if (u == null || p("TUJUAN").isEmpty() || !u.get("REGISTERED").equals("Y")) {
            return fail("Email " + p("TUJUAN") + " tidak terdaftar.");
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        db.insert("otp", new LinkedHashMap<>(Map.of("ID", u.get("ID"), "EMAIL", u.get("EMAIL"), "OTP", otp, "CREATED", now())));
        return one(obj("message", "Kode OTP dikirim ke " + u.get("EMAIL"), "ID", u.get("ID"), "NAMA", u.get("NAMA"),
                "EMAIL", u.get("EMAIL"), "NOHP", u.get("NOHP"), "OTP", otp));
    }

    private String editFoto() {
        Map<String, String> u = user(p("ID"));
        if (u == null || p("FOTO").isEmpty()) {
            return fail("Foto gagal diperbarui.");
        }
        String name = p("NAMAFILE").isEmpty() ? u.get("ID") + ".jpg" : p("NAMAFILE");
        saveBase64("user/" + name, p("FOTO"));
        u.put("FOTO", name);
        u.put("LUPD", now());
        return ok("Foto profil berhasil diperbarui.");
    }

    private String getProfile() {
        Map<String, String> u = user(p("ID"));
        if (u == null) {
            return Store.Json.write(List.of(obj("success", 0, "message", "Karyawan tidak ditemukan.", "FOTOKTP", "")));
        }
        return one(obj("NIK", u.get("KTP"), "ALAMAT", u.get("ALAMAT"), "NOHP", u.get("NOHP"), "EMAIL", u.get("EMAIL"),
                "TLAHIR", u.get("TLAHIR"), "FOTOKTP", u.get("FOTOKTP")));
    }

    private String editProfile() {
        Map<String, String> u = user(p("ID"));
        if (u == null) {
            return fail("Karyawan tidak ditemukan.");
        }
        u.put("KTP", p("NIK"));
        u.put("ALAMAT", p("ALAMAT"));
        u.put("TLAHIR", p("TGLLAHIR"));
        u.put("NOHP", phone(p("NOHP")));
        u.put("EMAIL", p("EMAIL"));
        if (!p("FOTOKTP").isEmpty()) {
            String name = code("KTP_" + u.get("ID") + "_") + ".jpg";
            deleteFile("user", p("OLDKTP"));
            saveBase64("user/" + name, p("FOTOKTP"));
            u.put("FOTOKTP", name);
        }
        u.put("LUPD", now());
        return ok("Data profil berhasil disimpan.");
    }

    private String unlock() {
        Map<String, String> u = user(p("ID"));
        if (u == null) {
            return fail("Karyawan tidak ditemukan.");
        }
        u.put("DEVID", "");
        u.put("HP", "");
        u.put("TOKEN", "");
        return ok("Perangkat akun " + u.get("NAMA") + " berhasil direset.");
    }

    // ---- getabsen.php --------------------------------------------------------------------------------------

    private Map<String, String> schedule(String id, String date) {
        for (Map<String, String> r : db.table("shift_schedule")) {
            if (r.get("ID").equals(id) && r.get("TANGGAL").equals(date)) {
                return r;
            }
        }
        return null;
    }

    private Map<String, String> shiftDef(String shift) {
        return shift.isEmpty() ? null : db.find("shift_def", "TIPE", shift.substring(0, 1));
    }

    /** Today's {MASUK, KELUAR, SHIFT} of the user (shift schedule or branch hours), or {message} when there is no work today. */
    private String[] plan(Map<String, String> u, boolean shiftUser, String hari) {
        Map<String, String> b = db.find("branch", "KODE", u.get("ABSEN"));
        LocalDate day = LocalDate.now();
        String date = day.toString();
        if (shiftUser) {
            Map<String, String> s = schedule(u.get("ID"), date);
            Map<String, String> def = s == null ? null : shiftDef(s.get("SHIFT"));
            if (def == null) {
                return new String[]{"Tidak ada jadwal shift untuk Anda hari ini."};
            }
            if (def.get("TIPE").equals("0")) {
                return new String[]{"Jadwal Anda hari ini OFF."};
            }
            boolean overnight = def.get("KELUAR").compareTo(def.get("MASUK")) < 0;
            return new String[]{date + " " + def.get("MASUK"), (overnight ? day.plusDays(1) : day) + " " + def.get("KELUAR"), s.get("SHIFT")};
        }
        for (Map<String, String> h : db.table("holiday")) {
            if (h.get("TANGGAL").equals(date) && (h.get("CBG").isEmpty() || h.get("CBG").equals(u.get("CBG")))) {
                return new String[]{"Hari ini libur: " + h.get("NAMA") + "."};
            }
        }
        String name = hari.isEmpty() ? HARI[day.getDayOfWeek().getValue() - 1] : hari.toUpperCase();
        if (b != null && b.get("LIBUR").contains(name)) {
            return new String[]{"Hari " + name + " kantor libur."};
        }
        return new String[]{date + " " + (b == null ? "08:00:00" : b.get("BUKA")), date + " " + (b == null ? "17:00:00" : b.get("TUTUP")), "REGULER"};
    }

    private String reqAbsen() {
        Map<String, String> u = user(p("ID"));
        if (u == null) {
            return fail("Karyawan tidak ditemukan.");
        }
        String[] plan = plan(u, p("ISSHIFT").isEmpty() ? u.get("ISSHIFT").equals("ON") : p("ISSHIFT").equals("ON"), p("HARI"));
        if (plan.length == 1) {
            return fail(plan[0]);
        }
        Map<String, String> b = db.find("branch", "KODE", u.get("ABSEN"));
        return one(obj("LAT", b == null ? "" : b.get("LAT"), "LON", b == null ? "" : b.get("LON"), "LKOTA", u.get("LKOTA"),
                "ABSEN", u.get("ABSEN"), "MASUK", plan[0], "KELUAR", plan[1], "NAMACABANG", b == null ? "" : b.get("NAMA"),
                "SHIFT", plan[2], "TIMEZONE", now()));
    }

    private List<Map<String, String>> attendance() {
        return sorted(db.where("attendance", r -> r.get("ID").equals(p("ID")) && in(r.get("TANGGAL"), p("TGL1"), p("TGL2"))), "TANGGAL", true);
    }

    private Map<String, Object> absenRow(Map<String, String> r) {
        Map<String, Object> m = pick(r, "ID", "KODE", "TANGGAL", "ONCBG", "OFFCBG");
        m.put("ONCABANG", field("branch", "KODE", r.get("ONCBG"), "NAMA"));
        m.put("OFFCABANG", field("branch", "KODE", r.get("OFFCBG"), "NAMA"));
        m.putAll(pick(r, "MASUK", "KELUAR"));
        m.put("ISLKOTA", r.get("LKOTA"));
        m.putAll(pick(r, "SHIFT", "EARLY", "LATE", "LESSTIME", "OVERTIME", "ONKET", "OFFKET"));
        return m;
    }

    private String reqDiv() {
        Map<String, String> b = db.find("branch", "KODE", p("KODE"));
        return b == null ? fail("Kode " + p("KODE") + " tidak terdaftar.")
                : one(obj("LAT", b.get("LAT"), "LON", b.get("LON"), "KODE", b.get("KODE"), "NAMA", b.get("NAMA"), "TIMEZONE", now()));
    }

    private Map<String, String> attendanceRow(String kode, String id, String date) {
        Map<String, String> a = db.find("attendance", "KODE", kode);
        if (a == null) {
            a = new LinkedHashMap<>();
            for (String k : "KODE ID TANGGAL SHIFT LKOTA INTIME OUTTIME ONCBG MASUK ONKET ONLAT ONLON OFFCBG KELUAR OFFKET OFFLAT OFFLON EARLY LATE LESSTIME OVERTIME".split(" ")) {
                a.put(k, "");
            }
            a.put("KODE", kode);
            a.put("ID", id);
            a.put("TANGGAL", date);
            a.put("EARLY", "00:00:00");
            a.put("LATE", "00:00:00");
            a.put("LESSTIME", "00:00:00");
            a.put("OVERTIME", "00:00:00");
            db.insert("attendance", a);
        }
        return a;
    }

    /** Records a check-in or check-out at time, measured against the scheduled in/out times when known. */
    private void stamp(Map<String, String> a, boolean in, String time, String cbg, String note, String lat, String lon) {
        String p = in ? "ON" : "OFF";
        a.put(p + "CBG", cbg);
        a.put(in ? "MASUK" : "KELUAR", time);
        a.put(p + "KET", note);
        a.put(p + "LAT", lat);
        a.put(p + "LON", lon);
        long d = between(in ? a.get("INTIME") : a.get("OUTTIME"), time);
        if (d != Long.MIN_VALUE) {
            a.put(in ? "LATE" : "OVERTIME", hms(d));
            a.put(in ? "EARLY" : "LESSTIME", hms(-d));
        }
    }

    private String crAbsen() {
        boolean in = p("JENIS").equals("MASUK");
        String date = LocalDate.now().toString();
        String kode = p("KODE").isEmpty() ? p("ID") + date.replace("-", "") : p("KODE");
        Map<String, String> existing = db.find("attendance", "KODE", kode);
        if (user(p("ID")) == null) {
            return fail("Karyawan tidak ditemukan.");
        }
        if (in && existing != null && !existing.get("ONCBG").isEmpty()) {
            return fail("Anda sudah absen masuk hari ini pukul " + existing.get("MASUK").substring(11) + ".");
        }
        if (!in && (existing == null || existing.get("ONCBG").isEmpty())) {
            return fail("Anda belum absen masuk hari ini.");
        }
        if (!in && !existing.get("OFFCBG").isEmpty()) {
            return fail("Anda sudah absen pulang hari ini pukul " + existing.get("KELUAR").substring(11) + ".");
        }
        Map<String, String> a = attendanceRow(kode, p("ID"), date);
        for (String k : new String[]{"SHIFT", "LKOTA", "INTIME", "OUTTIME", "EARLY", "LATE", "LESSTIME", "OVERTIME"}) {
            if (!p(k).isEmpty() && (in || !k.equals("EARLY") && !k.equals("LATE"))) {
                a.put(k, p(k));
            }
        }
        String time = now();
        stamp(a, in, time, p(in ? "ONCBG" : "OFFCBG"), p(in ? "ONKET" : "OFFKET"), p("LAT"), p("LON"));
        return ok((in ? "Absen masuk" : "Absen pulang") + " berhasil pukul " + time.substring(11) + " WIB.");
    }

    private String singlePress() {
        Map<String, String> post = db.find("kiosk", "IDPOST", p("IDPOST"));
        Map<String, String> u = user(p("ID"));
        String reply;
        if (post == null || u == null) {
            reply = "Pos absen atau karyawan tidak terdaftar.";
            return Store.Json.write(List.of(obj("RESCODE", 404, "STATUS", 404, "MESSAGE", reply)));
        }
        if (p("DATA").isEmpty() || !p("ISLIVE").equals("1")) {
            return Store.Json.write(List.of(obj("RESCODE", 200, "STATUS", 406, "MESSAGE", "Kode QR tidak valid.")));
        }
        String date = LocalDate.now().toString();
        Map<String, String> a = attendanceRow(u.get("ID") + date.replace("-", ""), u.get("ID"), date);
        boolean in = a.get("ONCBG").isEmpty();
        String[] plan = plan(u, u.get("ISSHIFT").equals("ON"), "");
        if (in && plan.length == 3) {
            a.put("INTIME", plan[0]);
            a.put("OUTTIME", plan[1]);
            a.put("SHIFT", plan[2]);
            a.put("LKOTA", u.get("LKOTA"));
        }
        if (!in && !a.get("OFFCBG").isEmpty()) {
            return Store.Json.write(List.of(obj("RESCODE", 200, "STATUS", 406, "MESSAGE", "Anda sudah absen masuk dan pulang hari ini.")));
        }
        String time = now();
        stamp(a, in, time, post.get("CBG"), "Kiosk " + post.get("IDPOST"), "", "");
        return Store.Json.write(List.of(obj("RESCODE", 200, "STATUS", 200, "MESSAGE",
                (in ? "Absen masuk " : "Absen pulang ") + u.get("NAMA") + " berhasil pukul " + time.substring(11) + ".")));
    }

    private static String statusWord(String s) {
        return s.equals("M") ? "Menunggu" : s.equals("A") ? "Disetujui" : s.equals("R") ? "Ditolak" : s;
    }

    private boolean visible(String owner, String div, int lvl) {
        Map<String, String> u = user(owner);
        return owner.equals(p("ID")) || u != null && (lvl <= 5 || u.get("DIV").equals(div) && num(u.get("IDLEVEL")) > lvl);
    }

    private String getAbsenMan() {
        int lvl = p("IDLEVEL").isEmpty() ? level(p("ID")) : num(p("IDLEVEL"));
        List<Map<String, String>> rows = sorted(db.where("absen_req", r -> visible(r.get("ID"), p("DIV"), lvl)
                && (p("STATUS").isEmpty() || r.get("STATUS").equals(p("STATUS")))), "JAM", true);
        if (num(p("PAGE")) > 0 && page(rows).isEmpty()) {
            return "[]";
        }
        return list(page(rows), r -> {
            Map<String, Object> m = pick(r, "KODE", "ID", "TANGGAL", "JENIS", "JAM", "CBG", "LAT", "LON", "INTIME");
            m.put("STATUS", statusWord(r.get("STATUS")));
            m.put("APR", r.get("APR"));
            m.put("APRNAME", nama(r.get("APR")));
            m.putAll(pick(r, "OVERTIME", "LESS"));
            m.put("NAMA", nama(r.get("ID")));
            m.putAll(pick(r, "LKOTA", "SHIFT", "KET", "FOTO", "PARAF"));
            m.put("CABANG", field("branch", "KODE", r.get("CBG"), "NAMA"));
            return m;
        });
    }

    private String totAbsen() {
        Map<String, String> r = db.find("absen_req", "KODE", p("KODE"));
        if (r == null) {
            return fail("Pengajuan absen tidak ditemukan.");
        }
        if (!r.get("STATUS").equals("M")) {
            return fail("Pengajuan ini sudah " + statusWord(r.get("STATUS")).toLowerCase() + ".");
        }
        if (!p("STATUS").equals("A") && !p("STATUS").equals("R")) {
            return fail("Status tidak valid.");
        }
        r.put("STATUS", p("STATUS"));
        r.put("APR", p("APR"));
        Map<String, String> apr = user(p("APR"));
        r.put("PARAF", apr == null ? "" : apr.get("TTD"));
        if (p("STATUS").equals("A")) {
            String jam = between(p("JAM"), now()) == Long.MIN_VALUE ? r.get("JAM") : p("JAM");
            String kode = p("NEWCODE").isEmpty() ? r.get("ID") + jam.substring(0, 10).replace("-", "") : p("NEWCODE");
            Map<String, String> a = attendanceRow(kode, r.get("ID"), jam.substring(0, 10));
            a.put("SHIFT", r.get("SHIFT"));
            a.put("LKOTA", r.get("LKOTA"));
            boolean in = !r.get("JENIS").equals("KELUAR");
            a.put(in ? "INTIME" : "OUTTIME", r.get("INTIME"));
            stamp(a, in, jam, r.get("CBG"), r.get("KET"), r.get("LAT"), r.get("LON"));
            return ok("Absen manual disetujui.");
        }
        return ok("Absen manual ditolak.");
    }

    private String crAbsenMan() {
        Map<String, String> u = user(p("ID"));
        if (u == null) {
            return fail("Karyawan tidak ditemukan.");
        }
        String jam = between(p("JAM"), now()) == Long.MIN_VALUE ? now() : p("JAM");
        String foto = p("FOTO").isEmpty() ? f.getOrDefault("FOTO.filename", "") : p("FOTO");
        savePart("absen", foto);
        Map<String, String> r = new LinkedHashMap<>();
        r.put("KODE", p("KODE").isEmpty() ? code("AM" + u.get("ID")) : p("KODE"));
        r.put("ID", u.get("ID"));
        r.put("TANGGAL", jam.substring(0, 10));
        r.put("JENIS", p("JENIS").isEmpty() ? "MASUK" : p("JENIS"));
        r.put("JAM", jam);
        r.put("CBG", p("CBG").isEmpty() ? u.get("ABSEN") : p("CBG"));
        for (String k : new String[]{"LAT", "LON", "INTIME", "SHIFT", "LKOTA", "KET"}) {
            r.put(k, p(k));
        }
        r.put("FOTO", foto);
        r.put("STATUS", "M");
        r.put("APR", "");
        r.put("PARAF", "");
        long d = between(p("INTIME"), jam);
        r.put("OVERTIME", d == Long.MIN_VALUE ? "00:00:00" : hms(d));
        r.put("LESS", d == Long.MIN_VALUE ? "00:00:00" : hms(-d));
        db.insert("absen_req", r);
        return ok("Pengajuan absen manual terkirim, menunggu persetujuan atasan.");
    }

    private Map<String, Object> shiftRow(Map<String, String> r) {
        Map<String, String> def = shiftDef(r.get("SHIFT"));
        Map<String, Object> m = pick(r, "ID", "KODE");
        m.put("NAMA", nama(r.get("ID")));
        m.putAll(pick(r, "TANGGAL", "SHIFT"));
        m.put("NAMASHIFT", def == null ? "" : def.get("NAMASHIFT"));
        m.put("MASUK", def == null ? "" : def.get("MASUK"));
        m.put("KELUAR", def == null ? "" : def.get("KELUAR"));
        return m;
    }

    private String getShift() {
        if (p("ID").isEmpty() && p("TGL1").isEmpty()) {
            Map<String, String> r = db.find("shift_schedule", "KODE", p("KODE"));
            return r == null ? fail("Kode shift " + p("KODE") + " tidak ditemukan.") : one(shiftRow(r));
        }
        return list(sorted(db.where("shift_schedule", r -> in(r.get("TANGGAL"), p("TGL1"), p("TGL2"))
                && (p("ID").isEmpty() ? p("DIV").equals(field("user", "ID", r.get("ID"), "DIV")) : r.get("ID").equals(p("ID")))), "TANGGAL", false), this::shiftRow);
    }

    private String crShift() {
        List<Map<String, String>> data = Store.Json.parseArray(p("DATA"));
        if (data.isEmpty() || user(p("ID")) == null) {
            return fail("Data shift kosong.");
        }
        if (data.stream().anyMatch(d -> user(d.getOrDefault("ID", "")) == null)) {
            return fail("Data shift tanpa karyawan.");
        }
        if (p("ISNEW").equals("N")) {
            db.delete("shift_schedule", r -> r.get("ID").equals(p("ID")) && in(r.get("TANGGAL"), p("TGL1"), p("TGL2")));
        }
        for (Map<String, String> d : data) {
            String id = d.getOrDefault("ID", p("ID"));
            String date = d.getOrDefault("TANGGAL", "");
            String kode = d.getOrDefault("KODE", id + date.replace("-", "").substring(Math.min(2, date.length())));
            db.delete("shift_schedule", r -> r.get("KODE").equals(kode) || r.get("ID").equals(id) && r.get("TANGGAL").equals(date));
            db.insert("shift_schedule", new LinkedHashMap<>(Map.of("KODE", kode, "ID", id, "TANGGAL", date, "SHIFT", d.getOrDefault("SHIFT", ""))));
        }
        return ok("Jadwal shift " + nama(p("ID")) + " tersimpan (" + data.size() + " hari).");
    }

    // ---- getdata.php ---------------------------------------------------------------------------------------

    private String getDtSlip() {
        Map<String, String> s = db.find("slip", "KODE", p("KODE"));
        if (s == null || !p("ID").isEmpty() && !s.get("ID").equals(p("ID"))) {
            return fail("Slip gaji tidak ditemukan.");
        }
        s.put("STATUS", "READ");
        Map<String, String> u = user(s.get("ID"));
        Map<String, Object> m = pick(s, "TANGGAL", "KODE");
        m.put("NAMA", u.get("NAMA"));
        m.put("DIVISI", field("division", "KODE", u.get("DIV"), "NAMA"));
        m.put("JABATAN", u.get("JABATAN"));
        m.putAll(pick(s, SLIP));
        return one(m);
    }

    private Map<String, Object> division(Map<String, String> r) {
        return obj("NAMA", r.get("NAMA"), "KODE", r.get("KODE"), "ALAMAT", r.get("ALAMAT"),
                "URLLOGO", url("logo", r.get("LOGO")), "URLSTORE", url("store", r.get("STORE")));
    }

    private String getPanduan() {
        Map<String, String> u = user(p("ID"));
        String file = u == null ? "" : field("division", "KODE", u.get("DIV"), "PANDUAN");
        return file.isEmpty() ? fail("Buku panduan tidak ditemukan.") : one(obj("URL", url("panduan", file)));
    }

    // ---- getcuti.php / getizin.php -------------------------------------------------------------------------

    private Map<String, Object> leaveRow(Map<String, String> r, boolean cuti) {
        Map<String, String> u = user(r.get("ID"));
        Map<String, Object> m = pick(r, "KODE", "ID", "JENIS", "TANGGAL", "DARI", "SAMPAI", "KET", "APR");
        if (cuti) {
            m.put("PENGGANTI", r.get("PENGGANTI"));
            m.put("NAMAPENGGANTI", nama(r.get("PENGGANTI")));
        }
        m.put("ATCH", r.get("ATCH").isEmpty() ? "null" : r.get("ATCH"));
        m.put("STATUS", r.get("STATUS"));
        m.put("NAMA", u == null ? "" : u.get("NAMA"));
        m.put("JABATAN", u == null ? "" : u.get("JABATAN"));
        m.put("DIVISI", u == null ? "" : u.get("DIV"));
        m.put(cuti ? "DIVNAME" : "NAMADIV", u == null ? "" : field("division", "KODE", u.get("DIV"), "NAMA"));
        m.put("CBG", u == null ? "" : u.get("CBG"));
        m.put(cuti ? "CBGNAME" : "NAMACABANG", u == null ? "" : field("branch", "KODE", u.get("CBG"), "NAMA"));
        return m;
    }

    /** REQ: what ID must act on (as substitute, leader of the division, head office); ME: ID's own. */
    private List<Map<String, String>> requests(String table, int leaderStatus, int hoStatus) {
        String id = p("ID");
        int lvl = p("IDLEVEL").isEmpty() ? level(id) : num(p("IDLEVEL"));
        Map<String, String> me = user(id);
        String div = p("DIV").isEmpty() && me != null ? me.get("DIV") : p("DIV");
        boolean leader = lvl == 11 || lvl <= 5;
        List<Map<String, String>> rows = db.where(table, r -> {
            if (!p("JENIS").equals("REQ")) {
                return r.get("ID").equals(id);
            }
            int s = num(r.get("STATUS"));
            Map<String, String> u = user(r.get("ID"));
            if (u == null || r.get("ID").equals(id)) {
                return false;
            }
            return s == 1 && id.equals(r.get("PENGGANTI"))
                    || s == leaderStatus && leader && (lvl <= 5 || u.get("DIV").equals(div)) && num(u.get("IDLEVEL")) > lvl
                    || s == hoStatus && lvl <= 5;
        });
        return page(sorted(rows, "TANGGAL", true));
    }

    private String getDtCuti() {
        return list(requests("cuti", 3, 5), r -> leaveRow(r, true));
    }

    private String getDtIzin() {
        return list(requests("izin", 1, 3), r -> leaveRow(r, false));
    }

    private String approve(String table, int[] waiting, int last, String what) {
        Map<String, String> r = db.find(table, "KODE", p("KODE"));
        if (r == null) {
            return fail(what + " tidak ditemukan.");
        }
        int cur = num(r.get("STATUS"));
        int next = num(p("STATUS"));
        boolean allowed = false;
        for (int w : waiting) {
            allowed |= cur == w && (next == w + 1 || next == w + 2);
        }
        if (!allowed) {
            return fail(what + " sudah diproses sebelumnya.");
        }
        r.put("STATUS", String.valueOf(next));
        r.put("APR", p("APR"));
        if (!p("JUMLAH").isEmpty()) {
            r.put("JUMLAH", p("JUMLAH"));
        }
        if (next == last && table.equals("cuti")) {
            Map<String, String> u = user(r.get("ID"));
            u.put("SISACUTI", String.valueOf(num(u.get("SISACUTI")) - num(r.get("JUMLAH"))));
        }
        return ok(what + (next == cur + 1 ? " ditolak." : " disetujui."));
    }

    private String getInfoCuti() {
        Map<String, String> u = user(p("ID"));
        if (u == null) {
            return fail("Karyawan tidak ditemukan.");
        }
        String from = p("AWALTAHUN").isEmpty() ? LocalDate.now().withDayOfYear(1).toString() : p("AWALTAHUN");
        String to = p("HARIINI").isEmpty() ? today() : p("HARIINI");
        List<Map<String, String>> mine = db.where("cuti", r -> r.get("ID").equals(u.get("ID")) && in(r.get("TANGGAL"), from, to));
        long rejected = mine.stream().filter(r -> "246".contains(r.get("STATUS"))).count();
        long approved = mine.stream().filter(r -> r.get("STATUS").equals("7")).count();
        int absen = db.where("attendance", r -> r.get("ID").equals(u.get("ID")) && in(r.get("TANGGAL"), from, to) && !r.get("ONCBG").isEmpty()).size();
        int libur = db.where("holiday", r -> in(r.get("TANGGAL"), from, to) && (r.get("CBG").isEmpty() || r.get("CBG").equals(u.get("CBG")))).size();
        return one(obj("DITOLAK", String.valueOf(rejected), "DITERIMA", String.valueOf(approved), "SISA", u.get("SISACUTI"),
                "ABSEN", String.valueOf(absen), "LIBUR", String.valueOf(libur)));
    }

    private String createLeave(String table, String folder, String message) {
        List<Map<String, String>> data = Store.Json.parseArray(p("DATA"));
        if (data.isEmpty()) {
            return fail("Data pengajuan kosong.");
        }
        Map<String, String> d = data.get(0);
        if (user(d.get("ID")) == null) {
            return fail("Karyawan tidak ditemukan.");
        }
        if (db.find(table, "KODE", d.getOrDefault("KODE", "")) != null) {
            return fail("Pengajuan " + d.get("KODE") + " sudah ada.");
        }
        String atch = p("ATCH").isEmpty() ? "null" : p("ATCH");
        if (!atch.equals("null")) {
            savePart(folder, atch);
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("KODE", d.getOrDefault("KODE", code(table.equals("cuti") ? "CT" : "IZ")));
        r.put("ID", d.get("ID"));
        r.put("JENIS", d.getOrDefault("JENIS", ""));
        r.put("TANGGAL", now());
        r.put("DARI", d.getOrDefault("DARI", ""));
        r.put("SAMPAI", d.getOrDefault("SAMPAI", ""));
        r.put("KET", d.getOrDefault("KET", ""));
        if (table.equals("cuti")) {
            r.put("PENGGANTI", d.getOrDefault("PENGGANTI", ""));
        }
        r.put("ATCH", atch);
        r.put("STATUS", "1");
        r.put("APR", "");
        r.put("JUMLAH", "0");
        db.insert(table, r);
        return ok(message);
    }

    // ---- gettib.php ----------------------------------------------------------------------------------------

    private String tibTotal() {
        long inv = 0;
        long laba = 0;
        for (Map<String, String> r : db.where("tib", r -> r.get("ID").equals(p("ID")))) {
            long v = (long) dbl(r.get("NOMINAL")) * (r.get("JENIS").equals("DEBIT") ? -1 : 1);
            if (r.get("TIPE").equals("LABA")) {
                laba += v;
            } else {
                inv += v;
            }
        }
        return one(obj("TOTAL", rupiah(inv + laba), "INV", rupiah(inv), "LABA", rupiah(laba)));
    }

    private Map<String, Object> kibRow(Map<String, String> r) {
        Map<String, Object> m = pick(r, "KODE", "ID");
        m.put("NAMA", nama(r.get("ID")));
        m.putAll(pick(r, "JENIS", "TANGGAL", "JUDUL", "DESK", "APR"));
        m.put("APRNAME", nama(r.get("APR")));
        m.put("STATUS", r.get("STATUS"));
        m.put("DOC", r.get("DOC").isEmpty() ? "null" : r.get("DOC"));
        m.putAll(pick(r, "ALUR", "PARAF"));
        return m;
    }

    private String getKib() {
        int lvl = p("IDLEVEL").isEmpty() ? level(p("ID")) : num(p("IDLEVEL"));
        return list(page(sorted(db.where("kib", r -> visible(r.get("ID"), p("DIV"), lvl)
                && (p("STATUS").isEmpty() || r.get("STATUS").equals(p("STATUS")))), "TANGGAL", true)), this::kibRow);
    }

    private String aprKib() {
        Map<String, String> r = db.find("kib", "KODE", p("KODE"));
        if (r == null) {
            return fail("Karya inovasi tidak ditemukan.");
        }
        if (!r.get("STATUS").equals("M")) {
            return fail("Karya inovasi sudah diproses.");
        }
        if (!p("STATUS").equals("A") && !p("STATUS").equals("R")) {
            return fail("Status tidak valid.");
        }
        r.put("STATUS", p("STATUS"));
        r.put("APR", p("APR"));
        Map<String, String> apr = user(p("APR"));
        r.put("PARAF", apr == null ? "" : apr.get("TTD"));
        return ok(p("STATUS").equals("A") ? "Karya inovasi disetujui." : "Karya inovasi ditolak.");
    }

    private String crKib() {
        List<Map<String, String>> data = Store.Json.parseArray(p("DATA"));
        if (data.isEmpty() || user(data.get(0).get("ID")) == null) {
            return fail("Data karya inovasi tidak lengkap.");
        }
        Map<String, String> d = data.get(0);
        String doc = p("DOC").isEmpty() ? "null" : p("DOC");
        if (!doc.equals("null")) {
            savePart("kib", doc);
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("KODE", d.getOrDefault("KODE", code("KIB" + d.get("ID"))));
        r.put("ID", d.get("ID"));
        r.put("JENIS", d.getOrDefault("JENIS", ""));
        r.put("JUDUL", d.getOrDefault("JUDUL", ""));
        r.put("ALUR", d.getOrDefault("ALUR", ""));
        r.put("DESK", d.getOrDefault("TENTANG", d.getOrDefault("DESK", "")));
        r.put("TANGGAL", now());
        r.put("DOC", doc);
        r.put("STATUS", "M");
        r.put("APR", "");
        r.put("PARAF", "");
        db.insert("kib", r);
        return ok("Karya inovasi terkirim.");
    }

    // ---- getkpi.php ----------------------------------------------------------------------------------------

    private Map<String, Object> period(Map<String, String> r) {
        return pick(r, "KODE", "NAMA", "TGL1", "TGL2", "DURASI", "LUPD");
    }

    /** BUATPERIODE / BUATPARAM: ISEDIT N new (code made here when KODE is ""), Y update, D delete. */
    private String master(String table, String prefix, String... columns) {
        String kode = p("KODE");
        if (p("ISEDIT").equals("D")) {
            int n = db.delete(table, r -> r.get("KODE").equals(kode));
            return Store.Json.write(List.of(obj("success", n > 0 ? 1 : 0, "KODE", kode, "message", n > 0 ? "Data dihapus." : "Data tidak ditemukan.")));
        }
        Map<String, String> r = kode.isEmpty() ? null : db.find(table, "KODE", kode);
        if (p("ISEDIT").equals("Y") && r == null) {
            return Store.Json.write(List.of(obj("success", 0, "KODE", kode, "message", "Data tidak ditemukan.")));
        }
        if (p("NAMA").isEmpty() || table.equals("kpi_period") && (!p("TGL1").matches("\\d{4}-\\d{2}-\\d{2}")
                || !p("TGL2").matches("\\d{4}-\\d{2}-\\d{2}") || p("TGL2").compareTo(p("TGL1")) < 0)) {
            return Store.Json.write(List.of(obj("success", 0, "KODE", kode, "message", "Nama dan tanggal wajib diisi dengan benar.")));
        }
        if (r == null) {
            r = new LinkedHashMap<>();
            r.put("KODE", kode.isEmpty() ? nextCode(table, prefix) : kode);
            if (table.equals("kpi_period")) {
                r.put("KIND", "KPI");
            }
            db.insert(table, r);
        }
        for (String c : columns) {
            r.put(c, p(c));
        }
        if (table.equals("kpi_period")) {
            r.put("DURASI", String.valueOf(Duration.between(LocalDate.parse(p("TGL1")).atStartOfDay(), LocalDate.parse(p("TGL2")).atStartOfDay()).toDays() + 1));
        }
        r.put("LUPD", now());
        return Store.Json.write(List.of(obj("success", 1, "KODE", r.get("KODE"), "message", "Data tersimpan.")));
    }

    private String getTemplate() {
        Map<String, String> t = db.find("kpi_template", "KODE", p("KODE"));
        if (t == null) {
            return fail("Template tidak ditemukan.");
        }
        return list(db.where("kpi_tparam", r -> r.get("KODE").equals(t.get("KODE"))), r -> {
            Map<String, String> prm = db.find("kpi_param", "KODE", r.get("IDPARAM"));
            return obj("KODE", t.get("KODE"), "NAMA", t.get("NAMA"), "NAMAPARAM", prm == null ? "" : prm.get("NAMA"),
                    "IDPARAM", r.get("IDPARAM"), "TARGET", r.get("TARGET"), "BOBOT", r.get("BOBOT"),
                    "TERBALIK", prm == null ? "0" : prm.get("TERBALIK"), "KET", r.get("KET"), "SATUAN", prm == null ? "" : prm.get("SATUAN"));
        });
    }

    private String buatTemplate() {
        List<Map<String, String>> data = Store.Json.parseArray(p("DATA"));
        if (data.isEmpty()) {
            return fail("Parameter template kosong.");
        }
        double total = 0;
        for (Map<String, String> d : data) {
            total += dbl(d.getOrDefault("BOBOT", "0"));
        }
        if (Math.abs(total - 100) > 0.01) {
            return fail("Total bobot harus 100 (sekarang " + fmt(total) + ").");
        }
        String kode = !p("KODE").isEmpty() ? p("KODE") : data.get(0).getOrDefault("KODE", "").isEmpty() ? nextCode("kpi_template", "TMP") : data.get(0).get("KODE");
        Map<String, String> t = db.find("kpi_template", "KODE", kode);
        if (t == null) {
            t = db.insert("kpi_template", new LinkedHashMap<>(Map.of("KODE", kode, "NAMA", "")));
        }
        t.put("NAMA", data.get(0).getOrDefault("NAMA", t.get("NAMA")));
        db.delete("kpi_tparam", r -> r.get("KODE").equals(kode));
        for (Map<String, String> d : data) {
            db.insert("kpi_tparam", new LinkedHashMap<>(Map.of("KODE", kode, "IDPARAM", d.getOrDefault("IDPARAM", ""),
                    "BOBOT", d.getOrDefault("BOBOT", "0"), "TARGET", d.getOrDefault("TARGET", "0"), "KET", d.getOrDefault("KET", ""))));
        }
        return ok("Template " + t.get("NAMA") + " tersimpan.");
    }

    private String hapusTemplate() {
        if (!db.where("kpi", r -> r.get("KODETEMPLATE").equals(p("KODE"))).isEmpty()) {
            return fail("Template sudah dipakai KPI, tidak dapat dihapus.");
        }
        db.delete("kpi_tparam", r -> r.get("KODE").equals(p("KODE")));
        return simple(db.delete("kpi_template", r -> r.get("KODE").equals(p("KODE"))) > 0, "Template dihapus.", "Template tidak ditemukan.");
    }

    private String buatKpi() {
        List<Map<String, String>> data = Store.Json.parseArray(p("DATA"));
        List<Map<String, String>> params = db.where("kpi_tparam", r -> r.get("KODE").equals(p("KODETEMPLATE")));
        if (data.isEmpty() || params.isEmpty()) {
            return fail("Template atau karyawan belum dipilih.");
        }
        int n = 0;
        for (Map<String, String> d : data) {
            if (user(d.get("ID")) == null) {
                continue;
            }
            String kode = nextCode("kpi", "KPI");
            Map<String, String> k = new LinkedHashMap<>();
            k.put("KODE", kode);
            k.put("ID", d.get("ID"));
            k.put("IDCREATE", d.getOrDefault("IDCREATE", ""));
            k.put("IDPERIODE", d.getOrDefault("IDPERIODE", ""));
            k.put("KODETEMPLATE", p("KODETEMPLATE"));
            k.put("EVALUATOR", d.getOrDefault("EVALUATOR", ""));
            k.put("KET", d.getOrDefault("KET", ""));
            k.put("STATUS", "O");
            k.put("SKOR", "0");
            k.put("LUPD", now());
            db.insert("kpi", k);
            int i = 1;
            for (Map<String, String> t : params) {
                db.insert("kpi_item", new LinkedHashMap<>(Map.of("KODE", kode + "." + i++, "KODEKPI", kode, "IDPARAM", t.get("IDPARAM"),
                        "BOBOT", t.get("BOBOT"), "TARGET", t.get("TARGET"), "CAPAI", "0", "SKOR", "0", "DESK", t.get("KET"), "LUPD", now())));
            }
            n++;
        }
        return simple(n > 0, "KPI dibuat untuk " + n + " karyawan.", "Karyawan tidak ditemukan.");
    }

    private String hapusKpi() {
        Map<String, String> k = db.find("kpi", "KODE", p("KODE"));
        if (k == null) {
            return fail("KPI tidak ditemukan.");
        }
        if (!p("ID").equals(k.get("IDCREATE")) && level(p("ID")) > 5) {
            return fail("Hanya pembuat KPI yang dapat menghapus.");
        }
        db.delete("kpi_item", r -> r.get("KODEKPI").equals(k.get("KODE")));
        db.delete("evaluation", r -> r.get("KODEKPIOKR").equals(k.get("KODE")));
        db.delete("kpi", r -> r == k);
        return ok("KPI dihapus.");
    }

    private Map<String, Object> kpiRow(Map<String, String> r) {
        Map<String, String> per = db.find("kpi_period", "KODE", r.get("IDPERIODE"));
        Map<String, Object> m = pick(r, "KODE", "ID");
        m.put("NAMA", nama(r.get("ID")));
        m.put("IDCREATE", r.get("IDCREATE"));
        m.put("PERIODE", per == null ? "" : per.get("NAMA"));
        m.put("TGL1", per == null ? "" : per.get("TGL1"));
        m.put("TGL2", per == null ? "" : per.get("TGL2"));
        m.put("PARAM", String.valueOf(kpiItems(r).size()));
        m.put("SKOR", r.get("SKOR"));
        m.put("EVALUATOR", r.get("EVALUATOR"));
        m.put("NAMAEVAL", nama(r.get("EVALUATOR")));
        m.putAll(pick(r, "KET", "STATUS", "LUPD"));
        return m;
    }

    private List<Map<String, String>> kpiItems(Map<String, String> kpi) {
        return kpi == null ? new ArrayList<>() : db.where("kpi_item", r -> r.get("KODEKPI").equals(kpi.get("KODE")));
    }

    private Map<String, Object> kpiItem(Map<String, String> r) {
        Map<String, String> prm = db.find("kpi_param", "KODE", r.get("IDPARAM"));
        return obj("KODE", r.get("KODE"), "IDPARAM", r.get("IDPARAM"), "NAMA", prm == null ? "" : prm.get("NAMA"),
                "SATUAN", prm == null ? "" : prm.get("SATUAN"), "TERBALIK", prm == null ? "0" : prm.get("TERBALIK"),
                "BOBOT", r.get("BOBOT"), "TARGET", r.get("TARGET"), "CAPAI", r.get("CAPAI"), "SKOR", r.get("SKOR"),
                "DESK", r.get("DESK"), "LUPD", r.get("LUPD"));
    }

    /** The employee's open KPI, preferring the one whose period covers today. */
    private Map<String, String> runningKpi(String id) {
        Map<String, String> best = null;
        for (Map<String, String> k : db.where("kpi", r -> r.get("ID").equals(id) && r.get("STATUS").equals("O"))) {
            Map<String, String> per = db.find("kpi_period", "KODE", k.get("IDPERIODE"));
            if (best == null || per != null && in(today(), per.get("TGL1"), per.get("TGL2"))) {
                best = k;
            }
        }
        return best;
    }

    private String myKpi() {
        Map<String, String> u = user(p("ID"));
        if (u == null) {
            return fail("Karyawan tidak ditemukan.");
        }
        List<Map<String, String>> mine = db.where("kpi", r -> r.get("ID").equals(u.get("ID")));
        Map<String, String> run = runningKpi(u.get("ID"));
        int evals = db.where("evaluation", e -> e.get("JENIS").equals("KPI") && mine.stream().anyMatch(k -> k.get("KODE").equals(e.get("KODEKPIOKR")))).size();
        int lead = db.where("kpi", r -> r.get("EVALUATOR").equals(u.get("ID")) && r.get("STATUS").equals("O")).size();
        return one(obj("NAMA", u.get("NAMA"), "POIN", run == null ? "0" : run.get("SKOR"), "PARAM", String.valueOf(kpiItems(run).size()),
                "TASK", String.valueOf(mine.stream().filter(k -> k.get("STATUS").equals("F")).count()), "EVAL", String.valueOf(evals), "MYLEAD", String.valueOf(lead)));
    }

    private String starStop() {
        Map<String, String> k = db.find("kpi", "KODE", p("KODE"));
        if (k == null) {
            return fail("KPI tidak ditemukan.");
        }
        if (!k.get("STATUS").equals("O")) {
            return fail("KPI sudah ditutup.");
        }
        k.put("STATUS", "F");
        k.put("LUPD", now());
        return ok("KPI " + nama(k.get("ID")) + " ditutup dengan skor " + k.get("SKOR") + ".");
    }

    private String getParamUmum() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> k : db.where("kpi", r -> r.get("ID").equals(p("TARGETID")) && r.get("STATUS").equals("O"))) {
            rows.addAll(kpiItems(k));
        }
        return list(rows, r -> obj("NAMA", field("kpi_param", "KODE", r.get("IDPARAM"), "NAMA"), "IDPARAM", r.get("IDPARAM"), "KODEKPI", r.get("KODEKPI")));
    }

    private static void score(Map<String, String> item, String terbalik) {
        double target = dbl(item.get("TARGET"));
        double capai = dbl(item.get("CAPAI"));
        double ratio = terbalik.equals("1") ? (capai <= 0 ? 1 : target / capai) : (target <= 0 ? 0 : capai / target);
        item.put("SKOR", fmt(Math.min(1, ratio) * dbl(item.get("BOBOT"))));
    }

    private String goEval(String jenis) {
        boolean kpi = jenis.equals("KPI");
        String head = p(kpi ? "KODEKPI" : "KODEOKR");
        Map<String, String> item = null;
        for (Map<String, String> r : db.table(kpi ? "kpi_item" : "okr_item")) {
            if (r.get("KODE").equals(head) || r.get("KODE").equals(p("KODEPARAM")) && (!kpi || r.get("KODEKPI").equals(head))
                    || r.get(kpi ? "KODEKPI" : "KODEOKR").equals(head) && r.get("IDPARAM").equals(p("KODEPARAM"))) {
                item = r;
            }
        }
        if (item == null) {
            return fail("Parameter " + jenis + " tidak ditemukan.");
        }
        if (p("NOMINAL").isEmpty()) {
            return fail("Nilai capaian wajib diisi.");
        }
        String owner = kpi ? item.get("KODEKPI") : item.get("KODEOKR");
        Map<String, String> parent = db.find(kpi ? "kpi" : "okr", "KODE", owner);
        if (parent != null && !parent.get("STATUS").equals("O")) {
            return fail(jenis + " sudah tidak aktif.");
        }
        String foto = "";
        if (!p("FOTO").isEmpty()) {
            foto = p("KODE") + ".jpg";
            saveBase64((kpi ? "kpi/" : "okr/") + foto, p("FOTO"));
        }
        db.insert("evaluation", new LinkedHashMap<>(Map.of("KODE", p("KODE").isEmpty() ? code("E") : p("KODE"), "JENIS", jenis,
                "KODEKPIOKR", owner, "KODEPARAM", item.get("KODE"), "IDEVAL", p("IDEVAL"), "NOMINAL", p("NOMINAL"),
                "DESK", p("DESK"), "FOTO", foto, "TANGGAL", now(), "POSTING", "Y")));
        item.put("CAPAI", String.valueOf((long) (dbl(item.get("CAPAI")) + dbl(p("NOMINAL")))));
        score(item, field("kpi_param", "KODE", item.get("IDPARAM"), "TERBALIK"));
        item.put("LUPD", now());
        if (parent != null) {
            double total = 0;
            for (Map<String, String> r : db.where(kpi ? "kpi_item" : "okr_item", r -> r.get(kpi ? "KODEKPI" : "KODEOKR").equals(owner))) {
                total += dbl(r.get("SKOR"));
            }
            parent.put("SKOR", fmt(total));
            parent.put("LUPD", now());
        }
        return ok("Evaluasi tersimpan.");
    }

    private String getEvalList() {
        List<Map<String, String>> rows = sorted(db.where("evaluation", r -> (p("JENIS").isEmpty() || r.get("JENIS").equals(p("JENIS")))
                && (p("KODEKPIOKR").isEmpty() ? r.get("IDEVAL").equals(p("ID")) || ownerOf(r).equals(p("ID")) : (r.get("KODEKPIOKR").equals(p("KODEKPIOKR")) || r.get("KODEPARAM").equals(p("KODEKPIOKR"))))
                && (p("KODEPARAM").isEmpty() || r.get("KODEPARAM").equals(p("KODEPARAM")) || paramOf(r).equals(p("KODEPARAM")))), "TANGGAL", true);
        return list(rows, r -> {
            Map<String, Object> m = pick(r, "KODE", "KODEKPIOKR", "KODEPARAM", "IDEVAL", "NOMINAL", "DESK", "FOTO", "TANGGAL", "JENIS", "POSTING");
            m.put("NAMAPARAM", field("kpi_param", "KODE", paramOf(r), "NAMA"));
            m.put("NAMAEVAL", nama(r.get("IDEVAL")));
            return m;
        });
    }

    private String paramOf(Map<String, String> eval) {
        return field(eval.get("JENIS").equals("KPI") ? "kpi_item" : "okr_item", "KODE", eval.get("KODEPARAM"), "IDPARAM");
    }

    private String ownerOf(Map<String, String> eval) {
        return eval.get("JENIS").equals("KPI") ? field("kpi", "KODE", eval.get("KODEKPIOKR"), "ID") : "";
    }

    private Map<String, String> latestPeriod() {
        Map<String, String> best = null;
        for (Map<String, String> r : db.where("kpi_period", r -> r.get("KIND").equals("KPI") && r.get("TGL1").compareTo(today()) <= 0)) {
            if (best == null || r.get("TGL1").compareTo(best.get("TGL1")) > 0) {
                best = r;
            }
        }
        return best;
    }

    private List<Map<String, String>> periodKpis() {
        Map<String, String> per = latestPeriod();
        List<Map<String, String>> rows = per == null ? new ArrayList<>() : db.where("kpi", r -> r.get("IDPERIODE").equals(per.get("KODE")));
        rows.sort(Comparator.comparingDouble(r -> dbl(r.get("SKOR"))));
        return rows;
    }

    private String punishment() {
        List<Map<String, String>> rows = periodKpis();
        rows = new ArrayList<>(rows.subList(0, Math.min(3, rows.size())));
        return list(rows, r -> {
            Map<String, Object> m = kpiRow(r);
            m.put("CABANG", cabang(r.get("ID")));
            m.put("JABATAN", field("user", "ID", r.get("ID"), "JABATAN"));
            m.put("FOTO", field("user", "ID", r.get("ID"), "FOTO"));
            return m;
        });
    }

    private String leaderboard() {
        List<Map<String, String>> rows = periodKpis();
        java.util.Collections.reverse(rows);
        List<Object> board = new ArrayList<>();
        for (Map<String, String> r : rows) {
            List<Map<String, String>> evals = db.where("evaluation", e -> e.get("KODEKPIOKR").equals(r.get("KODE")));
            Map<String, String> u = user(r.get("ID"));
            board.add(obj("ID", r.get("ID"), "NAMA", u.get("NAMA"), "CABANG", cabang(r.get("ID")), "JABATAN", u.get("JABATAN"),
                    "POIN", r.get("SKOR"), "SKOR", r.get("SKOR"), "FOTO", u.get("FOTO"), "PARAM", String.valueOf(kpiItems(r).size()),
                    "KALI", String.valueOf(evals.size()), "KOMEN", String.valueOf(evals.stream().filter(e -> !e.get("DESK").isEmpty()).count())));
        }
        return Store.Json.write(obj("RESCODE", 1, "DATA", obj("LEADERBOARD", board)));
    }

    private String myOkr() {
        Map<String, String> o = null;
        for (Map<String, String> r : db.table("okr")) {
            if (r.get("DIVISI").equals(p("DIVISI")) && r.get("PERIODE").equals(p("PERIODE"))) {
                o = r;
            }
        }
        if (o == null) {
            return fail("OKR divisi untuk periode ini belum dibuat.");
        }
        String okr = o.get("KODE");
        return one(obj("SKOR", o.get("SKOR"), "PERIODE", field("kpi_period", "KODE", o.get("PERIODE"), "NAMA"),
                "PARAM", String.valueOf(db.where("okr_item", r -> r.get("KODEOKR").equals(okr)).size()), "STATUS", o.get("STATUS")));
    }

    private String getParamPeriode() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> o : db.where("okr", r -> r.get("DIVISI").equals(p("DIVISI")) && r.get("PERIODE").equals(p("PERIODE")))) {
            rows.addAll(db.where("okr_item", r -> r.get("KODEOKR").equals(o.get("KODE"))));
        }
        return list(rows, r -> {
            Map<String, Object> m = kpiItem(r);
            m.put("EVALUATOR", r.get("EVALUATOR"));
            m.put("NAMAEVAL", nama(r.get("EVALUATOR")));
            m.put("NAMADIV", field("division", "KODE", p("DIVISI"), "NAMA"));
            return m;
        });
    }

    // ---- getmeeting.php ------------------------------------------------------------------------------------

    private List<Map<String, String>> meetings(boolean activeOnly) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> inv : db.where("invite", r -> r.get("ID").equals(p("ID")))) {
            Map<String, String> m = db.find("meeting", "KODE", inv.get("KODE"));
            if (m != null && (!activeOnly || m.get("STATUS").equals("ON") && inv.get("HADIR").equals("OFF"))) {
                Map<String, String> row = new LinkedHashMap<>(m);
                row.put("ID", inv.get("ID"));
                row.put("HADIR", inv.get("HADIR"));
                rows.add(row);
            }
        }
        return sorted(rows, "TANGGAL", !activeOnly);
    }

    private Map<String, Object> meetingRow(Map<String, String> r) {
        return pick(r, "KODE", "ID", "NAMA", "TEMPAT", "TANGGAL", "DESK", "LAMPIRAN", "AKSI", "TIPE", "HADIR", "STATUS", "LINK");
    }

    private String getMeet() {
        if (p("JENIS").equals("INFO")) {
            List<Map<String, String>> active = meetings(true);
            if (active.isEmpty()) {
                return fail("kosong");
            }
            return one(with(meetingRow(active.get(0)), "JUMLAH", String.valueOf(active.size())));
        }
        return list(meetings(false), this::meetingRow);
    }

    private String hadir() {
        String kode = p("KODE");
        Map<String, String> inv = null;
        for (Map<String, String> r : db.table("invite")) {
            if (r.get("ID").equals(p("ID")) && (r.get("KODE").equals(kode) || field("meeting", "KODE", r.get("KODE"), "QR").equals(kode))) {
                inv = r;
            }
        }
        if (inv == null) {
            return fail("Anda tidak terdaftar pada meeting ini.");
        }
        Map<String, String> m = db.find("meeting", "KODE", inv.get("KODE"));
        long since = between(m.get("TANGGAL"), now());
        if (!m.get("STATUS").equals("ON") || today().compareTo(m.get("TANGGAL").substring(0, 10)) < 0 || since > 24 * 3600) {
            return fail("Presensi meeting " + m.get("NAMA") + " belum dibuka atau sudah ditutup.");
        }
        if (inv.get("HADIR").equals("ON")) {
            return ok("Kehadiran Anda sudah tercatat.");
        }
        inv.put("HADIR", "ON");
        return ok("Kehadiran pada " + m.get("NAMA") + " tercatat.");
    }

    // ---- berita.php ----------------------------------------------------------------------------------------

    /** A banner's (SLIDER) DESK is the caption that the slider shows as plain text: its KET without the HTML tags. */
    private String news(Predicate<Map<String, String>> filter) {
        List<Map<String, String>> rows = sorted(db.where("news", filter), "TANGGAL", true);
        return list(rows, r -> obj("KODE", r.get("KODE"), "JUDUL", r.get("JUDUL"), "GAMBAR", url("news", r.get("GAMBAR")), "AKSI", r.get("AKSI"),
                "TANGGAL", r.get("TANGGAL"), "DESK", r.get("SLIDER").equals("Y") ? r.get("KET").replaceAll("<[^>]*>", "") : r.get("KET"),
                "LINK", r.get("LINK"), "CBAIT", r.get("SHORT")));
    }

    private String getNewsKode() {
        Map<String, String> n = db.find("news", "KODE", p("KODE"));
        if (n == null) {
            return Store.Json.write(List.of(obj("success", 0, "message", "Berita tidak ditemukan.", "JUDUL", "", "SHORT", "", "KET", "", "GAMBAR", "")));
        }
        return one(obj("JUDUL", n.get("JUDUL"), "SHORT", n.get("SHORT"), "KET", n.get("KET"), "GAMBAR", url("news", n.get("GAMBAR"))));
    }

    private String createNews() {
        if (p("JUDUL").isEmpty() || p("KODE").isEmpty()) {
            return fail("Judul berita wajib diisi.");
        }
        Map<String, String> n = db.find("news", "KODE", p("KODE"));
        if (p("ISEDIT").equals("Y") && n == null) {
            return fail("Berita tidak ditemukan.");
        }
        if (n == null) {
            n = new LinkedHashMap<>();
            n.put("KODE", p("KODE"));
            n.put("DIVISI", p("DIVISI"));
            n.put("ID", p("ID"));
            n.put("GAMBAR", "");
            n.put("AKSI", "IMAGE");
            n.put("LINK", "");
            n.put("TANGGAL", today());
            n.put("SLIDER", "N");
            n.put("DARI", today());
            n.put("SAMPAI", LocalDate.now().plusDays(30).toString());
            db.insert("news", n);
        }
        n.put("JUDUL", p("JUDUL"));
        n.put("SHORT", p("SHORT"));
        n.put("KET", p("KET"));
        if (!p("GAMBAR").isEmpty()) {
            n.put("GAMBAR", p("KODE") + ".jpg");
            saveBase64("news/" + n.get("GAMBAR"), p("GAMBAR"));
        }
        return ok("Berita tersimpan.");
    }

    private String deleteNews() {
        Map<String, String> n = db.find("news", "KODE", p("KODE"));
        if (n == null) {
            return fail("Berita tidak ditemukan.");
        }
        deleteFile("news", n.get("GAMBAR"));
        db.delete("news", r -> r == n);
        return ok("Berita dihapus.");
    }

    // ---- workplan.php --------------------------------------------------------------------------------------

    private Map<String, Object> workRow(Map<String, String> r) {
        Map<String, String> u = user(r.get("ID"));
        Map<String, Object> m = pick(r, "IDW", "ID");
        m.put("NAMA", u == null ? "" : u.get("NAMA"));
        m.putAll(pick(r, "TANGGAL", "JUDUL", "DESK", "MULAI", "AKHIR"));
        m.put("CABANG", cabang(r.get("ID")));
        m.put("JABATAN", u == null ? "" : u.get("JABATAN"));
        m.putAll(pick(r, "FOTOA", "FOTOB", "STATUS"));
        m.put("PROGRESS", num(r.get("PROGRESS")));
        m.putAll(pick(r, "JENIS", "SKOR", "KET"));
        return m;
    }

    private String createWp() {
        if (user(p("ID")) == null || p("JUDUL").isEmpty() || p("TANGGAL").isEmpty()) {
            Map<String, Object> m = obj("success", 0, "message", "Judul dan tanggal wajib diisi.");
            for (String k : "IDW ID NAMA TANGGAL JUDUL DESK MULAI AKHIR CABANG JABATAN FOTOA FOTOB STATUS JENIS SKOR KET".split(" ")) {
                m.put(k, p(k));
            }
            m.put("PROGRESS", 0);
            return Store.Json.write(List.of(m));
        }
        String idw = p("IDW").isEmpty() ? code(p("ID")) : p("IDW");
        Map<String, String> w = db.find("workplan", "IDW", idw);
        if (w == null) {
            w = db.insert("workplan", new LinkedHashMap<>(Map.of("IDW", idw)));
        }
        for (String k : new String[]{"ID", "TANGGAL", "JUDUL", "DESK", "MULAI", "AKHIR", "STATUS", "JENIS", "SKOR", "FOTOA", "FOTOB", "KET"}) {
            w.put(k, p(k));
        }
        w.put("PROGRESS", String.valueOf(num(p("PROGRESS"))));
        for (String k : new String[]{"FOTOA", "FOTOB"}) {
            byte[] data = parts.get(k);
            if (data != null && !p(k).isEmpty() && !p("ISNEW" + k).equals("N")) {
                synchronized (db) {
                    db.uploads.put("work/" + p(k), data);
                }
            }
        }
        Map<String, Object> m = obj("success", 1, "message", "Rencana kerja tersimpan.");
        m.putAll(workRow(w));
        return Store.Json.write(List.of(m));
    }

    // ---- tugas.php -----------------------------------------------------------------------------------------

    private Map<String, Object> clHeader(Map<String, String> r) {
        Map<String, Object> m = pick(r, "IDCL", "IDT", "ID", "TANGGAL", "ONCBG", "CEKIN", "CEKOUT", "KET", "SKOR", "STATUS", "IDAPR", "IDEVAL");
        m.put("TUGAS", field("cl_template", "IDT", r.get("IDT"), "TUGAS"));
        m.put("CABANG", field("branch", "KODE", r.get("ONCBG"), "NAMA"));
        m.put("NAMA", nama(r.get("ID")));
        m.put("APROVAL", nama(r.get("IDAPR")));
        m.put("EVALUATOR", nama(r.get("IDEVAL")));
        return m;
    }

    private String cekCl() {
        List<Map<String, String>> open = db.where("checklist", r -> r.get("ID").equals(p("ID")) && r.get("STATUS").equals("O"));
        return open.isEmpty() ? fail("Tidak ada checklist yang sedang berjalan.") : one(clHeader(open.get(open.size() - 1)));
    }

    private String getCl() {
        boolean byCbg = p("JENIS").equals("CBG");
        return list(sorted(db.where("checklist", r -> in(r.get("TANGGAL"), p("TGL1"), p("TGL2"))
                && (byCbg ? r.get("ONCBG").equals(p("CBG")) : r.get("ID").equals(p("ID")))), "CEKIN", true), this::clHeader);
    }

    private List<Map<String, String>> details(String idcl, String idktg) {
        List<Map<String, String>> rows = db.where("cl_detail", r -> r.get("IDCL").equals(idcl) && (idktg == null || r.get("IDKTG").equals(idktg)));
        rows.sort(Comparator.comparingInt(r -> num(field("cl_param", "IDPAR", r.get("IDPAR"), "NOPAR"))));
        return rows;
    }

    private Map<String, Object> detailRow(Map<String, String> d) {
        Map<String, String> prm = db.find("cl_param", "IDPAR", d.get("IDPAR"));
        Map<String, Object> m = pick(d, "IDDTCL", "IDCL", "IDKTG");
        m.put("NOPAR", num(prm.get("NOPAR")));
        m.put("TERBALIK", num(prm.get("TERBALIK")));
        m.put("RIMG", num(prm.get("RIMG")));
        m.put("IDPAR", d.get("IDPAR"));
        m.putAll(pick(prm, "PAR", "QUEST", "TANS", "LANS", "BOBOT"));
        m.putAll(pick(d, "ANS", "VALANS", "LABANS", "KET", "IMG", "SKOR", "STATUS"));
        return m;
    }

    private String categories(String idcl) {
        Map<String, String> cl = db.find("checklist", "IDCL", idcl);
        if (cl == null) {
            return fail("Checklist tidak ditemukan.");
        }
        List<Map<String, String>> cats = db.where("cl_category", r -> r.get("IDT").equals(cl.get("IDT")));
        cats.sort(Comparator.comparingInt(r -> num(r.get("NOKTG"))));
        return list(cats, c -> {
            List<Map<String, String>> ds = details(idcl, c.get("IDKTG"));
            long done = ds.stream().filter(d -> !d.get("STATUS").isEmpty()).count();
            long checked = ds.stream().filter(d -> d.get("STATUS").equals("O") || d.get("STATUS").equals("C")).count();
            double skor = ds.stream().mapToDouble(d -> dbl(d.get("SKOR"))).sum();
            return obj("IDCL", idcl, "NOKTG", num(c.get("NOKTG")), "IDKTG", c.get("IDKTG"), "KTG", c.get("KTG"),
                    "SELESAI", (int) done, "CHECKED", (int) checked, "TOTAL", ds.size(), "SKORKTG", fmt(skor));
        });
    }

    private String crCl() {
        Map<String, String> b = db.find("branch", "KODE", p("CBG"));
        if (user(p("ID")) == null || b == null) {
            return fail("Cabang " + p("CBG") + " tidak terdaftar.");
        }
        if (!db.where("checklist", r -> r.get("ID").equals(p("ID")) && r.get("STATUS").equals("O")).isEmpty()) {
            return fail("Selesaikan checklist yang sedang berjalan terlebih dahulu.");
        }
        String idt = p("IDT").isEmpty() ? "TGS1001" : p("IDT");
        if (db.find("cl_template", "IDT", idt) == null) {
            return fail("Template checklist " + idt + " tidak ditemukan.");
        }
        String idcl = p("KODE").isEmpty() ? code(p("ID")) : p("KODE");
        Map<String, String> cl = new LinkedHashMap<>();
        String[] cols = {"IDCL", idcl, "IDT", idt, "ID", p("ID"), "TANGGAL", today(), "ONCBG", b.get("KODE"), "CEKIN", now(), "CEKOUT", "",
                "KET", "", "SKOR", "0", "STATUS", "O", "IDAPR", "", "IDEVAL", field("user", "ID", p("ID"), "ATASAN")};
        for (int i = 0; i < cols.length; i += 2) {
            cl.put(cols[i], cols[i + 1]);
        }
        db.insert("checklist", cl);
        int n = 1;
        for (Map<String, String> c : db.where("cl_category", r -> r.get("IDT").equals(idt))) {
            for (Map<String, String> prm : db.where("cl_param", r -> r.get("IDKTG").equals(c.get("IDKTG")))) {
                Map<String, String> d = new LinkedHashMap<>();
                String[] dc = {"IDDTCL", idcl + "." + n++, "IDCL", idcl, "IDKTG", c.get("IDKTG"), "IDPAR", prm.get("IDPAR"), "ANS", "", "VALANS", "0",
                        "LABANS", "", "KET", "", "IMG", "", "SKOR", "0", "STATUS", ""};
                for (int i = 0; i < dc.length; i += 2) {
                    d.put(dc[i], dc[i + 1]);
                }
                db.insert("cl_detail", d);
            }
        }
        return categories(idcl);
    }

    private String delCl() {
        Map<String, String> cl = db.find("checklist", "IDCL", p("IDCL"));
        if (cl == null || !cl.get("ID").equals(p("ID"))) {
            return fail("Checklist tidak ditemukan.");
        }
        db.delete("cl_detail", r -> r.get("IDCL").equals(p("IDCL")));
        db.delete("checklist", r -> r == cl);
        return ok("Checklist dibatalkan.");
    }

    private void rescore(String idcl) {
        Map<String, String> cl = db.find("checklist", "IDCL", idcl);
        List<Map<String, String>> ds = details(idcl, null);
        cl.put("SKOR", fmt(ds.stream().mapToDouble(d -> dbl(d.get("SKOR"))).sum()));
        if (!ds.isEmpty() && ds.stream().allMatch(d -> d.get("STATUS").equals("C")) && cl.get("STATUS").equals("U")) {
            cl.put("STATUS", "C");
        }
    }

    private String updCeklist() {
        Map<String, String> d = db.find("cl_detail", "IDDTCL", p("IDDTCL"));
        if (d == null) {
            return fail("Pertanyaan checklist tidak ditemukan.");
        }
        Map<String, String> prm = db.find("cl_param", "IDPAR", d.get("IDPAR"));
        String img = p("IMG");
        if (prm.get("RIMG").equals("1") && img.isEmpty() && d.get("IMG").isEmpty()) {
            return fail("Foto wajib dilampirkan.");
        }
        if (!img.isEmpty() && !p("ISNEWFOTO").equals("N")) {
            byte[] data = parts.get("FOTO");
            if (data != null) {
                synchronized (db) {
                    db.uploads.put("ceklist/" + img, data);
                }
            }
        }
        d.put("ANS", p("ANS"));
        d.put("LABANS", p("LABANS"));
        d.put("VALANS", p("VALANS"));
        d.put("KET", p("KET"));
        d.put("IMG", img.isEmpty() ? d.get("IMG") : img);
        d.put("STATUS", p("STATUS").isEmpty() ? "O" : p("STATUS"));
        double val = dbl(p("VALANS"));
        d.put("SKOR", fmt((prm.get("TERBALIK").equals("1") ? 100 - val : val) * dbl(prm.get("BOBOT")) / 100));
        rescore(d.get("IDCL"));
        return one(detailRow(d));
    }

    private String updStsDtCl() {
        Map<String, String> d = db.find("cl_detail", "IDDTCL", p("IDDTCL"));
        if (d == null || !p("STATUS").equals("C") && !p("STATUS").equals("W")) {
            return fail("Pertanyaan checklist tidak ditemukan.");
        }
        d.put("STATUS", p("STATUS"));
        rescore(d.get("IDCL"));
        return one(detailRow(d));
    }

    private String updStsCl() {
        Map<String, String> cl = db.find("checklist", "IDCL", p("IDCL"));
        if (cl == null || !cl.get("ID").equals(p("ID"))) {
            return fail("Checklist tidak ditemukan.");
        }
        if (!p("CBG").isEmpty() && !p("CBG").equals(cl.get("ONCBG"))) {
            return fail("Checkout harus di cabang yang sama (" + field("branch", "KODE", cl.get("ONCBG"), "NAMA") + ").");
        }
        long unchecked = details(cl.get("IDCL"), null).stream().filter(d -> !d.get("STATUS").equals("O") && !d.get("STATUS").equals("C")).count();
        if (unchecked > 0) {
            return fail("Masih ada " + unchecked + " pertanyaan yang belum dijawab.");
        }
        cl.put("CEKOUT", now());
        cl.put("STATUS", p("STATUS").isEmpty() ? "U" : p("STATUS"));
        return ok("Checkout checklist berhasil.");
    }

    private String updAprCl() {
        Map<String, String> cl = db.find("checklist", "IDCL", p("IDCL"));
        if (cl == null || user(p("ID")) == null) {
            return fail("Checklist tidak ditemukan.");
        }
        cl.put("IDAPR", p("ID"));
        rescore(cl.get("IDCL"));
        return ok("Checklist akan diperiksa oleh " + nama(p("ID")) + ".");
    }

    // ---- tukarshift.php ------------------------------------------------------------------------------------

    private String shiftName(String id, String date) {
        Map<String, String> s = schedule(id, date);
        Map<String, String> def = s == null ? null : shiftDef(s.get("SHIFT"));
        return def == null ? "" : def.get("NAMASHIFT");
    }

    private String getTt() {
        String id = p("ID");
        int lvl = p("IDLEVEL").isEmpty() ? level(id) : num(p("IDLEVEL"));
        boolean leader = lvl == 11 || lvl <= 5 || !db.where("role_menu", r -> r.get("ROLE").equals(field("user", "ID", id, "AKSES"))
                && r.get("NAME").equals("Buat Shift")).isEmpty();
        List<Map<String, String>> rows = db.where("swap", r -> p("JENIS").equals("REQ")
                ? r.get("STATUS").equals("1") && r.get("DENGAN").equals(id)
                  || r.get("STATUS").equals("3") && leader && field("user", "ID", r.get("ID"), "DIV").equals(p("DIV").isEmpty() ? field("user", "ID", id, "DIV") : p("DIV"))
                : r.get("ID").equals(id) || r.get("DENGAN").equals(id));
        return list(page(sorted(rows, "KODE", true)), r -> {
            Map<String, Object> m = pick(r, "KODE", "ID");
            m.put("NAMA", nama(r.get("ID")));
            m.putAll(pick(r, "TANGGAL"));
            m.put("DARI", r.get("ID"));
            m.put("DENGAN", r.get("DENGAN"));
            m.put("DENGANNAMA", nama(r.get("DENGAN")));
            m.put("APR", r.get("APR"));
            m.put("KE", r.get("DENGAN"));
            m.putAll(pick(r, "KET", "STATUS", "DARISHIFT", "KESHIFT"));
            m.put("CABANG", cabang(r.get("ID")));
            return m;
        });
    }

    private String tukarShift() {
        if (user(p("ID")) == null || user(p("DENGAN")) == null || p("ID").equals(p("DENGAN"))) {
            return fail("Rekan tukar shift tidak valid.");
        }
        String dari = shiftName(p("ID"), p("TANGGAL"));
        String ke = shiftName(p("DENGAN"), p("TANGGAL"));
        if (dari.isEmpty() || ke.isEmpty()) {
            return fail("Jadwal shift tanggal " + p("TANGGAL") + " belum ada.");
        }
        Map<String, String> r = new LinkedHashMap<>();
        String[] cols = {"KODE", p("KODE").isEmpty() ? code(p("ID")) : p("KODE"), "ID", p("ID"), "TANGGAL", p("TANGGAL"), "DENGAN", p("DENGAN"),
                "KET", p("KET"), "DARISHIFT", dari, "KESHIFT", ke, "STATUS", "1", "APR", ""};
        for (int i = 0; i < cols.length; i += 2) {
            r.put(cols[i], cols[i + 1]);
        }
        db.insert("swap", r);
        return ok("Pengajuan tukar shift dengan " + nama(p("DENGAN")) + " terkirim.");
    }

    private String tsApr(int waiting, int reject, int accept, String what) {
        Map<String, String> r = db.find("swap", "KODE", p("KODE"));
        if (r == null) {
            return fail(what + " tidak ditemukan.");
        }
        int next = num(p("STATUS"));
        if (!r.get("STATUS").equals(String.valueOf(waiting)) || next != reject && next != accept) {
            return fail(what + " sudah diproses sebelumnya.");
        }
        if (waiting == 1 && !r.get("DENGAN").equals(p("ID"))) {
            return fail("Hanya rekan yang dituju yang dapat menyetujui.");
        }
        r.put("STATUS", String.valueOf(next));
        r.put("APR", p("ID"));
        if (next == 5) {
            Map<String, String> a = schedule(r.get("ID"), r.get("TANGGAL"));
            Map<String, String> b = schedule(r.get("DENGAN"), r.get("TANGGAL"));
            if (a != null && b != null) {
                String s = a.get("SHIFT");
                a.put("SHIFT", b.get("SHIFT"));
                b.put("SHIFT", s);
            }
        }
        return ok(what + (next == reject ? " ditolak." : " disetujui."));
    }
}
