// Stand-in for the app's backend server (not part of the app): SMS codes, login, profile, bank cards, pay password.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Reply;
import stubserver.Store.User;

/** Accounts: codes, users, tokens, profile, job info, invite codes, bank cards and the pay password. */
final class AccountApi {

    private AccountApi() {
    }

    static void register(StubServer server) {
        final Store st = server.store;

        // ---- SMS codes
        server.on("/api/app/getLoginCaptcha", false, c -> {
            st.sendSms(c.str("mobile").isEmpty() ? c.str("phone") : c.str("mobile"), "login", 4);
            return new Reply("验证码已发送", null);
        });
        server.on("/api/app/getRegistPhoneCaptcha", false, c -> {
            if (st.users.containsKey(c.str("mobile"))) throw new Fail(400, "该手机号已注册");
            st.sendSms(c.str("mobile"), "register", 4);
            return new Reply("短信已发送", new JSONObject());
        });
        server.on("/api/app/getCommonCaptcha", false, c -> {
            st.sendSms(c.str("mobile"), "flag " + c.str("flag"));
            return new Reply("验证码已发送", null);
        });

        // ---- login, registration, logout
        server.on("/api/app/login", false, c -> {
            User u = codeLogin(st, c);
            JSONObject bean = st.userBean(u);
            bean.put("token", st.newToken(u));
            bean.put("mobile", u.mobile);
            return new Reply("登录成功", bean);
        });
        server.on("/api/app/login/capLogin", false, c -> loginBean(st, codeLogin(st, c)));
        server.on("/api/app/login/passwordLogin", false, c -> {
            User u = st.users.get(c.need("mobile", "请输入手机号"));
            if (u == null || u.password.isEmpty() || !u.password.equals(c.str("password"))) {
                throw new Fail(400, "手机号或密码错误");
            }
            return loginBean(st, u);
        });
        server.on("/api/app/regist", false, c -> {
            String mobile = c.need("mobile", "请输入手机号");
            if (st.users.containsKey(mobile)) throw new Fail(400, "该手机号已注册");
            String password = c.need("password", "请输入密码");
            if (!password.matches("(?=.*[0-9])(?=.*[a-zA-Z])[a-zA-Z0-9]{6,20}")) throw new Fail(400, "密码为6-20位字母和数字组合");
            st.inviter(c.str("inviteCode"));
            st.checkSms(mobile, c.str("cap"));
            st.createUser(mobile, c.str("inviteCode")).password = password;
            return new Reply("注册成功", null);
        });
        server.on("/api/app/logout", true, c -> {
            st.tokens.remove(c.token);
            return new Reply("已退出登录", null);
        });

        // ---- profile
        server.on("/api/app/center/getBaseInfo", true, c -> st.userBean(c.user));
        server.on("/api/app/center/updateUserBaseInfo", true, c -> {
            c.need("name", "请填写姓名");
            String idNo = c.str("idNo");
            if (!idNo.isEmpty() && !ApplyApi.validIdNo(idNo)) throw new Fail(400, "身份证号格式不正确");
            for (String f : Store.BASE_INFO_FIELDS.split(",")) {
                if (c.params.containsKey(f)) c.user.base.put(f, c.str(f));
            }
            return new Reply("保存成功", st.userBean(c.user));
        });
        server.on("/api/app/center/workStatus", true, c -> {
            return Store.obj("uWork", c.user.work);
        });
        server.on("/api/app/center/saveOrUpdateWorkStatus", true, c -> {
            c.need("unitName", "请填写单位名称");
            for (String f : Store.WORK_FIELDS.split(",")) {
                if (c.params.containsKey(f) && !"id".equals(f) && !"cid".equals(f)) c.user.work.put(f, c.str(f));
            }
            if (c.user.work.getString("id").isEmpty()) c.user.work.put("id", st.nextId("W"));
            return new Reply("保存成功", c.user.work);
        });
        server.on("/api/app/center/memberCode", true, c -> {
            return Store.obj("inviteCode", c.user.inviteCode);
        });
        server.on("/api/app/getDictInfo", false, c -> {
            JSONArray items = st.seed.getJSONObject("dict").getJSONArray(c.need("dictItemName", "缺少字典项"));
            if (items == null) throw new Fail(404, "字典项不存在");
            return items;
        });
        server.on("/api/app/center/authenticationCenter", true, c -> {
            return Store.obj("cid", c.user.id,
                    "is_real", c.user.isReal,
                    "is_face", c.user.isFace,
                    "is_bank", c.user.isBank,
                    // UserAuthCenterBean: is_driving 0 not submitted, 1 not recognised, 2 recognised (a licence added here is read at once)
                    "is_driving", c.user.isDriving == 1 ? 2 : 0);
        });

        // ---- bank cards
        server.on("/api/app/center/getBankList", false, c -> {
            JSONArray list = new JSONArray();
            for (Object o : st.seedList("banks")) {
                JSONObject b = (JSONObject) o;
                if (b.getString("bankName").contains(c.str("bankName"))) list.add(bankBean(c, b));
            }
            return Store.obj("bankList", list);
        });
        server.on("/api/app/center/bindingCard", true, c -> {
            String bankKey = c.need("bank", "请选择银行");
            JSONObject bank = st.seedItem("banks", "id", bankKey);
            if (bank == null) bank = st.seedItem("banks", "bankName", bankKey);
            if (bank == null) throw new Fail(400, "不支持该银行");
            String number = c.str("cardNumber").replace(" ", "");
            if (!number.matches("\\d{12,19}")) throw new Fail(400, "银行卡号格式不正确");
            st.checkSms(c.need("mobile", "请填写银行预留手机号"), c.str("cap"));
            for (JSONObject card : c.user.cards) {
                if (card.getString("cardNumber").equals(number)) return new Reply("该银行卡已绑定", "7004");
            }
            JSONObject card = bankBean(c, bank);
            card.putAll(Store.blank("bank,cardNumber,cid,mobile,name"));
            card.putAll(Store.obj("id", st.nextId("C"), "bank", bank.getString("id"), "cardNumber", number,
                    "cid", c.user.id, "mobile", c.str("mobile"), "name", c.user.base.getString("name"),
                    "createTime", Store.now(), "createUserId", c.user.id));
            c.user.cards.add(card);
            c.user.isBank = 1;
            ApplyApi.progress(st, c.user);
            return new Reply("绑定成功", card.getString("id"));
        });
        server.on("/api/app/center/getBindCards", true, c -> new JSONArray(new java.util.ArrayList<Object>(c.user.cards)));

        // ---- pay password
        server.on("/api/app/center/checkPayPassword", true, c -> {
            return Store.obj("msg", !c.user.payPassword.isEmpty());
        });
        server.on("/api/app/center/payPassword", true, c -> {
            String password = c.str("paymentPassword");
            if (!password.matches("\\d{6}")) throw new Fail(400, "请输入6位数字支付密码");
            if (!c.user.paySettable) throw new Fail(400, "请先验证原支付密码");
            c.user.payPassword = password;
            c.user.paySettable = false;
            return Store.obj("code", 1, "msg", "设置成功");
        });
        server.on("/api/app/center/validatePayPassword", true, c -> {
            checkPayPassword(c.user, c.str("paymentPassword"));
            c.user.paySettable = true;
            return new Reply("验证成功", null);
        });
        server.on("/api/app/modifyPaypwdValidate", true, c -> {
            if (!c.user.mobile.equals(c.str("mobile"))) throw new Fail(400, "手机号与账户不符");
            st.checkSms(c.user.mobile, c.str("cap"));
            c.user.paySettable = true;
            return new Reply("验证成功", null);
        });
    }

