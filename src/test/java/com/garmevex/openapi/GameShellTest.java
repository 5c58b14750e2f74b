/*
 * Robolectric tests that start GameWebActivity and drive its X5 page, JavaScript interface, web
 * client, login dialog, payment and pending-order retry against a BackendServer that stays up on
 * localhost for the whole class. Each test starts the activity through start() or login(). It then
 * acts through the "android" interface or the client, and checks the last script sent to the page,
 * logs, toasts, dialogs or the backend's recorded orders. Network work is awaited by polling while
 * the main looper is idled. reset() clears static login, payment and access state before each
 * test.
 */
package com.garmevex.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import backend.BackendServer;
import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.open.IZSDKInitCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.webgame.BaseActivity;
import com.garmevex.webgame.web.GameWebActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    /**
     * Amount 655 is the base of the arithmetic in exchangeRateIsTruncatedAndFallsBackTo100.
     */
    private static final String ORDER = "{amount:655,cpOrderId:'c1',productName:'gem'}";
    /**
     * Shared by all tests, which read its orders map and change its exchangeRate field.
     */
    private static BackendServer backend;
    private ActivityController<GameWebActivity> controller;
    private GameWebActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Fixed port, because the game URL the activity loads is on localhost:18080.
        backend = new BackendServer(BackendServer.PORT);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void reset() {
        // The YSDK stub and SDKBridge keep static state, so without these resets a login or paid
        // flag from one test would carry into the next.
        YSDKApi.logout();
        YSDKApi.setPaidForTest(false);
        AuthAccessToken access = SDKBridge.get().getAccess();
        access.setLogged(false);
        access.setRoleInfoReq(null);
        access.setExtendData(null);
        // exchangeRateIsTruncatedAndFallsBackTo100 changes the rate, so it is set back to the
        // backend's default.
        backend.exchangeRate = "10";
    }

    @Test
    public void appStartReadsConfigAndSkipsX5ForYsdkChannel() {
        // Robolectric creates the application before each test, so its start-up logs exist without
        // starting an activity.
        assertTrue(logs("Application").contains("channel 101"));
        assertFalse(logs("Application").contains("load x5"));
    }

    @Test
    public void gamePageLoadsGameUrlWithInterface() {
        start();
        assertNotNull(x5());
        assertTrue(page().getJavascriptInterface("android") instanceof BaseActivity.BaseJsInterface);
        assertEquals("http://localhost:18080/game/index.html", page().getLastLoadedUrl());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, x5().getSettings().getMixedContentMode());
    }

    @Test
    public void pngIsAnsweredFromCacheOtherTypesAreNotIntercepted() throws Exception {
        // Counts requests that reach this server; a count of 1 after two fetches shows the second
        // png came from the cache.
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below into base.
        HttpServer assets = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        assets.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // max-age lets an HTTP cache reuse the response instead of asking the server again.
            exchange.getResponseHeaders().set("Cache-Control", "max-age=600");
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        assets.start();
        try {
            start();
            String base = "http://localhost:" + assets.getAddress().getPort() + "/";
            for (int i = 0; i < 2; i++) {
                WebResourceResponse png = client().shouldInterceptRequest(x5(), base + "a.png");
                assertEquals("image/png", png.getMimeType());
                assertEquals(3, png.getData().readAllBytes().length);
                png.getData().close();
            }
            assertEquals(1, hits.get());
            // Null means the client did not intercept, leaving html and js to the WebView.
            assertNull(client().shouldInterceptRequest(x5(), base + "index.html"));
            assertNull(client().shouldInterceptRequest(x5(), base + "main.js"));
        } finally {
            assets.stop(0);
        }
    }

    @Test
    public void linksStayOrOpenOutsideAndSslErrorCancels() {
        start();
        // False keeps an http link inside the game page; the weixin scheme returns true and is
        // handed out as an ACTION_VIEW intent.
        assertFalse(client().shouldOverrideUrlLoading(x5(), "http://localhost/next.html"));
        assertTrue(client().shouldOverrideUrlLoading(x5(), "weixin://dl/business"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("weixin://dl/business", opened.getDataString());
        boolean[] cancelled = {false};
        // The SslError is null here; the test only checks that cancel is called rather than
        // proceed.
        client().onReceivedSslError(x5(), new SslErrorHandler() {
            @Override
            public void proceed() {
            }

            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void sdkInitSucceedsAndReportsVersion() {
        start();
        List<String> results = new ArrayList<>();
        ZSDKApi.init(activity, new IZSDKInitCallback() {
            @Override
            public void onInitSuccess() {
                results.add("success");
            }

            @Override
            public void onInitFailed(String msg) {
                results.add(msg);
            }
        });
        // Checked right after init without idling, so success has to be reported before init
        // returns.
        assertEquals(List.of("success"), results);
        assertEquals(SDKBridge.get().getSDKVersion(), ZSDKApi.getSdkVersion());
    }

    @Test
    public void pageLoginThroughQqReachesBackendAndClosesDialog() {
        login();
        // The backend builds uid as "u", form field a, "_", form field b, so the prefix u1_ shows
        // the login reached it with a equal to 1.
        assertTrue(lastJs().startsWith("javascript:onLogin(\"u1_"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginFlagOtherThanZeroShowsItsTipAndKeepsDialog() throws Exception {
        start();
        js().login();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The stub offers no way to report a chosen flag, so failures are injected by reading its
        // private static listener through reflection.
        Field field = YSDKApi.class.getDeclaredField("userListener");
        field.setAccessible(true);
        UserListener listener = (UserListener) field.get(null);
        // 3101 must give the real-name verification tip and any other flag, 4242 here, the general
        // login-failed tip. In both cases the dialog stays open and the user stays logged out.
        int[] flags = {3101, 4242};
        String[] tips = {"您的账号没有进行实名认证，请实名认证后重试", "登录失败"};
        for (int i = 0; i < flags.length; i++) {
            dialog.findViewById(id("zsdk_ysdk_qq_btn")).performClick();
            UserLoginRet failed = new UserLoginRet();
            failed.flag = flags[i];
            listener.OnLoginNotify(failed);
            idle();
            assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertFalse(SDKBridge.get().getAccess().isLogged());
        }
    }

    @Test
    public void logoutTellsPage() {
        login();
        js().logout();
        idle();
        assertEquals("javascript:onLogout()", lastJs());
        assertFalse(SDKBridge.get().getAccess().isLogged());
    }

    @Test
    public void payEndsUnpaidPaidOrRefused() {
        login();
        js().pay(ORDER);
        // The stub's recharge reports unpaid by default, which must reach the page as onPayFailed
        // with code 99.
        await(() -> lastJs().startsWith("javascript:onPayFailed(99"));
        YSDKApi.setPaidForTest(true);
        js().pay(ORDER);
        await(() -> lastJs().equals("javascript:onPaySuccess()"));
        // Kept to check that the zero-amount order below adds no order at the backend.
        int orders = backend.orders.size();
        js().pay("{amount:0,cpOrderId:'c2',productName:'gem'}");
        idle();
        assertEquals("javascript:onPayFailed(2,\"参数错误\")", lastJs());
        assertEquals(orders, backend.orders.size());
    }

    @Test
    public void exchangeRateIsTruncatedAndFallsBackTo100() {
        login();
        // Each case is a raw JSON exchange_rate and the expected YSDK amount for 655. For 12.7,
        // the rate is cut to 12, so 655 × 12 / 100 = 78. A non-number or missing rate uses 100,
        // giving 655.
        String[][] cases = {{"12.7", "78"}, {"\"odd\"", "655"}, {null, "655"}};
        for (String[] c : cases) {
            backend.exchangeRate = c[0];
            // Cleared so await cannot match the log line of the previous case.
            ShadowLog.clear();
            js().pay(ORDER);
            await(() -> logs("YsdkManager").contains("ysdk pay amount "));
            // The newline that logs() appends pins the whole number, so 78 cannot also match 780.
            assertTrue(logs("YsdkManager").contains("ysdk pay amount " + c[1] + "\n"));
        }
    }

    @Test
    public void roleInfoAndExtendDataGoWithNextOrder() {
        login();
        js().setRoleInfo("{roleId:'r1',roleName:'hero',serverId:'s1'}");
        HashMap<String, String> extend = new HashMap<>();
        extend.put("channel_ext", "e1");
        ZSDKApi.setExtendData(extend);
        js().pay(ORDER);
        // The order is placed over the network, so the test polls the form fields the backend
        // recorded.
        await(() -> backend.orders.values().stream().anyMatch(order -> "r1".equals(order.get("role_id"))
                && "s1".equals(order.get("server_id")) && "e1".equals(order.get("channel_ext"))));
    }

    @Test
    public void pendingOrdersAreRetriedCountedOrDeleted() {
        // Orders are saved before the activity starts, so the start-up retry pass sees all four.
        PendingOrderDao dao = PendingOrderDao.getInstance(RuntimeEnvironment.getApplication());
        PendingOrder fresh = new PendingOrder("o", "fresh", "600");
        PendingOrder old = new PendingOrder("o", "old", "600");
        // Eight days back in milliseconds; old is expected to be dropped.
        old.time = String.valueOf(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        PendingOrder worn = new PendingOrder("o", "worn", "600");
        // worn is expected to be dropped at this retry count.
        worn.retryCount = 10;
        PendingOrder odd = new PendingOrder("o", "odd", "600");
        // odd is expected to stay stored with a retry count of 0.
        odd.time = "1700000000";
        for (PendingOrder order : new PendingOrder[]{fresh, old, worn, odd}) {
            dao.save(order);
        }
        start();
        // fresh must stay stored, with one retry counted and its time unchanged.
        await(() -> pending("fresh") != null && pending("fresh").getRetryCount() == 1);
        assertEquals(fresh.getTime(), pending("fresh").getTime());
        assertNull(pending("old"));
        assertNull(pending("worn"));
        assertEquals(0, pending("odd").getRetryCount());
    }

    @Test
    public void backShowsExitDialogWhoseButtonsCancelOrFinish() {
        start();
        activity.onBackPressed();
        // Negative dismisses the exit dialog and leaves the activity running; positive then
        // finishes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeShowsFloatingViewAndPauseRemovesIt() {
        start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Two children while resumed: the game layout and the floating view. Pausing removes the
        // floating view.
        assertEquals(2, content.getChildCount());
        controller.pause();
        assertEquals(1, content.getChildCount());
    }

    private void start() {
        // setup() takes the activity through create, start, postCreate, resume and visible; idle
        // then runs what those steps posted.
        controller = Robolectric.buildActivity(GameWebActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private void login() {
        start();
        js().login();
        idle();
        // Finds the login dialog's QQ button by resource name, then waits because the login goes
        // through the backend before the flag is set.
        ShadowDialog.getLatestDialog().findViewById(id("zsdk_ysdk_qq_btn")).performClick();
        await(() -> SDKBridge.get().getAccess().isLogged());
    }

    private PendingOrder pending(String billNo) {
        // Linear search by bill number; returns null when no stored order has it.
        for (PendingOrder order : PendingOrderStore.getPendingOrders(RuntimeEnvironment.getApplication())) {
            if (order.getBillNo().equals(billNo)) {
                return order;
            }
        }
        return null;
    }

    private WebView x5() {
        // Expects the content view's first child to be a layout whose first child is the X5
        // WebView; another layout breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) root.getChildAt(0);
    }

    private WebViewClient client() {
        return x5().getWebViewClient();
    }

    private ShadowWebView page() {
        // getView() gives the platform WebView inside the X5 one, whose Robolectric shadow records
        // loaded URLs and JavaScript interfaces.
        return shadowOf((android.webkit.WebView) x5().getView());
    }

    private BaseActivity.BaseJsInterface js() {
        return (BaseActivity.BaseJsInterface) page().getJavascriptInterface("android");
    }

    private String lastJs() {
        // Calls into the page arrive as javascript: URLs through loadUrl, so the last loaded URL
        // is the last script sent.
        return page().getLastLoadedUrl();
    }

    private int id(String name) {
        // getIdentifier gives 0 for an unknown name, and findViewById then finds nothing.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, where the YSDK stub posts its callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) {
        // Polls every 20 ms for up to 10 seconds, idling the main looper between checks so
        // callbacks posted by background work can run. It fails with "timed out" after that.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
