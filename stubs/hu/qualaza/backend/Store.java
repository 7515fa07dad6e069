// Back-end stand-in: the in-memory store behind BackendServer, seeded from seed.json beside it.
package hu.qualaza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the seeded data as a Gson tree and the sessions. Callers lock on the store instance.
 */
final class Store {

    static final String SEED = "/hu/qualaza/backend/seed.json";
    private static final Pattern DAY = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})( \\d{2}:\\d{2}:\\d{2})?");
    private static final Pattern MONTH = Pattern.compile("(\\d{4})-(\\d{1,2})");

    final JsonObject db;
    private final JsonObject seededSubscriptions = new JsonObject();
    /** Access token to {user id, device id, the password when the token was issued}. */
    private final Map<String, String[]> accessTokens = new HashMap<>();
    private final Map<String, String[]> refreshTokens = new HashMap<>();
    private final Map<String, String> gatewayTokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    Store(JsonObject db) {
        this.db = db;
        LocalDate seedDay = LocalDate.parse(str(db, "today"));
        moveDates(db, ChronoUnit.DAYS.between(seedDay, LocalDate.now()), ChronoUnit.MONTHS.between(YearMonth.from(seedDay), YearMonth.now()));
        for (JsonElement u : arr("users")) {
            JsonObject user = u.getAsJsonObject();
            seededSubscriptions.add(str(user, "id"), user.get("subscription").deepCopy());
        }
        redateTracks();
    }

    /**
     * The seed is dated around its "today"; every date in it moves so that this day is the day the store
     * starts, each keeping its distance to it: days and times (as yyyy-MM-dd and yyyy-MM-dd HH:mm:ss, as
     * the app reads them) and times in milliseconds by the days between, the months of the logbook's
     * routes (yyyy-M keys) by the months between. Returns the moved value of a string or number.
     */
    private static JsonElement moveDates(JsonElement e, long days, long months) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            List<Map.Entry<String, JsonElement>> entries = new ArrayList<>(o.entrySet());
            for (Map.Entry<String, JsonElement> entry : entries) {
                o.remove(entry.getKey());
            }
            for (Map.Entry<String, JsonElement> entry : entries) {
                Matcher m = MONTH.matcher(entry.getKey());
                YearMonth month = m.matches() ? YearMonth.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))).plusMonths(months) : null;
                o.add(month == null ? entry.getKey() : month.getYear() + "-" + month.getMonthValue(), moveDates(entry.getValue(), days, months));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, moveDates(a.get(i), days, months));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DAY.matcher(e.getAsString());
            if (m.matches()) {
                LocalDate day = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))).plusDays(days);
                return new JsonPrimitive(day + (m.group(4) == null ? "" : m.group(4)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() && e.getAsLong() > 1000000000000L) {
            return new JsonPrimitive(Instant.ofEpochMilli(e.getAsLong()).atZone(ZoneId.systemDefault()).plusDays(days).toInstant().toEpochMilli());
        }
        return e;
    }

    /**
     * The seeded tracks are a day's driving; each vehicle's are moved (as GMT wall times) to end ten
     * minutes before the store starts, so that a query of the last day finds them whenever it runs.
     */
    private void redateTracks() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        long end = System.currentTimeMillis() - 10 * 60000L;
        try {
            for (JsonElement v : arr("vehicles")) {
                JsonArray tracks = v.getAsJsonObject().getAsJsonArray("tracks");
                long last = Long.MIN_VALUE;
                for (JsonElement p : tracks) {
                    last = Math.max(last, format.parse(str(p.getAsJsonObject(), "time")).getTime());
                }
                for (JsonElement p : tracks) {
                    long time = format.parse(str(p.getAsJsonObject(), "time")).getTime();
                    p.getAsJsonObject().addProperty("time", format.format(new Date(time + end - last)));
                }
            }
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    static Store seeded() {
        try (InputStream in = Store.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException(SEED + " is not on the class path");
            }
            return new Store(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- lookups ----

    JsonArray arr(String key) {
        return db.getAsJsonArray(key);
    }

    JsonObject obj(String key) {
        return db.getAsJsonObject(key);
    }

    JsonObject d2s() {
        return obj("d2s");
    }

    static JsonObject find(JsonArray items, String field, String value) {
        if (value == null || items == null) {
            return null;
        }
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && value.equalsIgnoreCase(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    static boolean remove(JsonArray items, String field, String value) {
        JsonObject found = find(items, field, value);
        return found != null && items.remove(found);
    }

    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : o.get(field).getAsString();
    }

    JsonObject user(String id) {
        return find(arr("users"), "id", id);
    }

    JsonObject userByName(String username) {
        return find(arr("users"), "username", username);
    }

    JsonObject vehicle(String id) {
        return find(arr("vehicles"), "id", id);
    }

    JsonObject vehicleByPlate(String plate) {
        return find(arr("vehicles"), "plate_num", plate);
    }

    JsonObject terminal(String id) {
        return find(arr("terminals"), "id", id);
    }

    boolean owns(JsonObject user, String vehicleId) {
        for (JsonElement v : user.getAsJsonArray("vehicles")) {
            if (v.getAsString().equals(vehicleId)) {
                return true;
            }
        }
        return false;
    }

    String nextId() {
        int next = db.get("seq").getAsInt() + 1;
        db.addProperty("seq", next);
        return String.valueOf(next);
    }

    /** Keeps an uploaded image; the returned id is its address. */
    String putImage(byte[] bytes) {
        String id = UUID.randomUUID().toString();
        images.put(id, bytes);
        return id;
    }

    byte[] image(String id) {
        return images.get(id);
    }

    // ---- sessions ----

    /** Issues a token pair for the user on a device; earlier tokens stay valid until they expire. */
    JsonObject issueTokens(JsonObject user, String device) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        String[] session = {str(user, "id"), device, str(user, "password")};
        accessTokens.put(access, session);
        refreshTokens.put(refresh, session);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires", System.currentTimeMillis() / 1000 + 3600);
        o.addProperty("expires_int", 3600);
        o.addProperty("refresh_token", refresh);
        return o;
    }

    JsonObject userByToken(String token) {
        String[] session = token == null ? null : accessTokens.get(token);
        return session == null ? null : user(session[0]);
    }

    JsonObject userByRefreshToken(String token) {
        String[] session = token == null ? null : refreshTokens.get(token);
        return session == null ? null : user(session[0]);
    }

    /** The device id the token was issued to. */
    String device(String token) {
        String[] session = token == null ? null : accessTokens.get(token);
        return session == null ? "" : session[1];
    }

    /** False once the user's password was changed after the token was issued (by another user or device). */
    boolean passwordUnchanged(String token) {
        String[] session = token == null ? null : accessTokens.get(token);
        return session != null && session[2].equals(str(user(session[0]), "password"));
    }

    /** After the session's own password change, the session keeps counting as current. */
    void passwordChangedBy(String token) {
        String[] session = accessTokens.get(token);
        if (session != null) {
            session[2] = str(user(session[0]), "password");
        }
    }

    /** A refresh token is used once; the refresh keeps the session's device. */
    String revokeRefreshToken(String token) {
        String[] session = refreshTokens.remove(token);
        return session == null ? "" : session[1];
    }

    String issueGatewayToken(JsonObject user) {
        String token = "gw" + UUID.randomUUID().toString().replace("-", "");
        gatewayTokens.put(token, str(user, "id"));
        return token;
    }

    void revokeGatewayToken(String token) {
        if (token != null) {
            gatewayTokens.remove(token);
        }
    }

    void expireTokens() {
        accessTokens.clear();
    }

    // ---- test switches ----

    void setSubscriptionCurrent(boolean current) {
        for (JsonElement u : arr("users")) {
            JsonObject user = u.getAsJsonObject();
            JsonObject sub = seededSubscriptions.getAsJsonObject(str(user, "id")).deepCopy();
            if (current) {
                Calendar until = Calendar.getInstance();
                until.add(Calendar.YEAR, 1);
                sub.addProperty("expire", new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.ENGLISH).format(until.getTime()));
                sub.addProperty("is_expired", false);
            }
            user.add("subscription", sub);
        }
    }

    void setLatestVersion(int versionCode) {
        obj("app").addProperty("versioncode", versionCode);
        obj("app").addProperty("store_versioncode", versionCode);
    }

    void setForceMove(boolean force) {
        obj("app").addProperty("force_move", force);
    }

    boolean forceMove() {
        return obj("app").get("force_move").getAsBoolean();
    }
}
