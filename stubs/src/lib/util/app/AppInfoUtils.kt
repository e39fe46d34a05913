// Stand-in for the app-info helper library: the app's own version code from PackageManager.
package lib.util.app

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

object AppInfoUtils {
    fun getVersionCode(context: Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return PackageInfoCompat.getLongVersionCode(info)
    }
}
