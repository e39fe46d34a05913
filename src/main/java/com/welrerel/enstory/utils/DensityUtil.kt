package com.welrerel.enstory.utils

import android.content.Context

object DensityUtil {
    fun dp2px(context: Context?, dp: Double): Int =
        (dp * (context?.resources?.displayMetrics?.density ?: 1f) + 0.5).toInt()
}
