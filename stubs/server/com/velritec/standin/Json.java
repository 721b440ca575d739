/*
 * Stand-in for the app's server, which cannot be had here: the little JSON it reads and writes.
 *
 * Plain objects and arrays with unchecked errors, so the stand-in needs no org.json (which on the
 * test class path is Android's, with checked exceptions). Numbers parse as Long or Double.
 */
package com.velritec.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Json {
    /** JSON null inside objects and arrays. */
    static final Object NULL = new Object() {
        @Override
        public String toString() {
            return "null";
        }
    };

    static final class Obj {
        private final Map<String, Object> map = new LinkedHashMap<>();

        Obj() {
        }

        /** Parses an object; anything else throws IllegalArgumentException. */
        Obj(String text) {
            Object v = parse(text);
            if (!(v instanceof Obj)) {
                throw new IllegalArgumentException("not a JSON object");
            }
            map.putAll(((Obj) v).map);
        }

        Obj put(String k, Object v) {
            map.put(k, v == null ? NULL : v);
            return this;
        }

        Object opt(String k) {
            Object v = map.get(k);
            return v == NULL ? null : v;
        }

        boolean has(String k) {
            return map.containsKey(k);
        }

        Set<String> keySet() {
            return map.keySet();
        }

        String optString(String k) {
            return optString(k, "");
        }

        String optString(String k, String def) {
            Object v = opt(k);
            return v == null ? def : v.toString();
        }

        int optInt(String k) {
            return toInt(opt(k));
        }

        int getInt(String k) {
            return toInt(opt(k));
        }

        Obj optObj(String k) {
            Object v = opt(k);
            return v instanceof Obj ? (Obj) v : null;
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder();
            write(b, this);
            return b.toString();
        }
    }

    static final class Arr {
        private final List<Object> list = new ArrayList<>();

        Arr() {
        }

        /** Parses an array; anything else throws IllegalArgumentException. */
        Arr(String text) {
            Object v = parse(text);
            if (!(v instanceof Arr)) {
                throw new IllegalArgumentException("not a JSON array");
            }
            list.addAll(((Arr) v).list);
        }

        Arr put(Object v) {
            list.add(v == null ? NULL : v);
            return this;
        }

        int length() {
            return list.size();
        }

        Object opt(int i) {
            Object v = i >= 0 && i < list.size() ? list.get(i) : null;
            return v == NULL ? null : v;
        }

        Obj optObj(int i) {
            Object v = opt(i);
            return v instanceof Obj ? (Obj) v : null;
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder();
            write(b, this);
            return b.toString();
        }
    }

    private static int toInt(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- writing

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Obj) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Obj) v).map.entrySet()) {
                b.append(first ? "" : ",");
                first = false;
                quote(b, e.getKey());
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof Arr) {
            b.append('[');
            for (int i = 0; i < ((Arr) v).list.size(); i++) {
                b.append(i == 0 ? "" : ",");
                write(b, ((Arr) v).list.get(i));
            }
            b.append(']');
        } else if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new IllegalArgumentException("not a JSON number: " + d);
            }
            b.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d));
        } else if (v instanceof Number || v instanceof Boolean || v == null || v == NULL) {
            b.append(v);
        } else {
            quote(b, v.toString());
        }
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        b.append('"');
    }

    // ---------------------------------------------------------------- parsing

    static Object parse(String text) {
        int[] pos = {0};
        Object v = value(text, pos);
        skip(text, pos);
        if (pos[0] != text.length()) {
            throw new IllegalArgumentException("trailing text at " + pos[0]);
        }
        return v;
    }

    private static void skip(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    private static IllegalArgumentException bad(int[] pos) {
        return new IllegalArgumentException("bad JSON at " + pos[0]);
    }

    private static Object value(String s, int[] pos) {
        skip(s, pos);
        if (pos[0] >= s.length()) {
            throw bad(pos);
        }
        char c = s.charAt(pos[0]);
        if (c == '{') {
            Obj o = new Obj();
            pos[0]++;
            skip(s, pos);
            if (pos[0] < s.length() && s.charAt(pos[0]) == '}') {
                pos[0]++;
                return o;
            }
            while (true) {
                skip(s, pos);
                if (pos[0] >= s.length() || s.charAt(pos[0]) != '"') {
                    throw bad(pos);
                }
                String k = string(s, pos);
                skip(s, pos);
                if (pos[0] >= s.length() || s.charAt(pos[0]++) != ':') {
                    throw bad(pos);
                }
                o.map.put(k, value(s, pos));
                skip(s, pos);
                char d = pos[0] < s.length() ? s.charAt(pos[0]++) : 0;
                if (d == '}') {
                    return o;
                }
                if (d != ',') {
                    throw bad(pos);
                }
            }
        }
        if (c == '[') {
            Arr a = new Arr();
            pos[0]++;
            skip(s, pos);
            if (pos[0] < s.length() && s.charAt(pos[0]) == ']') {
                pos[0]++;
                return a;
            }
            while (true) {
                a.list.add(value(s, pos));
                skip(s, pos);
                char d = pos[0] < s.length() ? s.charAt(pos[0]++) : 0;
                if (d == ']') {
                    return a;
                }
                if (d != ',') {
                    throw bad(pos);
                }
            }
        }
        if (c == '"') {
            return string(s, pos);
        }
        for (String word : new String[]{"true", "false", "null"}) {
            if (s.startsWith(word, pos[0])) {
                pos[0] += word.length();
                return word.equals("null") ? NULL : Boolean.valueOf(word);
            }
        }
        int start = pos[0];
        while (pos[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos[0])) >= 0) {
            pos[0]++;
        }
        String num = s.substring(start, pos[0]);
        try {
            return num.matches("-?\\d{1,18}") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
        } catch (NumberFormatException e) {
            throw bad(pos);
        }
    }

    private static String string(String s, int[] pos) {
        StringBuilder b = new StringBuilder();
        pos[0]++;
        while (pos[0] < s.length()) {
            char c = s.charAt(pos[0]++);
            if (c == '"') {
                return b.toString();
            }
            if (c != '\\') {
                b.append(c);
                continue;
            }
            if (pos[0] >= s.length()) {
                break;
            }
            char e = s.charAt(pos[0]++);
            switch (e) {
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'n': b.append('\n'); break;
                case 'r': b.append('\r'); break;
                case 't': b.append('\t'); break;
                case 'u':
                    if (pos[0] + 4 > s.length()) {
                        throw bad(pos);
                    }
                    b.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                    pos[0] += 4;
                    break;
                default: b.append(e);
            }
        }
        throw bad(pos);
    }
}
