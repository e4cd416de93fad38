/*
 * Runs one Alipay purchase from order request to result dialog. pay stores the caller's product
 * fields, creates a wait dialog and sends an order request. onOrderResult keeps the returned trade
 * number and, only on code 0, startPay checks the pay service, builds and RSA-signs an order
 * string, and hands it to PayTask with this object's handler. PaymentHandler later closes the
 * progress dialog and calls showResultDialog, while failures reported to onPayEvent choose a
 * session, failure or retry dialog. Every dialog is built from the activity field, so pay must run
 * before any callback arrives.
 */
package com.bridetra.platform.alipay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.data.PayStore;
import com.bridetra.platform.net.NetworkRequester;
import com.bridetra.platform.net.NetworkUtil;
import com.bridetra.platform.net.PayListener;
import com.bridetra.platform.net.PayListener.RequestInfo;
import com.bridetra.platform.request.OrderBuilder;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.response.OrderResponse;
import com.bridetra.platform.util.AppUtil;
import com.bridetra.platform.util.ResourceHelper;
import com.bridetra.platform.view.TipDialog;

import java.net.URLEncoder;

public class AlipayPayment implements PayListener {

    private static AlipayPayment instance = null;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this object. startPay gives it to PayTask with message code 1, the only code
     * PaymentHandler acts on.
     */
    private Handler handler = new PaymentHandler(this);

    /**
     * Progress dialog shown while PayTask runs; dismissProgress closes it and resets it to null so
     * a later call does nothing.
     */
    private ProgressDialog progressDialog;

    private PayStore payStore = new PayStore();

    /**
     * Wait dialog from pay, closed by dismissTipDialog at the start of onOrderResult and
     * onPayEvent.
     */
    private TipDialog tipDialog;

    /**
     * These package-level fields keep the arguments of the last pay call so the retry button in
     * onPayEvent can send the same order again.
     */
    Activity activity;
    String productName;
    String totalFee;
    String productDesc;
    String sellerId;
    String notifyUrl;
    /**
     * Trade number from the order response, written by onOrderResult before startPay reads it
     * through buildOrderParams.
     */
    private String outTradeNo;

    private AlipayPayment() {

    }

    /**
     * While instance is null, each call returns a separate object with its own handler, PayStore
     * and dialog fields, so callbacks reach only the object whose pay was called.
     */
    public static AlipayPayment getInstance() {
        if (null != instance) {
            return instance;
        }

        return new AlipayPayment();
    }

