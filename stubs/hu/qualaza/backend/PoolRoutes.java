// Back-end stand-in: the pool-car (D2S) paths under /flotta/d2s and the pool gateway served by BackendServer.
package hu.qualaza.backend;

import static hu.qualaza.backend.BackendServer.text;
import static hu.qualaza.backend.FleetRoutes.contains;
import static hu.qualaza.backend.FleetRoutes.list;
import static hu.qualaza.backend.FleetRoutes.now;
import static hu.qualaza.backend.FleetRoutes.o;
import static hu.qualaza.backend.Store.find;
import static hu.qualaza.backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import hu.qualaza.backend.BackendServer.Fail;
import hu.qualaza.backend.BackendServer.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Pool-car requests, hand-overs, tasks and the related look-ups; errors come back as plain text. */
final class PoolRoutes {

    private static final String D2S = "/flotta/d2s";
    private static final long HOUR = 3600000L;

    private PoolRoutes() {
    }

    static void register(BackendServer s, Store st) {
        JsonObject d = st.d2s();

        s.post(D2S + "/getVallalatok", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : user(st, r).getAsJsonArray("companies")) {
                JsonObject company = find(d.getAsJsonArray("companies"), "id", id.getAsString());
                if (company != null) {
                    out.add(company);
                }
            }
            return out;
        });
        s.post(D2S + "/getHasznaltJarmuvek", r -> {
            String login = login(st, r);
            JsonArray out = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("pool_cars")) {
                JsonObject car = e.getAsJsonObject();
                if (login.equalsIgnoreCase(str(car, "hasznalo"))) {
                    JsonObject request = activeRequest(d, str(car, "rendszam"), login);
                    out.add(o("id", str(car, "id"), "rendszam", str(car, "rendszam"), "sajatJarmu", login.equalsIgnoreCase(str(car, "sajat")),
                            "igeny", request == null ? JsonNull.INSTANCE : requestView(d, request)));
                }
            }
            return out;
        });
        s.post(D2S + "/getHelyettesitok", r -> {
            String login = login(st, r);
            JsonArray out = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("persons")) {
                if (!login.equalsIgnoreCase(str(e.getAsJsonObject(), "felhLoginNeve"))) {
                    out.add(o("nev", str(e.getAsJsonObject(), "felhNeve")));
                }
            }
            return out;
        });
        s.post(D2S + "/getIgenyek", r -> {
            String login = login(st, r);
            JsonArray out = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("requests")) {
                JsonObject request = e.getAsJsonObject();
                if (!"lezart".equals(str(request, "allapot")) && login.equalsIgnoreCase(str(request, "loginNev"))) {
                    out.add(requestView(d, request));
                }
            }
            return out;
        });
        s.post(D2S + "/getKoltseghelyek", r -> matching(d.getAsJsonArray("cost_centers"), r.param("koltseghelyKod", ""), "id", "koltsghelyNeve"));
        s.post(D2S + "/getTelephelyek", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : matching(d.getAsJsonArray("sites"), twiceDecoded(r.param("telepules", "")), "telepules", "telephelyNeve")) {
                out.add(o("id", str(e.getAsJsonObject(), "id"), "telephelyNeve", str(e.getAsJsonObject(), "telephelyNeve")));
            }
            return out;
        });
        s.post(D2S + "/getAtadok", r -> {
            String hr = r.param("hrDolgozoKod", "");
            String name = twiceDecoded(r.param("szemelyCsaladiNeve", "")).toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("persons")) {
                JsonObject p = e.getAsJsonObject();
                if ((!hr.isEmpty() && hr.equalsIgnoreCase(str(p, "hrDolgozoKod"))) || (!name.isEmpty() && str(p, "felhNeve").toLowerCase().contains(name))
                        || (hr.isEmpty() && name.isEmpty())) {
                    out.add(p);
                }
            }
            return out;
        });
        s.post(D2S + "/getUserDefaultAdatok", r -> {
            JsonObject def = d.getAsJsonObject("defaults").getAsJsonObject(login(st, r));
            if (def == null) {
                return new JsonObject();
            }
            return o("telefonszam", str(def, "telefonszam"), "telephely", site(d, str(def, "telephelyId")),
                    "koltseghely", find(d.getAsJsonArray("cost_centers"), "id", str(def, "koltseghelyId")));
        });
        s.post(D2S + "/isVezetoiTartalek", r -> text(200, String.valueOf(contains(d.getAsJsonArray("reserve"), login(st, r)))));
        s.post(D2S + "/getDefaultJarmu", r -> {
            JsonArray free = freeCars(d, r);
            if (free.size() == 0) {
                throw new Fail(text(404, "Nincs szabad jármű a megadott időszakra."));
            }
            return free.get(0);
        });
        s.post(D2S + "/getJarmuvek", r -> freeCars(d, r));
        s.post(D2S + "/poolRogzites", r -> {
            String login = login(st, r);
            JsonArray free = freeCars(d, r);
            if (free.size() == 0) {
                throw new Fail(text(409, "Nincs szabad jármű a megadott időszakra."));
            }
            JsonObject person = find(d.getAsJsonArray("persons"), "felhLoginNeve", login);
            String id = st.nextId();
            d.getAsJsonArray("requests").add(o("id", id, "rendszam", str(free.get(0).getAsJsonObject(), "rendszam"), "loginNev", login,
                    "vallalatKod", r.param("vallalatKod", ""), "megnevezes", "Pool igény (" + r.param("hasznalatJellege", "") + ")",
                    "igenybevetelKezdete", millis(r, "igenybevetelKezdete"), "visszaadasIdopontja", millis(r, "igenybevetelVege"),
                    "telephelyId", r.param("telephelyId"), "koltseghelyId", r.param("koltseghelyId"), "hasznalatJellege", r.param("hasznalatJellege"),
                    "hasznalatiMod", r.param("hasznalatiMod"), "becsultFutas", r.param("becsultFutas"), "telefonszam", r.param("telefonszam"),
                    "tervezettSzemelyekSzama", r.param("tervezettSzemelyekSzama"), "atado", JsonNull.INSTANCE,
                    "atvevo", person == null ? JsonNull.INSTANCE : str(person, "id"), "allapot", "rogzitett"));
            for (JsonElement manager : d.getAsJsonArray("reserve")) {
                d.getAsJsonArray("tasks").add(o("taskId", Long.parseLong(st.nextId()), "loginNev", manager.getAsString(), "csoportos", false,
                        "sikeres", false, "folyamatNeve", "Pool igénylés", "feladatNeve", "Igény jóváhagyása", "letrejott", System.currentTimeMillis(),
                        "felelos", manager.getAsString(), "jellemzo", str(free.get(0).getAsJsonObject(), "rendszam") + " / " + login,
                        "hatarido", millis(r, "igenybevetelKezdete"), "tulajdonsagok", "igenyId=" + id));
            }
            return o("id", id);
        });

        // ---- hand-overs ----
        s.put(D2S + "/doBeulesM", r -> {
            String login = r.param("atvevoLoginNeve", login(st, r));
            JsonObject car = car(d, r.param("rendszam"));
            if ("szerviz".equals(str(car, "allapot"))) {
                throw new Fail(text(409, "A jármű szervizben van."));
            }
            if (!str(car, "hasznalo").isEmpty() && !login.equalsIgnoreCase(str(car, "hasznalo"))) {
                throw new Fail(text(409, "A járművet " + str(car, "hasznalo") + " használja."));
            }
            car.addProperty("hasznalo", login);
            car.addProperty("allapot", "hasznalatban");
            car.addProperty("km", (long) FleetRoutes.number(r.param("atvettKm", "0"), "atvettKm"));
            JsonObject request = r.has("igenyAzonosito") ? find(d.getAsJsonArray("requests"), "id", r.param("igenyAzonosito")) : null;
            if (request != null) {
                request.addProperty("allapot", "atvett");
                request.addProperty("atado", r.param("atadoAzonosito", str(request, "atado")));
            }
            handover(d, "beul", car, login, r);
            return o("sajat", login.equalsIgnoreCase(str(car, "sajat")), "rendszam", str(car, "rendszam"));
        });
        s.put(D2S + "/doKiszallM", r -> {
            String login = r.param("atadoLoginNeve", login(st, r));
            JsonObject car = car(d, r.param("rendszam"));
            if (!login.equalsIgnoreCase(str(car, "hasznalo"))) {
                throw new Fail(text(409, "A jármű nincs " + login + " felhasználónál."));
            }
            car.addProperty("hasznalo", "");
            car.addProperty("allapot", r.param("problema", "").trim().isEmpty() ? "szabad" : "hibas");
            car.addProperty("km", (long) FleetRoutes.number(r.param("visszaveteliKm", "0"), "visszaveteliKm"));
            car.addProperty("parkolohely", r.param("parkolohely", ""));
            JsonObject request = r.has("igenyAzonosito") ? find(d.getAsJsonArray("requests"), "id", r.param("igenyAzonosito")) : null;
            if (request != null) {
                request.addProperty("allapot", "lezart");
                request.addProperty("visszaadasIdopontja", millis(r, "visszaadasIdopontja"));
            }
            handover(d, "kiszall", car, login, r);
            return o("success", true);
        });
        s.put(D2S + "/doSzervizbe", r -> {
            JsonObject car = car(d, r.param("rendszam"));
            car.addProperty("allapot", "szerviz");
            car.addProperty("hasznalo", "");
            handover(d, "szerviz", car, login(st, r), r);
            return o("success", true);
        });
        s.put(D2S + "/doHelyettesites", r -> {
            long from = millis(r, "helyettesitesKezdete");
            long to = millis(r, "helyettesitesVege");
            if (to <= from || r.param("helyettesitoId", "").isEmpty()) {
                throw new Fail(text(422, "Hibás helyettesítési időszak vagy helyettesítő."));
            }
            String id = st.nextId();
            d.getAsJsonArray("substitutions").add(o("id", id, "loginNev", login(st, r), "helyettesitesKezdete", from, "helyettesitesVege", to,
                    "helyettesitoId", r.param("helyettesitoId"), "jogosultsagId", r.param("jogosultsagId")));
            return o("id", id);
        });
        // Gateway side of a hand-over: links the car's telematics unit to the driver for the session.
        s.post("/poolcar/getin", r -> {
            JsonObject car = car(d, r.param("plate_number"));
            JsonObject vehicle = st.vehicle(str(car, "vehicle_id"));
            if (vehicle == null) {
                return o("success", "false", "message", "no telematics unit");
            }
            if (!st.owns(r.user, str(vehicle, "id"))) {
                r.user.getAsJsonArray("vehicles").add(str(vehicle, "id"));
                list(r.user, "pool_vehicles").add(str(vehicle, "id"));
            }
            vehicle.addProperty("driver_userid", str(r.user, "id"));
            updateMileage(vehicle, r.param("km"));
            return o("success", "true", "data", o("id", str(vehicle, "id"), "ter_id", String.valueOf(str(vehicle, "terminal_id"))));
        });
        s.post("/poolcar/getoff", r -> {
            JsonObject car = car(d, r.param("plate_number"));
            JsonObject vehicle = st.vehicle(str(car, "vehicle_id"));
            if (vehicle != null) {
                updateMileage(vehicle, r.param("km"));
                JsonArray pooled = list(r.user, "pool_vehicles");
                if (contains(pooled, str(vehicle, "id"))) {
                    pooled.remove(new JsonPrimitive(str(vehicle, "id")));
                    r.user.getAsJsonArray("vehicles").remove(new JsonPrimitive(str(vehicle, "id")));
                }
            }
            return o("success", "true");
        });

        // ---- tasks, vignettes ----
        s.post(D2S + "/getFeladatok", r -> {
            String login = login(st, r);
            JsonArray out = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("tasks")) {
                JsonObject task = e.getAsJsonObject();
                if (login.equalsIgnoreCase(str(task, "loginNev")) && !task.get("sikeres").getAsBoolean()) {
                    out.add(task);
                }
            }
            return out;
        });
        s.post(D2S + "/getFeladatokSzama", r -> {
            String login = login(st, r);
            int single = 0;
            int group = 0;
            for (JsonElement e : d.getAsJsonArray("tasks")) {
                JsonObject task = e.getAsJsonObject();
                if (login.equalsIgnoreCase(str(task, "loginNev")) && !task.get("sikeres").getAsBoolean()) {
                    if (task.get("csoportos").getAsBoolean()) {
                        group++;
                    } else {
                        single++;
                    }
                }
            }
            return o("egyediFeladatokCount", single, "csoportosFeladatokCount", group);
        });
        s.post(D2S + "/feladatVegrehajtas", r -> {
            JsonObject task = find(d.getAsJsonArray("tasks"), "taskId", r.param("taskId"));
            if (task == null || !login(st, r).equalsIgnoreCase(str(task, "loginNev"))) {
                throw new Fail(text(404, "A feladat nem található."));
            }
            String action = r.param("muvelet", "");
            task.addProperty("sikeres", true);
            task.addProperty("muvelet", action);
            task.addProperty("megjegyzes", r.param("megjegyzes", ""));
            String props = str(task, "tulajdonsagok");
            if (props != null && props.startsWith("igenyId=")) {
                JsonObject request = find(d.getAsJsonArray("requests"), "id", props.substring(8));
                if (request != null) {
                    request.addProperty("allapot", action.toUpperCase().startsWith("E") ? "elutasitott" : "jovahagyott");
                }
            }
            return o("taskId", task.get("taskId").getAsLong(), "muvelet", action, "sikeres", true, "valasz", "A feladat végrehajtva.");
        });
        s.post(D2S + "/getAutopalyaMatricak", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("vignettes")) {
                if (str(e.getAsJsonObject(), "rendszam").equalsIgnoreCase(r.param("rendszam", ""))) {
                    out.add(e);
                }
            }
            return out;
        });

        // ---- pool terms and extension (BaseApiManager) ----
        s.get(D2S + "/poolElfogadasLekerdezes", r -> o("message", d.getAsJsonObject("terms_accepted").has(login(st, r)) ? "Y" : "N"));
        s.post(D2S + "/poolElfogadas", r -> {
            String answer = r.param("valasz", r.param("elfogad", "Y"));
            if (answer.equalsIgnoreCase("N") || answer.equalsIgnoreCase("false")) {
                d.getAsJsonObject("terms_accepted").remove(login(st, r));
                return o("message", "A feltételek elutasítva.");
            }
            d.getAsJsonObject("terms_accepted").addProperty(login(st, r), true);
            return o("message", "OK");
        });
        s.get(D2S + "/poolHosszabbitasIdotartamok", r -> d.getAsJsonArray("extend_hours"));
        s.post(D2S + "/poolHosszabbitas", r -> {
            JsonObject request = find(d.getAsJsonArray("requests"), "id", r.param("igenyId"));
            String hours = r.param("idotartam", "");
            if (request == null || "lezart".equals(str(request, "allapot"))) {
                return o("message", "Az igény nem található.");
            }
            if (!contains(d.getAsJsonArray("extend_hours"), hours)) {
                return o("message", "Érvénytelen időtartam: " + hours);
            }
            request.addProperty("visszaadasIdopontja", request.get("visszaadasIdopontja").getAsLong() + Long.parseLong(hours) * HOUR);
            return o("message", "OK");
        });
    }

    // ---- helpers ----

    /** The pool user: loginNev as sent, else the token's user name. */
    private static String login(Store st, Request r) {
        return r.param("loginNev", str(r.user, "username"));
    }

    private static JsonObject user(Store st, Request r) {
        JsonObject user = st.userByName(login(st, r));
        return user == null ? r.user : user;
    }

    private static JsonObject car(JsonObject d, String plate) {
        JsonObject car = find(d.getAsJsonArray("pool_cars"), "rendszam", plate == null ? null : plate.trim());
        if (car == null) {
            throw new Fail(text(404, "Ismeretlen rendszám: " + plate));
        }
        return car;
    }

    private static JsonObject site(JsonObject d, String id) {
        JsonObject site = find(d.getAsJsonArray("sites"), "id", id);
        return site == null ? null : o("id", str(site, "id"), "telephelyNeve", str(site, "telephelyNeve"));
    }

    private static JsonObject activeRequest(JsonObject d, String plate, String login) {
        for (JsonElement e : d.getAsJsonArray("requests")) {
            JsonObject request = e.getAsJsonObject();
            if (plate.equalsIgnoreCase(str(request, "rendszam")) && login.equalsIgnoreCase(str(request, "loginNev")) && !"lezart".equals(str(request, "allapot"))) {
                return request;
            }
        }
        return null;
    }

    private static JsonObject requestView(JsonObject d, JsonObject request) {
        return o("id", str(request, "id"), "rendszam", str(request, "rendszam"), "visszaadasIdopontja", request.get("visszaadasIdopontja"),
                "vallalatKod", str(request, "vallalatKod"), "megnevezes", str(request, "megnevezes"),
                "atado", find(d.getAsJsonArray("persons"), "id", str(request, "atado")), "atvevo", find(d.getAsJsonArray("persons"), "id", str(request, "atvevo")));
    }

    /** Pool cars (no own user) at the site, with room for the persons, not in service and with no request overlapping the period. */
    private static JsonArray freeCars(JsonObject d, Request r) {
        long from = millis(r, "igenybevetelKezdete");
        long to = millis(r, "igenybevetelVege");
        if (to <= from) {
            throw new Fail(text(422, "Hibás igénybevételi időszak."));
        }
        int persons = (int) FleetRoutes.number(r.param("tervezettSzemelyekSzama", "1"), "tervezettSzemelyekSzama");
        JsonArray out = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("pool_cars")) {
            JsonObject car = e.getAsJsonObject();
            if (!str(car, "sajat").isEmpty() || !str(car, "telephelyId").equals(r.param("telephelyId")) || car.get("ferohely").getAsInt() < persons
                    || "szerviz".equals(str(car, "allapot")) || "hibas".equals(str(car, "allapot"))) {
                continue;
            }
            boolean busy = false;
            for (JsonElement q : d.getAsJsonArray("requests")) {
                JsonObject request = q.getAsJsonObject();
                busy |= str(request, "rendszam").equalsIgnoreCase(str(car, "rendszam")) && !"lezart".equals(str(request, "allapot"))
                        && !"elutasitott".equals(str(request, "allapot"))
                        && request.get("igenybevetelKezdete").getAsLong() < to && request.get("visszaadasIdopontja").getAsLong() > from;
            }
            if (!busy) {
                out.add(o("rendszam", str(car, "rendszam")));
            }
        }
        return out;
    }

    private static JsonArray matching(JsonArray items, String query, String field, String nameField) {
        String q = query.trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (q.isEmpty() || str(o, field).toLowerCase().contains(q) || str(o, nameField).toLowerCase().contains(q)) {
                out.add(o);
            }
        }
        return out;
    }

    private static void handover(JsonObject d, String type, JsonObject car, String login, Request r) {
        d.getAsJsonArray("handovers").add(o("type", type, "rendszam", str(car, "rendszam"), "loginNev", login, "date", now(),
                "km", car.get("km"), "megjegyzes", r.param("megjegyzes", ""), "problema", r.param("problema", ""), "photos", r.fileCount("file")));
    }

    private static void updateMileage(JsonObject vehicle, String km) {
        if (km != null && km.trim().matches("\\d+(\\.\\d+)?") && Double.parseDouble(km.trim()) > Double.parseDouble(str(vehicle, "mileage"))) {
            vehicle.addProperty("mileage", FleetRoutes.plain(Double.parseDouble(km.trim())));
        }
    }

    private static long millis(Request r, String field) {
        return (long) FleetRoutes.number(r.param(field, ""), field);
    }

    /** The client URL-encodes some fields itself before the form encoding. */
    private static String twiceDecoded(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
