// Stand-in for the aboomy banner library's page creator: makes the view for one page.
package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

public interface HolderCreator {
    View createView(Context context, int position, Object banner);
}
