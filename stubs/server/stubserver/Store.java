// Stand-in for the app's backend server (not part of the app): the in-memory state and the seed data.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** All server state. Every access happens while holding the monitor of this object. */
final class Store {

    static final String USER_FIELDS = "token,address,area,cid,city,createTime,createUserId,education,financialStatement,"
            + "idNo,isFirst,loginid,marriage,mobile,name,nickname,paymentPassword,province,pwd,qq,sex,status,updateTime,"
            + "updateUserId,registerMobile,applyAmount,rewardApplyAmount,rewardPackageAmount,packageAmount,applyBalance";
    static final String BASE_INFO_FIELDS = "name,sex,idNo,registerMobile,mobile,qq,marriage,education,province,city,area,address";
    static final String WORK_FIELDS = "address,annualIncome,area,cid,city,id,industry,monthlyIncome,obtainEmployment,phone,"
            + "post,province,socialSecurity,unitName,workingYears";
    static final long SMS_VALID_MS = 5 * 60 * 1000;

    /** One registered user. */
    static final class User {
        final String id;
        final String mobile;
        final String inviteCode;
        final String createTime = now();
        String password = "";
        String invitedBy = "";
        String payPassword = "";
        /** A new pay password may be set: none yet, or the old one / an SMS code was just checked. */
        boolean paySettable = true;
        String memberCode;
        final JSONObject base = blank(BASE_INFO_FIELDS + ",nickname");
        final JSONObject work = blank(WORK_FIELDS);
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        BigDecimal rewardApply = BigDecimal.ZERO.setScale(2);
        BigDecimal packageAmount = BigDecimal.ZERO.setScale(2);
        int isReal, isBank, isDriving, isFace;
        JSONObject car;
        final List<JSONObject> cards = new ArrayList<JSONObject>();
        final List<JSONObject> invoices = new ArrayList<JSONObject>();
        final List<JSONObject> deals = new ArrayList<JSONObject>();
        final List<JSONObject> applies = new ArrayList<JSONObject>();
        final List<JSONObject> fuelOrders = new ArrayList<JSONObject>();

        User(String id, String mobile, String inviteCode) {
            this.id = id;
            this.mobile = mobile;
            this.inviteCode = inviteCode;
            base.put("mobile", mobile);
            base.put("registerMobile", mobile);
            base.put("nickname", "用户" + mobile.substring(mobile.length() - 4));
            work.put("cid", id);
        }
    }

    final JSONObject seed;
    final JSONObject version;
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> tokens = new HashMap<String, String>();
    final Map<String, String[]> sms = new HashMap<String, String[]>();
    final Map<String, String> lastSms = new HashMap<String, String>();
    final Map<String, StubServer.Upload> files = new LinkedHashMap<String, StubServer.Upload>();
    final Map<String, String> memberCodes = new HashMap<String, String>();
    final Map<String, JSONObject> packageOrders = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> assessments = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> operatorTasks = new HashMap<String, JSONObject>();
    final Map<String, String> lastPicCode = new HashMap<String, String>();
    private final Random random = new SecureRandom();
    private long seq = 1000;

    Store(JSONObject seed) {
        this.seed = seed;
        this.version = seed.getJSONObject("version").clone();
    }

    // ---------------------------------------------------------------- users, tokens, SMS

    User userByToken(String token) {
        String mobile = tokens.get(token);
        return mobile == null ? null : users.get(mobile);
    }

    User userOrFail(String mobile) {
        User u = users.get(mobile);
        if (u == null) throw new StubServer.Fail(404, "该手机号未注册");
        return u;
    }

    /** The user owning a non-empty invite code (refused when none does); null for an empty code. */
    User inviter(String inviteCode) {
        if (inviteCode == null || inviteCode.isEmpty()) return null;
        for (User u : users.values()) if (u.inviteCode.equalsIgnoreCase(inviteCode)) return u;
        throw new StubServer.Fail(400, "邀请码无效");
    }

    /** Creates a user; the owner of a given invite code gets the invite reward. */
    User createUser(String mobile, String inviteCode) {
        checkMobile(mobile);
        User inviter = inviter(inviteCode);
        String code;
        do {
            code = Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase();
        } while (code.length() < 5 || inviteCodeTaken(code));
        User u = new User(nextId("U"), mobile, code);
        if (inviter != null) {
            u.invitedBy = inviter.inviteCode;
            inviter.rewardApply = inviter.rewardApply.add(money(seed.getString("inviteReward")));
        }
        users.put(mobile, u);
        return u;
    }

