// 园区服务器的替身（a stand-in for the park's server, not the real service）：只在 127.0.0.1 上监听的小型 HTTP 服务，
// 数据在内存里，由 /parkserver/park-data.json 初始化；回答 App 各处调用的接口，返回调用方解析的格式。
package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ParkServer {

    private static final String DICT = "GET /park-portal/api/dict/getDictListByDictKeys/";

    private final HttpServer server;
    private final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** 手机号 → 最近一次发送的验证码 */
    private final Map<String, String> codes = new HashMap<>();
    /** token → 用户 */
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** 网页登录 uuid → 绑定的用户 id（null 表示待确认） */
    private final Map<String, String> uuids = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    private ParkServer(int port) throws IOException {
        // Unlike the park's server, this listens only on the loopback address, so only programs on
        // the same machine can reach it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        String text;
        try (InputStream in = ParkServer.class.getResourceAsStream("/parkserver/park-data.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base());
        }
        seed = JsonParser.parseString(text).getAsJsonObject();
        for (String name : new String[]{"versions", "projects", "records", "ads", "notices", "services", "activities",
                "users", "cards", "signUps", "collections", "permits", "applies", "demands"}) {
            List<JsonObject> rows = new ArrayList<>();
            if (seed.has(name)) {
                for (JsonElement e : seed.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
            }
            tables.put(name, rows);
        }
        uuids.put(seed.get("webLoginUuid").getAsString(), null);
        server.start();
    }

    /** 在 127.0.0.1 上启动；port 为 0 时用任一空闲端口 */
    public static ParkServer start(int port) {
        try {
            return new ParkServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** 最近一次发给该手机号的验证码（没有则为 null） */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** 已存下的记录：collections、applies、demands、signUps、permits */
    public synchronized List<JsonObject> stored(String table) {
        return new ArrayList<>(tables.get(table));
    }

    public static void main(String[] args) {
        ParkServer park = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("park server stand-in: " + park.base());
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject out;
        try {
            Map<String, String> q = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            // 路径从原文取：以 "//" 开头的路径会被 URI 当作主机名
            String path = ex.getRequestURI().toString().split("\\?")[0];
            String route = ex.getRequestMethod() + " " + path.replaceAll("/+", "/");
            synchronized (this) {
                out = answer(route, q, body, tokens.get(ex.getRequestHeaders().getFirst("token")));
            }
            if (out == null) {
                status = 404;
                out = reply(404, "Not Found");
            }
        } catch (RuntimeException e) {
            status = 500;
            out = reply(500, String.valueOf(e));
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** 按路由作答；未知路由返回 null。user 为 token 头对应的用户 */
    private JsonObject answer(String route, Map<String, String> q, JsonObject body, JsonObject user) {
        if (route.startsWith(DICT)) {
            JsonObject retObj = new JsonObject();
            for (String key : route.substring(DICT.length()).split("~")) {
                JsonObject entries = new JsonObject();
                JsonArray names = seed.getAsJsonObject("dicts").getAsJsonArray(key);
                for (int i = 0; names != null && i < names.size(); i++) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("cnTypeName", names.get(i).getAsString());
                    entry.addProperty("typeCode", String.valueOf(i + 1));
                    entries.add(String.valueOf(i + 1), entry);
                }
                retObj.add(key, entries);
            }
            return ok(0, "data", retObj("retObj", retObj));
        }
        switch (route) {
            case "GET /park-portal/appversion/getAppVersion": {
                JsonObject v = find("versions", "systemType", q.get("systemType"), "packageType", q.get("packageType"));
                return v == null ? reply(1, "暂无版本信息") : ok(0, "data", retObj("retObj", v));
            }
            case "GET /park-portal/newContentCms/findContentList":
                return ok(0, "data", page(select("notices", "channelId", q.get("channelId")), q, "list"));
            case "GET /park-portal/newContentCms/findAdvertiseContent":
                return ok(0, "data", array(select("ads", "channelId", q.get("channelId"))));
            case "GET /park-resource/app/serviceManagement/list":
                return ok(0, "data", array(tables.get("services")));
            case "GET /park-resource/app/temporaryStopPay/getSpomUrl": {
                if (user == null) return reply("1006", "登录已失效，请重新登录");
                JsonObject data = new JsonObject();
                data.addProperty("url", seed.get("spomUrl").getAsString() + "?os=" + q.get("osName")
                        + "&phone=" + str(user, "phoneNum"));
                return ok(0, "data", data);
            }
            case "GET /park-portal/activity/findHomeAll": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : tables.get("activities")) list.add(activity(a));
                return ok(0, "data", page(list, q, "list"));
            }
            case "POST /park-portal/activity/addActivityReg":
                return signUp(body, user);
            case "GET /park-portal/activity/activitySign": {
                if (user == null) return reply("1006", "登录已失效，请重新登录");
                JsonObject reg = registration(q.get("id"), str(user, "id"), str(user, "phoneNum"));
                if (reg == null) return reply(1, "您未报名该活动");
                if (reg.has("signTime")) return reply(1, "已签到");
                reg.addProperty("signTime", now());
                return reply(0, "签到成功");
            }
            case "GET /park-portal/login/checkValueByUUId":
                return uuids.containsKey(q.get("uuid")) && uuids.get(q.get("uuid")) == null
                        ? reply(0, "成功") : reply(1, "二维码已失效");
            case "POST /park-portal/login/setValueByUUId": {
                JsonObject owner = body.has("token") ? tokens.get(str(body, "token")) : user;
                if (owner == null) return reply("1006", "登录已失效，请重新登录");
                String uuid = str(body, "uuid");
                if (!uuids.containsKey(uuid) || uuids.get(uuid) != null) return reply(1, "二维码已失效");
                uuids.put(uuid, str(owner, "id"));
                return reply(0, "成功");
            }
            case "POST /park-portal/login/seaAppSendCode": {
                String phone = str(body, "phone");
                if (phone == null || !phone.matches("1\\d{10}")) return reply(1, "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                // The code is only printed here and kept for lastCode; no text message is sent,
                // although the reply says it was.
                System.out.println("[park server] SMS code for " + phone + ": " + code);
                return reply(0, "验证码已发送");
            }
            case "POST /park-portal/login/seaAppLogin":
                return login(str(body, "phone"), str(body, "code"));
            case "GET /park-portal/staffApply/checkApplyJoinEnterPrise":
                if (user == null) return reply("1006", "登录已失效，请重新登录");
                return str(user, "userEnterpriseId") != null ? reply("1", "已加入企业") : reply("0", "未加入企业");
            case "GET /park-portal/electronicCards/getByPhoneNumber":
                return ok(0, "data", find("cards", "phoneNumber", q.get("phoneNumber")));
            case "GET /park-investment/service/project/getListByUUIDs": {
                List<JsonObject> list = new ArrayList<>();
                for (String uuid : String.valueOf(q.get("UUIDs")).split(",")) {
                    JsonObject p = find("projects", "uuid", uuid.trim());
                    if (p != null) list.add(pick(p, "id", "uuid", "name", "phonetic"));
                }
                return list.isEmpty() ? reply(1, "未找到该项目") : ok(0, "data", array(list));
            }
            case "GET /park-investment/app/housingResources/projectList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : tables.get("projects")) {
                    if (find("records", "projectId", str(p, "id")) != null) list.add(pick(p, "id", "name"));
                }
                return ok(0, "data", array(list));
            }
            case "GET /park-investment/app/housingResources/page":
                return ok(0, "pageData", page(rooms(q), q, "records"));
            case "GET /park-investment/app/housingResources/recommend": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : select("records", "recommend", "true")) list.add(room(r, q.get("userId")));
                return ok(0, "data", array(list));
            }
            case "GET /park-investment/app/housingResources/detail": {
                JsonObject r = find("records", "id", q.get("housingResourceId"));
                return r == null ? reply(1, "房源不存在") : ok(0, "data", room(r, q.get("userId")));
            }
            case "POST /park-investment/app/housingCollection/add": {
                String housingId = str(body, "housingId"), userId = str(body, "userId");
                if (userId == null || userId.isEmpty()) return reply("-1", "请先登录");
                if (find("records", "id", housingId) == null) return reply("-1", "房源不存在");
                if (find("collections", "housingId", housingId, "userId", userId) != null) return reply("-2", "已收藏");
                tables.get("collections").add(pick(body, "housingId", "userId"));
                return reply("0", "成功");
            }
            case "POST /park-investment/app/housingCollection/delete": {
                JsonObject c = find("collections", "housingId", str(body, "housingId"), "userId", str(body, "userId"));
                if (c == null) return reply("-1", "未收藏该房源");
                tables.get("collections").remove(c);
                return reply("0", "成功");
            }
            case "GET /park-investment/app/housingCollection/page": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : select("collections", "userId", q.get("userId"))) {
                    list.add(room(find("records", "id", str(c, "housingId")), q.get("userId")));
                }
                return ok(0, "pageData", page(list, q, "records"));
            }
            case "POST /park-investment/app/enterApply/add": {
                JsonArray rooms = body.has("enterApplyHousingList") ? body.getAsJsonArray("enterApplyHousingList") : new JsonArray();
                if (rooms.size() == 0) return reply("-1", "请选择房源");
                for (JsonElement e : rooms) {
                    if (find("records", "id", str(e.getAsJsonObject(), "housingId")) == null) return reply("-1", "房源不存在");
                }
                return reply("0", "成功", store("applies", body));
            }
            case "POST /park-investment/app/housingDemand/add":
                return reply("0", "成功", store("demands", body));
            case "POST /park-property/app/electronicsPermit/add":
                if (str(body, "phoneNum") == null || str(body, "projectId") == null || str(body, "specail") == null) {
                    return reply(1, "通行证信息不完整");
                }
                if (str(body, "visitTime") == null) body.addProperty("visitTime", LocalDate.now().toString());
                return reply(0, "成功", store("permits", body));
            case "GET /park-property/app/electronicsPermit/checkByPhoneProjectDate":
                return ok(0, "data", last(select("permits", "phoneNum", q.get("phoneNum"), "projectId", q.get("projectId"),
                        "visitTime", q.get("visitTime"))));
            case "GET /park-property/app/electronicsPermit/getBySpecail":
                return ok(0, "data", last(select("permits", "phoneNum", q.get("phoneNum"), "projectId", q.get("projectId"),
                        "specail", q.get("specail"), "visitTime", LocalDate.now().toString())));
            default:
                return null;
        }
    }

    /** 短信登录：验证码对上即登录（新手机号建一个普通用户），返回 LoginData 的形状 */
    private JsonObject login(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) return reply(1, "验证码错误");
        JsonObject user = find("users", "phoneNum", phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", String.valueOf(2000 + nextId++));
            user.addProperty("name", phone);
            user.addProperty("phoneNum", phone);
            user.addProperty("userService", "0");
            user.addProperty("userEnterpriseStatus", "0");
            user.addProperty("userProviderStatus", "0");
            tables.get("users").add(user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject data = pick(user, "userEnterpriseStatus", "userProviderStatus");
        data.addProperty("isLogin", "1");
        data.addProperty("token", token);
        data.add("user", user.deepCopy());
        return ok(0, "data", data);
    }

    /** 活动报名：活动须在报名时间内，同一人不能重复报名，企业活动要填企业名称 */
    private JsonObject signUp(JsonObject body, JsonObject user) {
        JsonObject a = find("activities", "id", str(body, "contentId"));
        if (a == null) return reply(1, "活动不存在");
        String now = now();
        if ((str(a, "regStartTime") != null && now.compareTo(str(a, "regStartTime")) < 0)
                || (str(a, "regEndTime") != null && now.compareTo(str(a, "regEndTime")) > 0)) {
            return reply(1, "不在活动报名时间范围");
        }
        if (a.get("regWay").getAsInt() == 2 && (str(body, "enterpriseName") == null || str(body, "enterpriseName").isEmpty())) {
            return reply(1, "企业活动请填写企业名称");
        }
        if (user != null) body.addProperty("userId", str(user, "id"));
        if (registration(str(a, "id"), str(body, "userId"), str(body, "userPhone")) != null) {
            return reply(1, "已报名，无法再次报名");
        }
        store("signUps", body);
        return reply(0, "成功");
    }

    /** 某人（按用户 id 或手机号）对某活动的报名 */
    private JsonObject registration(String contentId, String userId, String phone) {
        for (JsonObject s : select("signUps", "contentId", contentId)) {
            if ((userId != null && userId.equals(str(s, "userId"))) || (phone != null && phone.equals(str(s, "userPhone")))) {
                return s;
            }
        }
        return null;
    }

    /** 活动的回复：报名方式文字，状态按当前时间算（4 已结束，3 进行中，1 未开始） */
    private JsonObject activity(JsonObject a) {
        JsonObject out = a.deepCopy();
        String now = now();
        out.addProperty("regWayStr", a.get("regWay").getAsInt() == 2 ? "企业" : "个人");
        out.addProperty("status", now.compareTo(str(a, "endTime")) > 0 ? "4" : now.compareTo(str(a, "startTime")) >= 0 ? "3" : "1");
        return out;
    }

    /** 房源列表：按 App 发来的项目、价格、面积、楼层、用途、装修、房源类型筛选 */
    private List<JsonObject> rooms(Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : select("records", "projectId", q.get("projectId"), "purpose", q.get("purpose"),
                "decorationSituation", q.get("decorationSituation"), "housingType", q.get("housingType"))) {
            if (within(r, "prepaidPrice", q.get("priceStart"), q.get("priceEnd"))
                    && within(r, "acreage", q.get("acreageStart"), q.get("acreageEnd"))
                    && within(r, "floorId", q.get("floorStart"), q.get("floorEnd"))) {
                list.add(room(r, q.get("userId")));
            }
        }
        return list;
    }

    private static boolean within(JsonObject r, String key, String from, String to) {
        double v = Double.parseDouble(str(r, key));
        return (from == null || from.isEmpty() || v >= Double.parseDouble(from))
                && (to == null || to.isEmpty() || v <= Double.parseDouble(to));
    }

    /** 一条房源的回复：项目的介绍与图片，用途与装修换成字典名称，以及该用户是否已收藏 */
    private JsonObject room(JsonObject r, String userId) {
        JsonObject out = pick(find("projects", "id", str(r, "projectId")), "planeGraph", "vrHouseView", "floorPlans",
                "advantageList", "supportingFacilities", "introduction", "developersIntroduction");
        for (Map.Entry<String, JsonElement> e : r.entrySet()) out.add(e.getKey(), e.getValue().deepCopy());
        out.addProperty("purpose", dictName("HOUSING_PURPOSE", str(r, "purpose")));
        out.addProperty("decorationSituation", dictName("DECORATION_SITUATION", str(r, "decorationSituation")));
        out.addProperty("ifCollection", String.valueOf(userId != null
                && find("collections", "housingId", str(r, "id"), "userId", userId) != null));
        return out;
    }

    private String dictName(String key, String code) {
        return seed.getAsJsonObject("dicts").getAsJsonArray(key).get(Integer.parseInt(code) - 1).getAsString();
    }

    /** 按 cp（从 1 起）/ ps 分页：{listKey: [...], pages, total, cp, ps} */
    private static JsonObject page(List<JsonObject> all, Map<String, String> q, String listKey) {
        int cp = q.get("cp") == null ? 1 : Integer.parseInt(q.get("cp"));
        int ps = q.get("ps") == null ? 10 : Integer.parseInt(q.get("ps"));
        int from = Math.min(all.size(), (cp - 1) * ps);
        JsonObject out = new JsonObject();
        out.add(listKey, array(all.subList(from, Math.min(all.size(), from + ps))));
        out.addProperty("pages", (all.size() + ps - 1) / ps);
        out.addProperty("total", all.size());
        out.addProperty("cp", cp);
        out.addProperty("ps", ps);
        return out;
    }

    /** 存入一条记录，给它一个 id，回复里带回 */
    private JsonObject store(String table, JsonObject row) {
        row.addProperty("id", nextId++);
        row.addProperty("createTime", now());
        tables.get(table).add(row);
        JsonObject data = new JsonObject();
        data.addProperty("id", row.get("id").getAsInt());
        return data;
    }

    /** 表中各给定字段都相等的行；值为 null 或空串的条件不参与筛选 */
    private List<JsonObject> select(String table, String... keyValues) {
        List<JsonObject> out = new ArrayList<>();
        rows:
        for (JsonObject row : tables.get(table)) {
            for (int i = 0; i < keyValues.length; i += 2) {
                String want = keyValues[i + 1];
                if (want != null && !want.isEmpty() && !want.equals(str(row, keyValues[i]))) continue rows;
            }
            out.add(row);
        }
        return out;
    }

    /** 与 select 相同，但条件为空时不匹配任何行；返回第一条 */
    private JsonObject find(String table, String... keyValues) {
        for (int i = 1; i < keyValues.length; i += 2) {
            if (keyValues[i] == null) return null;
        }
        List<JsonObject> rows = select(table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JsonObject last(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) out.add(key, from.get(key).deepCopy());
        }
        return out;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(row.deepCopy());
        return out;
    }

    private static JsonObject retObj(String key, JsonObject value) {
        JsonObject out = new JsonObject();
        out.add(key, value.deepCopy());
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** {code, msg}；code 按调用方的读法给数字或字符串 */
    private static JsonObject reply(Object code, String msg) {
        JsonObject out = new JsonObject();
        if (code instanceof String) out.addProperty("code", (String) code);
        else out.addProperty("code", (Number) code);
        out.addProperty("msg", msg);
        return out;
    }

    private static JsonObject reply(Object code, String msg, JsonObject data) {
        JsonObject out = reply(code, msg);
        out.add("data", data);
        return out;
    }

    /** 成功回复，结果放在 key 下（data 为 null 时照样写出 "key": null） */
    private static JsonObject ok(int code, String key, JsonElement value) {
        JsonObject out = reply(code, "成功");
        out.add(key, value == null ? JsonNull.INSTANCE : value.deepCopy());
        return out;
    }
}
