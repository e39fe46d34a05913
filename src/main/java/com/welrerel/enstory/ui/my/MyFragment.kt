/*
 * Runs the account screen. It shows the signed-in user's nickname, membership status and gender
 * icon, shows a WeChat QR code, and sends taps on its rows to other screens. onCreateView binds
 * the views and wires the click listeners, then starts a user-info query and a QR code query;
 * onResume redraws the user info from App.sUserInfoEntity. The QR flow goes loadWXQrcode, then
 * showQrCode and downloadOrShowQrCode, then loadQrCodeImage, then saveQrBitmap. These steps share
 * the static App fields sWxQrcodeImgPath and sWxQrcodeImage, which the WeChat button reads. View
 * changes are posted through runOnUiThread, and granting storage permission through DOPermissions
 * fetches the QR code again.
 */
package com.welrerel.enstory.ui.my

import common.log.util.Logger
import common.date.time.getMyTimeFormatFromStamp
import com.bumptech.glide.Glide
import com.dotools.privacy.AgreementActivity
import com.dotools.privacy.PrivacyPolicyActivity
import com.dotools.privacy.WebFeedBackActivity
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.enstory.App
import com.welrerel.enstory.R
import com.welrerel.enstory.dialog.PurchaseExitDialog
import com.welrerel.enstory.bean.ApplicationQRcodeEntity
import com.welrerel.enstory.manager.AccountManager
import com.welrerel.enstory.manager.StudyManager
import com.welrerel.enstory.utils.NetworkUtils
import com.welrerel.enstory.utils.QrCodeManager
import com.welrerel.enstory.ui.LoginWXActivity
import com.welrerel.enstory.ui.Setting.SettingActivity
import com.welrerel.enstory.ui.pay.BuyActivity
import com.tools.permissions.library.DOPermissions
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Implements the DOPermissions callbacks so the storage request made in isStoragePermissionGranted
 * reports back to this fragment.
 */
class MyFragment : Fragment(), DOPermissions.DOPermissionsCallbacks {

    /**
     * View references are set in onCreateView and stay null before it runs, which is why most uses
     * go through ?.
     */
    var nickNameText: TextView? = null
    var vipStatusText: TextView? = null
    var genderIcon: ImageView? = null
    var vipIcon: ImageView? = null
    var qrCodeView: ImageView? = null
    /**
     * Made visible when the QR code query fails; tapping it (ClickHandler type 1) queries the QR
     * code again.
     */
    var qrLoadingView: ImageView? = null

