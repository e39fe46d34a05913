// Stand-in for the aboomy banner library's page creator (shrunk name): makes the view for one page.
package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

public interface O000000o {
    View O000000o(Context context, int position, Object banner);
}
