/*
 * Stand-in for the app's HTTP backend at http://203.0.113.10:9788, which can't be had here: a small
 * server on 127.0.0.1 that holds accounts, shops, orders, employee applications and withdrawals in
 * memory, loaded from seed.json beside it, and answers each path the app calls from that state.
 * The app reaches it through the JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so it takes proxy-form request lines and answers 502 to a request for any
 * other host. Every answer is {"APISTATUS":200|400,"APIDATA":...,"APIDES":"..."}; money is a
 * string with two decimals, times are Unix seconds. bank/check calls a card that passes the Luhn
 * check a credit card (贷记卡) when it starts with 4 or 5, else a debit card (借记卡).
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=backend.Backend [-Dexec.args=PORT]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Backend implements HttpHandler {
    public static final String HOST = "203.0.113.10:9788";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public static class Settings {
        public String version_str;
        public int must_update;
        /** the file that version/get's data_url serves */
        public String apk;
    }

    public static class Account {
        public int id, type, password_type;
        public String phone, password, idcard, fullname, withdraw_password;
        public String bank_card, bank_fullname, alipay_account, alipay_fullname;
    }

    public static class Shop {
        public int id, owner;
        public String title, category_name, server_time, server_tel, street, address;
        public BigDecimal balance, verify_balance;
    }

    public static class Order {
        public int id, business_id, member_id;
        public String nickname, phone;
        public BigDecimal amount;
        public long ago, add_time;
    }

    public static class Waiter {
        public int id, business_id, status;
        public String nickname, phone;
        public long ago, add_time;
    }

    public static class Withdrawal {
        public int business_id, withdrow_to, status;
        public BigDecimal money;
        public long ago, add_time;
    }

    public Settings settings;
    public List<Account> accounts;
    public List<Shop> shops;
    public List<Order> orders;
    public List<Waiter> waiters;
    public List<Withdrawal> withdrawals;
    public final List<Map<String, Object>> suggestions = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private transient HttpServer server;

    private static class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    /** Loads seed.json and serves it on 127.0.0.1:port (0 picks a free port). */
    public static Backend start(int port) throws IOException {
        Backend backend;
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            backend = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Backend.class);
        }
        long now = now();
        for (Order o : backend.orders) o.add_time = now - o.ago;
        for (Waiter w : backend.waiters) w.add_time = now - w.ago;
        for (Withdrawal w : backend.withdrawals) w.add_time = now - w.ago;
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 9788);
        System.out.println("Backend stand-in for http://" + HOST + " on 127.0.0.1:" + backend.port());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() == null ? exchange.getRequestHeaders().getFirst("Host")
                : uri.getHost() + ":" + (uri.getPort() == -1 ? 80 : uri.getPort());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!HOST.equals(host)) {
            send(exchange, 502, "text/plain", ("No backend at " + host).getBytes(StandardCharsets.UTF_8));
        } else if (uri.getPath().startsWith("/download/")) {
            File apk = settings.apk.isEmpty() ? null : new File(settings.apk);
            if (apk != null && apk.isFile() && uri.getPath().equals("/download/" + apk.getName())) {
                send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else {
            Map<String, String> params = new HashMap<>();
            parse(uri.getRawQuery(), params);
            parse(new String(body, StandardCharsets.UTF_8), params);
            Map<String, Object> answer = new LinkedHashMap<>();
            synchronized (this) {
                try {
                    Object data = answer(uri.getPath(), params);
                    answer.put("APISTATUS", 200);
                    answer.put("APIDATA", data);
                    answer.put("APIDES", "成功");
                } catch (Failure e) {
                    answer.put("APISTATUS", 400);
                    answer.put("APIDATA", null);
                    answer.put("APIDES", e.getMessage());
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> p) throws Failure {
        switch (path) {
            case "/shopinfo/login":
                for (Account a : accounts) {
                    if (a.phone.equals(p.get("phone")) && a.password.equals(p.get("password"))
                            && String.valueOf(a.type).equals(p.get("type"))) {
                        String token = UUID.randomUUID().toString();
                        tokens.put(token, a);
                        return map("id", a.id, "token", token, "password_type", a.password_type);
                    }
                }
                throw new Failure("账号或密码错误");
            case "/shopinfo/updatepassword": {
                Account a = account(p);
                a.password = required(p, "password");
                a.password_type = 1;
                return null;
            }
            case "/shopinfo/updatepasswords": {
                Account a = account(p);
                if ("2".equals(p.get("rtype"))) {
                    if (!a.password.equals(p.get("ypassword"))) throw new Failure("原密码错误");
                    a.password = required(p, "password");
                } else if (p.containsKey("business_id")) {
                    Shop shop = shop(p, a);
                    Account shopAccount = null;
                    for (Account b : accounts) if (b.type == 2 && b.id == shop.id) shopAccount = b;
                    if (shopAccount == null) throw new Failure("该店铺没有商家账号");
                    shopAccount.password = required(p, "password");
                } else {
                    if (!a.idcard.equals(p.get("idcard")) || !a.fullname.equals(p.get("fullname"))) {
                        throw new Failure("身份证号或姓名不正确");
                    }
                    a.password = required(p, "password");
                }
                return null;
            }
            case "/shopinfo/info": {
                Account a = account(p);
                Map<String, Object> info;
                if (a.type == 1) {
                    List<Object> list = new ArrayList<>();
                    for (Shop s : shops) if (s.owner == a.id) list.add(shopInfo(s));
                    info = map("business_list", list);
                } else {
                    info = shopInfo(shop(with(p, "business_id", a.id), a));
                }
                info.put("alipay_account", a.alipay_account);
                info.put("bank_card", a.bank_card);
                return info;
            }
            case "/businessaccount/info": {
                Shop s = shop(p, optionalAccount(p));
                return map("id", s.id, "business_id", s.id, "balance", money(s.balance),
                        "verify_balance", money(s.verify_balance), "status", 1);
            }
            case "/shopinfo/statistics": {
                Shop s = shop(p, optionalAccount(p));
                long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                BigDecimal total = BigDecimal.ZERO, todayTotal = BigDecimal.ZERO;
                Set<Integer> members = new LinkedHashSet<>();
                for (Order o : ordersOf(s)) {
                    total = total.add(o.amount);
                    if (o.add_time >= today) todayTotal = todayTotal.add(o.amount);
                    members.add(o.member_id);
                }
                return map("balance", money(s.balance), "verify_balance", money(s.verify_balance),
                        "total", money(total), "today_total", money(todayTotal), "member_total", members.size() + "");
            }
            case "/businessaccount/isset":
                withdrawPassword(account(p));
                return null;
            case "/businessaccount/setpaypwd":
                account(p).withdraw_password = required(p, "withdraw_password");
                return null;
            case "/businessaccount/checkpwd": {
                Account a = account(p);
                if (!withdrawPassword(a).equals(p.get("withdraw_password"))) throw new Failure("提现密码错误");
                return null;
            }
            case "/businessaccount/changepaypwd": {
                Account a = account(p);
                if (!withdrawPassword(a).equals(p.get("old_withdraw_password"))) throw new Failure("原提现密码错误");
                a.withdraw_password = required(p, "withdraw_password");
                return null;
            }
            case "/businessaccount/bindcard": {
                Account a = account(p);
                a.bank_card = required(p, "bank_card");
                a.bank_fullname = required(p, "bank_fullname");
                return null;
            }
            case "/businessaccount/bindalipay": {
                Account a = account(p);
                a.alipay_account = required(p, "alipay_account");
                a.alipay_fullname = required(p, "alipay_fullname");
                return null;
            }
            case "/bank/check": {
                String card = required(p, "bank_card");
                if (!luhn(card)) throw new Failure("银行卡号不正确");
                return map("card_type", card.startsWith("4") || card.startsWith("5") ? "贷记卡" : "借记卡");
            }
            case "/withdrawbusiness/apply": {
                Account a = account(p);
                Shop s = shop(p, a);
                BigDecimal amount;
                try {
                    amount = new BigDecimal(required(p, "amount"));
                } catch (NumberFormatException e) {
                    throw new Failure("提现金额不正确");
                }
                if (amount.signum() <= 0) throw new Failure("提现金额不正确");
                if (amount.compareTo(s.verify_balance) > 0) throw new Failure("可提现金额不足");
                int to = Integer.parseInt(required(p, "withdrow_to"));
                String destination = to == 1 ? a.bank_card : to == 2 ? a.alipay_account : "";
                if (destination.isEmpty()) throw new Failure(to == 2 ? "请先绑定支付宝" : "请先绑定银行卡");
                s.balance = s.balance.subtract(amount);
                s.verify_balance = s.verify_balance.subtract(amount);
                Withdrawal w = new Withdrawal();
                w.business_id = s.id;
                w.withdrow_to = to;
                w.money = amount;
                w.status = 2;
                w.add_time = now();
                withdrawals.add(w);
                return null;
            }
            case "/withdrawbusiness/lists": {
                Shop s = shop(p, optionalAccount(p));
                List<Withdrawal> list = new ArrayList<>();
                for (Withdrawal w : withdrawals) if (w.business_id == s.id) list.add(0, w);
                list.sort(Comparator.comparingLong((Withdrawal w) -> w.add_time).reversed());
                int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
                int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * limit;
                List<Object> items = new ArrayList<>();
                for (Withdrawal w : list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size()))) {
                    items.add(map("add_time", w.add_time, "withdrow_to", w.withdrow_to, "money", money(w.money), "status", w.status));
                }
                return map("items", items);
            }
            case "/shopinfo/orders": {
                List<Object> list = new ArrayList<>();
                for (Order o : ordersOf(shop(p, optionalAccount(p)))) {
                    list.add(map("id", o.id, "member_id", o.member_id, "nickname", o.nickname, "phone", o.phone,
                            "amount", money(o.amount), "add_time", o.add_time));
                }
                return list;
            }
            case "/shopinfo/member": {
                Map<Integer, Map<String, Object>> members = new LinkedHashMap<>();
                for (Order o : ordersOf(shop(p, optionalAccount(p)))) {
                    Map<String, Object> m = members.get(o.member_id);
                    if (m == null) {
                        members.put(o.member_id, map("member_id", o.member_id, "nickname", o.nickname, "phone", o.phone,
                                "amount_total", money(o.amount), "add_time", o.add_time, "last_time", o.add_time));
                    } else {
                        m.put("amount_total", money(new BigDecimal((String) m.get("amount_total")).add(o.amount)));
                        m.put("add_time", o.add_time);
                    }
                }
                return new ArrayList<>(members.values());
            }
            case "/message/order": {
                List<Object> list = new ArrayList<>();
                for (Order o : ordersOf(shop(p, optionalAccount(p)))) {
                    list.add(map("add_time", o.add_time, "amount", money(o.amount)));
                }
                return list;
            }
            case "/waiter/lists": {
                Shop s = shop(p, optionalAccount(p));
                List<Object> list = new ArrayList<>();
                for (Waiter w : waiters) {
                    if (w.business_id == s.id) list.add(map("id", w.id, "nickname", w.nickname, "phone", w.phone, "status", w.status));
                }
                return list;
            }
            case "/waiter/check": {
                String status = required(p, "status");
                for (Waiter w : waiters) {
                    if (String.valueOf(w.id).equals(p.get("id"))) {
                        if (w.status != 0) throw new Failure("该申请已处理");
                        if (!status.equals("1") && !status.equals("-1")) throw new Failure("参数错误");
                        w.status = Integer.parseInt(status);
                        w.add_time = now();
                        return null;
                    }
                }
                throw new Failure("申请不存在");
            }
            case "/shopinfo/waiter": {
                Shop s = shop(p, optionalAccount(p));
                List<Object> list = new ArrayList<>();
                for (Waiter w : waiters) {
                    if (w.business_id == s.id && w.status == 1) {
                        list.add(map("id", w.id, "nickname", w.nickname, "phone", w.phone, "add_time", w.add_time));
                    }
                }
                return list;
            }
            case "/suggest/business": {
                Shop s = shop(p, optionalAccount(p));
                suggestions.add(map("business_id", s.id, "content", required(p, "content"), "add_time", now()));
                return null;
            }
            case "/version/get":
                return map("version_str", settings.version_str,
                        "data_url", "http://" + HOST + "/download/" + new File(settings.apk).getName(),
                        "must_update", settings.must_update);
            default:
                throw new Failure("接口不存在");
        }
    }

    /** The account of the token sent; a token this server did not issue has expired. */
    private Account account(Map<String, String> p) throws Failure {
        Account a = tokens.get(p.get("token"));
        if (a == null) throw new Failure("登陆已失效");
        return a;
    }

    private Account optionalAccount(Map<String, String> p) throws Failure {
        return p.containsKey("token") ? account(p) : null;
    }

    /** The shop of business_id, which must belong to the account when one is given. */
    private Shop shop(Map<String, String> p, Account a) throws Failure {
        for (Shop s : shops) {
            if (String.valueOf(s.id).equals(p.get("business_id"))) {
                if (a != null && (a.type == 1 ? s.owner != a.id : s.id != a.id)) throw new Failure("无权操作该店铺");
                return s;
            }
        }
        throw new Failure("店铺不存在");
    }

    private static Map<String, Object> shopInfo(Shop s) {
        return map("id", s.id, "title", s.title, "category_name", s.category_name, "server_time", s.server_time,
                "server_tel", s.server_tel, "street", s.street, "address", s.address);
    }

    /** The shop's orders, newest first. */
    private List<Order> ordersOf(Shop s) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) if (o.business_id == s.id) list.add(o);
        list.sort(Comparator.comparingLong((Order o) -> o.add_time).reversed());
        return list;
    }

    private static String withdrawPassword(Account a) throws Failure {
        if (a.withdraw_password.isEmpty()) throw new Failure("提现密码不存在");
        return a.withdraw_password;
    }

    private static String required(Map<String, String> p, String key) throws Failure {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) throw new Failure("缺少参数" + key);
        return value.trim();
    }

    static boolean luhn(String card) {
        if (!card.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int d = card.charAt(card.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    private static Map<String, String> with(Map<String, String> p, String key, int value) {
        Map<String, String> copy = new HashMap<>(p);
        copy.put(key, String.valueOf(value));
        return copy;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