    /**
     * Both storage permissions are checked and requested together, with request code 11, in
     * isStoragePermissionGranted.
     */
    private val storagePermissions: Array<String> = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Parses the QR code query reply in loadWXQrcode.
     */
    val gson= Gson()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the system result to DOPermissions together with this fragment, which implements
        // its granted and denied callbacks.
        DOPermissions.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Redraws only from the cached App.sUserInfoEntity; it does not query the server again,
        // which queryUserInfo does.
        refreshUserInfo()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        Logger.log("onPermissionsDenied")
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Logger.log("onPermissionsGranted")
        // Storage is now available, so the QR directory is prepared and the QR code fetched with
        // openWx false; opening WeChat needs another tap on the button.
        QrCodeManager.prepareDir()
        loadWXQrcode(false)
    }

    /**
     * 查询用户信息
     */
    fun queryUserInfo(callback: StudyManager.QueryCallback?) {
        // requireContext throws IllegalStateException when the fragment is detached; this catch
        // swallows that and any other exception raised while starting the query.
        try {
            AccountManager.getInstance().queryUserInfo(requireContext(), object : AccountManager.QueryCallback {
                override fun queryError(msg: String) {
                    // Only the "重新登录" message is acted on: the login is cleared, a toast is shown
                    // and the login screen opens, all on the UI thread. Other errors are ignored
                    // and the caller's callback is not told.
                    when (msg) {
                        "重新登录" -> {
                            activity?.runOnUiThread {
                                AccountManager.getInstance().quitLogin()
                                Toast.makeText(requireContext(), "用户不存在或已过期请重新登录!", Toast.LENGTH_LONG).show()
                                startActivity(Intent(requireContext(), LoginWXActivity::class.java))
                            }
                        }
                        else -> {
                        }
                    }
                }

                override fun querySuccess(json: String) {
                    // Redraws from App.sUserInfoEntity rather than from json; the raw json is
                    // passed on to the caller's callback, if any.
                    refreshUserInfo()
                    callback?.querySuccess(json)
                }
            })
        } catch (ignored: Exception) {
        }
    }

    /**
     * 显示二维码
     */
    fun showQrCode(qrCodeEntity: ApplicationQRcodeEntity) {
        // Shows the image straight from its URL so it appears before any local copy exists;
        // qrCodeView must have been set by onCreateView.
        activity?.runOnUiThread {
            setQrLoadingVisible(false)
            Glide.with(requireActivity())
                .load(qrCodeEntity.data.wxQrcodeUrl)
                .into(qrCodeView!!)
        }
    }

    /**
     * 下载或者显示二维码
     */
    fun downloadOrShowQrCode(qrCodeEntity: ApplicationQRcodeEntity, openWx: Boolean) {
        try {
            // The local file name is everything after the first "/" in the URL: for "a/b/c.png" it
            // is "b/c.png". A URL with no "/" gives indexOf -1, so the whole URL becomes the name.
            val subStart = qrCodeEntity.data.wxQrcodeUrl.indexOf("/")
            val fileSubName = qrCodeEntity.data.wxQrcodeUrl.substring(subStart + 1)
            // The path is stored before any download finishes, so loadQrCodeImage, saveQrBitmap
            // and the WeChat button all read this new path from now on.
            App.sWxQrcodeImgPath = QrCodeManager.getQrCodeDir() + fileSubName
            val targetFile = File(App.sWxQrcodeImgPath)
            // A file already at the path is reused as it is, so each distinct URL is downloaded
            // only once.
            if (!targetFile.exists()) {
                Logger.log("二维码不存在 开始下载")
                QrCodeManager
                        .download(qrCodeEntity.data.wxQrcodeUrl, App.sWxQrcodeImgPath, object : QrCodeManager.QrDownloadCallback {
                            override fun onSuccess() {
                                setQrLoadingVisible(false)
                                loadQrCodeImage()
                                // openWx is true only when the WeChat button started the fetch;
                                // isAdded guards requireContext, which throws once the fragment is
                                // detached.
                                if (openWx && isAdded) {
                                    NetworkUtils.openWeChat(requireContext())
                                }
                            }

                            override fun onFailure() {}
                        })
            } else {
                Logger.log("二维码已存在")
                loadQrCodeImage()
                setQrLoadingVisible(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Callable from any thread, since the change is posted to the UI thread; does nothing while
     * the fragment has no activity.
     */
    fun setQrLoadingVisible(isVisible: Boolean) {
        activity?.runOnUiThread {
            if (isVisible) {
                qrLoadingView?.visibility = View.VISIBLE
            } else {
                qrLoadingView?.visibility = View.GONE
            }
        }
    }

    /**
     * 加载本地二维码图片
     */
    fun loadQrCodeImage(){
        // An empty path means no QR code has been located yet, so there is nothing to decode.
        if(TextUtils.isEmpty(App.sWxQrcodeImgPath)){
            return
        }
        activity?.runOnUiThread(Runnable {
             // Decodes on the UI thread. The bitmap is cached in App.sWxQrcodeImage for the WeChat
             // button, and then written back through saveQrBitmap. A file that fails to decode
             // leaves the view and the cache unchanged.
             var bitmap= BitmapFactory.decodeFile(App.sWxQrcodeImgPath)
            if(bitmap!=null){
                qrCodeView?.setImageBitmap(bitmap)
                App.sWxQrcodeImage = bitmap
                saveQrBitmap(bitmap,requireContext())
            }else{
                Logger.log("加载失败图片")
            }
        })

    }

    /**
     * Re-encodes the bitmap as PNG at quality 100 over the file at App.sWxQrcodeImgPath on a new
     * thread, then asks QrCodeManager to notify the gallery of that file.
     */
    fun saveQrBitmap(bmp: Bitmap,cxt: Context){
            if(TextUtils.isEmpty(App.sWxQrcodeImgPath)){
                return
            }
            val saveRunnable = Runnable {
                // The path is read again inside the thread, so if it changed after the call, the
                // newer path is the one written.
                val file = File(App.sWxQrcodeImgPath)
                var fOut: FileOutputStream? = null
                try {
                    fOut = FileOutputStream(file)
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                    Logger.log("保存成功"+file.absolutePath)
                    QrCodeManager.notifyGallery(cxt, App.sWxQrcodeImgPath)
                } catch (e: Exception) {
                    Log.i("saveImage", "保存失败")
                } finally {
                    // Flush and close run whether or not compress succeeded; fOut stays null when
                    // the file could not be opened.
                    try {
                        fOut?.flush()
                        fOut?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            Thread(saveRunnable).start()
    }

    fun refreshUserInfo(){
        // Returns at once when not attached. Nothing changes either when App.sUserInfoEntity or
        // its data is null.
        if (!isAdded) return
        activity?.runOnUiThread {
            val account= App.sUserInfoEntity
            if((account != null)) {
                if (account.data != null) {
                    nickNameText?.text = account.data.getDefaultNickName()
                    if (App.sUserInfoEntity!!.isVip()) {
                        // One of three texts: permanent member, member with an end date, or a
                        // prompt to buy.
                        if (AccountManager.getInstance().isAllOneVip()) {
                            vipStatusText?.text = "永久会员"
                        } else {
                            vipStatusText?.let {
                                // userValidityTime is divided by 1000 before formatting, for
                                // example 1700000000000 becomes 1700000000.
                                it.text = "会员 " + (App.sUserInfoEntity?.data?.userValidityTime!! / 1000)
                                    .getMyTimeFormatFromStamp() + " 到期"
                            }
                        }
                    } else {
                        vipStatusText?.text = "购买会员解锁全部视频"
                    }
                    // The same VIP icon is set for members and non-members.
                    vipIcon?.setImageResource(R.mipmap.svg_vip)
                    val sex: Int? = App.sUserInfoEntity?.data?.getUserSex()
                    // Sex 0 or 2 shows the girl icon; null and every other value, such as 1, show
                    // the boy icon.
                    if (sex == null || (sex != 0 && sex != 2)) {
                        genderIcon?.setImageResource(R.mipmap.icon_genter_boy)
                    } else {
                        genderIcon?.setImageResource(R.mipmap.icon_genter_girl)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK is acted on, and only for request 1001 from the buy row. Unless
        // App.sSkipPurchaseDialog is set, PurchaseExitDialog is shown; its onOk does nothing here.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            1001 -> {
                if(!App.sSkipPurchaseDialog){
                    PurchaseExitDialog(requireContext(),object: PurchaseExitDialog.PurchaseExitCallback {
                        override fun onOk() {
                        }
                    }).show()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_my, container, false)
        val feedbackLL = v.findViewById<RelativeLayout>(R.id.feedbackLL)
        val buyLL = v.findViewById<RelativeLayout>(R.id.buyLL)
        val aboutUsRL = v.findViewById<RelativeLayout>(R.id.aboutUsRL)
        val studyRecordLL = v.findViewById<RelativeLayout>(R.id.studyRecordLL)
        val privateLL = v.findViewById<RelativeLayout>(R.id.privateLL)
        val userAgreementLL = v.findViewById<RelativeLayout>(R.id.userAgreementLL)
        val exchangeLL = v.findViewById<RelativeLayout>(R.id.exchangeLL)
        val reLogin = v.findViewById<Button>(R.id.reLogin)
        val vipHelpLL = v.findViewById<RelativeLayout>(R.id.vipHelpLL)

        vipStatusText = v.findViewById(R.id.vipStatusText)
        genderIcon = v.findViewById(R.id.img_gender)
        nickNameText = v.findViewById(R.id.nickNameText)
        vipIcon = v.findViewById(R.id.vipImage)
        qrCodeView = v.findViewById(R.id.wxQrcodeImage)
        qrLoadingView = v.findViewById(R.id.qrLoadingView)

        val account=App.sUserInfoEntity
        val sex: Int? = App.sUserInfoEntity?.data?.getUserSex()
        // Same gender rule as refreshUserInfo, applied here so the icon is right before the first
        // onResume; with no user info, the boy icon is shown.
        if (account == null || sex == null || (sex != 0 && sex != 2)) {
            genderIcon?.setImageResource(R.mipmap.icon_genter_boy)
        } else {
            genderIcon?.setImageResource(R.mipmap.icon_genter_girl)
        }
        buyLL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each row disables itself while opening its screen and is re-enabled 1000 ms
                // later, so a quick double tap opens only one screen.
                buyLL.isClickable = false
                // Request code 1001 routes the result to onActivityResult.
                startActivityForResult(Intent(context, BuyActivity::class.java),1001)
                UMPostUtils.onEvent(requireActivity(),"mine_perchase_click")
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        buyLL.isClickable = true
                    }
                }, 1000)
            }

        })
        aboutUsRL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                aboutUsRL.isClickable = false
                startActivity(Intent(activity, AboutActivity::class.java))
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        aboutUsRL.isClickable = true
                    }
                }, 1000)
            }

        })
        // Four views share ClickHandler, told apart by the type number and holding this fragment
        // to call its members.
        studyRecordLL.setOnClickListener(ClickHandler(0, this@MyFragment))
        qrLoadingView?.setOnClickListener(ClickHandler(1, this@MyFragment))
        nickNameText?.setOnClickListener(ClickHandler(2, this@MyFragment))
        genderIcon?.setOnClickListener(ClickHandler(3, this@MyFragment))
        feedbackLL.setOnClickListener {
            feedbackLL.isClickable = false
            val intent = Intent(activity, WebFeedBackActivity::class.java)
            // isShowTitle false is passed to WebFeedBackActivity as an extra.
            intent.putExtra("isShowTitle", false)
            startActivity(intent)
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    feedbackLL.isClickable = true
                }
            }, 1000)
        }
        privateLL.setOnClickListener {
            privateLL.isClickable = false
            startActivity(Intent(activity, PrivacyPolicyActivity::class.java))
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    privateLL.isClickable = true
                }
            }, 1000)
        }
        userAgreementLL.setOnClickListener {
            userAgreementLL.isClickable = false
            startActivity(Intent(activity, AgreementActivity::class.java))
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    userAgreementLL.isClickable = true
                }
            }, 1000)
        }

        exchangeLL.setOnClickListener {
            exchangeLL.isClickable = false
            UMPostUtils.onEvent(requireContext(),"mine_vip_exchange_click")
            // When not logged in, the login screen opens with from="vip", also kept in
            // App.sFromByLogin. When logged in, ConvertVipActivity opens. Either way the row is
            // re-enabled after 1000 ms.
            if(!App.sIsLogin){
                Toast.makeText(requireContext(), "请先登录", Toast.LENGTH_LONG).show()
                var intent= Intent(requireContext(), LoginWXActivity::class.java)
                intent.putExtra("from","vip")
                App.sFromByLogin="vip"
                startActivity(intent)
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        exchangeLL.isClickable = true
                    }
                }, 1000)
            }else{
                startActivity(Intent(activity, ConvertVipActivity::class.java))
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        exchangeLL.isClickable = true
                    }
                }, 1000)
            }

        }
        reLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Order of checks: WeChat installed (otherwise a toast, and the button is not
                // locked), then the 1000 ms lock, then storage permission. A missing permission
                // starts the request and returns; the fetch then happens in onPermissionsGranted.
                if (!NetworkUtils.isWeChatInstalled(requireContext())) {
                    Toast.makeText(requireContext(), "手机中未安装微信，请先安装微信客户端", Toast.LENGTH_LONG).show()
                    return
                }
                reLogin.isClickable = false
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        reLogin.isClickable = true
                    }
                }, 1000)
                if (!isStoragePermissionGranted()) {
                    return
                }
                UMPostUtils.onEvent(requireContext(),"mine_vip_wechat_click")
                // When the saved QR file is not reported by NetworkUtils, the QR code is fetched
                // again with openWx true, so a finished download opens WeChat by itself.
                if (!NetworkUtils.isQrCodeSaved(requireContext(), App.sWxQrcodeImgPath)) {
                    loadWXQrcode(true)
                }
                // App.sWxQrcodeImage is set by loadQrCodeImage once the saved QR code is loaded. A
                // QR code downloaded by the call above is not used on this same tap.
                if (App.sWxQrcodeImage != null) {
                    App.sWxQrcodeImage?.let {
                        NetworkUtils.openWeChatWithQrCode(requireContext(), App.sWxQrcodeImgPath,
                                getString(R.string.app_name), it)
                    }
                }
            }

        })
        vipHelpLL.setOnClickListener {
            vipHelpLL.isClickable = false
            UMPostUtils.onEvent(requireContext(),"mine_how_get_vip_click")
            startActivity(Intent(requireContext(), VipHelpActivity::class.java))
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    vipHelpLL.isClickable = true
                }
            }, 1000)
        }
        // Runs before the QR code query whose download writes into QrCodeManager's directory.
        QrCodeManager.prepareDir()
        // With a null callback, a successful query only redraws the screen.
        queryUserInfo(null)
        loadWXQrcode(false)
        // This reads App.sWxQrcodeImgPath synchronously, while loadWXQrcode updates that path
        // later; loadQrCodeImage sets the image again once the QR code is loaded.
        App.sWxQrcodeImage= NetworkUtils.getQrCodeImage(App.sWxQrcodeImgPath,requireActivity())
        return v
    }

    /**
     * 加载二维码
     */
    private fun loadWXQrcode(openWx: Boolean) {
        // On error the loading view is shown, and the user can tap it to retry. On success the
        // json is parsed, the QR code is shown from its URL, and the local file is then downloaded
        // or loaded, with openWx passed on.
        AccountManager.getInstance().queryWXQRcode(object : AccountManager.QueryCallback {
            override fun queryError(msg: String) {
                Logger.log("initWXQrcode:$msg")
                setQrLoadingVisible(true)
            }

            override fun querySuccess(json: String) {
                var qrCodeEntity = gson.fromJson(json, ApplicationQRcodeEntity::class.java)
                showQrCode(qrCodeEntity)
                downloadOrShowQrCode(qrCodeEntity, openWx)
            }

        })
    }

    /**
     * 按 type 区分的点击事件：0 学习记录，1 重新加载二维码，2 昵称，3 头像
     */
    private class ClickHandler(private val type: Int, private val fragment: MyFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            when (type) {
                // Not logged in opens the login screen; otherwise an ACTION_JUMP_HOME broadcast is
                // sent.
                0 -> {
                    UMPostUtils.onEvent(fragment.requireActivity(),"mine_study_recored_click")
                    if(AccountManager.getInstance().getLoginState() == AccountManager.LoginStateEnum.NOLOGIN) {
                        //未登录，跳转登录页
                        fragment.startActivity(Intent(fragment.requireContext(), LoginWXActivity::class.java))
                    }else{

                        //已登录，跳转首页
                        val intent = Intent("ACTION_JUMP_HOME")
                        // Sent through LocalBroadcastManager, so it stays inside this app's
                        // process.
                        LocalBroadcastManager.getInstance(fragment.requireActivity()).sendBroadcast(intent)
                    }
                }
                1 -> {
                    // Reaches the private loadWXQrcode because ClickHandler is nested in
                    // MyFragment.
                    fragment.loadWXQrcode(false)
                }
                // Types 2 and 3 act alike; 3 also logs mine_detail_click when not logged in.
                2 -> {
                    if (App.sIsLogin) {
                        fragment.startActivity(Intent(fragment.activity, SettingActivity::class.java))
                    } else {
                        val map = HashMap<String, String>()
                        map.put("from", "我的页")
                        UMPostUtils.onEventMap(fragment.requireActivity(),"sign_up_page_show",map)
                        UMPostUtils.onEvent(fragment.requireActivity(), "mine_sign_click")
                        fragment.startActivity(Intent(fragment.activity, LoginWXActivity::class.java))
                    }
                }
                3 -> {
                    if (App.sIsLogin) {
                        fragment.startActivity(Intent(fragment.activity, SettingActivity::class.java))
                    } else {
                        val map = HashMap<String, String>()
                        map.put("from", "我的页")
                        UMPostUtils.onEventMap(fragment.requireActivity(),"sign_up_page_show",map)
                        UMPostUtils.onEvent(fragment.requireActivity(), "mine_sign_click")
                        UMPostUtils.onEvent(fragment.requireActivity(), "mine_detail_click")
                        fragment.startActivity(Intent(fragment.activity, LoginWXActivity::class.java))
                    }
                }
                else -> throw NullPointerException()
            }
        }

    }

    private fun isStoragePermissionGranted(): Boolean {
        // Below Android 6.0 (M) permissions are granted at install, so this returns true.
        // Otherwise a missing permission starts a request with code 11 and returns false, and the
        // answer comes back through onRequestPermissionsResult.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else {
            if (!DOPermissions.getInstance().hasPermission(
                requireContext(), *storagePermissions)) {
                DOPermissions.getInstance().requestPermission(this@MyFragment, "二维码需要存储权限", 11, *storagePermissions)
                return false
            }
            true
        }
    }
}
