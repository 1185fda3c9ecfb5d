package com.ixnetia.sdk;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnetia.initmanager.AndroidInterfaceWeb;
import com.pelvodex.ResUtil;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.PaymentUsercenterContro;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.JurisdictionActivity;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the login screen's https call: the stand-in's TLS needs the JDK's provider
public class BaseWebActivityTest {
    private ActivityController<BaseWebActivity> controller;
    private BaseWebActivity web;

    @Before
    public void startWebScreen() {
        StandInServer.start();
        PaymentCenterInstance.instance = null;
        controller = Robolectric.buildActivity(BaseWebActivity.class).setup();
        web = controller.get();
    }

    /** Answers the permission request; returns the screens opened, in order. */
    private List<String> answerPermissions(int result) {
        PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Logs in on the SDK's code login screen with the code the stand-in sends. */
    private WebView logIn() throws InterruptedException {
        PaymentCenterCodeLogin login = Robolectric.buildActivity(PaymentCenterCodeLogin.class).setup().get();
        String phone = "13800000" + (100 + (int) (Math.random() * 900));
        ((TextView) login.findViewById(ResUtil.getViewId("et_login_phone"))).setText(phone);
        login.findViewById(ResUtil.getViewId("sendCode")).performClick();
        await(() -> StandInServer.smsCode(phone) != null);
        ((TextView) login.findViewById(ResUtil.getViewId("et_code"))).setText(StandInServer.smsCode(phone));
        login.findViewById(ResUtil.getViewId("btn_login_login")).performClick();
        await(() -> web.mAgentWeb != null);
        return web.mAgentWeb.getWebCreator().getWebView();
    }

    @Test
    public void startUpAsksPermissionsThenSetsUpSdkAndOpensLogin() {
        PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked.requestedPermissions));
        assertEquals(Arrays.asList(), answerPermissions(PERMISSION_DENIED));
        assertNull(PaymentCenterInstance.instance);
        assertEquals(Arrays.asList(JurisdictionActivity.class.getName(), PaymentCenterCodeLogin.class.getName()),
                answerPermissions(PERMISSION_GRANTED));
        PaymentCenterInstance sdk = PaymentCenterInstance.instance;
        assertEquals("shell-appkey", PaymentConstants.MMY_APPKEY); // from Parameter_config.json
        assertEquals("Ixnetia", PaymentConstants.MMY_APP_NAME);
        assertTrue(PaymentConstants.MMY_TESTMODE);
        assertSame(web, PaymentUsercenterContro.instance.context);
        assertNotNull(sdk.getLoginCallBack());
        assertNotNull(sdk.getLogoutCallback());
        assertNotNull(sdk.getTradeCallback());
    }

    @Test
    public void loginWithSessionLoadsGamePage() throws InterruptedException {
        answerPermissions(PERMISSION_GRANTED);
        PaymentCenterInstance.instance.getLoginCallBack().onLoginSuccess("{\"uid\":\"7\",\"token\":\"t\"}");
        assertNull(web.mAgentWeb);
        WebView page = logIn();
        UserBean user = PaymentConstants.NOW_LOGIN_USER;
        assertEquals("http://issue.game-portal.example/sdk/game/aid/326/gid/1001/?user_id=" + user.getUid() + "&token="
                + user.getToken(), shadowOf(page).getLastLoadedUrl());
        assertTrue(page.isShown());
        assertTrue(shadowOf(page).getJavascriptInterface("slifeJsAgent") instanceof AndroidInterfaceWeb);
    }

    /** Calls the page's bridge the way WebView does: on a thread of its own. */
    private static void fromPage(AndroidInterfaceWeb bridge, String method, String params) throws InterruptedException {
        Thread js = new Thread(() -> bridge.invoke_native(method, params, "callback"));
        js.start();
        js.join();
    }

    @Test
    public void bridgeStoresRoleAndOpensPayment() throws InterruptedException {
        answerPermissions(PERMISSION_GRANTED);
        PaymentCenterInstance.instance.getLoginCallBack().onLoginSuccess("{\"uid\":\"7\",\"token\":\"t\",\"session\":\"s\"}");
        WebView page = web.mAgentWeb.getWebCreator().getWebView();
        AndroidInterfaceWeb bridge = (AndroidInterfaceWeb) shadowOf(page).getJavascriptInterface("slifeJsAgent");
        fromPage(bridge, "login", "{\"server\":\"S1\",\"role\":\"Hero\",\"roleLevel\":12}");
        fromPage(bridge, "unknown", "{\"server\":\"S2\"}");
        fromPage(bridge, "", "{\"server\":\"S2\"}");
        fromPage(bridge, null, "{\"server\":\"S2\"}");
        assertEquals("S1", PaymentConstants.MMY_USER_AREA);
        assertEquals("Hero", PaymentConstants.MMY_USER_NAME);
        assertEquals(12, PaymentConstants.MMY_USER_LEVEL);
        fromPage(bridge, "order_pay", "{\"server\":\"S1\",\"role\":\"Hero\",\"roleLevel\":12,\"productPrice\":\"6\",\"productDesc\":\"60 gems\"}");
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ViewGroup shown = dialog == null ? null : dialog.findViewById(ResUtil.getViewId("la_paycenter_dialog_content"));
            return shown != null && ((TextView) shown.getChildAt(0)).getText().toString().matches("(?s).*价格：6元.*说明：60 gems");
        });
    }
}
