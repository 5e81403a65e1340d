// Stand-in for the game's server: a loopback HTTP server for tests, reached through the JVM's http.proxyHost/http.proxyPort; it keeps what it is sent in memory and answers from that.
package com.game.server;

import app.net.serialization.BaseException;
import app.net.serialization.Deserializer;
import app.net.serialization.Serializer;
import com.game.api.error.ErrorCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.user.protocol.BattleResponse;
import com.user.protocol.BattleType;
import com.user.protocol.GetUserRequest;
import com.user.protocol.OptionType;
import com.user.protocol.TourneyInfoResponse;
import com.user.protocol.UserChangeRequest;
import com.user.protocol.UserCommandsResponse;
import com.user.protocol.UserResponse;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Usage: {@code GameServer s = GameServer.start().useAsProxy();} ... {@code s.stop();}.
 * Errors go out as the HTTP status of an {@link ErrorCode}; replies carry an exact Content-Length.
 * A tourney starts ("1") once {@link #tourneySize} racers joined, or after {@link #tourneyWaitMillis}.
 */
public final class GameServer {
    public volatile int tourneySize = 2;
    public volatile long tourneyWaitMillis = 10_000; // the waiting room counts down 10 s
    /** While set, every call is answered "server busy". */
    public volatile boolean busy;

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>(); // by uid
    private final Map<String, ArrayDeque<int[]>> commands = new HashMap<>(); // by password
    private final Map<String, List<Race>> battles = new HashMap<>(); // by "level/distance"
    private final Map<String, Race> records = new TreeMap<>(); // by "level/distance/vehicle"
    private final Map<String, Tourney> tourneys = new LinkedHashMap<>(); // by id
    private int nextId = 1000;

    static final class User {
        String uid, password, name, country, mail, pin;
        int os;
        byte[] bests = new byte[0], backup = new byte[0];
    }

    static final class Race {
        final User user; final String vehicle; final int time; final byte[] race;
        Race(User user, String vehicle, int time, byte[] race) {
            this.user = user; this.vehicle = vehicle; this.time = time; this.race = race;
        }
    }

    static final class Tourney {
        String id, car; int level, distance; long deadline; boolean started;
        final Map<User, String> racers = new LinkedHashMap<>(); // user -> vehicle
        final List<Race> results = new ArrayList<>();
    }

    private static final class Fail extends Exception {
        final ErrorCode code;
        Fail(ErrorCode code) { this.code = code; }
    }

    private GameServer(HttpServer http) {
        this.http = http;
    }

    public static GameServer start() throws IOException {
        GameServer s = new GameServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Routes the program's plain-HTTP calls (ApiHttp) to this server. */
    public GameServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Queues a command that the next getCommands of this password hands out, once; zero amounts are left unset. */
    public synchronized void queueCommand(String password, int addMoney, int addAp, boolean updateUser) {
        commands.computeIfAbsent(password, k -> new ArrayDeque<>()).add(new int[] {addMoney, addAp, updateUser ? 1 : 0});
    }

    /** The name the account of this password has now, or null. */
    public synchronized String nameOf(String password) {
        User u = byPassword(password);
        return u == null ? null : u.name;
    }

    private void handle(HttpExchange ex) throws IOException {
        // Via the proxy the request target is the full URL: http://api.game.example/?task=...&users&k=v
        String url = ex.getRequestURI().toString();
        Map<String, String> q = new HashMap<>();
        for (String part : url.substring(url.indexOf('?') + 1).split("&")) {
            int eq = part.indexOf('=');
            q.put(eq < 0 ? part : part.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        int code = 200;
        byte[] reply = new byte[0];
        try {
            if (busy) throw new Fail(ErrorCode.SERVER_BUSY);
            synchronized (this) {
                reply = answer(String.valueOf(q.get("task")), q, body);
            }
        } catch (Fail f) {
            code = codeOf(f.code);
        } catch (BaseException e) { // body not a readable struct
            code = codeOf(ErrorCode.WRONG_DATA);
        } catch (RuntimeException e) { // a stand-in bug: show it, answer 500 (the client's NONE)
            e.printStackTrace();
            code = 500;
        }
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** ErrorCode keeps its number private; fromCode is the only way to it, so search 600..999. */
    private static int codeOf(ErrorCode c) {
        for (int i = 600; i < 1000; i++) {
            if (ErrorCode.fromCode(i) == c) return i;
        }
        return 600;
    }

    private byte[] answer(String task, Map<String, String> q, byte[] body) throws Fail, BaseException {
        switch (task) {
            case "registerUser": {
                String name = need(q, "name");
                User u = byPassword(q.get("old_password"));
                User owner = byName(name);
                if (owner != null && owner != u) throw new Fail(ErrorCode.NAME_EXISTS);
                int os = num(q, "os", ErrorCode.OS_INCORRECT);
                if (OptionType.fromValue(os) == null) throw new Fail(ErrorCode.OS_INCORRECT);
                if (u == null) { // a known old password renames that account instead
                    u = new User();
                    u.uid = String.valueOf(nextId++);
                    u.password = UUID.randomUUID().toString().replace("-", "");
                    users.put(u.uid, u);
                }
                u.name = name;
                u.os = os;
                u.country = q.get("country");
                return userReply(u, true);
            }
            case "restoreUser": {
                User u = null;
                for (User x : users.values()) if (need(q, "email").equals(x.mail)) u = x;
                if (u == null) throw new Fail(ErrorCode.EMAIL_INCORRECT);
                if (!need(q, "recovery_password").equals(u.pin)) throw new Fail(ErrorCode.RECOVERY_PASSWORD_INCORRECT);
                return userReply(u, true);
            }
            case "getUserInfo": {
                GetUserRequest r = new GetUserRequest();
                new Deserializer().deserialize(r, body);
                User u = byPassword((String) get(r, "password"));
                if (u != null) return userReply(u, true);
                u = byUidOrName((String) get(r, "uid"), (String) get(r, "name"));
                if (u == null) throw new Fail(ErrorCode.UID_INCORRECT);
                return userReply(u, false);
            }
            case "setUserAdditionalInfo": {
                UserChangeRequest r = new UserChangeRequest();
                new Deserializer().deserialize(r, body);
                User u = user((String) get(r, "password"));
                String name = (String) get(r, "name"), mail = (String) get(r, "mail"), pin = (String) get(r, "pin");
                if (mail != null) {
                    if (!mail.contains("@")) throw new Fail(ErrorCode.EMAIL_INCORRECT);
                    for (User x : users.values()) if (x != u && mail.equals(x.mail)) throw new Fail(ErrorCode.EMAIL_EXISTS);
                }
                if (pin != null && pin.length() <= 3) throw new Fail(ErrorCode.RECOVERY_PASSWORD_LENGTH_MIN);
                if (pin != null && pin.length() >= 60) throw new Fail(ErrorCode.RECOVERY_PASSWORD_LENGTH_MAX);
                if (name != null && byName(name) != null && byName(name) != u) throw new Fail(ErrorCode.NAME_EXISTS);
                if (name != null) u.name = name;
                if (mail != null) u.mail = mail;
                if (pin != null) u.pin = pin;
                return new byte[0];
            }
            case "saveBests":
                user(q.get("password")).bests = body;
                return new byte[0];
            case "readBests": { // the client sends uid=<its password> (UserApi.getBestLaps), so any id is accepted
                String id = need(q, "uid");
                User u = byPassword(id) != null ? byPassword(id) : byUidOrName(id, id);
                if (u == null) throw new Fail(ErrorCode.UID_INCORRECT);
                return u.bests;
            }
            case "saveBackup":
                user(q.get("password")).backup = body;
                return new byte[0];
            case "loadBackup":
                return user(q.get("password")).backup;
            case "getCommands": {
                User u = user(q.get("password"));
                ArrayDeque<int[]> queue = commands.get(u.password);
                int[] c = queue == null ? null : queue.poll();
                if (c == null) return new byte[0];
                return new Serializer().serialize(set(new UserCommandsResponse(), "add_money", c[0], "add_ap", c[1],
                        "update_user", c[2] == 1, "__isset_vector", new boolean[] {c[0] != 0, c[1] != 0, c[2] == 1}));
            }
            case "getBasicBattle": { // players with no name yet race too: no known password needed
                User u = byPassword(q.get("password"));
                // bet races ask for the distance + 1 (401, 801) and race the same ghosts
                String k = num(q, "level", ErrorCode.WRONG_DATA) + "/" + num(q, "distance", ErrorCode.WRONG_DATA) / 400 * 400;
                // the fastest ghost of someone else, else one's own
                return battleReply(battles.getOrDefault(k, List.of()).stream()
                        .min(Comparator.comparing((Race r) -> r.user == u).thenComparingInt(r -> r.time)).orElse(null));
            }
            case "setBasicBattle": {
                User u = user(q.get("password"));
                Race r = race(u, null, q, body);
                List<Race> list = battles.computeIfAbsent(key(q, "level", "distance"), k -> new ArrayList<>());
                list.removeIf(x -> x.user == u);
                list.add(r);
                return new byte[0];
            }
            case "getWorldRecord":
                return battleReply(records.get(key(q, "level", "distance", "vehicle")));
            case "setWorldRecord": {
                Race r = race(user(q.get("password")), need(q, "vehicle"), q, body);
                Race old = records.get(key(q, "level", "distance", "vehicle"));
                if (old == null || r.time < old.time) records.put(key(q, "level", "distance", "vehicle"), r);
                return new byte[0];
            }
            case "getAllWorldRecords": {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Race> e : records.entrySet()) {
                    String[] k = e.getKey().split("/");
                    sb.append(k[0]).append('~').append(k[1]).append('~').append(k[2]).append('~')
                            .append(e.getValue().user.name).append('~').append(e.getValue().time).append("~~");
                }
                return text(sb);
            }
            case "registerTourney": {
                User u = byPassword(q.get("password"));
                if (u == null) return new Serializer().serialize(set(new TourneyInfoResponse(), "id", "password error"));
                int level = num(q, "level", ErrorCode.LEVEL_INCORRECT), distance = num(q, "distance", ErrorCode.DISTANCE_INCORRECT);
                Tourney t = null;
                for (Tourney x : tourneys.values()) {
                    if (x.level == level && x.distance == distance && !started(x) && !x.racers.isEmpty()) t = x;
                }
                if (t == null) {
                    t = new Tourney();
                    t.id = "t" + nextId++;
                    t.level = level;
                    t.distance = distance;
                    t.deadline = System.currentTimeMillis() + tourneyWaitMillis;
                    if (level == 10) { // random level: everyone gets one stock car that was raced here before
                        List<String> seen = new ArrayList<>();
                        for (Tourney x : tourneys.values()) if (x.level < 10) seen.addAll(x.racers.values());
                        t.car = (seen.isEmpty() ? "0" : seen.get(new Random().nextInt(seen.size()))) + "~0";
                    }
                    tourneys.put(t.id, t);
                }
                t.racers.put(u, level == 10 ? t.car : need(q, "vehicle"));
                return new Serializer().serialize(set(new TourneyInfoResponse(), "id", t.id, "level", level, "distance", distance,
                        "startTime", (int) (t.deadline / 1000), "vehicle", t.racers.get(u)));
            }
            case "cancelTourney":
                tourney(q).racers.remove(user(q.get("password")));
                return new byte[0];
            case "statusTourney": {
                Tourney t = tourney(q);
                if (started(t)) return text("1");
                if (t.racers.isEmpty()) return text("0"); // everyone left: abort
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<User, String> e : t.racers.entrySet()) {
                    sb.append(e.getKey().name).append('~').append(e.getValue()).append('~').append(t.level).append("~~");
                }
                return text(sb);
            }
            case "setTResult": {
                Tourney t = tourney(q);
                User u = user(q.get("password"));
                if (!t.racers.containsKey(u) || !started(t)) throw new Fail(ErrorCode.TOURNEY_INCORRECT);
                t.results.removeIf(r -> r.user == u);
                t.results.add(race(u, t.racers.get(u), q, body));
                return new byte[0];
            }
            case "getTResult": { // place~name~uid~carId~timeMs~rating per result
                Tourney t = tourney(q);
                Map<User, Integer> points = ratings(t.level);
                List<Race> rs = ranked(t);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < rs.size(); i++) {
                    Race r = rs.get(i);
                    sb.append(i + 1).append('~').append(r.user.name).append('~').append(r.user.uid).append('~')
                            .append(r.vehicle.split("~")[0]).append('~').append(r.time).append('~').append(points.get(r.user)).append("~~");
                }
                return text(sb);
            }
            case "getRating": {
                User me = user(q.get("password"));
                List<Map.Entry<User, Integer>> table = new ArrayList<>(ratings(num(q, "level", ErrorCode.LEVEL_INCORRECT)).entrySet());
                table.sort(Map.Entry.<User, Integer>comparingByValue().reversed());
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < table.size(); i++) {
                    if (i > 0) sb.append("~~");
                    User u = table.get(i).getKey();
                    sb.append(i + 1).append('~').append(u.name).append('~').append(u.uid).append('~').append(table.get(i).getValue());
                }
                int mine = 0;
                while (mine < table.size() && table.get(mine).getKey() != me) mine++;
                if (mine < table.size()) sb.append("~~~").append(mine + 1).append('~').append(table.get(mine).getValue());
                else sb.append("~~~80000~0"); // unranked: the rank the game takes as an estimate
                return text(sb);
            }
            case "regStatus": { // no user is named, so "1" means some tourney is waiting for racers
                for (Tourney t : tourneys.values()) if (!t.racers.isEmpty() && !started(t)) return text("1");
                return text("0");
            }
            default:
                throw new Fail(ErrorCode.UNDEFINED_TASK);
        }
    }

    private boolean started(Tourney t) {
        if (!t.started && !t.racers.isEmpty()) {
            t.started = t.racers.size() >= tourneySize || System.currentTimeMillis() >= t.deadline;
        }
        return t.started;
    }

    /** The rating of each racer at a level: place i of n results in a tourney earns n - i. */
    private Map<User, Integer> ratings(int level) {
        Map<User, Integer> points = new LinkedHashMap<>();
        for (Tourney t : tourneys.values()) {
            if (t.level != level) continue;
            List<Race> rs = ranked(t);
            for (int i = 0; i < rs.size(); i++) points.merge(rs.get(i).user, rs.size() - i, Integer::sum);
        }
        return points;
    }

    private static List<Race> ranked(Tourney t) {
        List<Race> rs = new ArrayList<>(t.results);
        rs.sort(Comparator.comparingInt(r -> r.time));
        return rs;
    }

    private Tourney tourney(Map<String, String> q) throws Fail {
        Tourney t = tourneys.get(q.get("tid"));
        if (t == null) throw new Fail(ErrorCode.TOURNEY_INCORRECT);
        return t;
    }

    private static Race race(User u, String vehicle, Map<String, String> q, byte[] body) throws Fail {
        int time = num(q, "time", ErrorCode.TIME_INCORRECT);
        if (time <= 0) throw new Fail(ErrorCode.TIME_INCORRECT);
        if (body.length == 0) throw new Fail(ErrorCode.WRONG_DATA);
        return new Race(u, vehicle, time, body);
    }

    private static byte[] battleReply(Race r) throws Fail, BaseException {
        if (r == null) throw new Fail(ErrorCode.NOT_FOUND);
        return new Serializer().serialize(set(new BattleResponse(), "battleType", BattleType.TYPE_1, "race", r.race,
                "name", r.user.name, "uid", Long.parseLong(r.user.uid), "uidSet", new boolean[] {true}));
    }

    private static byte[] userReply(User u, boolean own) throws BaseException {
        return new Serializer().serialize(set(new UserResponse(), "uid", u.uid, "password", own ? u.password : "",
                "name", u.name, "os", OptionType.fromValue(u.os), "country", u.country));
    }

    private User user(String password) throws Fail {
        User u = byPassword(password);
        if (u == null) throw new Fail(ErrorCode.PASSWORD_INCORRECT);
        return u;
    }

    private User byPassword(String password) {
        for (User u : users.values()) if (u.password.equals(password)) return u;
        return null;
    }

    private User byName(String name) {
        for (User u : users.values()) if (u.name.equalsIgnoreCase(name)) return u;
        return null;
    }

    private User byUidOrName(String uid, String name) {
        return users.containsKey(uid) ? users.get(uid) : name == null ? null : byName(name);
    }

    private static String need(Map<String, String> q, String k) throws Fail {
        String v = q.get(k);
        if (v == null || v.isEmpty()) throw new Fail(ErrorCode.MISSING_DATA);
        return v;
    }

    private static int num(Map<String, String> q, String k, ErrorCode bad) throws Fail {
        try {
            return Integer.parseInt(need(q, k));
        } catch (NumberFormatException e) {
            throw new Fail(bad);
        }
    }

    private static String key(Map<String, String> q, String... names) throws Fail {
        StringBuilder sb = new StringBuilder();
        for (String n : names) sb.append(sb.length() == 0 ? "" : "/").append(num(q, n, ErrorCode.WRONG_DATA));
        return sb.toString();
    }

    private static byte[] text(CharSequence s) {
        return s.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The structs have no setters or getters for these fields, so the stand-in reaches them by reflection. */
    private static <T> T set(T struct, Object... nameValue) {
        for (int i = 0; i < nameValue.length; i += 2) {
            try {
                field(struct, (String) nameValue[i]).set(struct, nameValue[i + 1]);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return struct;
    }

    private static Object get(Object struct, String name) {
        try {
            return field(struct, name).get(struct);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object struct, String name) {
        try {
            Field f = struct.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
