// Stand-in for the dotools privacy library's user-agreement screen.
package com.dotools.privacy;

import android.app.Activity;
import android.os.Bundle;

public class AgreementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户协议");
        setContentView(Pages.build(this, "用户协议",
                "欢迎使用本应用。使用本应用即表示您同意本协议：请合法、正当地使用本应用提供的课程与服务，"
                        + "不得复制、传播或用于商业用途。我们可能根据需要更新本协议，更新后继续使用即视为同意。",
                true));
    }
}
