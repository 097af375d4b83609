/*
 * Drives the pay flow started by HgPay. For app 10001 a dialog offers two ways; each pick places
 * an order on the server and answers the game according to the static answer field of PayTask,
 * which the tests set by reflection. For app 10002 payment goes straight on: an order with an
 * empty way, a wait dialog whose page WebPayApi posts to the server, and a cancel button that
 * fails the payment. A price the server refuses fails before any order exists, and the prompt
 * dialog closes from its button.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyvatix.sdk.api.WebPayApi;
import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.inner.base.PayParam;
import com.cyvatix.sdk.inner.pay.PayState;
import com.cyvatix.sdk.inner.pay.dialog.WaitDialog;
import com.cyvatix.sdk.inner.utils.Constants;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayTest extends SdkTestBase {

    private static PayParam param(String price) {
        PayParam p = new PayParam();
        p.setPrice(price);
        p.setCpOrder("cp-7");
        p.setGoodsName("Gold x60");
        p.setRoleID("r1");
        p.setServerId("s1");
        return p;
    }

    /** The texts of every TextView (buttons too) in a dialog, in layout order. */
    private static List<TextView> texts(View v, List<TextView> out) {
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        // Walks depth-first, each view before its children, so the list follows layout order;
        // buttons are TextView subclasses and are included.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static List<String> words(Dialog d) {
        List<String> words = new ArrayList<>();
        for (TextView t : texts(d.getWindow().getDecorView(), new ArrayList<TextView>())) {
            words.add(t.getText().toString());
        }
        return words;
    }

    /**
     * Clicks every TextView whose text matches exactly, not only the first one found.
     */
    private static void click(Dialog d, String text) {
        for (TextView t : texts(d.getWindow().getDecorView(), new ArrayList<TextView>())) {
            if (t.getText().toString().equals(text)) {
                t.performClick();
            }
        }
    }

    /**
     * Writes the static answer field of PayTask through reflection; the null receiver works
     * because the field is static.
     */
    private static void setPayAnswer(String status) throws Exception {
        Field f = PayTask.class.getDeclaredField("answer");
        f.setAccessible(true);
        f.set(null, status);
    }

    @After
    public void unpaid() throws Exception {
        // Restores "6001" after each test, the answer under which the alipay pick ends in onFailed
        // -1 with an empty message.
        setPayAnswer("6001");
    }

    /** Picks a way in the PayDialog of app 10001 and returns the game's answer. */
    private String payByWay(String way) {
        Calls calls = new Calls();
        game.HgPay(activity, param("6"), calls);
        // SdkManager keeps the choice dialog in its payDialog field, which stays null until the
        // dialog is built.
        waitFor(() -> SdkManager.getInstance().payDialog != null && SdkManager.getInstance().payDialog.isShowing());
        // The title comes first, then one button for each way.
        assertEquals(Arrays.asList("请选择支付方式", "alipay", "web"), words(SdkManager.getInstance().payDialog));
        click(SdkManager.getInstance().payDialog, way);
        waitFor(() -> !calls.list.isEmpty());
        // The dialog must be closed once the game has its answer.
        assertFalse(SdkManager.getInstance().payDialog.isShowing());
        return calls.list.get(0);
    }

    @Test
    public void choiceOfWaysOrdersThePickedWayAndAnswersUnpaidOrPaid() throws Exception {
        init(APP, KEY);
        assertEquals("onFailed:-1:", payByWay("alipay"));
        setPayAnswer("9000");
        String paid = payByWay("web");
        // With "9000" set, the second pick succeeds, and onSuccess carries the orderId of the
        // second stored order (index 1); index 0 is the first pick's order.
        assertEquals("onSuccess:" + server.orders().get(1).get("orderId").getAsString(), paid);
        assertEquals("6", server.received("sdk/pay/channel/").get(0).get("money").getAsString());
        JsonObject order = server.orders().get(0);
        // The first order holds orderChannel "1" for the choice flow (the direct flow below uses
        // "2"), the picked way, and each field from the PayParam.
        for (String[] kv : new String[][]{{"orderChannel", "1"}, {"way", "alipay"}, {"money", "6"}, {"cpOrder", "cp-7"},
                {"goodsName", "Gold x60"}, {"roleID", "r1"}, {"serverId", "s1"}}) {
            assertEquals(kv[0], kv[1], order.get(kv[0]).getAsString());
        }
        assertEquals("web", server.orders().get(1).get("way").getAsString());
        // The config's payParam holds the id of the latest order.
        assertEquals(server.orders().get(1).get("orderId").getAsString(), SdkManager.getInstance().getConfig().payParam.getOrderId());
    }

    @Test
    public void directPayOrdersWaitsPostsWebPayAndCancels() {
        game.adInital(activity, "10002", "tower-key-10002", new Calls());
        // Waits on Constants.isInit rather than on a callback, because for app 10002 onSuccess is
        // held back by the update dialog.
        waitFor(() -> Constants.isInit);
        Calls calls = new Calls();
        PayParam param = param("12");
        game.HgPay(activity, param, calls);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WaitDialog);
        Dialog wait = ShadowDialog.getLatestDialog();
        JsonObject order = server.orders().get(0);
        // The direct order has orderChannel "2", an empty way, and money and cpOrder from the
        // param.
        assertEquals(Arrays.asList("2", "", "12", "cp-7"), Arrays.asList(order.get("orderChannel").getAsString(),
                order.get("way").getAsString(), order.get("money").getAsString(), order.get("cpOrder").getAsString()));
        // The SDK writes the new order's id back into the game's PayParam.
        assertEquals(order.get("orderId").getAsString(), param.getOrderId());
        assertTrue(wait.isShowing() && PayState.paying);

        final String[] posted = new String[2];
        // The anonymous WebView records the posted address and body instead of loading them: the
        // server's /pay/order/ path plus the order id, and "&money=12".
        new WebPayApi().postPayUrl(new WebView(activity) {
            @Override
            public void postUrl(String url, byte[] data) {
                posted[0] = url;
                posted[1] = new String(data);
            }
        });
        assertEquals("http://127.0.0.1:" + server.port() + "/pay/order/" + param.getOrderId(), posted[0]);
        assertEquals("&money=12", posted[1]);

        // Cancelling gives onFailed -1, closes the wait dialog and clears PayState.paying.
        click(wait, "取消支付");
        assertEquals(Arrays.asList("onFailed:-1:支付取消"), calls.list);
        assertFalse(wait.isShowing() || PayState.paying);
    }

    @Test
    public void refusedPriceFailsWithTheServersMessage() {
        init(APP, KEY);
        Calls calls = new Calls();
        // A price of "0" fails with code -2 and the server's own message, and no order is stored.
        game.HgPay(activity, param("0"), calls);
        waitFor(() -> !calls.list.isEmpty());
        assertEquals(Arrays.asList("onFailed:-2:money must be positive"), calls.list);
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void promptDialogShowsTitleAndContentAndItsButtonCloses() {
        init(APP, KEY);
        SdkManager.getInstance().showPromptDialog("Notice", "Order paid");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Notice", "Order paid", "确定"), words(prompt));
        click(prompt, "确定");
        assertFalse(prompt.isShowing());
    }
}
