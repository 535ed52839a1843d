/*
 * Stand-in for the app's backend server: one request, with its form/query/JSON fields merged,
 * and the signed-in user when the `token` header is valid.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Req {
    public final String path;
    /** Query, form and JSON-object fields in one map. */
    public final Map<String, Object> p;
    /** The parsed JSON body (object, array or value), or null. */
    public final Object body;
    public final byte[] raw;
    public final String contentType;
    public final Store.User user;

    Req(String path, Map<String, Object> p, Object body, byte[] raw, String contentType, Store.User user) {
        this.path = path;
        this.p = p;
        this.body = body;
        this.raw = raw;
        this.contentType = contentType;
        this.user = user;
    }

    /** The signed-in user; 401 when the token is missing or invalid. */
    public Store.User me() {
        if (user == null) {
            throw ApiError.unauthorized();
        }
        return user;
    }

    public boolean has(String k) {
        Object v = p.get(k);
        return v != null && !(v instanceof String && ((String) v).isEmpty());
    }

    public String str(String k) {
        Object v = p.get(k);
        if (v == null) {
            throw ApiError.bad("missing " + k);
        }
        return v.toString();
    }

    public String str(String k, String def) {
        return has(k) ? p.get(k).toString() : def;
    }

    public long lng(String k) {
        if (!has(k)) {
            throw ApiError.bad("missing " + k);
        }
        return toLong(p.get(k), k);
    }

    public long lng(String k, long def) {
        return has(k) ? toLong(p.get(k), k) : def;
    }

    /** The first present key of several names the app uses for one value. */
    public long lngOf(long def, String... keys) {
        for (String k : keys) {
            if (has(k)) {
                return toLong(p.get(k), k);
            }
        }
        return def;
    }

    public Long optLong(String k) {
        return has(k) ? toLong(p.get(k), k) : null;
    }

    public int num(String k, int def) {
        return (int) lng(k, def);
    }

    public double dbl(String k, double def) {
        if (!has(k)) {
            return def;
        }
        Object v = p.get(k);
        try {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            throw ApiError.bad("bad number " + k);
        }
    }

    public boolean bool(String k, boolean def) {
        if (!has(k)) {
            return def;
        }
        String v = p.get(k).toString();
        return v.equals("true") || v.equals("1");
    }

    /** A list field: a JSON array, a comma-joined form value, or (absent) a JSON array body. */
    public List<Long> longs(String k) {
        List<Long> out = new ArrayList<>();
        for (String s : strs(k)) {
            out.add(toLong(s, k));
        }
        return out;
    }

    public List<String> strs(String k) {
        Object v = p.get(k);
        if (v == null && body instanceof List) {
            v = body;
        }
        List<String> out = new ArrayList<>();
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                if (o != null) {
                    out.add(o instanceof Double && (Double) o == Math.rint((Double) o)
                            ? String.valueOf(((Double) o).longValue()) : o.toString());
                }
            }
        } else if (v != null) {
            String s = v.toString().trim();
            if (s.startsWith("[")) {
                Object parsed = Json.parse(s);
                if (parsed instanceof List) {
                    for (Object o : (List<?>) parsed) {
                        out.add(String.valueOf(o));
                    }
                    return out;
                }
            }
            for (String part : s.split(",")) {
                if (!part.isBlank()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    private static long toLong(Object v, String k) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            String s = v.toString().trim();
            return s.contains(".") ? (long) Double.parseDouble(s) : Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw ApiError.bad("bad number " + k);
        }
    }
}
