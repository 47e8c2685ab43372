// Stand-in for the app's server (stubs/server): the in-memory tables, seeded from stubs/server/seed.tsv,
// and the small JSON writer the replies use.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {
    private static final Pattern TOKEN = Pattern.compile("\\{([dcsw])([+-]?\\d+)\\}");

    final Map<String, List<Map<String, String>>> tables = new TreeMap<>();
    final Map<String, byte[]> uploads = new TreeMap<>();
    final java.util.Set<String> deleted = new java.util.HashSet<>();

    /** Seed format: "[table]" opens a table, its next line names the columns, then one row a line;
     *  cells are TAB-separated, "#" starts a comment line, "\n" in a cell is a line break.
     *  Tokens in cells: {dN} today+N as yyyy-MM-dd, {cN} yyyyMMdd, {sN} yyMMdd, {wN} weekday digit (1 Mon..7 Sun). */
    static Store load(Path seed) throws IOException {
        Store store = new Store();
        List<Map<String, String>> table = null;
        String[] header = null;
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                table = store.table(line.substring(1, line.indexOf(']')));
                header = null;
            } else if (header == null) {
                header = line.split("\t", -1);
            } else {
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < header.length; i++) {
                    row.put(header[i], i < cells.length ? expand(cells[i]) : "");
                }
                table.add(row);
            }
        }
        return store;
    }

    static String expand(String cell) {
        Matcher m = TOKEN.matcher(cell.replace("\\n", "\n"));
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            LocalDate d = LocalDate.now().plusDays(Long.parseLong(m.group(2)));
            String v;
            switch (m.group(1)) {
                case "d": v = d.toString(); break;
                case "c": v = d.format(DateTimeFormatter.BASIC_ISO_DATE); break;
                case "s": v = d.format(DateTimeFormatter.ofPattern("yyMMdd")); break;
                default: v = String.valueOf(d.getDayOfWeek().getValue());
            }
            m.appendReplacement(sb, v);
        }
        m.appendTail(sb);
        return sb.toString();
    }

    synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    synchronized List<Map<String, String>> where(String name, Predicate<Map<String, String>> filter) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : table(name)) {
            if (filter.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    synchronized Map<String, String> find(String name, String key, String value) {
        for (Map<String, String> row : table(name)) {
            if (row.getOrDefault(key, "").equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    synchronized Map<String, String> insert(String name, Map<String, String> row) {
        table(name).add(row);
        return row;
    }

    synchronized int delete(String name, Predicate<Map<String, String>> filter) {
        List<Map<String, String>> rows = table(name);
        int before = rows.size();
        rows.removeIf(filter);
        return before - rows.size();
    }

    static final class Json {
        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(sb, value);
            return sb.toString();
        }

        @SuppressWarnings("unchecked")
        static void write(StringBuilder sb, Object value) {
            if (value == null) {
                sb.append("null");
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(value);
            } else if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    string(sb, e.getKey());
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (value instanceof Collection) {
                sb.append('[');
                boolean first = true;
                for (Object o : (Collection<Object>) value) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(sb, o);
                }
                sb.append(']');
            } else {
                string(sb, value.toString());
            }
        }

        static void string(StringBuilder sb, String s) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    case '\b': sb.append("\\b"); break;
                    case '\f': sb.append("\\f"); break;
                    default:
                        if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }

        /** Reads the client's own JSON array string of flat string objects (the DATA fields). */
        static List<Map<String, String>> parseArray(String text) {
            List<Map<String, String>> out = new ArrayList<>();
            int[] pos = {0};
            skip(text, pos);
            if (pos[0] >= text.length() || text.charAt(pos[0]) != '[') {
                return out;
            }
            pos[0]++;
            while (true) {
                skip(text, pos);
                if (pos[0] >= text.length() || text.charAt(pos[0]) == ']') {
                    return out;
                }
                if (text.charAt(pos[0]) == ',') {
                    pos[0]++;
                    continue;
                }
                pos[0]++;
                Map<String, String> obj = new LinkedHashMap<>();
                while (true) {
                    skip(text, pos);
                    char c = text.charAt(pos[0]);
                    if (c == '}') {
                        pos[0]++;
                        break;
                    }
                    if (c == ',') {
                        pos[0]++;
                        continue;
                    }
                    String key = value(text, pos);
                    skip(text, pos);
                    pos[0]++;
                    skip(text, pos);
                    obj.put(key, value(text, pos));
                }
                out.add(obj);
            }
        }

        private static void skip(String t, int[] pos) {
            while (pos[0] < t.length() && Character.isWhitespace(t.charAt(pos[0]))) {
                pos[0]++;
            }
        }

        private static String value(String t, int[] pos) {
            StringBuilder sb = new StringBuilder();
            if (t.charAt(pos[0]) != '"') {
                while (pos[0] < t.length() && ",}]".indexOf(t.charAt(pos[0])) < 0) {
                    sb.append(t.charAt(pos[0]++));
                }
                String raw = sb.toString().trim();
                return raw.equals("null") ? "null" : raw;
            }
            pos[0]++;
            while (t.charAt(pos[0]) != '"') {
                char c = t.charAt(pos[0]++);
                if (c == '\\') {
                    char e = t.charAt(pos[0]++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(t.substring(pos[0], pos[0] + 4), 16)); pos[0] += 4; break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            pos[0]++;
            return sb.toString();
        }
    }
}
