package com.dalsavo.yhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalsavo.yhh.aramis.UserSession;
import com.dalsavo.yhh.base.BaseActivity2;
import com.dalsavo.yhh.bean.UserBean;
import com.dalsavo.yhh.bunny.http.HttpClient;
import com.kymjs.rxvolley.client.HttpCallback;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server once and points the app at it; helpers to wait on the main looper and follow screens. */
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("yhh.server", server.baseUrl());
    }

    /** Runs the main looper, its clock keeping pace with real time, until the condition holds (10 s at most). */
    protected static boolean idleUntil(BooleanSupplier condition) {
        long start = System.currentTimeMillis();
        long last = start;
        while (last - start < 10_000) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the screen that {@code from} starts, checks its class and creates it from that intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = nextScreenIntent(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the next screen that {@code from} starts, passing over other intents (a permission request). */
    protected static Intent nextScreenIntent(Activity from) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Logs a user in as the login screen does (SMS code from the stub server, login), keeps the session; returns the user. */
    protected static UserBean login(String mobile) {
        call("getLoginCaptcha", "mobile", mobile);
        UserBean user = call("login", "mobile", mobile, "cap", server.lastSmsCode(mobile)).getObject("results", UserBean.class);
        UserSession.pushUser(user);
        return user;
    }

    /** Posts to /api/app/{path} through the app's HttpClient (with the saved token); returns the whole answer. */
    protected static JSONObject call(String path, String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        String[] body = new String[1];
        HttpClient.getInstance().post("https://203.0.113.10:8080/api/app/" + path, HttpClient.getInstance().buildRequest(map),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String t) {
                        body[0] = t;
                    }
                });
        assertTrue(idleUntil(() -> body[0] != null));
        return JSON.parseObject(body[0]);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The picture URLs a BaseActivity2 screen keeps (its private getPicUrls()). */
    protected static String[] picUrls(Activity screen) {
        try {
            Method m = BaseActivity2.class.getDeclaredMethod("getPicUrls");
            m.setAccessible(true);
            return (String[]) m.invoke(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
