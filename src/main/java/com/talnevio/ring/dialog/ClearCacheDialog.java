/*
 * Shows a centered confirmation dialog with a "do not remind" toggle and reports the user's choice
 * to the caller's Handler. buildSettingDialog inflates the content and wires three click listeners
 * that share the checked flag. It then wraps the view with DialogUtils and shows it. OK sends
 * 100000, first storing clearCacheDoNotRemain in the appinfo preferences if the toggle is on;
 * Cancel sends 100001.
 */
package com.talnevio.ring.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.zennovex.school.R;

public class ClearCacheDialog {
    private Context context;
    private Dialog dialog;
    private Handler handler;
    /**
     * Toggled by the row click and read by the OK click; buildSettingDialog does not reset it, so
     * a second call on the same instance starts from the last state.
     */
    private boolean checked = false;

    public ClearCacheDialog(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @SuppressLint("InflateParams")
    public void buildSettingDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_clear_cache"), null);
        // 点击不再提醒文字
        LinearLayout doNotRemain = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "doNotRemain"));
        final ImageView checkImg = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "checkImg"));
        TextView tvOK = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tvOK"));// 确定
        TextView tvCancel = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tvCancel"));// 取消
        // 不再提醒选择框点击监听
        doNotRemain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the image in step with the flag: the pressed drawable means checked, the
                // plain one unchecked.
                if (checked) {
                    checked = false;
                    checkImg.setImageResource(R.drawable.abs__spinner_ab_holo_dark);
                } else {
                    checked = true;
                    checkImg.setImageResource(R.drawable.abs__spinner_ab_pressed_holo_dark);
                }
            }
        });
        // 清除提示框设确定点击监听
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked) {
                    // Mode 0 is MODE_PRIVATE; commit writes synchronously, so the flag is stored
                    // before the message below goes out.
                    SharedPreferences settings = context.getSharedPreferences("appinfo", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("clearCacheDoNotRemain", true);
                    editor.commit();
                }
                // The handler is optional; with null the dialog just closes.
                if (handler != null) {
                    handler.sendEmptyMessage(100000);
                }
                dialog.dismiss();
            }
        });

        // 清除提示框设取消点击监听
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.sendEmptyMessage(100001);
                }
                dialog.dismiss();
            }
        });
        // dialog is assigned here, before show, so the listeners' dismiss calls, which can only
        // run after show, find it set. No title bar, centered (location 1).
        dialog = DialogUtils.buildSettingDialog(context, "温馨提示", view, false, 1);
        dialog.show();
    }
}
