// Stand-in for the dotools privacy library's feedback screen; the "isShowTitle" extra (default true) shows or hides the title.
package com.dotools.privacy;

import android.app.Activity;
import android.os.Bundle;

public class WebFeedBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showTitle = getIntent().getBooleanExtra("isShowTitle", true);
        setTitle("意见反馈");
        setContentView(Pages.build(this, "意见反馈",
                "感谢您的使用。如有问题或建议，欢迎通过应用内的联系方式告诉我们，我们会尽快处理并回复。",
                showTitle));
    }
}