    static void checkPayPassword(User u, String password) {
        if (u.payPassword.isEmpty()) throw new Fail(400, "尚未设置支付密码");
        if (!u.payPassword.equals(password)) throw new Fail(400, "支付密码错误");
    }

    /** Checks the code and returns the user of the mobile, created at the first code login. */
    private static User codeLogin(Store st, Call c) {
        String mobile = c.need("mobile", "请输入手机号");
        Store.checkMobile(mobile);
        User u = st.users.get(mobile);
        if (u == null) st.inviter(c.str("inviteCode"));
        st.checkSms(mobile, c.need("cap", "请输入验证码"));
        return u != null ? u : st.createUser(mobile, c.str("inviteCode"));
    }

    private static Reply loginBean(Store st, User u) {
        JSONObject user = st.userBean(u);
        user.put("mobile", u.mobile);
        return new Reply("登录成功", Store.obj("token", st.newToken(u), "user", user));
    }

    /** A seed bank as BankBean JSON. */
    private static JSONObject bankBean(Call c, JSONObject b) {
        JSONObject j = Store.blank("bankCode,bankImage,bankName,createTime,createUserId,id,sort,status,updateTime,updateUserId");
        j.putAll(Store.obj("id", b.getString("id"), "bankCode", b.getString("bankCode"),
                "bankName", b.getString("bankName"),
                "bankImage", c.url("/img/bank_" + b.getString("bankCode") + ".png"), "sort", b.getString("id"),
                "status", "1"));
        return j;
    }
}
