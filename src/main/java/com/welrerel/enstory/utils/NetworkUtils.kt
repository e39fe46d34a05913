package com.welrerel.enstory.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import java.io.File

/** WeChat on this phone, and the saved WeChat QR code. */
object NetworkUtils {
    private const val WECHAT = "com.tencent.mm"

    fun isWeChatInstalled(context: Context) = try {
        context.packageManager.getPackageInfo(WECHAT, 0)
        true
    } catch (e: Exception) {
        false
    }

    fun openWeChat(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(WECHAT)
        if (intent == null) {
            Toast.makeText(context, "手机中未安装微信，请先安装微信客户端", Toast.LENGTH_LONG).show()
        } else {
            context.startActivity(intent)
        }
    }

    fun isQrCodeSaved(context: Context, path: String) = path.isNotEmpty() && File(path).exists()

    fun getQrCodeImage(path: String, context: Context): Bitmap? =
        if (isQrCodeSaved(context, path)) BitmapFactory.decodeFile(path) else null

    /** The QR code is in the gallery; WeChat opens so that it can be scanned there. */
    fun openWeChatWithQrCode(context: Context, path: String, appName: String, image: Bitmap) {
        Toast.makeText(context, "${appName}的二维码已保存到相册，请在微信扫一扫中打开", Toast.LENGTH_LONG).show()
        openWeChat(context)
    }
}