    private boolean inviteCodeTaken(String code) {
        for (User u : users.values()) if (u.inviteCode.equals(code)) return true;
        return false;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.mobile);
        return token;
    }

    static void checkMobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new StubServer.Fail(400, "手机号码格式不正确");
    }

    /** "Sends" a new 6-digit code to {@code mobile}: kept for checking, logged to stdout. */
    void sendSms(String mobile, String purpose) {
        sendSms(mobile, purpose, 6);
    }

    /** "Sends" a new code of {@code digits} digits (login and registration codes have 4, the app checks 4). */
    void sendSms(String mobile, String purpose, int digits) {
        checkMobile(mobile);
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        sms.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MS)});
        lastSms.put(mobile, code);
        System.out.println("[stub-server] SMS to " + mobile + " (" + purpose + "): 验证码 " + code);
    }

    /** Checks and uses up the code last sent to {@code mobile}. */
    void checkSms(String mobile, String code) {
        String[] sent = sms.get(mobile);
        if (sent == null) throw new StubServer.Fail(400, "请先获取验证码");
        if (System.currentTimeMillis() > Long.parseLong(sent[1])) {
            sms.remove(mobile);
            throw new StubServer.Fail(400, "验证码已过期，请重新获取");
        }
        if (!sent[0].equals(code)) throw new StubServer.Fail(400, "验证码错误");
        sms.remove(mobile);
    }

    /** The user as UserBean JSON. */
    JSONObject userBean(User u) {
        JSONObject b = blank(USER_FIELDS);
        b.putAll(u.base);
        b.putAll(Store.obj("cid", u.id, "loginid", u.mobile, "mobile", u.mobile, "createTime", u.createTime,
                "isFirst", u.applies.isEmpty() ? "1" : "0", "status", "1", "applyAmount", fmt(quotaLeft(u)),
                "rewardApplyAmount", fmt(u.rewardApply), "rewardPackageAmount", fmt(BigDecimal.ZERO),
                "packageAmount", fmt(u.packageAmount), "applyBalance", fmt(u.balance), "isBank", u.isBank,
                "isDriving", u.isDriving, "isFace", u.isFace, "isReal", u.isReal));
        return b;
    }

    /** The credit quota not yet granted by a passed (2) or activated (5) application. */
    BigDecimal quotaLeft(User u) {
        BigDecimal left = money(seed.getString("creditQuota"));
        for (JSONObject a : u.applies) {
            if (a.getIntValue("status") == 2 || a.getIntValue("status") == 5) left = left.subtract(money(a.getString("amount")));
        }
        return left.max(BigDecimal.ZERO);
    }

    // ---------------------------------------------------------------- records

    /** Books {@code amount} (signed) on the balance and keeps the transaction record (UserDealBean). */
    JSONObject book(User u, String name, String transType, BigDecimal amount, String orderNo, String method) {
        JSONObject d = blank("amount,balance,balanceBefore,bankName,bankNum,cid,currentBalance,id,orderNo,"
                + "paymentMethod,receiveData,receiveTime,sendTime,transType,name");
        d.putAll(Store.obj("id", nextId("T"), "cid", u.id, "name", name, "transType", transType,
                "amount", fmt(amount), "balanceBefore", fmt(u.balance)));
        u.balance = u.balance.add(amount);
        d.putAll(Store.obj("balance", fmt(u.balance), "currentBalance", fmt(u.balance), "orderNo", orderNo,
                "paymentMethod", method, "sendTime", now(), "receiveTime", now(), "receiveData", today(), "status", 1));
        if (!u.cards.isEmpty()) {
            d.put("bankName", u.cards.get(0).getString("bankName"));
            d.put("bankNum", u.cards.get(0).getString("cardNumber"));
        }
        u.deals.add(0, d);
        return d;
    }

    // ---------------------------------------------------------------- helpers

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    String orderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        b.append(1 + random.nextInt(9));
        while (b.length() < n) b.append(random.nextInt(10));
        return b.toString();
    }

    JSONObject seedItem(String listName, String key, String value) {
        for (Object o : seed.getJSONArray(listName)) {
            JSONObject j = (JSONObject) o;
            if (value.equals(j.getString(key))) return j;
        }
        return null;
    }

    JSONArray seedList(String name) {
        return seed.getJSONArray(name);
    }

    /** A JSON object of key, value, key, value... in this order. */
    static JSONObject obj(Object... keyValues) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) j.put((String) keyValues[i], keyValues[i + 1]);
        return j;
    }

    /** The JSON the app sees of an entity: the internal "_" members left out. */
    static JSONObject view(JSONObject entity) {
        JSONObject v = new JSONObject(true);
        for (Map.Entry<String, Object> e : entity.entrySet()) if (!e.getKey().startsWith("_")) v.put(e.getKey(), e.getValue());
        return v;
    }

    /** A bean with every named field present as "" (the app's Kotlin beans refuse missing non-null fields). */
    static JSONObject blank(String fields) {
        JSONObject j = new JSONObject(true);
        for (String f : fields.split(",")) j.put(f.trim(), "");
        return j;
    }

    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw new StubServer.Fail(400, "金额格式不正确");
        }
    }

    static String fmt(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String daysLater(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }
}
