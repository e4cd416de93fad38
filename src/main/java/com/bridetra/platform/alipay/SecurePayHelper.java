/*
 * Makes sure the Alipay pay service is available before a payment starts.
 * ensurePayServiceInstalled probes the service with a bind. When that fails, it copies the bundled
 * alipay.apk asset into the cache directory, reads its package info on a background thread and
 * posts message 0 to HelperHandler, which moves the install prompt to the handler's thread. The
 * same object also offers an update check that posts JSON through SecureHttpClient, and its own
 * failure dialog shown when installation is declined. payService is written by
 * HelperServiceConnection, and context and handler are shared with HelperHandler.
 */
package com.bridetra.platform.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.util.ResourceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurePayHelper {

    private ProgressDialog progressDialog = null;

    private Integer statusCode = 0;
    Context context = null;
    IAlixPay payService = null;
    /**
     * Receives message 0 carrying the apk path from the background thread in
     * ensurePayServiceInstalled.
     */
    Handler handler = new HelperHandler(this);

    /**
     * Used for both the bind and the unbind in isServiceBound; it fills payService on connect.
     */
    private ServiceConnection serviceConnection = new HelperServiceConnection(this);

    /**
     * showPayResult casts context to Activity in portrait, so callers must pass an Activity, as
     * AlipayPayment.startPay does.
     */
    public SecurePayHelper(Context context) {
        this.context = context;
    }

    /**
     * Closes the result dialog in both cases; no further action follows.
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
     * Same layout rules as AlipayPayment.showResultDialog: orientation picks the layout, success
     * text is left-aligned, and portrait text is 80% of display width. Reached with false from the
     * cancel button of showInstallDialog.
     */
    private void showPayResult(boolean isSuccess) {
        Dialog dialog = new Dialog(context, ResourceHelper.getStyleId(context,
                "payment_dialog_style"));
        dialog.setCancelable(false);
        if (getOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT) {
            dialog.setContentView(ResourceHelper.getLayoutId(context, "dk_payment_layout_dialog"));
        } else if (getOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE) {
            dialog.setContentView(ResourceHelper.getLayoutId(context,
                    "dk_payment_layout_dialog_landscape"));
        }

        TextView tipInfoTextView = (TextView) dialog.findViewById(ResourceHelper.getId(context,
                "dk_tv_dialog_tip_info"));

        String tipInfo;
        if (isSuccess == false) {
            tipInfo = context.getResources().getString(
                    ResourceHelper.getStringId(context, "dk_alipay_recharge_failure"));
        } else {
            tipInfoTextView.setGravity(Gravity.LEFT);
            tipInfo = context.getResources().getString(
                    ResourceHelper.getStringId(context, "dk_alipay_recharge_success"));
        }
        tipInfoTextView.setText(tipInfo);

        if (getOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT) {
            int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            tipInfoTextView.setWidth((int) (width * 0.8));
        }

        Button backButton = (Button) dialog.findViewById(ResourceHelper.getId(context,
                "dk_btn_dialog_back"));
        backButton.setText("返回游戏");
        backButton.setOnClickListener(new MiniFixCallBackListener(dialog, isSuccess));
        dialog.show();
    }

    /**
     * 获得安装包中的信息
     */
    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package;
        // ensurePayServiceInstalled then just closes its progress dialog.
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);

        return info;
    }

    /**
     * Same rule as in AlipayPayment: anything but landscape counts as portrait.
     */
    private int getOrientation() {
        return (DkPlatform.getInstance().getGameSettings().getmOrient() ==
                DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE ? DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE : DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Queries with the given package's versionName, or "1.0.0" when packageInfo is null. Returns
     * updateUrl only when needUpdate equals "true" ignoring case, e.g.
     * {"needUpdate":"TRUE","updateUrl":"u"} gives "u". A "false" flag, a missing key or a null
     * response (getString then throws) all give null.
     */
    public String getUpdateUrl(PackageInfo packageInfo) {
        String updateUrl = null;

        try {
            JSONObject jsonObject = null;
            if (packageInfo != null) {
                jsonObject = requestUpdateInfo(packageInfo.versionName);
            } else {
                jsonObject = requestUpdateInfo("1.0.0");
            }

            String needUpdate = jsonObject.getString("needUpdate");
            if (needUpdate.equalsIgnoreCase("true")) {
                updateUrl = jsonObject.getString("updateUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updateUrl;
    }

    /**
     * 查询服务器是否存在更新
     */
    public JSONObject requestUpdateInfo(String curVersion) {
        // Sends {"action":"update","data":{"platform":"android","version":curVersion,"partner":…}}
        // through postToServer. Returns null when building the JSON fails or the server call
        // yields nothing usable.
        JSONObject jsonRequest = null;
        JSONObject jsonResponse = null;
        try {
            jsonRequest = new JSONObject();
            jsonRequest.put("action", "update");
            JSONObject jsonData = new JSONObject();
            jsonData.put("platform", "android");
            jsonData.put("version", curVersion);
            jsonData.put("partner", "");
            jsonRequest.put("data", jsonData);
            jsonResponse = postToServer(jsonRequest.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * 提示用户安装安全支付服务
     */
    public void showInstallDialog(final Context context, final String fileName) {
        // The positive button passes fileName and the cache path temp.apk to PayUtil.replace; when
        // fileName comes from ensurePayServiceInstalled, both are the same path. The negative
        // button shows the failure dialog. The context parameter shadows the field.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(ResourceHelper.getDrawableId(context, "dk_alipay_info"));
        builder.setTitle(context.getResources().getString(
                ResourceHelper.getStringId(context, "dk_alipay_confirm_install_hint")));
        builder.setMessage(context.getResources().getString(
                ResourceHelper.getStringId(context, "dk_alipay_confirm_install_alipay")));

        // 点击安装事件
        builder.setPositiveButton(ResourceHelper.getStringId(context,
                "dk_alipay_ensure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PayUtil.log("MobileSecurePayHelper",
                        "install to  ---> "
                                + context.getCacheDir().getAbsolutePath() + "/temp.apk");
                PayUtil.replace(fileName,
                        context.getCacheDir().getAbsolutePath() + "/temp.apk");
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(context.getResources().getString(
                ResourceHelper
                        .getStringId(context, "dk_alipay_cancel")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPayResult(false);
                    }
                });
        builder.show();
    }

    /**
     * Returns true at once when the bind probe succeeds. Otherwise the asset copy runs on the
     * calling thread, a progress dialog is shown, and a new thread checks the copied file. The
     * method then returns false, so startPay stops and any install prompt arrives later through
     * handler.
     */
    public boolean ensurePayServiceInstalled() {
        boolean isServiceBound = isServiceBound();
        if (isServiceBound) {
            return true;
        }

        File cacheDir = context.getCacheDir();
        final String fileName = cacheDir.getAbsolutePath() + "/temp.apk";
        // Copied before the thread starts; the result is captured as final for the runnable.
        final boolean bRet = copyAsset(context, "alipay.apk", fileName);
        progressDialog = PayUtil.showProgress(context, null,
                "正在检测安全支付服务版本", false, true);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (bRet) {
                    // 复制 成功,检测升级
                    try {
                        PackageInfo packageInfo = getPackageInfo(context, fileName);
                        // A readable package leads to message 0 with the file path, so the dialog
                        // is created by the handler rather than on this background thread.
                        if (packageInfo != null) {
                            // 弹出安装窗口（在主线程）
                            handler.obtainMessage(0, fileName).sendToTarget();
                        } else {
                            dismissProgress();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dismissProgress();
                }
            }
        });

        thread.start();

        // Always false here, since the true case returned above.
        return isServiceBound;
    }

    /**
     * 将Asset中 的 安全支付服务复制到sdcard
     */
    public boolean copyAsset(Context context, String fileName,
            String newFileName) {
        // Returns true only when the whole asset was written without an IOException. The target is
        // overwritten if it exists, because the createNewFile result is ignored. Bytes move in 1
        // KB chunks until read returns -1. A failed copy can leave a partial file behind while
        // returning false.
        boolean copyIsFinish = false;
        try (InputStream is = context.getAssets().open(fileName)) {
            if (is != null) {
                File file = new File(newFileName);
                file.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] temp = new byte[1024];
                    int i = 0;
                    while ((i = is.read(temp)) > 0) {
                        fos.write(temp, 0, i);
                    }
                }
                copyIsFinish = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyIsFinish;
    }

    /**
     * Returns null on any exception, including a null or non-JSON reply, and logs only a parsed
     * result.
     */
    public JSONObject postToServer(String request) {
        JSONObject result = null;

        String reqUrl = "https://msp.alipay.com/x.htm";

        SecureHttpClient httpClient = new SecureHttpClient(context);
        try {
            String content = null;
            synchronized (httpClient) {
                content = httpClient.request(request, reqUrl);
            }

            result = new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            PayUtil.log("MobileSecurePayHelper", result.toString());
        }

        return result;
    }

    /**
     * Only probes when payService is null. It keeps bindService's return value, which is true when
     * the system finds a matching service in PayTask.SERVICE_PACKAGE. The connection is unbound
     * right away, so the bind acts only as an existence check.
     */
    public boolean isServiceBound() {
        boolean bRet = false;
        if (payService == null) {
            Intent serviceIntent = new Intent(IAlixPay.class.getName()).setPackage(PayTask.SERVICE_PACKAGE);
            bRet = context.getApplicationContext().bindService(serviceIntent,
                    serviceConnection, Context.BIND_AUTO_CREATE);
            context.getApplicationContext().unbindService(serviceConnection);
        }

        return bRet;
    }

    /**
     * Delegates to SecureHttpClient.copyAsset, building the client with this object's context but
     * copying with the given one; any exception yields false.
     */
    public boolean copyAssetSafely(Context context, String fileName,
            String newFileName) {
        boolean bRet = false;
        try {
            SecureHttpClient httpClient = new SecureHttpClient(this.context);
            bRet = httpClient.copyAsset(context, fileName, newFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * The null check and reset make repeated calls harmless; exceptions are only printed.
     */
    void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
