/*
 * The server stand-in's data (see ServerStandIn): accounts, companies, contracts, certificates,
 * signatures, one-time codes and sessions, all in memory and seeded with one registered user.
 */
package standin.server;

import java.awt.image.BufferedImage;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

    static final class User {
        String userId;
        String account;
        String password;
        String name;
        String idcard;
        boolean authFlag;
        String pin = "123456";
        /** The personal certificate, made when the real name is authenticated. */
        String certStart;
        String certEnd;
        int certStatus;
        final List<Long> companies = new ArrayList<>();
        final List<Signature> signatures = new ArrayList<>();

        void makeCert() {
            LocalDate today = LocalDate.now();
            certStart = today.toString();
            certEnd = today.plusYears(2).toString();
            certStatus = 1;
        }
    }

    static final class Signature {
        int id;
        String uuid;
        String base64;
        boolean defaultFlag;
    }

    static final class Contract {
        String uuid;
        String title;
        long comId;
        String userId;
        String created;
        String deadline;
        /** 1 waiting for the user, 2 completed, 3 refused, 4 waiting for others. */
        int status;
        /** How many signers have already signed. */
        int count;
        String refuseReason;
    }

    static final class Business {
        String bizCode;
        String bizName;
        String bizVersion;
        int status;
        String accessUrl;
        String serverUrl;
        String logoBase64;
    }

    static final class Pending {
        final String phone;
        final String code;

        Pending(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Long, String> companies = new LinkedHashMap<>();
    final List<Contract> contracts = new ArrayList<>();
    final Map<String, Business> businesses = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>();
    final Map<String, Integer> captchas = new LinkedHashMap<>();
    int lastCaptchaGap;
    int captchasShown;
    /** SMS codes by the uuid the app sends back with them: register, code login and password reset. */
    final Map<String, Pending> smsCodes = new LinkedHashMap<>();
    final Map<String, String> verifiedResets = new LinkedHashMap<>();
    /** PC login sessions: created, scanned, confirmed or cancelled. */
    final Map<String, String> qrLogins = new LinkedHashMap<>();
    final Map<String, String> pushRegistrations = new LinkedHashMap<>();
    final List<String> agreementRecords = new ArrayList<>();
    final List<String> smsOutbox = new ArrayList<>();
    boolean openRegisterMenu = true;
    int pushFailuresToCome;
    int nextId = 1000;
    final KeyPair rsa;

    State() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            rsa = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        companies.put(101L, "广州示例科技有限公司");
        companies.put(102L, "深圳示例信息有限公司");

        User user = new User();
        user.userId = "1001";
        user.account = "13800000000";
        user.password = "Abc12345";
        user.name = "张三";
        user.idcard = "110101199001011234";
        user.authFlag = true;
        user.makeCert();
        user.companies.add(101L);
        user.companies.add(102L);
        users.put(user.account, user);

        for (int i = 1; i <= 14; i++) {
            Contract contract = new Contract();
            contract.uuid = String.format("c%031d", i);
            contract.title = "采购合同" + i;
            contract.comId = i % 3 == 0 ? 102L : 101L;
            contract.userId = user.userId;
            contract.created = String.format("2026-11-%02d", i);
            contract.deadline = String.format("2027-01-%02d", i);
            contract.status = i <= 12 ? 1 : i == 13 ? 2 : 4;
            contract.count = i % 4 == 0 ? 1 : 0;
            contracts.add(contract);
        }

        Business business = new Business();
        business.bizCode = "PBIZ01";
        business.bizName = "示例私有云";
        business.bizVersion = "1.0.0";
        business.accessUrl = "https://sign-service.example";
        business.serverUrl = "https://h5.example";
        BufferedImage logo = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                logo.setRGB(x, y, 0x1565C0);
            }
        }
        business.logoBase64 = Captcha.png(logo);
        businesses.put(business.bizCode, business);
    }

    User userByToken(String token) {
        String account = token == null ? null : tokens.get(token);
        return account == null ? null : users.get(account);
    }

    User userById(String userId) {
        for (User user : users.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }
}
