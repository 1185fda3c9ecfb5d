/*
 * Tests BaseWebActivity with StandInServer running. Each test starts the server, clears
 * PaymentCenterInstance.instance and builds the screen, whose first act is a permission request.
 * answer() replies to that request and returns the screens it opened, logIn() completes the code
 * login with the code the server recorded, and await() pumps the main looper until background work
 * is done. The tests cover start-up configuration, the game page and its JavaScript bridge, the
 * floating window, the trade callbacks, logout and the back key.
 */
package com.ixnetia.sdk;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnetia.initmanager.AndroidInterfaceWeb;
import com.pelvodex.PaymentFloat;
import com.pelvodex.ResUtil;
import com.pelvodex.paymentmain.business.ITradeCallback;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.PaymentUsercenterContro;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.JurisdictionActivity;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {
    private ActivityController<BaseWebActivity> controller;
    private BaseWebActivity web;

    @Before
    public void startWebScreen() {
        StandInServer.start();
        // The static instance is cleared so each test sees only this screen's setup; startUp
        // relies on it staying null after a denial.
        PaymentCenterInstance.instance = null;
        controller = Robolectric.buildActivity(BaseWebActivity.class).setup();
        web = controller.get();
    }

    /**
     * Replies to the last permission request with the same result for every permission, then
     * drains the started intents. They come back latest first, so inserting at index 0 restores
     * start order; intents without a component are skipped.
     */
    private List<String> answer(int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        List<String> opened = new ArrayList<>();
        for (Intent i; (i = shadowOf(web).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                opened.add(0, i.getComponent().getClassName());
            }
        }
        return opened;
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each round so work
     * posted from background threads runs; the test fails if the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Logs in on the SDK's code login screen. */
    private WebView logIn() throws InterruptedException {
        PaymentCenterCodeLogin login = Robolectric.buildActivity(PaymentCenterCodeLogin.class).setup().get();
        // The suffix 100 + (0 to 899) gives numbers from 13800000100 to 13800000999, one chosen at
        // random per run.
        String phone = "13800000" + (100 + (int) (Math.random() * 900));
        ((TextView) login.findViewById(ResUtil.getViewId("et_login_phone"))).setText(phone);
        login.findViewById(ResUtil.getViewId("sendCode")).performClick();
        // Sending the code does not finish at once; the test waits until StandInServer holds a
        // code for this number, then types it in.
        await(() -> StandInServer.smsCode(phone) != null);
        ((TextView) login.findViewById(ResUtil.getViewId("et_code"))).setText(StandInServer.smsCode(phone));
        login.findViewById(ResUtil.getViewId("btn_login_login")).performClick();
        // The login completes away from the test thread, so the wait ends once the web screen has
        // created mAgentWeb.
        await(() -> web.mAgentWeb != null);
        return web.mAgentWeb.getWebCreator().getWebView();
    }

    @Test
    public void startUp() {
        // Start-up asks for needPermissions with request code 101.
        assertEquals(101, shadowOf(web).getLastRequestedPermission().requestCode);
        assertArrayEquals(web.needPermissions, shadowOf(web).getLastRequestedPermission().requestedPermissions);
        // Denying everything opens no screen and leaves the instance unset. Granting opens
        // JurisdictionActivity and then PaymentCenterCodeLogin, in that order.
        assertEquals(Arrays.asList(), answer(PERMISSION_DENIED));
        assertNull(PaymentCenterInstance.instance);
        assertEquals(Arrays.asList(JurisdictionActivity.class.getName(), PaymentCenterCodeLogin.class.getName()),
                answer(PERMISSION_GRANTED));
        // Granting also loads the app configuration and registers this activity as the user
        // center's context, with all three callbacks set.
        assertEquals("shell-appkey", PaymentConstants.MMY_APPKEY); // from Parameter_config.json
        assertEquals("Ixnetia", PaymentConstants.MMY_APP_NAME);
        assertTrue(PaymentConstants.MMY_TESTMODE);
        assertSame(web, PaymentUsercenterContro.instance.context);
        assertTrue(PaymentCenterInstance.instance.getLoginCallBack() != null && PaymentCenterInstance.instance.getLogoutCallback() != null && PaymentCenterInstance.instance.getTradeCallback() != null);
    }

    @Test
    public void gamePage() throws InterruptedException {
        answer(PERMISSION_GRANTED);
        // A payload with uid and token but no session leaves mAgentWeb null; the page is only
        // created by the full login that follows.
        PaymentCenterInstance.instance.getLoginCallBack().onLoginSuccess("{\"uid\":\"7\",\"token\":\"t\"}");
        assertNull(web.mAgentWeb);
        WebView page = logIn();
        UserBean user = PaymentConstants.NOW_LOGIN_USER;
        // The loaded game URL carries the logged-in user's uid and token as query parameters.
        assertEquals("https://issue.game-portal.example/sdk/game/aid/326/gid/1001/?user_id=" + user.getUid() + "&token="
                + user.getToken(), shadowOf(page).getLastLoadedUrl());
        // The page exposes AndroidInterfaceWeb to JavaScript under the name slifeJsAgent.
        assertTrue(shadowOf(page).getJavascriptInterface("slifeJsAgent") instanceof AndroidInterfaceWeb);
    }

    /** On a thread of its own, as WebView does. */
    private static void fromPage(AndroidInterfaceWeb bridge, String method, String params) throws InterruptedException {
        // Joining makes each call finish before the next one starts; work it posts to the main
        // thread still waits for the looper.
        Thread js = new Thread(() -> bridge.invoke_native(method, params, "callback"));
        js.start();
        js.join();
    }

    @Test
    public void bridge() throws InterruptedException {
        answer(PERMISSION_GRANTED);
        // Unlike in gamePage, this payload carries a session, and the page exists right after the
        // call, with no waiting.
        PaymentCenterInstance.instance.getLoginCallBack().onLoginSuccess("{\"uid\":\"7\",\"token\":\"t\",\"session\":\"s\"}");
        WebView page = web.mAgentWeb.getWebCreator().getWebView();
        AndroidInterfaceWeb bridge = (AndroidInterfaceWeb) shadowOf(page).getJavascriptInterface("slifeJsAgent");
        // Only the login call sets area, role name and level. The unknown and empty method names
        // that follow leave the S1 values in place.
        fromPage(bridge, "login", "{\"server\":\"S1\",\"role\":\"Hero\",\"roleLevel\":12}");
        fromPage(bridge, "unknown", "{\"server\":\"S2\"}");
        fromPage(bridge, "", "{\"server\":\"S2\"}");
        assertEquals("S1", PaymentConstants.MMY_USER_AREA);
        assertEquals("Hero", PaymentConstants.MMY_USER_NAME);
        assertEquals(12, PaymentConstants.MMY_USER_LEVEL);
        // The payment dialog appears after later work on the main thread, so await polls until its
        // content text shows the price 6 and the description from the request.
        fromPage(bridge, "order_pay", "{\"server\":\"S1\",\"productPrice\":\"6\",\"productDesc\":\"60 gems\"}");
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ViewGroup shown = dialog == null ? null : dialog.findViewById(ResUtil.getViewId("la_paycenter_dialog_content"));
            return shown != null && ((TextView) shown.getChildAt(0)).getText().toString().matches("(?s).*价格：6元.*说明：60 gems");
        });
    }

    @Test
    public void floatTradeLogoutBack() throws InterruptedException {
        answer(PERMISSION_GRANTED);
        WebView page = logIn();
        // Captured before the stop and restart, so the same window manager shadow is checked when
        // the floating view is added and removed.
        ShadowWindowManagerImpl windows = Shadow.extract(web.getSystemService(Context.WINDOW_SERVICE));
        // Overlay permission is turned on while the screen is stopped; after restart and resume
        // the floating view is in the window manager.
        controller.pause().stop();
        ShadowSettings.setCanDrawOverlays(true); // the user granted it on the system's screen
        controller.restart().resume();
        View floatView = ((PaymentFloat) PaymentUsercenterContro.instance.paymentFloat).floatView;
        assertTrue(windows.getViews().contains(floatView));

        UserBean user = PaymentConstants.NOW_LOGIN_USER;
        // Sets a marker value so the wait below can tell when this field has been refreshed after
        // the success callback.
        user.setMaYiCoin("stale");
        ITradeCallback trade = PaymentCenterInstance.instance.getTradeCallback();
        Intent order = new Intent().putExtra("orderId", "o1");
        // The failure and success callbacks each log one line under BaseWebActivity.TAG; the last
        // two entries are checked in that order.
        trade.onTradeFail("HTTP 500", 0, order);
        trade.onTradeSuccess("", 1, order);
        await(() -> !"stale".equals(user.getMaYiCoin())); // refreshed from the stand-in
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag(BaseWebActivity.TAG);
        assertEquals("支付失败：HTTP 500", logged.get(logged.size() - 2).msg);
        assertEquals("支付成功", logged.get(logged.size() - 1).msg);

        // Logout from the floating view clears the page to an empty URL, and after the next stop
        // the floating view is removed from the window manager.
        floatView.findViewById(ResUtil.getViewId("tv_paycenter_float_logout")).performClick();
        assertEquals("", shadowOf(page).getLastLoadedUrl());
        controller.pause().stop();
        assertFalse(windows.getViews().contains(floatView));

        // A first press only warns; a second within 2 s calls System.exit, which would end the test JVM.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The first back press is consumed and shows a toast, and the screen keeps running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());
        // Keys other than back are not consumed, so onKeyDown returns false.
        assertFalse(web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
