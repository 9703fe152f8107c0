/*
 * Builds the app's standard prompts: a recharge prompt leading to payment, a login prompt leading
 * to the login screen, and a generic confirmation that runs a caller's action. Each dialog is
 * shown at once, and its cancel button only dismisses it.
 */
package com.evbetor.app.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.evbetor.app.R;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.payment.PayActivity;
import com.evbetor.app.view.CommonHintDialog;

public class DialogUtils {
  public static void showRechargeHint(Context context) {
    CommonHintDialog dialog = new CommonHintDialog(context);
    // Inserts the coin unit name from resources into the message.
    dialog.setMessage(String.format("您的剩余%s不足啦，现在马上充值吗？", context.getString(R.string.coin_unit)));
    dialog.setIcon(R.drawable.img_dialog_tip);
    dialog.setNegativeButton("取消", (view) -> dialog.dismiss());
    dialog.setPositiveButton("我要充值", (view) -> {
      PayActivity.start(context, true);
      dialog.dismiss();
    });
    dialog.show();
  }

  public static void showLoginHint(Context context) {
    CommonHintDialog dialog = new CommonHintDialog(context);
    dialog.setMessage("该操作需登录后才能继续，是否现在登录/注册？");
    dialog.setIcon(R.drawable.img_dialog_tip);
    dialog.setNegativeButton("取消", (view) -> dialog.dismiss());
    dialog.setPositiveButton("登录/注册", (view) -> {
      LoginActivity.start(context);
      dialog.dismiss();
    });
    dialog.show();
  }

  public static void showConfirmDialog(Context context, String message, Runnable runnable) {
    // The null listener on cancel just dismisses. The runnable may be null, in which case
    // confirming only closes the dialog.
    new AlertDialog.Builder(context).setMessage(message).setNegativeButton("取消", null).setPositiveButton("确定", (dialog, which) -> {
      if (runnable != null) runnable.run();
    }).show();
  }
}
