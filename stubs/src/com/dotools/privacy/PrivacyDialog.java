// Stand-in for the dotools privacy-consent library: an AlertDialog asking to accept the user agreement and privacy policy.
package com.dotools.privacy;

import android.app.Activity;
import android.app.AlertDialog;

public class PrivacyDialog {

    public interface OnPolicyListener {
        void onPolicyRejected();

        void onPolicyAccepted();
    }

    private final Activity activity;
    private final String content;
    private OnPolicyListener listener;

    public PrivacyDialog(Activity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    public void setListener(OnPolicyListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) listener.onPolicyAccepted();
                })
                .setNegativeButton("不同意", (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) listener.onPolicyRejected();
                    activity.finish();
                })
                .show();
    }
}
