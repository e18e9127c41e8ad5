// Stand-in for the brand's member API server, which can't be had here: a small in-memory HTTP server
// serving the routes of com.huafu.doraemon.command.API_command, loaded from a JSON data file
// (brandId, constraints, members with password, sessionId and profile). Used by the app's tests
// in-process and startable from the command line: java server.MemberApiServer [dataFile] [port]
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MemberApiServer {

    static final int NO_SESSION = -10001, WRONG_PASSWORD = -10003, BAD_HASH = -10004,
            NO_MEMBER = -10005, NO_BRAND = -10006, NO_EMAIL = -10042;

    private static final String[] PROFILE_FIELDS = {"name", "birthday", "email", "city", "address",
            "emergContactName", "emergContactPhone"};

    private final String brandId;
    private final JsonObject constraints;
    private final Map<String, JsonObject> members = new LinkedHashMap<>(); // by mobile, 09... form
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** Thrown by handlers to answer with an error body. */
    private static class ApiError extends RuntimeException {
        final int status, code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private MemberApiServer(JsonObject data, int port) throws IOException {
        brandId = data.get("brandId").getAsString();
        constraints = data.getAsJsonObject("constraints");
        for (JsonElement m : data.getAsJsonArray("members")) {
            members.put(m.getAsJsonObject().get("mobile").getAsString(), m.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public static MemberApiServer start(String dataFile, int port) throws IOException {
        String text = Files.readString(Path.of(dataFile), StandardCharsets.UTF_8);
        return new MemberApiServer(JsonParser.parseString(text).getAsJsonObject(), port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The stored member (mobile in the 09... form) with its password and profile, or null when gone. */
    public synchronized JsonObject member(String mobile) {
        JsonObject m = members.get(mobile);
        return m == null ? null : m.deepCopy();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            synchronized (this) {
                body = route(ex);
            }
        } catch (ApiError e) {
            status = e.status;
            body = error(e.code, e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                 | NumberFormatException e) {
            status = 400;
            body = error(400, "bad request body: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = error(500, String.valueOf(e));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        String[] p = path.split("/");
        if (p.length < 3 || !p[0].equals("brands")) throw notFound();
        if (!p[1].equals(brandId)) throw new ApiError(404, NO_BRAND, "unknown brand " + p[1]);
        String route = method + " " + String.join("/", Arrays.copyOfRange(p, 2, p.length));
        switch (route) {
            case "GET constraints":
                return constraints.deepCopy();
            case "GET members/me":
                return session(ex).getAsJsonObject("profile").deepCopy();
            case "PUT members/me":
                return updateProfile(session(ex), readBody(ex));
            case "PUT members/me/password":
                return changePassword(session(ex), readBody(ex));
            case "POST emails/verify":
                return verifyEmail(readBody(ex));
            default:
                if (method.equals("DELETE") && p.length == 4 && p[2].equals("members")) return delete(p[3]);
                throw notFound();
        }
    }

    private JsonElement updateProfile(JsonObject member, JsonObject req) {
        JsonObject profile = member.getAsJsonObject("profile");
        String oldEmail = str(profile, "email");
        for (String field : PROFILE_FIELDS) {
            String value = str(req, field);
            if (value == null) profile.remove(field);
            else profile.addProperty(field, value);
        }
        profile.addProperty("sex", has(req, "sex") ? req.get("sex").getAsInt() : -1);
        String carrier = str(req, "mobileCarrier");
        if (carrier != null) profile.addProperty("mobileCarrier", carrier);
        if (!Objects.equals(oldEmail, str(profile, "email"))) profile.addProperty("emailVerified", false);
        return ok();
    }

    private JsonElement changePassword(JsonObject member, JsonObject req) {
        if (!Objects.equals(str(req, "oldPassword"), str(member, "password"))) {
            throw new ApiError(400, WRONG_PASSWORD, "old password is wrong");
        }
        String newPassword = str(req, "newPassword");
        if (newPassword == null || newPassword.isEmpty()) throw new ApiError(400, 400, "newPassword is missing");
        member.addProperty("password", newPassword);
        return ok();
    }

    private JsonElement verifyEmail(JsonObject req) {
        String mobile = str(req, "mobile");
        JsonObject member = byIntlMobile(mobile);
        if (member == null) throw new ApiError(400, NO_MEMBER, "no member " + mobile);
        String email = str(member.getAsJsonObject("profile"), "email");
        if (email == null || email.isEmpty()) throw new ApiError(400, NO_EMAIL, "member has no email");
        if (!sha256(brandId + "_" + mobile + "_" + email).equals(str(req, "hash"))) {
            throw new ApiError(400, BAD_HASH, "hash does not match");
        }
        int sent = has(member, "verifyMailsSent") ? member.get("verifyMailsSent").getAsInt() : 0;
        member.addProperty("verifyMailsSent", sent + 1);
        return ok();
    }

    private JsonElement delete(String intlMobile) {
        JsonObject member = byIntlMobile(intlMobile);
        if (member == null) throw new ApiError(404, NO_MEMBER, "no member " + intlMobile);
        members.remove(member.get("mobile").getAsString());
        return ok();
    }

    /** The member whose session id is in the sessionId header; 401 otherwise. */
    private JsonObject session(HttpExchange ex) {
        String id = ex.getRequestHeaders().getFirst("sessionId");
        if (id != null && !id.isEmpty()) {
            for (JsonObject m : members.values()) {
                if (id.equals(str(m, "sessionId"))) return m;
            }
        }
        throw new ApiError(401, NO_SESSION, "unknown or missing session");
    }

    /** Looks a member up by a mobile in the 886 form (886912345678 stands for 0912345678). */
    private JsonObject byIntlMobile(String mobile) {
        if (mobile == null || !mobile.startsWith("886") || mobile.length() <= 3) return null;
        return members.get("0" + mobile.substring(3));
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) throw new ApiError(400, 400, "body must be a JSON object");
            return e.getAsJsonObject();
        }
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static String str(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ApiError notFound() {
        return new ApiError(404, 404, "not found");
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("message", message);
        return o;
    }

    public static void main(String[] args) throws IOException {
        String file = args.length > 0 ? args[0] : "stubs/members.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        MemberApiServer server = start(file, port);
        System.out.println("Member API stand-in at http://localhost:" + server.port() + "/");
    }
}
