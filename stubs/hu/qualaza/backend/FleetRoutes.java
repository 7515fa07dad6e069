// Back-end stand-in: the telematics API, gateway login and app-version paths served by BackendServer.
package hu.qualaza.backend;

import static hu.qualaza.backend.BackendServer.error;
import static hu.qualaza.backend.BackendServer.fail;
import static hu.qualaza.backend.BackendServer.json;
import static hu.qualaza.backend.Store.find;
import static hu.qualaza.backend.Store.str;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import hu.qualaza.backend.BackendServer.Request;
import hu.qualaza.backend.BackendServer.Response;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Paths of HttpManager, BaseApiManager/CoreApi, MasterUtil, ApkUpdateManager and the gateway login. */
final class FleetRoutes {

    private static final Gson GSON = BackendServer.GSON;
    private static final String ROUTE_TYPES = "PBWHU";

    private FleetRoutes() {
    }

    static void register(BackendServer s, Store st) {
        // ---- sign-in ----
        s.route("POST", "/oauth/access_token", true, r -> token(st, r));
        s.route("POST", "/auth/login", true, r -> {
            JsonObject user = st.userByName(r.param("username"));
            if (user == null || !str(user, "password").equals(r.param("password"))) {
                throw fail(401, error("invalid_credentials", "Wrong user name or password."));
            }
            return o("access_token", st.issueGatewayToken(user));
        });
        s.route("POST", "/auth/sms-token", true, r -> {
            JsonObject user = st.userByName(r.param("username"));
            if (user == null || !hrMatches(user, r.param("hrcode")) || !String.valueOf(str(user, "fix_token")).equals(r.param("fix_token"))) {
                throw fail(401, error("invalid_fix_token", "Unknown user or fixed token."));
            }
            user.addProperty("sms_pending", str(st.obj("gateway"), "sms_token"));
            outbox(st, str(user, "username"), "sms", "Login code sent");
            return o("status", "success");
        });
        s.route("POST", "/auth/sms-login", true, r -> {
            JsonObject user = st.userByName(r.param("username"));
            if (user == null || !hrMatches(user, r.param("hrcode")) || str(user, "sms_pending") == null || !str(user, "sms_pending").equals(r.param("sms_token"))) {
                throw fail(401, error("invalid_sms_token", "Unknown user or SMS code."));
            }
            user.remove("sms_pending");
            return o("access_token", st.issueGatewayToken(user));
        });
        s.route("POST", "/auth/logout", true, r -> {
            st.revokeGatewayToken(r.param("gw_access_token"));
            return o("status", "success");
        });
        s.route("POST", "/password/reset", true, r -> {
            JsonObject user = st.userByName(r.param("username"));
            if (user == null || !str(user, "email").equalsIgnoreCase(r.param("email", ""))) {
                return o("status", "error", "description", "password.reset.user.not.found", "token", "");
            }
            String token = UUID.randomUUID().toString();
            user.addProperty("reset_token", token);
            outbox(st, str(user, "email"), "password-reset", token);
            return o("status", "success", "description", "password.reset.sent", "token", token);
        });
        s.route("POST", "/password/new", true, r -> {
            JsonObject user = find(st.arr("users"), "reset_token", r.param("token"));
            if (user == null || r.param("password", "").length() < 6) {
                return o("status", "error", "description", user == null ? "password.reset.token.invalid" : "password.reset.password.short");
            }
            user.addProperty("password", r.param("password"));
            user.remove("reset_token");
            return o("status", "success", "description", "password.reset.success");
        });
        s.route("POST", "/mobile-log", true, r -> {
            list(st.db, "mobile_log").add(o("date", now(), "device_id", r.param("device_id"), "username", r.param("username"), "text", r.param("text")));
            return o("status", "success");
        });

        // ---- versions ----
        s.route("GET", "/version/android", true, r -> o("versioncode", st.obj("app").get("versioncode")));
        s.route("GET", "/version/android/store", true, r -> o("versioncode", st.obj("app").get("store_versioncode")));
        s.route("GET", "/version/android/message", true, r -> GSON.toJsonTree(str(st.obj("app"), "update_message")));
        s.route("GET", "/version/android/apk/{version}", true, r -> apk(st, r.path("version")));

        // ---- session data ----
        s.get("/settings", r -> o("status", "success", "description", "", "data", st.obj("settings")));
        s.get("/v3/users/{uid}/managed-vehicles", r -> {
            JsonObject user = user(st, r, "uid");
            JsonArray data = new JsonArray();
            for (JsonElement id : user.getAsJsonArray("vehicles")) {
                JsonObject v = st.vehicle(id.getAsString());
                JsonObject driver = st.user(str(v, "driver_userid"));
                data.add(o("user_id", str(v, "driver_userid"), "driver_name", driver == null ? "" : str(driver, "fullname"),
                        "platenumber", str(v, "plate_num"), "vehicle_id", str(v, "id"), "terminal_id", String.valueOf(str(v, "terminal_id"))));
            }
            return o("data", data);
        });
        s.get("/v3/users/{uid}/all-data", r -> {
            JsonObject user = user(st, r, "uid");
            JsonObject v = r.has("vehicle_id") && !"0".equals(r.param("vehicle_id")) ? vehicle(st, r, r.param("vehicle_id")) : dashboardVehicle(st, r, user);
            JsonObject terminal = st.terminal(r.has("terminal_id") && !"0".equals(r.param("terminal_id")) ? r.param("terminal_id") : str(v, "terminal_id"));
            return o("dashboard", dashboard(st, r, v), "vehicle", vehicleView(v), "user", userView(user), "settings",
                    o("status", "success", "description", "", "data", st.obj("settings")), "terminal", terminal == null ? new JsonObject() : terminalView(terminal),
                    "authUser", o("id", str(r.user, "id"), "username", str(r.user, "username"), "fullname", str(r.user, "fullname")),
                    "logbook_drivers_name", str(deviceSettings(st, v), "logbook.drivers.name"));
        });
        s.get("/terminals/{tid}", r -> {
            JsonObject t = st.terminal(r.path("tid"));
            if (t == null || !canReachTerminal(st, r.user, r.path("tid"))) {
                throw fail(t == null ? 404 : 403, error("terminal.not.found", r.path("tid")));
            }
            return terminalView(t);
        });
        s.get("/vehicles/{vid}", r -> vehicleView(vehicle(st, r, r.path("vid"))));
        s.put("/vehicles/{vid}", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            String protection = r.param("protection");
            if (!"0".equals(protection) && !"1".equals(protection)) {
                throw fail(422, o("status", "error", "description", "vehicles.update.invalid.protection"));
            }
            v.addProperty("protection", protection);
            return o("status", "success", "description", "vehicles.update.success");
        });
        s.get("/users/{uid}", r -> userView(user(st, r, "uid")));
        s.put("/users/{uid}", r -> {
            JsonObject user = user(st, r, "uid");
            String email = r.param("email", "");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return o("status", "error", "description", "users.update.error.db.error");
            }
            user.addProperty("email", email);
            return o("status", "success", "description", "users.update.success");
        });
        s.put("/users/{uid}/password", r -> {
            JsonObject user = user(st, r, "uid");
            if (!str(user, "password").equals(r.param("current_password"))) {
                throw fail(422, o("status", "error", "description", "users.update.error.wrong.password"));
            }
            if (r.param("password", "").length() < 6) {
                throw fail(422, o("status", "error", "description", "users.update.error.short.password"));
            }
            user.addProperty("password", r.param("password"));
            st.passwordChangedBy(r.token);
            return o("status", "success", "description", "users.update.success");
        });
        s.post("/users/{uid}/mail", r -> {
            JsonObject user = user(st, r, "uid");
            outbox(st, str(user, "email"), "mail", r.param("text", ""));
            return o("status", "success");
        });

        // ---- user settings (one list for HttpManager and CoreApi) ----
        s.get("/v3/users/{uid}", r -> {
            JsonObject user = user(st, r, "uid");
            JsonArray vehicles = new JsonArray();
            for (JsonElement id : user.getAsJsonArray("vehicles")) {
                JsonObject v = st.vehicle(id.getAsString());
                vehicles.add(o("id", asInt(id.getAsString()), "is_owner", str(user, "id").equals(str(v, "driver_userid"))));
            }
            return o("header", header(1), "data", o("id", asInt(str(user, "id")), "vehicles", vehicles, "settings", user.get("settings")));
        });
        s.get("/v3/users/{uid}/settings", r -> o("header", header(1), "data", user(st, r, "uid").get("settings")));
        s.put("/v3/users/{uid}/settings/{setting}", r -> {
            JsonObject user = user(st, r, "uid");
            String value = r.param("value");
            if (value == null) {
                throw fail(422, o("header", header(0)));
            }
            JsonArray settings = user.getAsJsonArray("settings");
            JsonObject setting = find(settings, "id", r.path("setting"));
            if (setting == null) {
                settings.add(o("id", r.path("setting"), "value", value));
            } else {
                setting.addProperty("value", value);
            }
            return o("header", header(1));
        });

        // ---- dashboard, insurance ----
        s.get("/v3/users/{uid}/dashboard", r -> dashboard(st, r, dashboardVehicle(st, r, user(st, r, "uid"))));
        s.get("/vehicles/{vid}/insurances", r -> withLogos(r, vehicle(st, r, r.path("vid")).getAsJsonArray("insurances")));
        s.get("/vehicles/{vid}/insurance", r -> {
            JsonArray list = vehicle(st, r, r.path("vid")).getAsJsonArray("insurances");
            if (list.size() == 0) {
                throw fail(404, o("status", "error", "description", "insurance.not.found"));
            }
            return withLogo(r, list.get(list.size() - 1).getAsJsonObject());
        });
        s.get("/vehicles/{vid}/insurance-supported", r -> {
            vehicle(st, r, r.path("vid"));
            return contains(st.arr("insured_vehicles"), r.path("vid"))
                    ? o("status", "200", "description", "vehicle.insurance.supported")
                    : o("status", "403", "description", "vehicle.insurance.not.supported");
        });
        s.get("/vehicles/{vid}/insurance-behaviour", r -> vehicle(st, r, r.path("vid")).get("behavior_data"));
        s.get("/insurers", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.arr("insurers")) {
                JsonObject copy = e.getAsJsonObject().deepCopy();
                copy.remove("form");
                out.add(copy);
            }
            return withLogos(r, out);
        });
        s.get("/insurers/{id}/form", r -> {
            JsonArray form = insurer(st, r.path("id")).getAsJsonArray("form").deepCopy();
            for (int i = 0; i < form.size(); i++) {
                form.get(i).getAsJsonObject().addProperty("idx", i);
            }
            return form;
        });
        s.post("/insurers/{id}/form", r -> putInsurerForm(st, r));
        // The insurers' logo: a placeholder of the stand-in's own, opened without a token.
        s.route("GET", "/insurers/{id}/logo.png", true, r -> new Response(200, "image/png", logo(insurer(st, r.path("id")))));

        // ---- vehicle settings ----
        s.get("/vehicles/{vid}/timezone", r -> o("timezone", str(vehicle(st, r, r.path("vid")), "timezone")));
        s.put("/vehicles/{vid}/timezone", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            if (r.param("timezone", "").isEmpty()) {
                throw fail(422, o("status", "error", "description", "vehicles.timezone.missing"));
            }
            v.addProperty("timezone", r.param("timezone"));
            return o("status", "success", "timezone", r.param("timezone"));
        });
        s.get("/vehicles/{vid}/start-km", r -> {
            String km = str(vehicle(st, r, r.path("vid")), "start_km");
            return o("km", km == null || km.isEmpty() ? JsonNull.INSTANCE : km, "forcetov2", st.forceMove());
        });
        s.post("/vehicles/{vid}/start-km", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            double km = number(r.param("km"), "km");
            v.addProperty("start_km", plain(km));
            v.addProperty("mileage", plain(Math.max(km, Double.parseDouble(str(v, "mileage")))));
            return o("status", "success", "km", plain(km));
        });
        s.post("/vehicles/{vid}/extra-route", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            double km = number(r.param("km"), "km");
            boolean forced = "1".equals(r.param("forced")) || "true".equalsIgnoreCase(r.param("forced"));
            if (km <= 0 || r.param("date", "").isEmpty()) {
                return o("status", false, "message", "The date and a positive distance are required.");
            }
            if (km > 1000 && !forced) {
                return o("status", false, "message", "A " + plain(km) + " km trip is unusually long. Confirm to save it anyway.");
            }
            list(v, "extra_routes").add(o("date", r.param("date"), "km", km, "forced", forced));
            v.addProperty("mileage", plain(Double.parseDouble(str(v, "mileage")) + km));
            return o("status", true, "message", "The " + plain(km) + " km trip of " + r.param("date") + " is saved.");
        });
        s.get("/vehicles/{vid}/fuel-coefficient", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            JsonElement data = v.get("fuel_coefficient");
            if (data != null && data.isJsonObject() && data.getAsJsonObject().get("km_end").getAsInt() == 0) {
                // A started calibration: the distance run since its start km.
                data = data.deepCopy();
                double run = Double.parseDouble(str(v, "mileage")) - data.getAsJsonObject().get("km_start").getAsInt();
                data.getAsJsonObject().addProperty("run_distance", Math.max(0, run));
            }
            return data == null || data.isJsonNull()
                    ? o("status", "error", "description", "terminals.fuel-coefficient.error.no.data.for.date", "data", JsonNull.INSTANCE)
                    : o("status", "success", "description", "", "data", data);
        });
        s.put("/vehicles/{vid}/fuel-coefficient", r -> fuelCoefficient(st, r));
        s.get("/vehicles/{vid}/wifi", r -> vehicle(st, r, r.path("vid")).get("wifi"));
        s.put("/vehicles/{vid}/wifi", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            double timeout = number(r.param("timeout"), "timeout");
            if (timeout < 0 || timeout > 10 || r.param("ssid", "").isEmpty()) {
                throw fail(422, o("status", "error", "description", "vehicles.wifi.invalid"));
            }
            v.add("wifi", o("ssid", r.param("ssid"), "password", r.param("password", ""), "timeout", plain(timeout)));
            return o("status", "success");
        });
        s.get("/vehicles/{vid}/alerts", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            JsonObject terminal = st.terminal(str(v, "terminal_id"));
            return o("position", v.get("position"), "terminal", o("status", terminal == null ? "0" : str(terminal, "online")), "data", v.get("alerts"),
                    "status", "success", "description", "", "is_calibrated", v.getAsJsonObject("vehicle").get("is_calibrated"),
                    "is_master", st.device(r.token).equals(str(v, "master_device")), "is_protected", "1".equals(str(v, "protection")), "delta", 0);
        });
        // The status the one-minute check reads: protection and master as on the dashboard, the last track point's speed.
        s.get("/vehicles/{vid}/status", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            JsonObject d = dashboard(st, r, v);
            JsonObject terminal = st.terminal(str(v, "terminal_id"));
            JsonArray tracks = list(v, "tracks");
            JsonArray extra = list(v, "extra_routes");
            return o("position", v.get("position"), "is_protected", d.get("is_protected"), "is_online", terminal != null && "1".equals(str(terminal, "online")),
                    "status", "success", "description", "", "is_master", d.get("is_master"), "has_master", d.get("has_master"), "delta", 0,
                    "speed", tracks.size() == 0 ? 0 : asDouble(str(tracks.get(tracks.size() - 1).getAsJsonObject(), "speed")),
                    "logbook_enabled", d.get("logbook_enabled"), "last_km_correction_date", extra.size() == 0 ? null : str(extra.get(extra.size() - 1).getAsJsonObject(), "date"),
                    "terminal_plugged", terminal == null ? "0" : str(terminal, "plugged"), "route_type", str(v, "route_type"));
        });
        s.get("/vehicles/{vid}/obd/categories", r -> o("status", "success", "description", "", "data", vehicle(st, r, r.path("vid")).get("obd")));
        s.get("/vehicles/{vid}/settings", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            // The client cuts the name out of the text: the name is the last value, followed by "}]} only.
            JsonArray data = new JsonArray();
            data.add(deviceSettings(st, v));
            return o("status", header(1), "data", data);
        });
        s.put("/vehicles/{vid}/settings/{setting}", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            if (r.param("value") == null) {
                throw fail(422, o("status", header(0)));
            }
            deviceSettings(st, v).addProperty(r.path("setting"), r.param("value"));
            return o("status", header(1), "data", deviceSettings(st, v));
        });
        s.delete("/vehicles/{vid}/alerts/{aid}", r -> {
            if (!Store.remove(vehicle(st, r, r.path("vid")).getAsJsonArray("alerts"), "id", r.path("aid"))) {
                throw fail(404, o("status", "error", "description", "alerts.not.found"));
            }
            return o("status", "success");
        });
        s.post("/vehicles/{vid}/set-red-alert", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            String type = r.param("type", "SOS");
            String id = st.nextId();
            String date = now();
            JsonObject pos = v.getAsJsonObject("position");
            v.getAsJsonArray("alerts").add(o("id", id, "date", date, "type", o("id", type, "description", type),
                    "latitude", asDouble(str(pos, "latitude")), "longitude", asDouble(str(pos, "longitude")), "device_id", str(v, "terminal_id"),
                    "sequence", id, "speed", "0", "table", "alerts", "username", str(r.user, "username")));
            return o("table", "alerts", "id", id, "date", date);
        });

        // ---- master device, push, driver change ----
        s.route("POST", "/vehicles/{vid}/set-master/{uuid}", false, r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            if (!st.passwordUnchanged(r.token)) {
                throw fail(400, o("status", "error", "description", "users.password.reset.by.other"));
            }
            String uuid = r.path("uuid");
            if ("1".equals(r.param("not_master")) || "true".equals(r.param("not_master"))) {
                if (uuid.equals(str(v, "master_device"))) {
                    v.addProperty("master_device", "");
                }
                return o("status", "success", "description", "vehicles.master.released");
            }
            v.addProperty("master_device", uuid);
            return o("status", "success", "description", "vehicles.master.set");
        });
        s.post("/vehicles/{vid}/set-push-id/{uuid}/{pushId}", r -> {
            vehicle(st, r, r.path("vid")).getAsJsonObject("push").addProperty(r.path("uuid"), r.path("pushId"));
            return o("status", "success");
        });
        s.delete("/vehicles/{vid}/set-push-id/{uuid}", r -> {
            boolean removed = vehicle(st, r, r.path("vid")).getAsJsonObject("push").remove(r.path("uuid")) != null;
            return o("status", "success", "removed", removed);
        });
        s.get("/vehicles/{vid}/driver-change/{uuid}", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            JsonObject params = st.obj("driver_change").deepCopy();
            JsonArray urls = new JsonArray();
            for (JsonElement id : list(v, "injury_images")) {
                urls.add("http://" + r.headers.getFirst("Host") + "/images/" + id.getAsString());
            }
            params.add("images_of_previous_injury", urls);
            return params;
        });
        s.post("/vehicles/{vid}/driver-change/{uuid}", r -> driverChange(st, r));
        // Image links are opened without a token; the random id stands in for it.
        s.route("GET", "/images/{id}", true, r -> {
            byte[] image = st.image(r.path("id"));
            if (image == null) {
                throw fail(404, error("not.found", "image"));
            }
            return new Response(200, "image/jpeg", image);
        });

        // ---- logbook ----
        s.post("/v3/vehicles/{vid}/routes", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            String type = r.param("route_type", "");
            if (type.length() != 1 || ROUTE_TYPES.indexOf(type.charAt(0)) < 0) {
                return o("header", header(0), "data", o("categories", new JsonObject()));
            }
            v.addProperty("route_type", type);
            list(v, "route_changes").add(o("route_type", type, "date", r.param("date", now()), "device", st.device(r.token)));
            Calendar c = Calendar.getInstance();
            return o("header", header(1), "data", o("categories", categories(v, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)));
        });
        s.get("/v3/vehicles/{vid}/routes", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            return o("header", header(1), "data", o("categories", categories(v, (int) number(r.param("year"), "year"), (int) number(r.param("month"), "month"))));
        });
        s.get("/vehicles/{vid}/logbook-pdf", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            String key = UUID.randomUUID().toString();
            v.addProperty("pdf_key", key);
            String host = r.headers.getFirst("Host");
            return GSON.toJsonTree("http://" + host + "/vehicles/" + str(v, "id") + "/logbook.pdf?key=" + key);
        });
        // The link is opened by a viewer that carries no token: the one-time key stands in for it.
        s.route("GET", "/vehicles/{vid}/logbook.pdf", true, r -> {
            JsonObject v = st.vehicle(r.path("vid"));
            if (v == null || str(v, "pdf_key") == null || !str(v, "pdf_key").equals(r.param("key"))) {
                throw fail(404, error("not.found", "logbook"));
            }
            v.remove("pdf_key");
            List<String> lines = new ArrayList<>();
            lines.add("Logbook " + str(v, "plate_num") + " - " + str(v, "mileage") + " km");
            for (Map.Entry<String, JsonElement> month : v.getAsJsonObject("routes").entrySet()) {
                for (Map.Entry<String, JsonElement> c : month.getValue().getAsJsonObject().entrySet()) {
                    lines.add(month.getKey() + "  " + c.getKey() + "  " + c.getValue().getAsJsonObject().get("distance").getAsString() + " km");
                }
            }
            return new Response(200, "application/pdf", pdf(lines));
        });
        s.get("/v3/vehicles/{vid}/routes/xls", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            String month = (int) number(r.param("year"), "year") + "-" + (int) number(r.param("month"), "month");
            outbox(st, str(r.user, "email"), "logbook-xls " + str(v, "plate_num") + " " + month, GSON.toJson(categories(v, asInt(month.split("-")[0]), asInt(month.split("-")[1]))));
            return o("header", header(1), "data", o("email", str(r.user, "email")));
        });

        // ---- maintenance ----
        s.get("/vehicles/{vid}/maintenance-categories", r -> {
            vehicle(st, r, r.path("vid"));
            return st.arr("maintenance_categories");
        });
        s.get("/vehicles/{vid}/maintenances", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            JsonArray out = new JsonArray();
            for (JsonElement m : v.getAsJsonArray("maintenances")) {
                out.add(maintenanceView(st, v, m.getAsJsonObject()));
            }
            return out;
        });
        s.post("/vehicles/{vid}/maintenances", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            JsonObject m = o("id", asInt(st.nextId()), "vehicle_id", str(v, "id"));
            fillMaintenance(st, r, m);
            v.getAsJsonArray("maintenances").add(m);
            return maintenanceView(st, v, m);
        });
        s.put("/vehicles/{vid}/maintenances/{mid}", r -> {
            JsonObject v = vehicle(st, r, r.path("vid"));
            JsonObject m = find(v.getAsJsonArray("maintenances"), "id", r.path("mid"));
            if (m == null) {
                throw fail(404, o("status", "error", "description", "maintenance.not.found"));
            }
            fillMaintenance(st, r, m);
            return maintenanceView(st, v, m);
        });
        s.delete("/vehicles/{vid}/maintenances/{mid}", r -> {
            if (!Store.remove(vehicle(st, r, r.path("vid")).getAsJsonArray("maintenances"), "id", r.path("mid"))) {
                throw fail(404, o("status", "error", "description", "maintenance.not.found"));
            }
            return o("status", "success");
        });

        // ---- emergency numbers ----
        s.post("/users/{uid}/calls", r -> {
            JsonObject user = user(st, r, "uid");
            String name = r.param("name", "").trim();
            String number = r.param("number", "").trim();
            if (name.isEmpty() || number.isEmpty()) {
                return o("status", "error", "description", "calls.store.missing.fields");
            }
            if (!number.matches("\\+?[0-9 ]{2,20}")) {
                return o("status", "error", "description", "calls.store.db.error.number");
            }
            JsonArray calls = user.getAsJsonArray("calls");
            if (find(calls, "number", number) != null) {
                return o("status", "error", "description", "calls.store.existing.record");
            }
            JsonObject call = o("id", st.nextId(), "name", name, "number", number, "options", GSON.toJsonTree(r.list("options")),
                    "icon", r.param("icon", "0"), "system", "1".equals(r.param("system")) || "true".equals(r.param("system")));
            calls.add(call);
            return o("status", "success", "description", "calls.store.success");
        });
        s.put("/users/{uid}/calls/{id}", r -> {
            JsonObject call = find(user(st, r, "uid").getAsJsonArray("calls"), "id", r.path("id"));
            if (call == null) {
                return o("status", "error", "description", "calls.update.not.exists");
            }
            if (!r.param("name", "").isEmpty()) {
                call.addProperty("name", r.param("name"));
            }
            if (!r.param("number", "").isEmpty()) {
                call.addProperty("number", r.param("number"));
            }
            if (!"-1".equals(r.param("icon", "-1"))) {
                call.addProperty("icon", r.param("icon"));
            }
            call.add("options", GSON.toJsonTree(r.list("options")));
            return o("status", "success", "description", "calls.update.updated");
        });
        s.delete("/users/{uid}/calls/{id}", r -> {
            JsonArray calls = user(st, r, "uid").getAsJsonArray("calls");
            JsonObject call = find(calls, "id", r.path("id"));
            if (call == null) {
                return o("status", "error", "description", "calls.destroy.not.exists");
            }
            if (call.get("system").getAsBoolean() || !contains(call.getAsJsonArray("options"), "deletable")) {
                return o("status", "error", "description", "calls.destroy.not.deletable");
            }
            calls.remove(call);
            return o("status", "success", "description", "calls.destroy.success");
        });

        // ---- statistics ----
        s.get("/vehicles/{vid}/statistics/mileage", r -> daily(r, vehicle(st, r, r.path("vid")).getAsJsonArray("mileage_stats")));
        s.get("/vehicles/{vid}/statistics/mileages", r -> othersAverage(st, r, vehicle(st, r, r.path("vid"))));
        s.get("/vehicles/{vid}/statistics/behaviors", r -> inRange(r, vehicle(st, r, r.path("vid")).getAsJsonArray("behaviors")));
        s.get("/vehicles/{vid}/statistics/behavior-index", r -> behaviorIndex(st, r, vehicle(st, r, r.path("vid"))));

        // ---- tracking, parking ----
        // The latest fix first: the app reads the first as the car's current position.
        s.get("/vehicles/{vid}/tracks/actual", r -> {
            JsonArray tracks = vehicle(st, r, r.path("vid")).getAsJsonArray("tracks");
            JsonArray latestFirst = new JsonArray();
            for (int i = tracks.size() - 1; i >= 0; i--) {
                latestFirst.add(tracks.get(i));
            }
            return latestFirst;
        });
        s.get("/vehicles/{vid}/tracks/changes", r -> {
            Date since = parse(r.param("since", ""), "yyyy-M-d H:m");
            JsonArray out = new JsonArray();
            for (JsonElement p : vehicle(st, r, r.path("vid")).getAsJsonArray("tracks")) {
                if (since == null || parse(str(p.getAsJsonObject(), "time"), "yyyy-MM-dd HH:mm:ss").after(since)) {
                    out.add(p);
                }
            }
            return out;
        });
        s.get("/vehicles/{vid}/tracks", r -> trackQuery(vehicle(st, r, r.path("vid")), r));
        s.get("/vehicles/{vid}/parking", r -> o("active", vehicle(st, r, r.path("vid")).get("parking_active")));
        s.get("/vehicles/{vid}/parking/zones", r -> {
            JsonArray zones = new JsonArray();
            for (JsonElement z : vehicle(st, r, r.path("vid")).getAsJsonArray("parking_zones")) {
                JsonObject zone = z.getAsJsonObject().deepCopy();
                zone.remove("starttime");
                zone.remove("endtime");
                zones.add(zone);
            }
            JsonArray out = new JsonArray();
            out.add(zones);
            return out;
        });
        s.get("/vehicles/{vid}/parking/details", r -> {
            JsonArray out = new JsonArray();
            out.add(vehicle(st, r, r.path("vid")).get("parking_zones"));
            return out;
        });
        s.get("/parkopedia/search/{vid}", r -> {
            JsonObject pos = vehicle(st, r, r.path("vid")).getAsJsonObject("position");
            double lat = asDouble(r.param("lat", str(pos, "latitude")));
            double lng = asDouble(r.param("lng", str(pos, "longitude")));
            List<JsonObject> items = new ArrayList<>();
            double height = asDouble(r.param("min_height", "0"));
            for (JsonElement e : st.arr("parkopedia")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                boolean fits = item.get("max_height").isJsonNull() || item.get("max_height").getAsDouble() >= height;
                for (String flag : new String[]{"park_and_ride", "free", "accept_cards", "disabled_space", "covered", "electric_charging"}) {
                    fits &= !"1".equals(r.param(flag)) || item.get(flag).getAsBoolean();
                }
                if (!fits) {
                    continue;
                }
                item.remove("detail");
                item.addProperty("distance", Math.round(distance(lat, lng, item.get("lat").getAsDouble(), item.get("lng").getAsDouble())));
                items.add(item);
            }
            items.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
            return o("lat", lat, "lng", lng, "result", GSON.toJsonTree(items));
        });
        s.get("/parkopedia/details", r -> {
            JsonObject item = find(st.arr("parkopedia"), "id", r.param("id"));
            if (item == null) {
                throw fail(404, error("not.found", "parking " + r.param("id")));
            }
            return item.get("detail");
        });
    }

    // ---- sign-in ----

    private static Object token(Store st, Request r) {
        String grant = r.param("grant_type", "");
        String device = r.param("device_id", "");
        JsonObject user;
        if ("password".equals(grant)) {
            user = st.userByName(r.param("username"));
            if (user == null || !str(user, "password").equals(r.param("password")) || !hrMatches(user, r.param("hrcode"))) {
                throw fail(401, error("invalid_credentials", "Wrong user name, password or HR code."));
            }
        } else if ("refresh_token".equals(grant)) {
            user = st.userByRefreshToken(r.param("refresh_token"));
            if (user == null) {
                throw fail(401, error("invalid_refresh_token", "The refresh token is unknown or already used."));
            }
            String previous = st.revokeRefreshToken(r.param("refresh_token"));
            device = device.isEmpty() ? previous : device;
        } else {
            throw fail(400, error("unsupported_grant_type", grant));
        }
        if (st.forceMove()) {
            throw fail(401, error("forceToV2", "This account moved to the other app."));
        }
        return st.issueTokens(user, device);
    }

    private static boolean hrMatches(JsonObject user, String hrcode) {
        String own = str(user, "hrcode");
        return own == null || own.isEmpty() || hrcode == null || hrcode.isEmpty() || own.equalsIgnoreCase(hrcode);
    }

    // ---- access ----

    /** The vehicle, when the caller's user may see it: 404 when unknown, 403 when not the user's. */
    static JsonObject vehicle(Store st, Request r, String id) {
        JsonObject v = st.vehicle(id);
        if (v == null) {
            throw fail(404, error("vehicle.not.found", id));
        }
        if (!st.owns(r.user, id)) {
            throw fail(403, error("vehicle.forbidden", id));
        }
        return v;
    }

    /** A user given by id, user name or "TU"+terminal id, when the caller may see it. */
    static JsonObject user(Store st, Request r, String pathName) {
        String key = r.path(pathName);
        JsonObject user = st.user(key);
        if (user == null) {
            user = st.userByName(key);
        }
        if (user == null && key != null && key.startsWith("TU") && canReachTerminal(st, r.user, key.substring(2))) {
            user = r.user;
        }
        if (user == null) {
            throw fail(404, error("user.not.found", key));
        }
        if (user != r.user) {
            boolean managed = false;
            for (JsonElement id : r.user.getAsJsonArray("vehicles")) {
                managed |= str(user, "id").equals(str(st.vehicle(id.getAsString()), "driver_userid"));
            }
            if (!managed) {
                throw fail(403, error("user.forbidden", key));
            }
        }
        return user;
    }

    private static boolean canReachTerminal(Store st, JsonObject user, String terminalId) {
        for (JsonElement id : user.getAsJsonArray("vehicles")) {
            if (terminalId.equals(str(st.vehicle(id.getAsString()), "terminal_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The vehicle a user's dashboard shows: the one the user drives among the caller's, else the first. */
    private static JsonObject dashboardVehicle(Store st, Request r, JsonObject user) {
        String key = r.path("uid");
        JsonObject first = null;
        for (JsonElement id : r.user.getAsJsonArray("vehicles")) {
            JsonObject v = st.vehicle(id.getAsString());
            if (key.equals("TU" + str(v, "terminal_id")) || str(user, "id").equals(str(v, "driver_userid"))) {
                return v;
            }
            if (first == null && st.owns(user, str(v, "id"))) {
                first = v;
            }
        }
        if (first == null) {
            throw fail(404, error("vehicle.not.found", "no vehicle for user " + key));
        }
        return first;
    }

    // ---- views ----

    private static JsonObject userView(JsonObject u) {
        return o("id", str(u, "id"), "username", str(u, "username"), "email", str(u, "email"), "fullname", str(u, "fullname"),
                "subscription", u.get("subscription"), "calls", u.get("calls"), "settings", u.get("settings"));
    }

    private static JsonObject vehicleView(JsonObject v) {
        return o("id", str(v, "id"), "terminal_id", str(v, "terminal_id"), "plate_num", str(v, "plate_num"), "mileage", str(v, "mileage"),
                "protection", str(v, "protection"), "driver_userid", str(v, "driver_userid"), "happy_index", v.get("happy_index"),
                "vehicle", v.get("vehicle"), "type", v.get("type"));
    }

    private static JsonObject terminalView(JsonObject t) {
        JsonObject copy = t.deepCopy();
        copy.remove("plugged");
        return copy;
    }

    private static JsonObject dashboard(Store st, Request r, JsonObject v) {
        JsonObject d = v.getAsJsonObject("dashboard").deepCopy();
        if (!v.getAsJsonObject("vehicle").get("is_calibrated").getAsBoolean()) {
            // Until a fuel calibration ends, the coefficients are the uncalibrated 1.
            d.addProperty("m_coeff", 1.0);
            d.addProperty("o_coeff", 1.0);
        }
        JsonObject driver = st.user(str(v, "driver_userid"));
        if (driver == null) {
            // A vehicle handed back has no driver: the logbook setting is the asking user's.
            driver = r.user;
        }
        JsonObject logbook = driver == null ? null : find(driver.getAsJsonArray("settings"), "id", "logbook.enabled");
        String master = str(v, "master_device");
        d.add("position", v.get("position"));
        d.addProperty("odometer", asDouble(str(v, "mileage")));
        d.addProperty("has_master", master != null && !master.isEmpty());
        d.addProperty("is_master", master != null && !master.isEmpty() && master.equals(st.device(r.token)));
        d.addProperty("is_protected", "1".equals(str(v, "protection")));
        d.addProperty("timezone", str(v, "timezone"));
        d.addProperty("route_type", str(v, "route_type"));
        d.addProperty("driver_userid", str(v, "driver_userid"));
        d.addProperty("logbook_enabled", logbook != null && ("true".equals(str(logbook, "value")) || "1".equals(str(logbook, "value"))));
        // The Wi-Fi data used this month, in MB.
        double wifi = 0;
        String month = new SimpleDateFormat("yyyy-MM-", Locale.ENGLISH).format(new Date());
        for (JsonElement stat : v.getAsJsonArray("mileage_stats")) {
            if (str(stat.getAsJsonObject(), "date").startsWith(month)) {
                wifi += stat.getAsJsonObject().get("wifi").getAsDouble();
            }
        }
        d.addProperty("wifi", plain(wifi));
        return d;
    }

    /** The device's own settings; the logbook driver name starts as the driver's full name. */
    private static JsonObject deviceSettings(Store st, JsonObject v) {
        if (!v.has("device_settings")) {
            JsonObject driver = st.user(str(v, "driver_userid"));
            v.add("device_settings", o("logbook.drivers.name", driver == null ? "" : str(driver, "fullname")));
        }
        return v.getAsJsonObject("device_settings");
    }

    private static JsonObject maintenanceView(Store st, JsonObject v, JsonObject m) {
        JsonObject out = m.deepCopy();
        JsonArray categories = new JsonArray();
        for (JsonElement id : m.getAsJsonArray("category")) {
            JsonObject c = find(st.arr("maintenance_categories"), "id", id.getAsString());
            if (c != null) {
                categories.add(c);
            }
        }
        out.add("category", categories);
        int at = m.get("maintenance_distance_value").getAsInt();
        out.addProperty("maintenance_distance", at > 0 ? at - (int) asDouble(str(v, "mileage")) : 0);
        return out;
    }

    // ---- writes ----

    private static void fillMaintenance(Store st, Request r, JsonObject m) {
        JsonArray categories = new JsonArray();
        for (String id : r.list("category")) {
            if (find(st.arr("maintenance_categories"), "id", id) == null) {
                throw fail(422, o("status", "error", "description", "maintenance.category.unknown"));
            }
            categories.add(asInt(id));
        }
        String at = r.param("maintenance_at", "");
        Date date = at.isEmpty() ? null : parse(at, "yyyy-M-d H:m:s");
        if (categories.size() == 0 || (!at.isEmpty() && date == null)) {
            throw fail(422, o("status", "error", "description", "maintenance.invalid.fields"));
        }
        m.add("category", categories);
        m.addProperty("message", r.param("message", ""));
        m.addProperty("maintenance_distance_value", (int) number(r.param("maintenance_distance_value", "0"), "maintenance_distance_value"));
        m.addProperty("maintenance_at", date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date));
    }

    private static Object fuelCoefficient(Store st, Request r) {
        JsonObject v = vehicle(st, r, r.path("vid"));
        if (r.param("km_start", "").isEmpty() || r.param("date_start", "").isEmpty()) {
            return o("status", "error", "description", "terminals.fuel-coefficient.error.invalid.id");
        }
        int kmStart = (int) number(r.param("km_start"), "km_start");
        if (r.param("km_end", "").isEmpty()) {
            // First step: the calibration starts; the vehicle counts as uncalibrated until it ends.
            v.add("fuel_coefficient", o("km_start", kmStart, "km_end", 0, "date_start", r.param("date_start"), "date_end", "", "fuel", 0, "run_distance", 0, "run_oil", 0));
            v.getAsJsonObject("vehicle").addProperty("is_calibrated", false);
            return o("status", "success", "description", "terminals.fuel-coefficient.success");
        }
        int kmEnd = (int) number(r.param("km_end"), "km_end");
        double fuel = number(r.param("fuel", "0"), "fuel");
        if (kmEnd <= kmStart) {
            return o("status", "error", "description", "terminals.fuel-coefficient.error.negative.distance");
        }
        int run = kmEnd - kmStart;
        v.add("fuel_coefficient", o("km_start", kmStart, "km_end", kmEnd, "date_start", r.param("date_start"), "date_end", r.param("date_end", ""),
                "fuel", fuel, "run_distance", run, "run_oil", Math.round(fuel / run * 1000) / 10.0));
        v.getAsJsonObject("vehicle").addProperty("is_calibrated", true);
        v.getAsJsonObject("type").addProperty("is_calibrated", true);
        return o("status", "success", "description", "terminals.fuel-coefficient.success");
    }

    private static Object putInsurerForm(Store st, Request r) {
        JsonObject insurer = insurer(st, r.path("id"));
        JsonObject v = vehicle(st, r, r.param("vehicle_id", ""));
        JsonObject errors = new JsonObject();
        for (JsonElement e : insurer.getAsJsonArray("form")) {
            JsonObject field = e.getAsJsonObject();
            if (field.get("mandatory").getAsBoolean() && r.param(str(field, "urlParam"), "").trim().isEmpty()) {
                errors.addProperty(str(field, "urlParam"), "required");
            }
        }
        if (errors.size() > 0) {
            return o("status", "422", "errors", errors);
        }
        Calendar c = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String begin = day.format(c.getTime());
        c.add(Calendar.MONTH, 3);
        String end = day.format(c.getTime());
        double base = insurer.get("base_price").getAsDouble();
        double discount = insurer.get("discount_price").getAsDouble();
        JsonObject insurance = o("name", str(insurer, "name"), "url_logo", str(insurer, "url_logo"), "url_main", str(insurer, "url_main"),
                "url_contract", str(insurer, "url_contract"), "base_price", base, "max_discount_price", insurer.get("max_discount_price"),
                "max_discount_percent", insurer.get("max_discount_percent"), "base_discount_price", insurer.get("base_discount_price"),
                "base_discount_percent", insurer.get("base_discount_percent"), "discount_price", discount, "discount_percent", insurer.get("discount_percent"),
                "status", "pending", "begin", begin, "period_begin", begin, "period_end", end, "pay_period", 3, "price", base - discount,
                "insurance_index", insurer.get("insurance_index"));
        v.getAsJsonArray("insurances").add(insurance);
        JsonObject data = withLogo(r, insurance);
        data.addProperty("period", 3);
        data.addProperty("period_discount_price", discount / 4);
        data.addProperty("base_price", plain(base));
        data.addProperty("discount_price", (int) discount);
        data.addProperty("price", plain(base - discount));
        return o("status", "200", "data", data);
    }

    private static Object driverChange(Store st, Request r) {
        JsonObject v = vehicle(st, r, r.path("vid"));
        JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
        JsonElement driver = body.get("driver");
        if (driver != null && driver.isJsonObject()) {
            String id = str(driver.getAsJsonObject(), "id");
            JsonObject user = st.user(id) != null ? st.user(id) : st.userByName(id);
            if (user == null && id != null && id.equals("TU" + str(v, "terminal_id"))) {
                user = r.user;
            }
            if (user == null) {
                throw fail(422, o("status", "error", "description", "driver.unknown"));
            }
            v.addProperty("driver_userid", str(user, "id"));
            // The new driver's phone becomes the vehicle's master device.
            v.addProperty("master_device", r.path("uuid"));
        } else if (body.has("reset") && body.get("reset").getAsBoolean()) {
            v.addProperty("driver_userid", "");
            if (r.path("uuid").equals(str(v, "master_device"))) {
                v.addProperty("master_device", "");
            }
        }
        JsonElement route = body.get("route_type");
        if (route != null && route.isJsonObject() && str(route.getAsJsonObject(), "id") != null) {
            v.addProperty("route_type", str(route.getAsJsonObject(), "id"));
        }
        String km = body.has("actual_km") && !body.get("actual_km").isJsonNull() ? body.get("actual_km").getAsString() : "";
        if (km.matches("\\d+(\\.\\d+)?")) {
            v.addProperty("mileage", km);
        }
        JsonElement photos = body.get("photos");
        if (photos != null && photos.isJsonArray()) {
            for (JsonElement photo : photos.getAsJsonArray()) {
                list(v, "injury_images").add(st.putImage(Base64.getMimeDecoder().decode(photo.getAsString())));
            }
        }
        list(v, "driver_changes").add(o("date", now(), "driver_userid", str(v, "driver_userid"), "comment", body.has("comment") ? body.get("comment") : JsonNull.INSTANCE,
                "extra_fields", body.has("extra_fields") ? body.get("extra_fields") : new JsonArray(), "signed", body.has("signature")));
        return o("status", "success");
    }

    private static Response apk(Store st, String version) throws IOException {
        if (!version.equals(st.obj("app").get("versioncode").getAsString())) {
            throw fail(404, error("apk.not.found", version));
        }
        // The stand-in has no real build to hand out: the package holds its version record only.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
            zip.write(("versionCode=" + version + "\nversionName=" + str(st.obj("app"), "version_name") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Response(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** A one-page PDF with the lines as text. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\x7e]", "?")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ENGLISH, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- statistics and tracks ----

    /** Entries whose date falls in year/month or in from..to (yyyy-M-d, both ends included). */
    private static JsonArray inRange(Request r, JsonArray entries) {
        Date[] range = range(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : entries) {
            Date d = parse(str(e.getAsJsonObject(), "date"), "yyyy-M-d");
            if (d != null && !d.before(range[0]) && d.before(range[1])) {
                out.add(e);
            }
        }
        return out;
    }

    /** One entry per day of the range, dated yyyy-MM-dd: the day's own, or zeros on a day without data. */
    private static JsonArray daily(Request r, JsonArray entries) {
        Date[] range = range(r);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        JsonArray out = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (day.setTime(range[0]); day.getTime().before(range[1]); day.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = format.format(day.getTime());
            JsonObject entry = find(entries, "date", date);
            out.add(entry != null ? entry : o("date", date, "mileage", 0, "wifi", 0, "index", 0, "consumption", o("amount", 0, "avg", 0),
                    "time", o("idle", 0, "run", 0, "day_run", 0, "night_run", 0, "rush_run", 0, "standard_run", 0)));
        }
        return out;
    }

    private static Date[] range(Request r) {
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        if (r.has("from") && r.has("to")) {
            Date f = parse(r.param("from"), "yyyy-M-d");
            Date t = parse(r.param("to"), "yyyy-M-d");
            if (f == null || t == null) {
                throw fail(422, error("invalid.range", r.param("from") + " - " + r.param("to")));
            }
            from.setTime(f);
            to.setTime(t);
            to.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            from.clear();
            from.set((int) number(r.param("year"), "year"), (int) number(r.param("month"), "month") - 1, 1);
            to.setTime(from.getTime());
            to.add(Calendar.MONTH, 1);
        }
        return new Date[]{from.getTime(), to.getTime()};
    }

    /**
     * For each day of the range, the average of the other vehicles of the store that day (zoom 0:
     * all, 1: same make, 2: same make and model); 0 where none drove.
     */
    private static JsonArray othersAverage(Store st, Request r, JsonObject self) {
        int zoom = (int) number(r.param("zoom", "0"), "zoom");
        JsonArray out = new JsonArray();
        for (JsonElement e : daily(r, self.getAsJsonArray("mileage_stats"))) {
            String date = str(e.getAsJsonObject(), "date");
            double[] sum = new double[6];
            int count = 0;
            for (JsonElement other : st.arr("vehicles")) {
                if (other == self || !sameKind(self, other.getAsJsonObject(), zoom)) {
                    continue;
                }
                JsonObject s = find(other.getAsJsonObject().getAsJsonArray("mileage_stats"), "date", date);
                if (s != null) {
                    JsonObject c = s.getAsJsonObject("consumption");
                    JsonObject t = s.getAsJsonObject("time");
                    double[] values = {s.get("mileage").getAsDouble(), s.get("wifi").getAsDouble(), s.get("index").getAsDouble(),
                            c.get("amount").getAsDouble(), c.get("avg").getAsDouble(), t.get("run").getAsDouble()};
                    for (int i = 0; i < sum.length; i++) {
                        sum[i] += values[i];
                    }
                    count++;
                }
            }
            for (int i = 0; i < sum.length; i++) {
                sum[i] = count == 0 ? 0 : sum[i] / count;
            }
            out.add(o("date", date, "mileage", sum[0], "wifi", sum[1], "index", sum[2],
                    "consumption", o("amount", sum[3], "avg", sum[4]), "time", o("run", sum[5])));
        }
        return out;
    }

    /** Whether the other vehicle is compared at the zoom: 0 any, 1 the same make, 2 the same make and model. */
    private static boolean sameKind(JsonObject self, JsonObject other, int zoom) {
        JsonObject a = self.getAsJsonObject("vehicle");
        JsonObject b = other.getAsJsonObject("vehicle");
        return zoom == 0 || str(a, "factory").equals(str(b, "factory")) && (zoom == 1 || str(a, "model").equals(str(b, "model")));
    }

    /** The vehicle's average daily index in the range against the lowest and highest of the vehicles compared at the zoom. */
    private static JsonObject behaviorIndex(Store st, Request r, JsonObject self) {
        int worst = Integer.MAX_VALUE;
        int best = Integer.MIN_VALUE;
        int me = self.get("happy_index").getAsInt();
        int zoom = (int) number(r.param("zoom", "0"), "zoom");
        for (JsonElement e : st.arr("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (!sameKind(self, v, zoom)) {
                continue;
            }
            JsonArray stats = inRange(r, v.getAsJsonArray("mileage_stats"));
            int index = v.get("happy_index").getAsInt();
            if (stats.size() > 0) {
                double sum = 0;
                for (JsonElement s : stats) {
                    sum += s.getAsJsonObject().get("index").getAsDouble();
                }
                index = (int) Math.round(sum / stats.size());
            }
            worst = Math.min(worst, index);
            best = Math.max(best, index);
            if (v == self) {
                me = index;
            }
        }
        return o("worst", worst, "me", me, "best", best);
    }

    private static JsonObject categories(JsonObject v, int year, int month) {
        JsonObject routes = v.getAsJsonObject("routes");
        JsonObject c = routes.getAsJsonObject(year + "-" + month);
        return c == null ? new JsonObject() : c;
    }

    /** The history type code of an event is its index here; 0 to 3 are plain positions. */
    private static final List<String> HISTORY_TYPES = Arrays.asList("start", "stop", "position", "real_time", "alarm", "speeding",
            "fatique", "fortification", "emergency", "rapid_slowdown", "acceleration", "u_turn", "collosion", "rollover",
            "high_revolution", "engine_speed", "shake", "geofence_enter", "geofence_exit", "lock", "unlock", "deviation_line", "idle",
            "power", "change", "plug_in", "plug_out", "brakes", "ignition", "flame", "poi_enter", "poi_exit");

    /** Points between from and to: events, the routes (one per route type, each in parts split at stops), and the raw trace. */
    private static JsonObject trackQuery(JsonObject v, Request r) {
        Date from = parse(r.param("from", ""), "yyyy-MM-dd HH:mm");
        Date to = parse(r.param("to", ""), "yyyy-MM-dd HH:mm");
        if (from == null || to == null) {
            throw fail(422, error("invalid.range", r.param("from") + " - " + r.param("to")));
        }
        JsonArray events = new JsonArray();
        JsonArray routes = new JsonArray();
        JsonArray raw = new JsonArray();
        JsonArray trace = new JsonArray();
        JsonArray route = new JsonArray();
        JsonArray part = new JsonArray();
        String routeType = null;
        for (JsonElement e : v.getAsJsonArray("tracks")) {
            JsonObject p = e.getAsJsonObject();
            Date t = parse(str(p, "time"), "yyyy-MM-dd HH:mm:ss");
            if (t == null || t.before(from) || t.after(to)) {
                continue;
            }
            JsonObject point = o("lat", str(p, "latitude"), "long", str(p, "longitude"), "getRouteType", str(p, "route"));
            trace.add(o("lat", str(p, "latitude"), "long", str(p, "longitude")));
            if (!str(p, "event").isEmpty()) {
                JsonObject event = point.deepCopy();
                event.addProperty("type", String.valueOf(Math.max(0, HISTORY_TYPES.indexOf(str(p, "event")))));
                event.addProperty("time", str(p, "time"));
                event.addProperty("speed", str(p, "speed"));
                events.add(event);
            }
            if (routeType != null && !routeType.equals(str(p, "route"))) {
                addPart(route, part);
                addPart(routes, route);
                route = new JsonArray();
                part = new JsonArray();
            }
            routeType = str(p, "route");
            part.add(point);
            if ("stop".equals(str(p, "event"))) {
                addPart(route, part);
                part = new JsonArray();
            }
        }
        addPart(route, part);
        addPart(routes, route);
        if (trace.size() > 0) {
            raw.add(trace);
        }
        return o("events", events, "routes", routes, "raw", raw);
    }

    private static void addPart(JsonArray whole, JsonArray part) {
        if (part.size() > 0) {
            whole.add(part);
        }
    }

    // ---- helpers ----

    /** A copy of the insurance or insurer whose logo path is a link to this server, as the app opens it. */
    private static JsonObject withLogo(Request r, JsonObject item) {
        JsonObject copy = item.deepCopy();
        if (str(copy, "url_logo") != null && str(copy, "url_logo").startsWith("/")) {
            copy.addProperty("url_logo", "http://" + r.headers.getFirst("Host") + str(copy, "url_logo"));
        }
        return copy;
    }

    private static JsonArray withLogos(Request r, JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            out.add(withLogo(r, e.getAsJsonObject()));
        }
        return out;
    }

    /** The insurer's placeholder logo: a coloured square, as a PNG. */
    private static byte[] logo(JsonObject insurer) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(insurer.get("id").getAsInt() * 0.3f, 0.6f, 0.8f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static JsonObject insurer(Store st, String id) {
        JsonObject insurer = find(st.arr("insurers"), "id", id);
        if (insurer == null) {
            throw fail(404, error("insurer.not.found", id));
        }
        return insurer;
    }

    static JsonObject o(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            o.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : value == null ? JsonNull.INSTANCE : GSON.toJsonTree(value));
        }
        return o;
    }

    static JsonObject header(int status) {
        return o("status", status, "encoding", 0);
    }

    static JsonArray list(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static boolean contains(JsonArray items, String value) {
        for (JsonElement e : items) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static void outbox(Store st, String to, String subject, String body) {
        list(st.db, "outbox").add(o("date", now(), "to", to, "subject", subject, "body", body));
    }

    static double number(String s, String field) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            throw fail(422, error("invalid." + field, String.valueOf(s)));
        }
    }

    static int asInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double asDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A number as text without a trailing ".0". */
    static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static Date parse(String s, String pattern) {
        try {
            return s == null ? null : new SimpleDateFormat(pattern, Locale.ENGLISH).parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** Metres between two coordinates (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
