// Stand-in for the dotools privacy library's privacy-policy screen.
package com.dotools.privacy;

import android.app.Activity;
import android.os.Bundle;

public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("隐私政策");
        setContentView(Pages.build(this, "隐私政策",
                "我们重视您的隐私。本应用仅在提供服务所必需的范围内收集设备信息与网络状态，"
                        + "用于统计分析和保障服务正常运行；存储权限仅在保存图片时使用。我们不会向第三方出售您的个人信息。",
                true));
    }
}
