// Stand-in for the app's backend server (not part of the app): credit applications, their steps, audit and repayment.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Reply;
import stubserver.Store.User;

/**
 * Applications ("加油白条"): the novice one (amount + repayment date) and the instalment one (base info + plan).
 * The steps real name, bank card, driving licence and face are flags of the user; when all four are done an open
 * application is audited at once: within the user's remaining credit quota it passes (status 2), else it waits for
 * a lower amount (status 3). A passed novice application is activated at once; an instalment one on request.
 * Activation books the amount on the fuel balance and makes the repayment terms.
 */
final class ApplyApi {

    static final String APPLY_FIELDS = "address,amount,annualEarnings,applyMainId,auditCost,auditUserId,balance,createTime,"
            + "createUserId,education,expireRepayment,firstContactsMobile,firstContactsName,housing,idNo,interest,live,"
            + "managerCost,marriage,mobile,monthAmount,name,onlineTime,paymentTime,rewardAmount,secondContractsMobile,"
            + "secondContractsName,term,updateTime,updateUserId";
    static final String TERM_FIELDS = "amount,applyMainId,id,interest,overdue,overdueDays,overduePenalty,payUserid,"
            + "planpayTime,prepaymentPenalty,realpayAmount,realpayTime,serviceCharge,status,term,termTime,termTotal";

    private ApplyApi() {
    }

