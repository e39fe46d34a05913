// Stand-in for the common date helper: formats a Unix time in seconds as "yyyy-MM-dd" in the default time zone.
package common.date.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.getMyTimeFormatFromStamp(): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(this * 1000L))
