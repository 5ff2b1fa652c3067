/*
 * Stand-in for the app's own server, which can't be had here: a small plain-Java HTTP server with
 * in-memory state (State) that answers every path the app calls, from the app's H5ApiClient,
 * JPushHelperApi and the bridge's appRequest. Plain http on 127.0.0.1 and a free port (or the port
 * given), and https on 127.0.0.1:443 for the two fixed hosts in the code (sign-service.example and
 * api.example), which reach it through the JVM's hosts file and trust store (stubs/server/hosts,
 * stubs/server/certs). SMS codes are printed as they would arrive on the phone, never returned.
 */
package standin.server;

import cn.com.branerio.microSign.constants.Constants;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Both listeners share one handler and one State; every read or change of the state runs under the
 * instance lock, either in a synchronized method or in the block inside handle.
 */
public final class ServerStandIn {
    /** The secret the app signs private-business requests with (H5ApiClient.buildSignHeaders). */
    private static final String PRIVATE_BIZ_SECRET = "YOUR_APP_SECRET";
    /** App ids the SDK gateway knows, with their secrets; the app is configured with none. */
    private static final Map<String, String> GATEWAY_APPS = java.util.Collections.singletonMap("", "");
    /**
     * Draws the six-digit SMS codes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Created on first use by shared() and kept for the life of the JVM.
     */
    private static ServerStandIn shared;

    private final HttpServer http;
    /**
     * Stays null when port 443 could not be bound or the keystore could not be loaded; plain http
     * works either way.
     */
    private HttpsServer https;
    /**
     * Replaced as a whole by reset, so handlers always read the current instance through this
     * field.
     */
    private State state = new State();

