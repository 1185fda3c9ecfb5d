/*
 * Gatekeeper for starting a purchase: pay checks connectivity, warns when not on Wi-Fi, checks the
 * three product strings, marks the payment as not started from the user center and hands it to
 * MMYInstance.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;
import android.widget.Toast;

import com.pelvodex.paymentmain.ui.pay.MMYInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.NetworkUtil;

public class PaymentPayContro {
    public static PaymentPayContro instance;

    /**
     * Lazily created without locking, while pay itself is synchronized on the instance.
     */
    public static PaymentPayContro getInstance() {
        if (instance == null) {
            instance = new PaymentPayContro();
        }
        return instance;
    }

    public synchronized void pay(Context context, String name, String pricePoint, String desc) {
        PaymentLog.getInstance().d("准备支付");
        // With no network the user gets a toast and pay returns; without Wi-Fi it only warns and
        // continues.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前网络不可用，请设置网络。", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetworkUtil.isWifiConnected(context)) {
            Toast.makeText(context, "您当前使用的不是wifi网络，建议使用wifi网络。", Toast.LENGTH_SHORT).show();
        }

        // These checks run after the network checks, so with no network blank arguments return
        // quietly instead of throwing; whitespace-only text such as "  " counts as empty.
        if (desc == null || desc.trim().length() <= 0) {
            throw new IllegalArgumentException("productDesc can not be null");
        }
        if (pricePoint == null || pricePoint.trim().length() <= 0) {
            throw new IllegalArgumentException("productPrice can not be null");
        }
        if (name == null || name.trim().length() <= 0) {
            throw new IllegalArgumentException("productName can not be null");
        }

        PaymentConstants.MMY_IS_UCENTER_PAY = false;
        MMYInstance.getMMYInstance().pay(context, name, pricePoint, desc);
    }
}