    static void register(StubServer server) {
        final Store st = server.store;

        // ---- novice application
        server.on("/api/app/apply/noviceIs", true, c -> {
            JSONObject novice = novice(c.user);
            return Store.obj("isNovice", novice != null && novice.getIntValue("status") == 2 ? 0 : 1,
                    "applyId", novice == null ? null : novice.getString("applyMainId"),
                    "is_bank", c.user.isBank,
                    "is_driving", c.user.isDriving,
                    "is_face", c.user.isFace,
                    "is_real", c.user.isReal);
        });
        server.on("/api/app/apply/noviceAmountView", true, c -> {
            JSONObject n = st.seed.getJSONObject("novice");
            return Store.obj("noviceMinAmount", n.getIntValue("min"),
                    "noviceMaxAmount", n.getIntValue("max"),
                    "returnDate", Store.daysLater(n.getIntValue("returnDays")),
                    "content", n.getString("content"));
        });
        server.on("/api/app/apply/noviceAmountSave", true, c -> {
            JSONObject n = st.seed.getJSONObject("novice");
            BigDecimal amount = Store.money(c.need("amount", "请选择体验金额"));
            if (amount.compareTo(new BigDecimal(n.getIntValue("min"))) < 0 || amount.compareTo(new BigDecimal(n.getIntValue("max"))) > 0) {
                throw new Fail(400, "体验金额需在" + n.getIntValue("min") + "-" + n.getIntValue("max") + "元之间");
            }
            String paymentTime = c.need("paymentTime", "请选择还款时间");
            JSONObject a = novice(c.user);
            if (a != null && a.getIntValue("status") == 2) throw new Fail(400, "您已领取过新手体验金");
            if (a == null) a = newApply(st, c.user, true);
            a.putAll(Store.obj("amount", Store.fmt(amount), "paymentTime", paymentTime, "term", "1",
                    "monthAmount", Store.fmt(amount)));
            progress(st, c.user);
            return idBean(a);
        });

        // ---- steps
        server.on("/api/app/apply/realName", true, c -> {
            String name = c.need("name", "请填写姓名");
            if (!validIdNo(c.str("idNo"))) throw new Fail(400, "身份证号格式不正确");
            // the ID photos, when sent, must be pictures uploaded before (a failed upload arrives as "error")
            for (String key : new String[]{"idCardFront", "idCardBack"}) {
                int at = c.str(key).indexOf("/files/");
                if (!c.str(key).isEmpty() && (at < 0 || !st.files.containsKey(c.str(key).substring(at + 7)))) {
                    throw new Fail(400, "身份证照片上传失败，请重新上传");
                }
            }
            c.user.base.put("name", name);
            c.user.base.put("idNo", c.str("idNo").toUpperCase());
            c.user.base.put("idCardFront", c.str("idCardFront"));
            c.user.base.put("idCardBack", c.str("idCardBack"));
            c.user.isReal = 1;
            progress(st, c.user);
            return idBean(latest(c.user, c.str("applyId"), false));
        });
        server.on("/api/app/apply/addCar", true, c -> addCar(st, c));
        server.on("/api/app/addCar", true, c -> addCar(st, c));
        server.on("/api/app/apply/authentication", true, c -> {
            String face = c.str("facePhotoUrl");
            int at = face.indexOf("/files/");
            JSONObject a = latest(c.user, c.str("applyId"), false);
            boolean found = at >= 0 && st.files.containsKey(face.substring(at + 7));
            if (found) {
                c.user.isFace = 1;
                progress(st, c.user);
            }
            return Store.obj("amount", a == null ? "" : a.getString("amount"),
                    "paymentTime", a == null ? "" : a.getString("paymentTime"),
                    "nstatus", found, "message", found ? "识别成功" : "未检测到人脸照片，请重试");
        });

        // ---- instalment application
        server.on("/api/app/apply/baseInfoView", true, c -> {
            return Store.obj("information", st.seedList("applyQuestions"));
        });
        server.on("/api/app/apply/baseInfoSave", true, c -> {
            JSONObject a = newApply(st, c.user, false);
            for (Object o : st.seedList("applyQuestions")) {
                JSONObject q = (JSONObject) o;
                String answer = c.str(q.getString("code"));
                if (!q.getJSONArray("data").contains(answer)) {
                    c.user.applies.remove(a);
                    throw new Fail(400, "请选择" + q.getString("name"));
                }
                a.put(q.getString("code"), answer);
            }
            a.put("address", c.need("address", "请选择居住地址") + c.str("detailAddr"));
            return idBean(a);
        });
        server.on("/api/app/apply/loanAmountView", true, c -> {
            JSONArray plans = new JSONArray();
            for (Object o : st.seedList("loanPlans")) plans.add(plan((JSONObject) o));
            return plans;
        });
        server.on("/api/app/apply/loanAmountSave", true, c -> {
            JSONObject plan = null;
            for (Object o : st.seedList("loanPlans")) {
                JSONObject p = plan((JSONObject) o);
                if (p.getString("amount").equals(Store.fmt(Store.money(c.need("amount", "请选择借款方案"))))
                        && (c.str("periods").isEmpty() || p.getString("periods").equals(c.str("periods")))) plan = p;
            }
            if (plan == null) throw new Fail(400, "请选择借款方案");
            JSONObject a = latest(c.user, c.str("applyId"), true);
            if (a == null) a = newApply(st, c.user, false);
            a.put("term", plan.getString("periods"));
            for (String f : new String[]{"amount", "interest", "monthAmount", "auditCost", "managerCost"}) a.put(f, plan.getString(f));
            a.put("_returnAmount", plan.getString("returnAmount"));
            if (a.getIntValue("status") == 3) a.put("status", 0);
            progress(st, c.user);
            return idBean(a);
        });

        // ---- mobile operator authorisation
        server.on("/api/app/apply/operatorAuth", true, c -> {
            if (!"1".equals(c.str("agree")) && !"true".equals(c.str("agree"))) throw new Fail(400, "请阅读并同意运营商授权协议");
            String mobile = c.need("mobile", "请输入手机号码");
            c.need("password", "请输入服务密码");
            if (!c.str("idNo").isEmpty() && !validIdNo(c.str("idNo"))) throw new Fail(400, "身份证号格式不正确");
            Store.checkMobile(mobile);
            // what the operator's site asks for: China Mobile an SMS code (105), China Unicom a picture code (101),
            // China Telecom both (123)
            int code = mobile.matches("1(3[0-2]|45|5[56]|6[67]|7[156]|8[56]|96)\\d{8}") ? 101
                    : mobile.matches("1(33|49|53|7[37]|8[019]|9[0139])\\d{8}") ? 123 : 105;
            JSONObject task = Store.obj("task_id", st.nextId("TASK"), "mobile", mobile, "cid", c.user.id,
                    "applyId", c.str("applyId"), "name", c.str("name"), "idNo", c.str("idNo"),
                    "created", Store.now(), "status", 0, "code", code);
            if (code != 101) st.sendSms(mobile, "operator");
            if (code != 105) {
                task.put("picCode", Long.toString(46656 + Math.floorMod(System.nanoTime(), 1679616 - 46656), 36).toUpperCase());
                st.lastPicCode.put(mobile, task.getString("picCode"));
                System.out.println("[stub-server] picture code of " + task.getString("task_id") + " (" + mobile + "): "
                        + task.getString("picCode"));
            }
            st.operatorTasks.put(task.getString("task_id"), task);
            return dataCube(task, code, code == 105 ? "请输入运营商发送的短信验证码"
                    : code == 101 ? "请输入图片验证码" : "请输入短信验证码和图片验证码");
        });
        server.on("/api/app/apply/operatorCaptcha", true, c -> {
            JSONObject task = task(st, c);
            if (task.containsKey("doneAt")) throw new Fail(400, "授权任务已在进行中");
            if (task.getIntValue("code") != 105 && !task.getString("picCode").equalsIgnoreCase(c.str("picCode"))) {
                throw new Fail(400, "图片验证码错误");
            }
            if (task.getIntValue("code") != 101) st.checkSms(task.getString("mobile"), c.str("smsCode"));
            // the operator's data is collected for a while before the task is done
            task.put("doneAt", System.currentTimeMillis() + OPERATOR_COLLECT_MS);
            JSONObject a = latest(c.user, task.getString("applyId"), false);
            if (a != null) a.put("mobile", task.getString("mobile"));
            return dataCube(task, 0, "验证码已提交，运营商数据获取中");
        });
        server.on("/api/app/apply/operatorPolling", true, c -> {
            JSONObject task = task(st, c);
            if (task.containsKey("doneAt") && System.currentTimeMillis() >= task.getLongValue("doneAt")) task.put("status", 1);
            return Store.obj("status", task.getIntValue("status"),
                    "content", task.getIntValue("status") == 1 ? "运营商认证成功，" + task.getString("mobile") + "的通话记录已授权"
                            : task.containsKey("doneAt") ? "运营商数据获取中" : "等待验证码",
                    "taskId", task.getString("task_id"));
        });

        // ---- results, records
        server.on("/api/app/apply/result", true, c -> {
            JSONObject a = latest(c.user, c.str("applyId"), false);
            if (a == null) throw new Fail(404, "暂无申请记录");
            int status = a.getIntValue("status");
            boolean passed = status == 2 || status == 5;
            return Store.obj("amount", a.containsKey("_returnAmount") ? a.getString("_returnAmount") : a.getString("amount"),
                    "nstatus", passed,
                    "paymentTime", a.getString("paymentTime").isEmpty() ? dueDate(a) : a.getString("paymentTime"),
                    "creditAmount", passed ? a.getString("amount") : "0.00",
                    "message", STATUS_TEXT[status],
                    "content", passed ? "恭喜您获得" + a.getString("amount") + "元加油额度，可直接用于加油付款"
                            : status == 3 ? "申请金额超出可用额度" + a.getString("_creditQuota") + "元，请修改额度"
                            : "请完成实名、银行卡、行驶证和人脸认证");
        });
        server.on("/api/app/center/applyTrans", true, c -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : c.user.applies) list.add(Store.view(a));
            return Store.obj("uApplyMainList", list);
        });
        server.on("/api/app/center/auditDetail", true, c -> {
            JSONObject a = own(c.user, c.need("applyMainId", "缺少申请编号"));
            JSONObject d = Store.blank("applyId,auditTime,auditUserId,createTime,createUserId,creditQuota,endDate,id,idno,"
                    + "money,opinion,peroid,startDate,updateTime,updateUserId,againDay");
            d.putAll(Store.obj("applyId", a.getString("applyMainId"), "id", "A" + a.getString("applyMainId"),
                    "auditTime", a.getString("updateTime"), "auditUserId", "system",
                    "createTime", a.getString("createTime"),
                    "creditQuota", a.containsKey("_creditQuota") ? a.getString("_creditQuota") : Store.fmt(st.quotaLeft(c.user)),
                    "money", a.getString("amount"), "idno", c.user.base.getString("idNo"),
                    "peroid", a.getString("term"), "isIdno", c.user.isReal == 1 ? 0 : 1,
                    "isDriving", c.user.isDriving == 1 ? 0 : 1, "status", a.getIntValue("status"),
                    "opinion", STATUS_TEXT[a.getIntValue("status")],
                    "againDay", a.getIntValue("status") == 4 ? "30" : "0"));
            return Store.obj("uApplyAudit", d);
        });
        server.on("/api/app/center/activateImmediately", true, c -> {
            JSONObject a = own(c.user, c.need("applyMainId", "缺少申请编号"));
            if (a.getIntValue("status") != 2 || a.getIntValue("flag") == 1) throw new Fail(400, "该申请当前无法激活");
            activate(st, c.user, a);
            a.put("status", 5);
            return new Reply("激活成功", null);
        });
        server.on("/api/app/center/repaymentTotalRecord", true, c -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : c.user.applies) {
                if (a.getJSONArray("_terms").isEmpty()) continue;
                JSONObject r = Store.view(a);
                r.put("paymentTime", millis(dueDate(a)));
                r.put("createTime", Long.parseLong(a.getString("createTime")));
                r.put("status", String.valueOf(a.getIntValue("status")));
                r.put("term", Integer.parseInt(a.getString("term")));
                list.add(r);
            }
            return list;
        });
        server.on("/api/app/center/repaymentTerm", true, c -> {
            JSONObject a = own(c.user, c.need("applyMainId", "缺少申请编号"));
            JSONArray remain = new JSONArray(), already = new JSONArray();
            for (Object o : a.getJSONArray("_terms")) {
                JSONObject t = (JSONObject) ((JSONObject) o).clone();
                for (String f : new String[]{"planpayTime", "realpayTime", "termTime"}) t.put(f, millis(t.getString(f)));
                ("1".equals(t.getString("status")) ? already : remain).add(t);
            }
            return Store.obj("remainList", remain, "alreadyList", already);
        });
    }

    /** How long the operator's data is collected after the codes were accepted. */
    static final long OPERATOR_COLLECT_MS = 2000;

    static final String[] STATUS_TEXT = {"资料未提交完整", "审核中", "审核通过", "审核未通过，可修改后重新提交", "审核未通过", "已激活"};

    /** Audits every open application once all four steps are done. */
    static void progress(Store st, User u) {
        if (u.isReal != 1 || u.isBank != 1 || u.isDriving != 1 || u.isFace != 1) return;
        for (JSONObject a : u.applies) {
            if (a.getIntValue("status") != 0 || a.getString("amount").isEmpty()) continue;
            BigDecimal quota = st.quotaLeft(u);
            a.putAll(Store.obj("_creditQuota", Store.fmt(quota), "name", u.base.getString("name"),
                    "idNo", u.base.getString("idNo"), "updateTime", Store.now()));
            a.put("status", Store.money(a.getString("amount")).compareTo(quota) <= 0 ? 2 : 3);
            if (a.getIntValue("status") == 2 && a.getBooleanValue("_novice")) activate(st, u, a);
        }
    }

    /** Books the amount on the balance and makes the repayment terms. */
    static void activate(Store st, User u, JSONObject a) {
        a.put("onlineTime", Store.now());
        st.book(u, "加油白条额度到账", "1", Store.money(a.getString("amount")), a.getString("applyMainId"), "白条");
        int n = Integer.parseInt(a.getString("term").isEmpty() ? "1" : a.getString("term"));
        BigDecimal total = Store.money(a.containsKey("_returnAmount") ? a.getString("_returnAmount") : a.getString("amount"));
        BigDecimal interest = Store.money(a.getString("interest").isEmpty() ? "0" : a.getString("interest"));
        BigDecimal count = new BigDecimal(n);
        JSONArray terms = new JSONArray();
        for (int i = 1; i <= n; i++) {
            String date = n == 1 && !a.getString("paymentTime").isEmpty() ? a.getString("paymentTime") : Store.daysLater(30 * i);
            JSONObject t = Store.blank(TERM_FIELDS);
            t.putAll(Store.obj("id", st.nextId("R"), "applyMainId", a.getString("applyMainId"),
                    "amount", Store.fmt(total.divide(count, 2, RoundingMode.HALF_UP)),
                    "interest", Store.fmt(interest.divide(count, 2, RoundingMode.HALF_UP)),
                    "planpayTime", date, "termTime", date, "payUserid", u.id, "overdue", "0", "overdueDays", "0",
                    "overduePenalty", "0.00", "prepaymentPenalty", "0.00", "serviceCharge", "0.00", "status", "0",
                    "term", String.valueOf(i), "termTotal", String.valueOf(n)));
            terms.add(t);
        }
        a.put("_terms", terms);
        // what the application list shows as the repayment of a term
        a.put("expireRepayment", ((JSONObject) terms.get(0)).getString("amount"));
    }

    /** The back office's verdict (1 in audit, 2 passed, 3 amount above the quota left, 4 refused); a passed novice one is activated. */
    static void audit(Store st, User u, String applyMainId, int status) {
        JSONObject a = own(u, applyMainId);
        a.putAll(Store.obj("_creditQuota", Store.fmt(st.quotaLeft(u)), "status", status, "updateTime", Store.now()));
        if (status == 2 && a.getBooleanValue("_novice")) activate(st, u, a);
    }

    /** The bank collects the next unpaid repayment term of an activated application. */
    static void repayTerm(User u, String applyMainId) {
        for (Object o : own(u, applyMainId).getJSONArray("_terms")) {
            JSONObject t = (JSONObject) o;
            if ("0".equals(t.getString("status"))) {
                t.putAll(Store.obj("status", "1", "realpayAmount", t.getString("amount"), "realpayTime", Store.now()));
                return;
            }
        }
        throw new Fail(400, "没有待还的分期");
    }

    /** The date of the next unpaid term (of the last term when all are paid), "" before activation. */
    static String dueDate(JSONObject a) {
        JSONArray terms = a.getJSONArray("_terms");
        for (Object o : terms) if ("0".equals(((JSONObject) o).getString("status"))) return ((JSONObject) o).getString("planpayTime");
        return terms.isEmpty() ? "" : ((JSONObject) terms.get(terms.size() - 1)).getString("planpayTime");
    }

    /** A date of the records as the repayment screens read it: epoch milliseconds as digits ("" stays ""). */
    static String millis(String date) {
        if (date == null || date.isEmpty()) return "";
        try {
            return String.valueOf(new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(date).getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    private static JSONObject newApply(Store st, User u, boolean novice) {
        JSONObject a = Store.blank(APPLY_FIELDS);
        a.putAll(Store.obj("applyMainId", st.nextId("AP"), "createTime", String.valueOf(System.currentTimeMillis()),
                "createUserId", u.id, "mobile", u.mobile, "name", u.base.getString("name"),
                "idNo", u.base.getString("idNo"), "auditCost", "0.00", "managerCost", "0.00", "interest", "0.00",
                "rewardAmount", Store.fmt(u.rewardApply), "balance", Store.fmt(u.balance), "status", 0, "flag", novice ? 1 : 0,
                "_novice", novice, "_terms", new JSONArray()));
        u.applies.add(0, a);
        return a;
    }

    private static Object addCar(Store st, Call c) {
        for (String key : new String[]{"original", "copy"}) {
            int at = c.str(key).indexOf("/files/");
            if (at < 0 || !st.files.containsKey(c.str(key).substring(at + 7))) throw new Fail(400, "请上传行驶证正副本照片");
        }
        String plate = c.need("licensePlate", "请填写车牌号");
        c.need("frameNumber", "请填写车架号");
        c.need("engineNumber", "请填写发动机号");
        c.need("expiryDate", "请选择有效期");
        JSONObject car = new JSONObject(true);
        car.putAll(c.params);
        car.put("id", st.nextId("CAR"));
        car.put("name", plate);
        c.user.car = car;
        c.user.isDriving = 1;
        progress(st, c.user);
        return new Reply("保存成功", car.getString("id"));
    }

    /** The user's novice application, or null. */
    private static JSONObject novice(User u) {
        for (JSONObject a : u.applies) if (a.getBooleanValue("_novice")) return a;
        return null;
    }

    /** The application {@code id} of the user; for an empty id the newest one (only a changeable one if asked). */
    private static JSONObject latest(User u, String id, boolean changeable) {
        if (!id.isEmpty()) return own(u, id);
        for (JSONObject a : u.applies) {
            if (!changeable || a.getIntValue("status") == 0 || a.getIntValue("status") == 3) return a;
        }
        return null;
    }

    private static JSONObject own(User u, String id) {
        for (JSONObject a : u.applies) if (a.getString("applyMainId").equals(id)) return a;
        throw new Fail(404, "申请记录不存在");
    }

    private static JSONObject task(Store st, Call c) {
        JSONObject task = st.operatorTasks.get(c.str("taskId"));
        if (task == null || !task.getString("cid").equals(c.user.id)) throw new Fail(404, "授权任务不存在");
        return task;
    }

    private static JSONObject idBean(JSONObject a) {
        return Store.obj("applyId", a == null ? "" : a.getString("applyMainId"), "nstatus", true);
    }

    /** A seed plan as OilApplyAmountBean: interest = amount x monthly rate x periods; paid back in equal months. */
    private static JSONObject plan(JSONObject p) {
        BigDecimal amount = Store.money(p.getString("amount"));
        BigDecimal periods = new BigDecimal(p.getIntValue("periods"));
        BigDecimal interest = amount.multiply(new BigDecimal(p.getString("monthRate"))).multiply(periods);
        BigDecimal audit = Store.money(p.getString("auditCost")), manager = Store.money(p.getString("managerCost"));
        BigDecimal back = amount.add(interest).add(audit).add(manager);
        return Store.obj("amount", Store.fmt(amount),
                "auditCost", Store.fmt(audit),
                "interest", Store.fmt(interest),
                "managerCost", Store.fmt(manager),
                "monthAmount", Store.fmt(back.divide(periods, 2, RoundingMode.HALF_UP)),
                "periods", String.valueOf(p.getIntValue("periods")),
                "returnAmount", Store.fmt(back));
    }

    private static JSONObject dataCube(JSONObject task, int code, String message) {
        JSONObject data = Store.obj("channel_code", "100000", "channel_type", "YYS", "created_time", task.getString("created"),
                "identity_code", task.getString("idNo"), "real_name", task.getString("name"), "user_mobile", task.getString("mobile"));
        return Store.obj("code", code, "data", data, "message", message, "task_id", task.getString("task_id"));
    }

    /** An 18-character mainland ID number with a correct check character. */
    static boolean validIdNo(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
