/*
 * Turns PayTask's result message (code 1) into a result dialog on AlipayPayment. It closes the
 * progress dialog, takes the status text between "resultStatus={" and "};memo=", and shows success
 * only for "9000".
 */
package com.bridetra.platform.alipay;

import android.os.Handler;
import android.os.Message;

class PaymentHandler extends Handler {

    final AlipayPayment owner;

    PaymentHandler(AlipayPayment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            String ret = (String) msg.obj;
            switch (msg.what) {
                case 1: {
                    owner.dismissProgress();
                    // 需要解析 result
                    try {
                        // Example: for "resultStatus={9000};memo={}" the flag is at 0, the status
                        // starts at 0 + 14 = 14, and the end marker is at 18, giving "9000". A
                        // missing marker makes substring throw, and the inner catch then shows the
                        // failure dialog.
                        int ixStartFlag = ret.indexOf("resultStatus=");
                        int ixStartStatus = ixStartFlag + "resultStatus={".length();
                        int ixEndStatus = ret.indexOf("};memo=");
                        String status = ret.substring(ixStartStatus, ixEndStatus);
                        PayResultParser result = new PayResultParser(ret);
                        // 支付失败
                        if (result.getResultStatus() == 1) {
                            owner.showResultDialog(false);
                        } else {
                            // 支付成功，只有9000为成功状态码
                            if (status.equals("9000")) {
                                owner.showResultDialog(true);
                            } else {
                                owner.showResultDialog(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        owner.showResultDialog(false);
                    }
                    break;
                }
                default:
                    break;
            }
            // Other message codes reach only the base Handler.
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