    /**
     * Port 0 lets the system choose a free port, which baseUrl then reports; an IOException from
     * the http listener ends construction, while any failure of the https listener is only
     * printed.
     */
    private ServerStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        // Started before the https attempt, so a failure there cannot stop the http listener.
        http.start();
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.createContext("/", this::handle);
            https.start();
        } catch (Exception e) {
            https = null;
            System.out.println("[server] https on 127.0.0.1:443 not available: " + e);
        }
    }

    /**
     * Loads the PKCS12 keystore named by the standin.server.keystore property, or the default
     * path, and uses the same password for store and key; no trust managers are given, so the
     * defaults apply.
     */
    private static SSLContext tls() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        String file = System.getProperty("standin.server.keystore", "stubs/server/certs/server.p12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** The stand-in this JVM shares, started on a free port the first time. */
    public static synchronized ServerStandIn shared() {
        if (shared == null) {
            try {
                shared = new ServerStandIn(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        // The port comes from the first argument, else 8080; an argument that is not a number
        // throws NumberFormatException.
        ServerStandIn server = new ServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[server] listening on " + server.baseUrl() + (server.https != null ? " and https://127.0.0.1:443" : ""));
        System.out.println("[server] env for TestActivity: " + server.env());
    }

    /**
     * Reads the bound port, so with port 0 it gives the port actually chosen.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The "env" setting that points the app here, as TestActivity writes it. */
    public String env() {
        // Both addresses sit on the plain http listener, under paths that handle cuts at
        // "/api/v1/".
        JSONObject env = new JSONObject();
        env.put("h5", baseUrl() + "/h5");
        env.put("s", baseUrl() + "/prod-api/auth/system");
        return env.toJSONString();
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        // Every token, pending SMS code, captcha answer and QR login issued before this stops
        // being known.
        state = new State();
    }

    /** The SMS messages sent so far, as the phones received them. */
    public synchronized List<String> smsOutbox() {
        // A copy, so callers can read it while requests keep adding to the list.
        return new ArrayList<>(state.smsOutbox);
    }

    /** A PC asks to log in by QR code: the code the PC shows carries this uuid. */
    public synchronized String newQrLogin() {
        // The state moves from created to scanned (scanSuccess), then to "confirmed by …"
        // (confirmQrLogin); cancelLogin sets cancelled from any state.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        state.qrLogins.put(uuid, "created");
        return uuid;
    }

    /**
     * Null for a uuid newQrLogin never made.
     */
    public synchronized String qrLoginState(String uuid) {
        return state.qrLogins.get(uuid);
    }

    /** Where the gap of the captcha shown last is, as a person would see it. */
    public synchronized int captchaGap() {
        return state.lastCaptchaGap;
    }

    public synchronized int captchasShown() {
        return state.captchasShown;
    }

    /** Whether the account's real name is authenticated (and it has a certificate). */
    public synchronized void setAuthenticated(String account, boolean authenticated) {
        // An unknown account throws NullPointerException; a certificate is made only once, so
        // authenticating again keeps the first one's dates.
        State.User user = state.users.get(account);
        user.authFlag = authenticated;
        if (authenticated && user.certStart == null) {
            user.makeCert();
        }
    }

    public synchronized void setOpenRegisterMenu(boolean open) {
        state.openRegisterMenu = open;
    }

    public synchronized void setBusinessStatus(String bizCode, int status, String version) {
        // An unknown bizCode throws NullPointerException.
        State.Business business = state.businesses.get(bizCode);
        business.status = status;
        business.bizVersion = version;
    }

    /** The next push registrations fail as a busy server's would. */
    public synchronized void failNextPushRegistrations(int count) {
        // Each jpush/register call uses up one of these before anything is stored; jpush/logout
        // does not.
        state.pushFailuresToCome = count;
    }

    public synchronized String pushRegistration(String workNo) {
        return state.pushRegistrations.get(workNo);
    }

    public synchronized List<String> agreementRecords() {
        return new ArrayList<>(state.agreementRecords);
    }

    public synchronized String password(String account) {
        State.User user = state.users.get(account);
        return user == null ? null : user.password;
    }

    public synchronized String pin(String account) {
        // Throws NullPointerException for an unknown account.
        return state.users.get(account).pin;
    }

    /**
     * Searches every user's contracts and gives 0 for an unknown uuid.
     */
    public synchronized int contractStatus(String uuid) {
        for (State.Contract contract : state.contracts) {
            if (contract.uuid.equals(uuid)) {
                return contract.status;
            }
        }
        return 0;
    }

    /**
     * The body is read before the lock is taken, so a slow upload does not hold up other requests;
     * only the routing and state work run under the lock.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        // Only paths containing "/api/v1/" are routed, so any prefix before it is ignored;
        // "/prod-api/auth/system/api/v1/auth/login" gives route "auth/login" and apiPath
        // "/api/v1/auth/login", and the latter is what privateBusiness signs.
        int api = path.indexOf("/api/v1/");
        String answer;
        int status = 200;
        synchronized (this) {
            // 8 is the length of "/api/v1/".
            answer = api < 0 ? null : route(path.substring(api + 8), path.substring(api), body, exchange);
        }
        // A null from route, whether unknown path or unknown route, becomes HTTP 404 with a JSON
        // body using the same code.
        if (answer == null) {
            status = 404;
            answer = fail(404, "not found");
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        // The exact length must be sent before the body is written; every other answer, errors
        // included, goes out with HTTP 200 and the outcome in the JSON code.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Code 0 means success to the app; fail(0, message) is also used as a success that carries
     * only a message and no data.
     */
    private static String ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("message", "操作成功");
        answer.put("data", data);
        return answer.toJSONString();
    }

    private static String fail(int code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        return answer.toJSONString();
    }

    private String route(String route, String apiPath, String body, HttpExchange exchange) {
        // An empty body reads as an empty object, so every getString below gives null and every
        // getIntValue gives 0.
        JSONObject in = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        // The token is looked up for every request, but only the second switch needs it.
        State.User me = state.userByToken(exchange.getRequestHeaders().getFirst("Authorization"));
        // Routes that answer without a login; the ones not listed here fall through to the token
        // check.
        switch (route) {
            case "auth/login":
                return login(in.getString("account"), decryptPassword(in.getString("password")));
            case "sysUser/getUserStatus":
                // A known account answers code 0 with the message "already registered", an unknown
                // one 12001.
                return state.users.containsKey(in.getString("account")) ? fail(0, "账号已注册") : fail(12001, "账号未注册");
            case "captcha/createSlide":
                return ok(Captcha.create(state));
            case "auth/codeLoginPrepare":
                return codeLoginPrepare(in);
            case "auth/codeLogin":
                return codeLogin(in);
            case "sysSms/regisger":
                return registerSms(in);
            case "auth/register":
                return register(in);
            case "sysUser/sendForgetPasswordCode":
                return forgetPasswordCode(in);
            case "sysUser/verifyPhoneCode":
                return verifyPhoneCode(in);
            case "sysUser/modifyForgetPassword":
                return resetPassword(in);
            case "sysCommonConfig/global/getInfo": {
                JSONObject config = new JSONObject();
                config.put("openRegisterMenu", state.openRegisterMenu);
                config.put("enterDefaultHomePage", false);
                return ok(config);
            }
            case "sysAgreementRecord/add":
                // Each record is one string of account, busType and the agreement names joined by
                // colons, as agreementRecords() returns them.
                state.agreementRecords.add(in.getString("account") + ":" + in.getString("busType") + ":" + in.getJSONArray("agreementNames"));
                return ok(null);
            case "crypto/rsaPkPem":
                // The PEM text carries the public key without line breaks and is base64-encoded
                // again as a whole; decryptPin uses the matching private key from the same State.
                return ok(Base64.getEncoder().encodeToString(("-----BEGIN PUBLIC KEY-----"
                        + Base64.getEncoder().encodeToString(state.rsa.getPublic().getEncoded())
                        + "-----END PUBLIC KEY-----").getBytes(StandardCharsets.UTF_8)));
            case "sysPrivateBusiness/H5/getPrivateDetailByBizCode":
            case "sysPrivateBusiness/H5/pirvateBizCheck":
                return privateBusiness(route, apiPath, body, in, exchange);
            case "jpush/register":
            case "jpush/logout":
                return push(route, in);
            default:
                break;
        }
        // Without a valid token, routes under the prefixes of knownUserRoute get 401 so the app
        // can ask for a new login; anything else gets 404.
        if (me == null) {
            return knownUserRoute(route) ? fail(401, "登录已过期,请重新登录") : null;
        }
        switch (route) {
            case "sysUser/info":
                return ok(profile(me));
            case "sysUser/getInfo":
                return ok(companies(me));
            case "sysUser/updatePassword":
                return updatePassword(me, in);
            case "cert/personQuery":
                // A certificate is only reported after setAuthenticated(account, true).
                return me.authFlag ? ok(cert(me)) : fail(3002, "证书不存在");
            case "cert/personModifyPin":
                return modifyPin(me, in);
            case "loginByQrcode/scanSuccess":
                return scanSuccess(in.getString("uuid"));
            case "loginByQrcode/cancelLogin":
                // Cancelling works from any state for a known uuid, even after confirmation.
                if (!state.qrLogins.containsKey(in.getString("uuid"))) {
                    return fail(4001, "二维码已失效");
                }
                state.qrLogins.put(in.getString("uuid"), "cancelled");
                return ok(null);
            case "loginByQrcode/confirmLogin":
                return confirmQrLogin(me, in, exchange.getRequestHeaders().getFirst("Channel-Id"));
            case "signContract/page":
                // Missing paging fields read as 0, which contractPage turns into page 1 of 10.
                return contractPage(me, in.getIntValue("pageNum"), in.getIntValue("pageSize"));
            case "signContract/statistic":
                return statistic(me, in.getLongValue("comId"));
            case "contract/sign/exe/common/refuse":
                return refuse(me, in.getString("contractId"), in.getString("terminateReason"));
            case "signContract/qrcodeOrLink":
                return shareLink(me, in.getString("contractId"), exchange);
            case "signContract/download":
                return download(me, in.getString("contractId"));
            case "signAppearance/get":
                return ok(signatures(me));
            case "signAppearance/upload":
                return uploadSignature(me, in.getString("signAppearanceBase64"));
            case "signAppearance/default":
                // The flag counts only when it reads exactly "true"; anything else clears every
                // default.
                return defaultSignature(me, in.getIntValue("id"), "true".equals(in.getString("defaultFlag")));
            case "signAppearance/delete":
                return deleteSignature(me, in.getIntValue("id"));
            default:
                return null;
        }
    }

    /**
     * The login-only prefixes; a route outside them without a token is reported as missing, not as
     * an expired login.
     */
    private static boolean knownUserRoute(String route) {
        return route.startsWith("sysUser/") || route.startsWith("cert/") || route.startsWith("signContract/")
                || route.startsWith("signAppearance/") || route.startsWith("contract/") || route.startsWith("loginByQrcode/");
    }

    /**
     * AES/ECB with the key taken from Constants.L_KEY; any failure, a null or bad base64 input or
     * a wrong key or padding, gives null, which no stored password equals.
     */
    private String decryptPassword(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constants.L_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decrypts with the private half of the key crypto/rsaPkPem serves; any failure gives null,
     * which every caller then treats as a wrong or invalid PIN.
     */
    private String decryptPin(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, state.rsa.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Eight to sixteen letters and digits with at least one upper-case letter, one lower-case
     * letter and one digit: "Abcdefg1" passes, "abcdefg1" and "Abc1" fail.
     */
    private static boolean validPassword(String password) {
        return password != null && password.matches("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])[a-zA-Z0-9]{8,16}$");
    }

    /**
     * Each call adds a new random token for the account; earlier tokens stay valid until reset.
     */
    private String issueToken(State.User user) {
        String token = UUID.randomUUID().toString();
        state.tokens.put(token, user.account);
        JSONObject data = new JSONObject();
        data.put("access_token", token);
        return ok(data);
    }

    /**
     * An unknown account and a wrong password get the same answer.
     */
    private String login(String account, String password) {
        State.User user = account == null ? null : state.users.get(account);
        if (user == null || !user.password.equals(password)) {
            return fail(1001, "账号或密码错误");
        }
        return issueToken(user);
    }

    private String sendSms(String phone) {
        // Always six digits, zero-padded, so 4217 becomes "004217".
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        String uuid = UUID.randomUUID().toString().replace("-", "");
        // Only the uuid goes back to the app; the code reaches the tester through the outbox and
        // standard output.
        state.smsCodes.put(uuid, new State.Pending(phone, code));
        String sms = "[SMS] " + phone + ": 您的验证码是" + code + "，5分钟内有效。";
        state.smsOutbox.add(sms);
        System.out.println(sms);
        return uuid;
    }

    /** A wrong slide gets code 1, which makes the app refresh the captcha. */
    private String checkCaptcha(JSONObject in) {
        // Removing the entry makes every captcha good for one attempt, right or wrong; with the
        // gap at 120, a slide of 126 passes and 127 fails, and an unknown uuid fails as well.
        Integer gap = state.captchas.remove(in.getString("captchaUuid"));
        if (gap == null || Math.abs(gap - in.getIntValue("captchaCode")) > Captcha.TOLERANCE) {
            return fail(1, "验证失败,请重新滑动");
        }
        return null;
    }

    /**
     * The captcha is checked and spent before the account, so an unregistered number still uses up
     * its captcha.
     */
    private String codeLoginPrepare(JSONObject in) {
        String refused = checkCaptcha(in);
        if (refused != null) {
            return refused;
        }
        String account = in.getString("account");
        if (!state.users.containsKey(account)) {
            return fail(12001, "账号未注册");
        }
        JSONObject data = new JSONObject();
        data.put("uuid", sendSms(account));
        return ok(data);
    }

    private String codeLogin(JSONObject in) {
        // A wrong code leaves the pending entry for another try; the right code removes it.
        State.Pending pending = state.smsCodes.get(in.getString("loginUuid"));
        if (pending == null || !pending.code.equals(in.getString("code"))) {
            return fail(1002, "验证码错误");
        }
        state.smsCodes.remove(in.getString("loginUuid"));
        // The code was sent to the account's own number, so the pending phone is the account.
        return issueToken(state.users.get(pending.phone));
    }

    private String registerSms(JSONObject in) {
        String refused = checkCaptcha(in);
        if (refused != null) {
            return refused;
        }
        String phone = in.getString("phoneNo");
        // An existing number is refused here, after the captcha has been spent, and no code is
        // sent.
        if (state.users.containsKey(phone)) {
            return fail(12003, "账号已存在");
        }
        JSONObject data = new JSONObject();
        data.put("smsUuid", sendSms(phone));
        return ok(data);
    }

    /**
     * Checks run in order: the code must belong to this account, then the password must pass
     * validPassword, then the account must still be free; the code is spent only when all pass, so
     * a rejected password can be retried with the same code.
     */
    private String register(JSONObject in) {
        String account = in.getString("account");
        State.Pending pending = state.smsCodes.get(in.getString("smsUuid"));
        if (pending == null || !pending.phone.equals(account) || !pending.code.equals(in.getString("smsCode"))) {
            return fail(1002, "验证码错误");
        }
        String password = decryptPassword(in.getString("password"));
        if (!validPassword(password)) {
            return fail(1004, "请输入8-16位大小写字母和数字组合密码");
        }
        if (state.users.containsKey(account)) {
            return fail(12003, "账号已存在");
        }
        state.smsCodes.remove(in.getString("smsUuid"));
        State.User user = new State.User();
        // nextId also numbers signatures, so user ids and signature ids never repeat each other.
        user.userId = String.valueOf(state.nextId++);
        user.account = account;
        user.password = password;
        user.name = "";
        state.users.put(account, user);
        // Success is code 0 with only a message; the new user has no certificate and an empty name
        // until setAuthenticated.
        return fail(0, "注册成功");
    }

    private String forgetPasswordCode(JSONObject in) {
        String refused = checkCaptcha(in);
        if (refused != null) {
            return refused;
        }
        String phone = in.getString("phoneNumber");
        if (!state.users.containsKey(phone)) {
            return fail(12001, "账号未注册");
        }
        JSONObject data = new JSONObject();
        data.put("smsUuid", sendSms(phone));
        return ok(data);
    }

    /**
     * Looks the code up by phone number rather than by uuid, across every pending code; the first
     * match is spent and exchanged for a verify uuid that resetPassword needs.
     */
    private String verifyPhoneCode(JSONObject in) {
        String phone = in.getString("phoneNumber");
        for (Iterator<Map.Entry<String, State.Pending>> it = state.smsCodes.entrySet().iterator(); it.hasNext(); ) {
            State.Pending pending = it.next().getValue();
            if (pending.phone.equals(phone) && pending.code.equals(in.getString("code"))) {
                it.remove();
                String verifyUuid = UUID.randomUUID().toString().replace("-", "");
                state.verifiedResets.put(verifyUuid, phone);
                return ok(verifyUuid);
            }
        }
        return fail(1002, "验证码错误");
    }

    /**
     * The verify uuid must map to the same phone that is sent now; it is spent only after the new
     * password passes, so a rejected password can be retried.
     */
    private String resetPassword(JSONObject in) {
        String phone = in.getString("phoneNumber");
        if (phone == null || !phone.equals(state.verifiedResets.get(in.getString("verifyUuid")))) {
            return fail(1005, "验证已失效,请重新获取验证码");
        }
        String password = decryptPassword(in.getString("password"));
        if (!validPassword(password)) {
            return fail(1004, "请输入8-16位大小写字母和数字组合密码");
        }
        state.verifiedResets.remove(in.getString("verifyUuid"));
        // The phone was a registered account when the reset code was sent.
        state.users.get(phone).password = password;
        return fail(0, "设置成功");
    }

    /**
     * Unlike register and resetPassword, both passwords here are used as sent, with no decryption,
     * and the new one is checked only for a length of 8 to 16.
     */
    private String updatePassword(State.User me, JSONObject in) {
        if (!me.password.equals(in.getString("oldPassword"))) {
            return fail(1003, "原密码错误");
        }
        String password = in.getString("password");
        if (password == null || password.length() < 8 || password.length() > 16) {
            return fail(1004, "请输入8-16位数字和字母组合密码");
        }
        me.password = password;
        return fail(0, "修改成功");
    }

    /**
     * The account doubles as the phone number and the account name.
     */
    private static JSONObject profile(State.User user) {
        JSONObject profile = new JSONObject();
        profile.put("userId", user.userId);
        profile.put("account", user.account);
        profile.put("accountName", user.account);
        profile.put("name", user.name);
        profile.put("idcard", user.idcard);
        profile.put("phoneNumber", user.account);
        profile.put("authFlag", user.authFlag);
        return profile;
    }

    /**
     * Each role pairs one of the user's company ids with its name from the shared company table;
     * userId is sent as a number.
     */
    private JSONObject companies(State.User user) {
        JSONArray roles = new JSONArray();
        for (Long comId : user.companies) {
            JSONObject role = new JSONObject();
            role.put("comId", comId);
            role.put("companyName", state.companies.get(comId));
            roles.add(role);
        }
        JSONObject data = new JSONObject();
        data.put("userId", Long.parseLong(user.userId));
        data.put("roles", roles);
        return data;
    }

    /**
     * A user with id "3" has certificate 5003; modifyPin accepts only this id.
     */
    private static int certId(State.User user) {
        return 5000 + Integer.parseInt(user.userId);
    }

    private static JSONObject cert(State.User user) {
        JSONObject cert = new JSONObject();
        cert.put("id", certId(user));
        cert.put("userId", Integer.parseInt(user.userId));
        cert.put("certSubjectName", user.name);
        cert.put("certIssuerName", "O=Server stand-in, CN=Stand-in Personal CA");
        // The serial is 0x5A00000000 plus the user id in 16 hex digits, so user 3 gets
        // 0000005A00000003.
        cert.put("certSerial", String.format("%016X", 0x5A00000000L + Integer.parseInt(user.userId)));
        cert.put("certSigAlgName", "SHA256withRSA");
        cert.put("startDate", user.certStart);
        cert.put("endDate", user.certEnd);
        cert.put("certStatus", user.certStatus);
        return cert;
    }

    /**
     * Both PINs arrive RSA-encrypted; a wrong or unreadable old PIN gives 3001, a new one that is
     * not exactly six digits, or cannot be decrypted, gives 3003, and the certificate id must be
     * the user's own.
     */
    private String modifyPin(State.User me, JSONObject in) {
        if (!me.authFlag || in.getIntValue("id") != certId(me)) {
            return fail(3002, "证书不存在");
        }
        if (!me.pin.equals(decryptPin(in.getString("oldPinEnc")))) {
            return fail(3001, "原PIN码错误");
        }
        String newPin = decryptPin(in.getString("newPinEnc"));
        if (newPin == null || !newPin.matches("\\d{6}")) {
            return fail(3003, "PIN码须为6位数字");
        }
        me.pin = newPin;
        return fail(0, "修改成功");
    }

    private String scanSuccess(String uuid) {
        // Only a freshly created code can be scanned, so a second scan of the same code fails.
        if (!"created".equals(state.qrLogins.get(uuid))) {
            return fail(4001, "二维码已失效");
        }
        state.qrLogins.put(uuid, "scanned");
        return ok(null);
    }

    private String confirmQrLogin(State.User me, JSONObject in, String channel) {
        String uuid = in.getString("uuid");
        if (!"scanned".equals(state.qrLogins.get(uuid))) {
            return fail(4001, "二维码已失效");
        }
        // The PIN is RSA-encrypted like those of modifyPin; a failed PIN leaves the login in the
        // scanned state for another try.
        if (!me.pin.equals(decryptPin(in.getString("pin")))) {
            return fail(3001, "PIN码错误");
        }
        // The state records who confirmed and, when the Channel-Id header is present and not
        // empty, from which channel, for example "confirmed by 3 on abc".
        state.qrLogins.put(uuid, "confirmed by " + me.userId + (channel == null || channel.isEmpty() ? "" : " on " + channel));
        return ok(null);
    }

    private List<State.Contract> contractsOf(State.User me) {
        List<State.Contract> mine = new ArrayList<>();
        for (State.Contract contract : state.contracts) {
            // Contracts belong to a user by userId, so one user never sees another's.
            if (contract.userId.equals(me.userId)) {
                mine.add(contract);
            }
        }
        return mine;
    }

    /**
     * Lists only contracts in status 1; total counts all of them, while records holds one page.
     */
    private String contractPage(State.User me, int pageNum, int pageSize) {
        List<State.Contract> waiting = new ArrayList<>();
        for (State.Contract contract : contractsOf(me)) {
            if (contract.status == 1) {
                waiting.add(contract);
            }
        }
        int size = pageSize <= 0 ? 10 : pageSize;
        // A page number below 1 counts as 1; with 12 waiting contracts and size 10, page 2 holds
        // items 10 and 11 and page 3 clamps to an empty list.
        int from = Math.max(0, (Math.max(pageNum, 1) - 1) * size);
        JSONArray records = new JSONArray();
        for (State.Contract contract : waiting.subList(Math.min(from, waiting.size()), Math.min(from + size, waiting.size()))) {
            JSONObject record = new JSONObject();
            record.put("uuid", contract.uuid);
            record.put("name", contract.title);
            // These fields carry display text: code repeats the title, type holds a label, and
            // signUrl the deadline text rather than a link.
            record.put("code", contract.title);
            record.put("type", "发起时间");
            record.put("time", contract.created);
            record.put("signUrl", "截止日期 " + contract.deadline);
            record.put("status", contract.status);
            record.put("count", contract.count);
            JSONArray details = new JSONArray();
            JSONObject sender = new JSONObject();
            sender.put("label", "发起方");
            sender.put("value", state.companies.get(contract.comId));
            details.add(sender);
            JSONObject progress = new JSONObject();
            progress.put("unit", contract.count + "人已签");
            details.add(progress);
            record.put("details", details);
            records.add(record);
        }
        JSONObject page = new JSONObject();
        page.put("total", waiting.size());
        page.put("records", records);
        return ok(page);
    }

    /**
     * Labels and statuses are paired by index, so both arrays must keep the same order; only this
     * user's contracts of the given company are counted.
     */
    private String statistic(State.User me, long comId) {
        String[] labels = {"待我签署", "待他人签署", "已完成", "已拒签"};
        int[] statuses = {1, 4, 2, 3};
        JSONArray counts = new JSONArray();
        for (int i = 0; i < labels.length; i++) {
            int count = 0;
            for (State.Contract contract : contractsOf(me)) {
                if (contract.comId == comId && contract.status == statuses[i]) {
                    count++;
                }
            }
            JSONObject item = new JSONObject();
            item.put("statusData", labels[i]);
            item.put("count", count);
            counts.add(item);
        }
        return ok(counts);
    }

    private State.Contract contract(State.User me, String uuid) {
        for (State.Contract contract : contractsOf(me)) {
            if (contract.uuid.equals(uuid)) {
                return contract;
            }
        }
        return null;
    }

    private String refuse(State.User me, String uuid, String reason) {
        // Looking only among the caller's own contracts makes another user's uuid answer as
        // unknown.
        State.Contract contract = contract(me, uuid);
        // Only status 1 can be refused, and this check comes before the reason check; after it the
        // contract counts under the fourth statistic label, status 3.
        if (contract == null || contract.status != 1) {
            return fail(5002, "合同不可拒签");
        }
        if (reason == null || reason.trim().isEmpty()) {
            return fail(5001, "请填写拒签原因");
        }
        contract.status = 3;
        contract.refuseReason = reason;
        return ok(null);
    }

    private String shareLink(State.User me, String uuid, HttpExchange exchange) {
        State.Contract contract = contract(me, uuid);
        if (contract == null) {
            return fail(5003, "合同不存在");
        }
        JSONObject link = new JSONObject();
        link.put("title", contract.title);
        // The link reuses the Host header of the request, so it points at whatever address the app
        // called, always over plain http.
        link.put("link", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/h5/#/pagesPerson/sign/pdfSign?uuid=" + uuid);
        return ok(link);
    }

    private String download(State.User me, String uuid) {
        State.Contract contract = contract(me, uuid);
        if (contract == null) {
            return fail(5003, "合同不存在");
        }
        JSONObject file = new JSONObject();
        file.put("fileName", contract.title);
        // The file is built anew on each call, from the title and uuid.
        file.put("fileBase64", Base64.getEncoder().encodeToString(Pdf.of(contract.title + " " + contract.uuid)));
        return ok(file);
    }

    private static JSONArray signatures(State.User me) {
        JSONArray list = new JSONArray();
        for (State.Signature signature : me.signatures) {
            JSONObject item = new JSONObject();
            item.put("id", signature.id);
            item.put("uuid", signature.uuid);
            // The same uuid fills both uuid and fileUuid.
            item.put("fileUuid", signature.uuid);
            item.put("userId", Integer.parseInt(me.userId));
            item.put("signAppearanceBase64", signature.base64);
            item.put("defaultFlag", signature.defaultFlag);
            list.add(item);
        }
        return list;
    }

    private String uploadSignature(State.User me, String base64) {
        byte[] png;
        try {
            // The MIME decoder skips line breaks in the upload; unreadable or missing input
            // becomes an empty array and so fails the check below.
            png = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException | NullPointerException e) {
            png = new byte[0];
        }
        // Accepts only data of at least eight bytes that starts with the PNG signature's first
        // four bytes.
        if (png.length < 8 || png[0] != (byte) 0x89 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
            return fail(6001, "签章图片无效");
        }
        State.Signature signature = new State.Signature();
        signature.id = state.nextId++;
        signature.uuid = UUID.randomUUID().toString().replace("-", "");
        // Stored re-encoded with the basic encoder, so it comes back without line breaks whatever
        // the upload held.
        signature.base64 = Base64.getEncoder().encodeToString(png);
        // A user's first signature becomes the default by itself.
        signature.defaultFlag = me.signatures.isEmpty();
        me.signatures.add(signature);
        return ok(null);
    }

    /**
     * With flag true the chosen signature becomes the only default; with flag false every default
     * is cleared, the chosen one's included; an unknown id changes nothing.
     */
    private String defaultSignature(State.User me, int id, boolean flag) {
        State.Signature chosen = null;
        for (State.Signature signature : me.signatures) {
            if (signature.id == id) {
                chosen = signature;
            }
        }
        if (chosen == null) {
            return fail(6003, "签章不存在");
        }
        for (State.Signature signature : me.signatures) {
            signature.defaultFlag = flag && signature == chosen;
        }
        return ok(null);
    }

    private String deleteSignature(State.User me, int id) {
        for (Iterator<State.Signature> it = me.signatures.iterator(); it.hasNext(); ) {
            State.Signature signature = it.next();
            if (signature.id == id) {
                // The default signature has to be replaced or cleared through defaultSignature
                // before it can be deleted.
                if (signature.defaultFlag) {
                    return fail(6002, "默认签章不能删除");
                }
                it.remove();
                return ok(null);
            }
        }
        return fail(6003, "签章不存在");
    }

    /** The headers H5ApiClient.buildSignHeaders makes, checked against the body as it arrived. */
    private String privateBusiness(String route, String apiPath, String body, JSONObject in, HttpExchange exchange) {
        String md5 = exchange.getRequestHeaders().getFirst("Content-MD5");
        String nonce = exchange.getRequestHeaders().getFirst("X-Tsign-Open-Ca-Nonce");
        String timestamp = exchange.getRequestHeaders().getFirst("X-Tsign-Open-Ca-Timestamp");
        String signature = exchange.getRequestHeaders().getFirst("X-Tsign-Open-Ca-Signature");
        // The signed text is timestamp, nonce, POST, the Content-MD5 value and apiPath, each
        // followed by a newline; a missing timestamp or nonce shows up as "null" in it.
        String signed = timestamp + "\n" + nonce + "\n" + "POST" + "\n" + md5 + "\n" + apiPath + "\n";
        // Content-MD5 must match the hex MD5 of the raw body in either case, while the signature
        // must equal the lower-case hex HMAC exactly.
        if (md5 == null || signature == null || !md5.equalsIgnoreCase(hex("MD5", body.getBytes(StandardCharsets.UTF_8)))
                || !signature.equals(hmacSha256(signed, PRIVATE_BIZ_SECRET))) {
            return fail(7001, "签名校验失败");
        }
        State.Business business = state.businesses.get(in.getString("bizCode"));
        if (business == null) {
            return fail(7002, "业务不存在");
        }
        JSONObject data = new JSONObject();
        if (route.endsWith("pirvateBizCheck")) {
            // Gives "1" when the sent bizVersion equals the stored one, else "0", for example
            // after setBusinessStatus changed it.
            data.put("checkCode", business.bizVersion.equals(in.getString("bizVersion")) ? "1" : "0");
            return ok(data);
        }
        data.put("bizCode", business.bizCode);
        data.put("bizName", business.bizName);
        data.put("bizVersion", business.bizVersion);
        data.put("status", business.status);
        data.put("accessUrl", business.accessUrl);
        data.put("serverUrl", business.serverUrl);
        data.put("logoBase64", business.logoBase64);
        return ok(data);
    }

    /** The SDK gateway: OkHttpUtils' signed body, answered with code 1 on success. */
    private String push(String route, JSONObject in) {
        // An app id the gateway does not know gives a null secret and so fails the signature
        // check.
        String secret = GATEWAY_APPS.get(in.getString("app_id") == null ? "" : in.getString("app_id"));
        String data = in.getString("data");
        // The signed text joins app_id, bussNo, data, timestamp and app_secret as key=value pairs
        // with "&", leaving data out when it is missing or empty; its SHA-256 hex must equal
        // signInfo in either case.
        String signed = "app_id=" + in.getString("app_id") + "&bussNo=" + in.getString("bussNo")
                + (data == null || data.isEmpty() ? "" : "&data=" + data)
                + "&timestamp=" + in.getString("timestamp") + "&app_secret=" + secret;
        if (secret == null || !hex("SHA-256", signed.getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(in.getString("signInfo"))) {
            return fail(610003, "签名校验失败");
        }
        JSONObject params = JSON.parseObject(data);
        String workNo = params.getString("workNo");
        // workNo must name a user found by State.userById.
        if (state.userById(workNo) == null) {
            return fail(610001, "工号不存在");
        }
        if (route.endsWith("logout")) {
            // Only the jpushUuid stored for this workNo can be logged out; success here, as for
            // registration, is code 1.
            if (!params.getString("jpushUuid").equals(state.pushRegistrations.get(workNo))) {
                return fail(610002, "该设备未注册");
            }
            state.pushRegistrations.remove(workNo);
            return fail(1, "注销成功");
        }
        // Injected failures are spent one per call before anything is stored.
        if (state.pushFailuresToCome > 0) {
            state.pushFailuresToCome--;
            return fail(500, "服务繁忙,请稍后重试");
        }
        // One registration per workNo; a new one replaces the last.
        state.pushRegistrations.put(workNo, params.getString("jpushUuid"));
        return fail(1, "注册成功");
    }

    /**
     * Upper-case hex; callers compare it ignoring case, and an unknown algorithm is rethrown
     * unchecked.
     */
    static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex; privateBusiness compares it exactly, so the signature header must be in
     * lower case too.
     */
    private static String hmacSha256(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString().toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