    /**
     * Stops without any message when the pay service cannot be bound, since
     * ensurePayServiceInstalled then only starts its install check. Otherwise the order string is
     * signed as built and the signature escaped. Then the quoted sign and the sign_type parameter
     * are appended, giving partner="…"&…&notify_url="…"&sign="<escaped>"&sign_type="RSA".
     */
    private void startPay(Activity activity) {
        SecurePayHelper securePayHelper = new SecurePayHelper(activity);
        if (!securePayHelper.ensurePayServiceInstalled() || !isConfigured()) {
            return;
        }
        try {
            final String orderInfo = buildOrderParams();
            String signType = getSignType();
            String signature = signOrder(signType, orderInfo);
            // The single-argument encode uses the platform default charset and percent-escapes
            // characters such as '+', '/' and '=' so they cannot break the quoted parameter.
            signature = URLEncoder.encode(signature);
            final String payinfo = orderInfo + "&sign=" + "\"" + signature + "\"" + "&" + signType;

            PayTask alipay = new PayTask();

            // The progress dialog appears only when pay returns true; any earlier one is dismissed
            // first so the field never loses track of a shown dialog.
            boolean ret = alipay.pay(payinfo, handler, 1, activity);
            if (ret) {
                dismissProgress();
                progressDialog = PayUtil.showProgress(activity, null,
                        activity.getString(ResourceHelper.getStringId(activity,"dk_payment_process_paying")), false, true);

            }
        } catch (Exception e) {
            // Any exception from building, signing or PayTask ends here with a short toast and no
            // result dialog; the progress dialog is not shown in that case.
            Toast.makeText(activity, ResourceHelper.getStringId(activity, "dk_alipay_remote_call_failed"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Non-cancelable so the back key cannot close it; the reference is kept for dismissTipDialog.
     */
    private void showTipDialog(String tipInfo) {
        tipDialog = new TipDialog(activity);
        tipDialog.setCancelable(false);
        tipDialog.setTipText(tipInfo);

    }

    /**
     * Shared by PaymentHandler and the 504 branch of onPayEvent. The layout follows
     * getScreenOrientation and success text is left-aligned. In portrait the text width is 80% of
     * the display width, e.g. 720 px gives 576 px. The dialog cannot be cancelled, so its back
     * button is the only way out.
     */
    void showResultDialog(boolean isSuccess) {

        Dialog dialog = new Dialog(activity, ResourceHelper.getStyleId(activity, "payment_dialog_style"));
        dialog.setCancelable(false);

        if (getScreenOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT) {
            dialog.setContentView(ResourceHelper.getLayoutId(activity, "dk_payment_layout_dialog"));
        } else if (getScreenOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE) {
            dialog.setContentView(ResourceHelper.getLayoutId(activity, "dk_payment_layout_dialog_landscape"));
        }

        TextView tipInfoTextView = (TextView) dialog.findViewById(ResourceHelper.getId(activity,
                "dk_tv_dialog_tip_info"));

        String tipInfo;
        if (isSuccess == false) {
            tipInfo = activity.getResources().getString(
                    ResourceHelper.getStringId(activity, "dk_alipay_recharge_failure"));
        } else {
            tipInfoTextView.setGravity(Gravity.LEFT);
            tipInfo = activity.getResources().getString(
                    ResourceHelper.getStringId(activity, "dk_alipay_recharge_success"));
        }
        tipInfoTextView.setText(tipInfo);

        if (getScreenOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT) {
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            tipInfoTextView.setWidth((int) (width * 0.8));
        }

        Button backButton = (Button) dialog.findViewById(ResourceHelper.getId(activity, "dk_btn_dialog_back"));
        backButton.setText("返回游戏");
        backButton.setOnClickListener(new MiniFixCallBackListener(dialog, isSuccess));
        dialog.show();
    }

    /**
     * Called from PaymentHandler on the handler's thread and from startPay. The null check and
     * reset make repeated calls harmless, and exceptions such as a dismissed window are only
     * printed.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isConfigured() {
        if ("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=" == null
                || "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=".length() <= 0
                || "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=" == null
                || "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=".length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Builds key="value" pairs joined by '&', with every value wrapped in double quotes and
     * inserted as given, without escaping. partner and seller read the same PayStore entry, and
     * subject and body both use the app name followed by "购买". total_fee is the string passed to
     * pay, unchanged, e.g. "0.01" yields total_fee="0.01".
     */
    private String buildOrderParams() {
        StringBuffer sb = new StringBuffer();
        sb.append("partner=\"");
        sb.append(payStore.getValue("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0="));
        sb.append("\"&seller=\"");
        sb.append(payStore.getValue("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0="));
        sb.append("\"&");
        sb.append("out_trade_no=\"");
        sb.append(outTradeNo);
        sb.append("\"&subject=\"");
        sb.append(AppUtil.getAppName() + "购买");
        sb.append("\"&body=\"");
        sb.append(AppUtil.getAppName() + "购买");
        sb.append("\"&total_fee=\"");
        sb.append(totalFee);
        sb.append("\"&");
        sb.append("notify_url=\"");
        sb.append("http://notify.example/sdk/pay/alipay/sdk_notify_netgame.php");
        sb.append("\"");

        return new String(sb);
    }

    /**
     * Any orient value other than landscape is reported as portrait, so the two layout branches in
     * the dialog builders always match one case.
     */
    private int getScreenOrientation() {
        return (DkPlatform.getInstance().getGameSettings().getmOrient() ==
                DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE ? DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE : DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Starts this package's launch intent; FLAG_ACTIVITY_CLEAR_TOP closes activities above the
     * launch activity if it is already in the task.
     */
    final void restartApp() {
        PackageManager pm = activity.getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(DkPlatform.getInstance().getApplicationContext()
                .getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    /**
     * Built through createDialog with no title; its confirm button only closes it and no payment
     * is retried.
     */
    private void showSessionInvalidDialog() {
        Dialog dialog = createDialog(null, activity.getResources().getString(ResourceHelper.getStringId(activity,"dk_pay_session_invalid")));
        dialog.setCancelable(false);
        Button backButton = (Button) dialog.findViewById(ResourceHelper.getId(activity, "dk_btn_dialog_back"));
        backButton.setText("确定");
        backButton.setOnClickListener(new SessionInvalidListener(dialog));
        dialog.show();
    }

    /**
     * Returns the whole parameter, not just the algorithm name, so startPay appends it directly
     * after '&'.
     */
    String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Signs the exact string buildOrderParams produced, with a key read from payStore; startPay
     * escapes the result before appending it.
     */
    String signOrder(String signType, String content) {
        return RsaSigner.sign(
                content,
                payStore.getValue("dVBcvao+pMU/RYNwRNvgm51cooZGY32VO4q2SS8pygSzXJuNoYJheEJCKWfv2Vs5aV9Njsm9YvTUJpcLscqOgM6CHj7W8YifkCpuRfN4vQ8lVnXNLZJ2XuiKOODzgjmUoKzpJyU/ZEVv3EVZj+0eoL3wj5pofevdfZzunJ0KtampiIx3l4ZE2Y7Su9Suqj7yK8hHcpT1YgI0Hg88RY01RFTQ9fLGOeQDSTzLp7jVJlncB3f1y9QE+vrPIblo1VwM4dln8DFJIPpYFp4GcUHI7NwONV0YhmeU+Lras9v/6EYAu2kvZM70BXpXR2U1Y9tOoFYAXrXCD730pGvdLOlbBT88DkG/gcaN8eDs7kPqKGQW0iw/G/O+EhKAsmDBh+Ei7Wz6T6d+/FQj+SVFaRSk6WnrqaXE6YI+NOXzxrMuV3Y045gvOlJakF7IYuesa5SwBsLutYFCPbX/s6+xRa8uLJm3nbb3dvDZveZJunafd0+3VhmzZQgWNphpbXtMD+t8guWvOqvi7o7EsB/0IyNq3LSeZ6oCQFTC4/Nl/+QTlDBF7w+VnJFYXK84ZUbhQaccy+8kPNIgj+qS1UY0u+VN3+trTaKvibjvxpJIrWLH7+947dslEL8fDfuYERGnznUxOCs2t2ZU85XzxjHNhE7qqm7mRlNGEiRexDjurZhemL4oEWFww1bS2bTQWYAwW25M1VbZ+HDOShPHP8hOWYPl6ROnFl7NmsgDQutvvxlPSiB8TyqrxrmFDkvd9yF7Se2ldK1OzvL5nO9Z+T9Vira3L1OWcB/AYoHnO0DNk1cNeK0Rwv6Nl5BlYPsk+JZ+IVROv9Lp5b9YG/mg6YTfexwn3hcOQ6s5fFlzBYQQ4pUpsuqRwZRnTVfoNDe53EZuo7innH0w8N8W4W6v299vf36FS+IkieMrJ9FmQOUYPguDoBEXZf2ZtZSw+qRGis1ePF8SI8V9bH1NO2t1sZXlPfHjPLGP1x3f+1OnwV67zcx0cUS+2U7wfNoxgZ0lZDfFa850vECYhLkTEEbVhiEJ9879wUf0Cx2UZUVhiMIOfjCeLULDbUipEeT8x+vKkY9XH3bvOsYfVjbmaLC9rJidggqHZMM7VSK9zH2LglhYLwwbC/C96r8XLFDtcfX5Tkg+DI6t"));
    }

    /**
     * Closes the wait dialog first, then branches on errorCode. 1004 shows the session dialog and
     * 504 the failure result. Any other code shows a titled error dialog whose content depends on
     * NetworkUtil.isNetworkAvailable.
     */
    @Override
    public void onPayEvent(int payType, int bankSubType, int errorCode, String errorMsg) {
        dismissTipDialog();
        if (errorCode == 1004) {
            showSessionInvalidDialog();
        } else if (errorCode == 504) {
            showResultDialog(false);
        } else {
            String title = activity.getString(ResourceHelper.getStringId(activity,
                    "dk_tip_payment_fail"));
            if (!NetworkUtil.isNetworkAvailable()) {
                // Offline case: the dialog offers a repay button and a second button that opens
                // network settings. It stays cancelable, unlike the other-error dialog below.
                final Dialog dialog = createDialog(title, activity.getString(ResourceHelper
                        .getStringId(activity, "dk_tip_payment_network_error")));
                LinearLayout titleLayout = (LinearLayout) dialog.findViewById(ResourceHelper.getId(
                        activity, "dk_layout_dialog_tip_title"));
                titleLayout.setVisibility(View.VISIBLE);
                Button clickButton = (Button) dialog.findViewById(ResourceHelper.getId(activity,
                        "dk_btn_dialog_back"));
                Button cancelButton = (Button) dialog.findViewById(ResourceHelper.getId(activity,
                        "dk_btn_dialog_cancel"));
                clickButton.setText(activity.getString(ResourceHelper.getStringId(activity,
                        "dk_btn_string_repay")));
                cancelButton.setText(activity.getString(ResourceHelper.getStringId(activity,
                        "dk_btn_string_check_network")));
                cancelButton.setBackgroundResource(ResourceHelper.getDrawableId(activity, "dk_payment_btn_retry_selector"));
                cancelButton.setTextColor(activity.getResources().getColor(
                        ResourceHelper.getColorId(activity, "dk_color_333333")));
                cancelButton.setVisibility(View.VISIBLE);
                clickButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Repeats pay with the fields saved by the last call, which sends a new
                        // order request and so brings a new trade number.
                        pay(activity, productName, productDesc, sellerId, notifyUrl, totalFee);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is left open so the user can return from settings and press
                        // repay.
                        NetworkUtil.toNetworkSetting(activity);
                    }
                });
                dialog.show();
            } else {
                final Dialog dialog = createDialog(title, activity.getString(ResourceHelper
                        .getStringId(activity, "dk_tip_payment_other_error")));
                dialog.setCancelable(false);
                LinearLayout titleLayout = (LinearLayout) dialog.findViewById(ResourceHelper.getId(
                        activity, "dk_layout_dialog_tip_title"));
                titleLayout.setVisibility(View.VISIBLE);
                Button clickButton = (Button) dialog.findViewById(ResourceHelper.getId(activity,
                        "dk_btn_dialog_back"));
                clickButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * The errorCode argument is overwritten by the response's own code. outTradeNo is stored
     * before the check, and only code 0 goes on to startPay. Any other code ends after the wait
     * dialog is closed, with no message.
     */
    @Override
    public void onOrderResult(int businessMsgId, BaseResponse baseResponse, int errorCode) {
        dismissTipDialog();
        errorCode = baseResponse.getErrorCode();
        outTradeNo = ((OrderResponse) baseResponse).getOutTradeNo();
        if (errorCode == 0) {
            startPay(activity);
        }
    }

    @Override
    public void onProgress(long arg0, long arg1, int arg2) {
    }

    /**
     * Entry point for a purchase. The order JSON is built from the arguments with the fixed value
     * "101" and two empty strings. It is sent as a BUSINESS_ORDER request with this object as
     * listener, so the reply comes back through onOrderResult.
     */
    public void pay(Activity activity,
            String productName, String productDesc, String sellerId, String notifyUrl,
            String totalFee) {

        this.productName = productName;
        this.productDesc = productDesc;
        this.activity = activity;
        this.sellerId = sellerId;
        this.notifyUrl = notifyUrl;
        this.totalFee = totalFee;
        showTipDialog("请稍候...");
        String orderJson = OrderBuilder.getInstance().buildOrder(productName, sellerId, productDesc, "101", totalFee, "", "", notifyUrl);
        NetworkRequester.getInstance().sendRequest("http://pay-gateway.example/gamesdk/gameOrder", NetworkRequester.BUSINESS_ORDER, orderJson, this);
    }

    @Override
    public void onRequestDone(RequestInfo requestInfo, int arg1) {
    }

    /**
     * Closes the result dialog for both outcomes; nothing further happens after a success either.
     */
    private class MiniFixCallBackListener implements View.OnClickListener {

        private Dialog dialog;
        private boolean isPaySuccess;

        public MiniFixCallBackListener(Dialog dialog, boolean isPaySuccess) {
            this.dialog = dialog;
            this.isPaySuccess = isPaySuccess;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            if (isPaySuccess == false) {
                return;
            }
        }
    }

    /**
     * Only closes the session dialog; no other state is touched.
     */
    private class SessionInvalidListener implements View.OnClickListener {

        private Dialog dialog;

        public SessionInvalidListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }

    }

    /**
     * Common builder for the error and session dialogs. Unlike showResultDialog it leaves the
     * dialog cancelable, and callers that pass a title make dk_layout_dialog_tip_title visible
     * themselves. Portrait text width is 80% of the display, as in showResultDialog.
     */
    protected Dialog createDialog(String title, String message) {

        Dialog dialog = new Dialog(activity, ResourceHelper.getStyleId(activity, "payment_dialog_style"));
        if (getScreenOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT) {
            dialog.setContentView(ResourceHelper.getLayoutId(activity, "dk_payment_layout_dialog"));
        } else if (getScreenOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE) {
            dialog.setContentView(ResourceHelper.getLayoutId(activity, "dk_payment_layout_dialog_landscape"));
        }
        TextView titleTextView = (TextView) dialog.findViewById(ResourceHelper.getId(activity,
                "dk_tv_dialog_tip_title"));
        TextView infoTextView = (TextView) dialog.findViewById(ResourceHelper.getId(activity,
                "dk_tv_dialog_tip_info"));
        titleTextView.setText(title);
        infoTextView.setText(message);

        if (getScreenOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT) {
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            infoTextView.setWidth((int) (width * 0.8));
        }

        return dialog;
    }

    /**
     * Dismisses only when shown; the reference is kept, so a later call is harmless.
     */
    protected void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }
}
