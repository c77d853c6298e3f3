/*
 * Posts through HttpClient to two endpoints that cannot succeed and records what reaches a
 * BeanResponseCallback subclass. Outcome keeps the error number and message from onFailWithCode,
 * plus a success flag. Each test posts, waits with idleUntil until code is set, then checks the
 * recorded values.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalsavo.yhh.bean.UserBean;
import com.dalsavo.yhh.bunny.http.HttpClient;
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

/** The HTTP layer's failure path: a refusal from the server and an unreachable server reach the failure hook. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest extends AppTest {

    /**
     * code stays null until a failure arrives, and both tests wait on exactly that change.
     */
    private static class Outcome extends BeanResponseCallback<UserBean> {
        Integer code;
        String msg;
        boolean succeeded;

        @Override
        public void onSuccess(UserBean bean) {
            succeeded = true;
        }

        @Override
        protected void onFailWithCode(int httpCode, int errorNo, String msg) {
            // The parent's own failure handling still runs, so the test exercises it along with
            // the recording.
            super.onFailWithCode(httpCode, errorNo, msg);
            this.code = errorNo;
            this.msg = msg;
        }
    }

    @Test
    public void refusalWithAStatusOtherThan200ReachesTheFailureHook() {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", "13800000001");
        map.put("cap", "000000");
        Outcome outcome = new Outcome();
        HttpClient.getInstance().post("https://203.0.113.10:8080/api/app/login",
                HttpClient.getInstance().buildRequest(map), outcome);

        assertTrue(idleUntil(() -> outcome.code != null));
        // Any status other than 200 passes; the exact refusal code is not pinned.
        assertNotEquals(200, (int) outcome.code);
        assertTrue(outcome.msg.length() > 0);
        assertTrue(!outcome.succeeded);
    }

    @Test
    public void unreachableServerReachesTheFailureHook() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port. Closing the socket straight away leaves
        // that port with no listener, so the later connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Outcome outcome = new Outcome();
        HttpClient.getInstance().post("http://127.0.0.1:" + port + "/api/app/version",
                HttpClient.getInstance().buildRequest(null), outcome);

        assertTrue(idleUntil(() -> outcome.code != null));
        // The test expects -1 as the error number when no server answers at all.
        assertEquals(-1, (int) outcome.code);
    }
}
