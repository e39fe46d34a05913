/*
 * Builds and runs an app-launch splash screen. It inflates a layout into the builder's container,
 * counts down on the main thread, and shows either a self-served image ad or a splash ad from one
 * of four third-party SDKs chosen by a flag. Countdown expiry, skip, ad click, failure and SDK
 * dismissal all end through dispatchEvent. That method reports one outcome to the builder's event
 * listener, tears the view down and calls finish on the builder. The SplashLifecycle object is
 * attached in the constructor and started by startSplash; failures with at least two seconds left
 * go to its onFail, and later ones end the splash.
 */
package com.vallelia.news.splashlibrary.ads

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import api.download.API_DownloadMgr
import api.txSplash.Splash_API_BD
import api.txSplash.Splash_API_KS
import api.txSplash.Splash_API_TT
import api.txSplash.Splash_API_TX
import api.webview.API_WebView
import lib.util.CommonUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.dotools.umlibrary.UMPostUtils
import com.vallelia.news.splashlibrary.contract.SplashContract
import com.vallelia.news.splashlibrary.lifecycle.SplashLifecycle
import com.vallelia.news.splashlibrary.util.tt.TTSplashConfig
import com.vallelia.news.splashlibrary.R

import java.io.File

/**
 * Implements SplashContract through loadAd, showImageAd, showDownloadAd and showWebAd, while
 * startSplash must be called to begin the countdown.
 */
class SplashView(private val splashBuilder: SplashBuilder) : SplashContract {

    private var lifecycleListener: SplashLifecycle? = null
    /**
     * Seconds left on the skip label; the countdown runnable decrements it once per second and the
     * ad failure handlers compare it against 2.
     */
    private var countdown = 6
    /**
     * Set only by the on-screen skip button, so SDK dismissal callbacks don't dispatch a second
     * outcome after the user skipped.
     */
    private var skipped = false
    /**
     * Main-looper handler, so the countdown and the delayed click dispatches all run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val delayMillis = 1000

    private lateinit var rootView: View
    private lateinit var ggImage: ImageView
    private lateinit var idoImage: ImageView
    private lateinit var appIcon: ImageView
    private lateinit var appName: TextView
    private lateinit var skipButton: TextView
    private lateinit var bottomLayout: LinearLayout
    private lateinit var otherLayout: FrameLayout
    private lateinit var inflater: LayoutInflater
    /**
     * Event sent when the countdown runs out; it starts as the success event and showImageAd sets
     * it to the same value.
     */
    private var lastEvent = "SplashSuccess"
    /**
     * Started by startSplash with no delay. Trace from 6: the first run shows 5 at once, later
     * runs show 4 down to 0 one second apart, and the run about six seconds after start finds 0
     * and dispatches lastEvent without reposting.
     */
    private val countdownRunnable = object : Runnable {
        override fun run() {
            if (countdown == 0) {
                dispatchEvent(lastEvent)
                return
            }
            countdown--
            updateSkipCountdown(countdown)
            // Reposts itself until the count reaches 0 or the callback is removed, as ad
            // presentation and dispatchEvent do.
            handler.postDelayed(this, delayMillis.toLong())
        }
    }

    /**
     * Sets up the whole view tree and attaches it to the container during construction, before
     * startSplash is called.
     */
    init {
        if (lifecycleListener == null) lifecycleListener = SplashLifecycle()
        inflater = LayoutInflater.from(splashBuilder.context)
        rootView = inflater.inflate(R.layout.splash_layout, null)

        appIcon = rootView.findViewById(R.id.bottom_appIcon)
        // The icon is read only if it is a BitmapDrawable; any other drawable type (an adaptive
        // or vector icon) leaves it empty.
        val bitmap: Bitmap? = try {
            val packageManager = context.packageManager
            (packageManager.getApplicationInfo(context.packageName, 0)
                .loadIcon(packageManager) as? BitmapDrawable)?.bitmap
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing entry for the app's own package leaves the icon empty instead of failing
            // construction.
            e.printStackTrace()
            null
        }
        appIcon.setImageBitmap(bitmap)
        ggImage = rootView.findViewById(R.id.GGImg)
        idoImage = rootView.findViewById(R.id.idoImg)
        appName = rootView.findViewById(R.id.bottom_appName)
        skipButton = rootView.findViewById(R.id.skipText)
        bottomLayout = rootView.findViewById(R.id.bottomLayout)
        otherLayout = rootView.findViewById(R.id.otherLayout)
        setupSkipButton()
        ggImage.setBackgroundResource(splashBuilder.backgroundRes)
        // labelRes is 0 when the app label is not a resource; getString then throws and the catch
        // leaves the name blank.
        try {
            val labelId = context.packageManager.getPackageInfo(
                context.packageName, 0
            ).applicationInfo.labelRes
            appName.text = context.resources.getString(labelId)
        } catch (e: Exception) {
            e.printStackTrace()
            appName.text = null
        }
        // With the logo hidden, the app name is shown in its place; with the logo shown, the name
        // keeps the visibility set by the layout.
        if (!splashBuilder.showIdoLogo) {
            idoImage.visibility = View.GONE
            appName.visibility = View.VISIBLE
        } else {
            idoImage.visibility = View.VISIBLE
        }
        // The lifecycle object is attached before the view is added to the container, so it
        // already holds this instance when startSplash runs.
        lifecycleListener?.onAttach(this)
        splashBuilder.container.addView(rootView)
    }

    /**
     * Always the application context of the builder's context; the !! throws when the builder has
     * no context.
     */
    val context: Context
        get() = splashBuilder.context!!.applicationContext

    /**
     * Stores the value as well as showing it, e.g. 3 becomes the label "跳过 3".
     */
    private fun updateSkipCountdown(count: Int) {
        countdown = count
        skipButton.text = String.format("跳过 %d", count)
    }

    /**
     * Acts only when the builder asks for it; otherwise the bottom bar stays visible under the ad.
     */
    private fun hideBottomLayout() {
        if (splashBuilder.hideBottom) {
            bottomLayout.visibility = View.GONE
        }
    }

    /**
     * Marks the splash as skipped before dispatching, so a later dismissal callback from an ad SDK
     * sees the flag and sends nothing.
     */
    private inner class SkipClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            skipped = true
            UMPostUtils.onEvent(context, "flash_skip")
            dispatchEvent("SplashSkip")
        }
    }

    /**
     * Used by showImageAd when the image is ready; it replaces the listener set by setupSkipButton
     * with an equivalent new one.
     */
    private fun bindSkipClick() {
        skipButton.setOnClickListener(
            SkipClickListener()
        )
    }

    /**
     * Called once from init so the skip label responds from the first frame.
     */
    private fun setupSkipButton() {
        skipButton.setOnClickListener(
            SkipClickListener()
        )
    }

    /**
     * Single exit point for every outcome: stop the countdown, notify the listener for the
     * matching event name (an unknown name notifies nobody), then tear down.
     */
    private fun dispatchEvent(event: String) {
        // With no listener it returns before stopping the countdown or tearing anything down.
        if (splashBuilder.eventListener == null) return
        handler.removeCallbacks(countdownRunnable)
        when (event) {
            SPLASH_EVENT_SUCCESS -> splashBuilder.eventListener?.onSuccess()
            SPLASH_EVENT_SKIP -> splashBuilder.eventListener?.onSkip()
            SPLASH_EVENT_CLICK -> splashBuilder.eventListener?.onClick()
            SPLASH_EVENT_FAIL -> splashBuilder.eventListener?.onFail()
        }
        try {
            lifecycleListener?.onDestroy()
            otherLayout.removeAllViews()
            // Drops every pending runnable, including click dispatches still waiting out their 500
            // ms, so none of them fire after this outcome.
            handler.removeCallbacksAndMessages(null)
            splashBuilder.finish()
        } catch (e: Exception) {
            e.printStackTrace()
            val topFrame = e.stackTrace[0]
            val hashMap: HashMap<String, String> = HashMap<String, String>()
            hashMap["detachError"] =
                "File=" + topFrame.fileName + "-Line=" + topFrame.lineNumber + "-Method=" + topFrame.methodName
            UMPostUtils.onEventMap(context, "flash_failed", hashMap)
        }
    }

    /**
     * flag picks the SDK: "FIRST_GDT" or "GDT", "BAIDU", "KS" or "TOUTIAO", and any other value
     * loads nothing. w and h reach only the TOUTIAO loader. A missing SDK instance or a missing
     * GDT or TOUTIAO position ID goes straight to lifecycleListener.onFail.
     */
    override fun loadAd(flag: String, w: Int, h: Int) {
        // Shared by the listener callbacks of this one call; once true, dismissal and time-over
        // callbacks send nothing, leaving the outcome to the delayed click dispatch.
        var adClicked = false
        when (flag) {
            "FIRST_GDT", "GDT" -> {
                val inst = Splash_API_TX.getInstance()
                if (inst != null) {
                    if (!splashBuilder.gdtPosId.isNullOrEmpty()) {
                        inst.SplashTx(otherLayout, splashBuilder.gdtPosId, object : Splash_API_TX.SplashListener{
                            override fun onClick() {
                                adClicked = true
                                UMPostUtils.onEvent(context, "gdt_click")
                                // The click outcome is sent 500 ms later; if another dispatch runs
                                // within that window, it clears this runnable and the click is
                                // never reported.
                                handler.postDelayed(object :Runnable{
                                    override fun run() {
                                        Log.e("DOSPLASH", "onClick")
                                        dispatchEvent(SPLASH_EVENT_CLICK)
                                    }
                                }, 500L)
                            }

                            // The gdt_show event is recorded when the ad is dismissed, not when it
                            // is presented.
                            override fun onDismissed() {
                                UMPostUtils.onEvent(context, "gdt_show")
                                // Dismissal counts as success only when neither a click nor the
                                // skip button has already produced an outcome.
                                if (adClicked || skipped) {
                                } else {
                                    dispatchEvent(SPLASH_EVENT_SUCCESS)
                                }
                            }

                            override fun onFailed(code: String?, msg: String?) {
                                Log.e("DOSPLASH", "GDTFail:$code:$msg")
                                val hashMap = HashMap<String, String>()
                                hashMap["error"] = "$code:$msg"
                                UMPostUtils.onEventMap(context, "gdt_pullfailed", hashMap)
                                // With two or more seconds left, e.g. countdown 3, the lifecycle
                                // gets onFail; with 1 or 0 left, the splash ends as a failure
                                // right away.
                                if (countdown >= 2) {
                                    lifecycleListener?.onFail()
                                } else {
                                    handleFailure("GdtFail Time is less than 2 seconds")
                                }
                            }

                            override fun onLoaded() {
                                UMPostUtils.onEvent(context, "gdt_pullsucceed")
                            }

                            // Stopping the countdown here leaves the end of the splash to this
                            // listener's dismissal, click and failure callbacks.
                            override fun onPresent() {
                                handler.removeCallbacks(countdownRunnable)
                                hideBottomLayout()
                            }

                        })
                    } else {
                        // Without a position ID the GDT SDK is not called at all.
                        Log.e("DOSPLASH", "No GDT PosID")
                        lifecycleListener?.onFail()
                    }
                } else {
                    Log.e("DOSPLASH", "No GDT SDK")
                    lifecycleListener?.onFail()
                }
            }
            "BAIDU" -> {
                val inst = Splash_API_BD.getInstance()
                if (inst != null) {
                    inst.LoadSplash(otherLayout, splashBuilder.baiduAppId,
                        splashBuilder.baiduPosId, object : Splash_API_BD.SplashListener{
                            override fun onClick() {
                                adClicked = true
                                UMPostUtils.onEvent(context, "bd_click")
                                handler.postDelayed(object :Runnable{
                                    override fun run() {
                                        Log.e("DOSPLASH", "onClick")
                                        dispatchEvent(SPLASH_EVENT_CLICK)
                                    }
                                }, 500L)
                            }

                            override fun onDismissed() {
                                if (adClicked || skipped) {
                                } else {
                                    dispatchEvent(SPLASH_EVENT_SUCCESS)
                                }
                            }

                            override fun onFailed(msg: String?) {
                                val hashMap = HashMap<String, String>()
                                hashMap["error"] = msg.toString()
                                UMPostUtils.onEventMap(context, "bd_pullfailed", hashMap)
                                // Same two-second rule as the GDT branch: at 2 or more the
                                // lifecycle gets onFail, below that the splash fails.
                                if (countdown >= 2) {
                                    lifecycleListener?.onFail()
                                } else {
                                    handleFailure("BDFail Time is less than 2 seconds")
                                }
                            }

                            override fun onLpClosed() {
                            }

                            override fun onPresent() {
                                UMPostUtils.onEvent(context, "bd_pullsucceed")
                                handler.removeCallbacks(countdownRunnable)
                                hideBottomLayout()
                            }

                        })
                } else {
                    lifecycleListener?.onFail()
                }
            }
            "KS" -> {
                val inst = Splash_API_KS.getInstance()
                if (inst != null) {
                    inst.loadSplashKS(otherLayout, splashBuilder.ksNativePosID, object : Splash_API_KS.SplashListener{
                        override fun onClick() {
                            adClicked = true
                            UMPostUtils.onEvent(context, "ks_click")
                            handler.postDelayed(object :Runnable{
                                override fun run() {
                                    Log.e("DOSPLASH", "onClick")
                                    dispatchEvent(SPLASH_EVENT_CLICK)
                                }
                            }, 500L)
                        }

                        override fun onDismissed() {
                            if (adClicked || skipped) {
                            } else {
                                dispatchEvent(SPLASH_EVENT_SUCCESS)
                            }
                        }

                        override fun onDownloadTipsCancel() {
                            UMPostUtils.onEvent(context, "ks_download_tip_cancel")
                        }

                        // Closing the download tips after a click ends the splash as success
                        // unless the user skipped. If this comes within the 500 ms click delay,
                        // dispatchEvent clears the pending click, so success is reported instead
                        // of click.
                        override fun onDownloadTipsDismiss() {
                            UMPostUtils.onEvent(context, "ks_download_tip_dismiss")
                            if (adClicked && !skipped) {
                                dispatchEvent(SPLASH_EVENT_SUCCESS)
                            }
                        }

                        override fun onDownloadTipsShow() {
                            UMPostUtils.onEvent(context, "ks_download_tip_show")
                        }

                        override fun onFailed(code: Int, msg: String) {
                            Log.e("DOSPLASH", "KSError:$code $msg")
                            val hashMap = HashMap<String, String>()
                            hashMap["error"] = "$code:$msg"
                            UMPostUtils.onEventMap(context, "ks_pullfailed", hashMap)
                            if (countdown >= 2) {
                                lifecycleListener?.onFail()
                            } else {
                                handleFailure("KSFail Time is less than 2 seconds")
                            }
                        }

                        // The KS ad hides this view's skip label as soon as it has loaded, before
                        // it is presented.
                        override fun onLoaded() {
                            skipButton.visibility = View.GONE
                            UMPostUtils.onEvent(context, "ks_pullsucceed")
                        }

                        override fun onPresent() {
                            UMPostUtils.onEvent(context, "ks_show")
                            handler.removeCallbacks(countdownRunnable)
                            hideBottomLayout()
                        }

                        // A skip inside the KS ad is reported as SplashSkip but does not set
                        // skipped.
                        override fun onSkipped() {
                            dispatchEvent(SPLASH_EVENT_SKIP)
                        }

                    })
                } else {
                    lifecycleListener?.onFail()
                }
            }
            "TOUTIAO" -> {
                val inst = Splash_API_TT.getInstance()
                if (inst != null) {
                    // Without a position ID the TOUTIAO SDK is not called at all.
                    if (!splashBuilder.jrttPosId.isNullOrEmpty()) {
                        // Only this SDK receives the context and the w and h sizes; TTSplashConfig
                        // supplies the load parameters.
                        inst.LoadSplash(
                            context,
                            splashBuilder.jrttAppId,
                            splashBuilder.jrttPosId,
                            w,
                            h,
                            TTSplashConfig.getLoadParam(),
                            object : Splash_API_TT.SplashListener {
                                override fun onClicked(view: View?, type: Int) {
                                    UMPostUtils.onEvent(context, "jrtt_click")
                                    adClicked = true
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            dispatchEvent(SPLASH_EVENT_CLICK)
                                        }
                                    }, 500L)
                                }

                                override fun onError(code: Int, msg: String?) {
                                    Log.e("DOSPLASH", "JRTTError:$code $msg")
                                    val hashMap = HashMap<String, String>()
                                    hashMap["error"] = "$code:$msg"
                                    UMPostUtils.onEventMap(context, "jrtt_pullfaild", hashMap)
                                    if (countdown >= 2) {
                                        lifecycleListener?.onFail()
                                    } else {
                                        handleFailure("JRTTFail Time is less than 2 seconds")
                                    }
                                }

                                // The loaded splash view replaces anything already in otherLayout,
                                // and the skip label, countdown and bottom bar are taken down at
                                // load rather than on show.
                                override fun onLoaded(view: View?) {
                                    UMPostUtils.onEvent(context, "jrtt_pullsucceed")
                                    skipButton.visibility = View.GONE
                                    handler.removeCallbacks(countdownRunnable)
                                    hideBottomLayout()
                                    otherLayout.removeAllViews()
                                    otherLayout.addView(view)
                                }

                                override fun onShow(view: View?, type: Int) {
                                    UMPostUtils.onEvent(context, "jrtt_show")
                                }

                                override fun onSkip() {
                                    UMPostUtils.onEvent(context, "jrtt_skip")
                                    dispatchEvent(SPLASH_EVENT_SKIP)
                                }

                                // Time-over plays the role that onDismissed plays for the other
                                // SDKs, with the same click and skip guard.
                                override fun onTimeOver() {
                                    if (adClicked || skipped) {
                                    } else {
                                        dispatchEvent(SPLASH_EVENT_SUCCESS)
                                    }
                                }

                                // A timeout ends the splash as a failure whatever time is left,
                                // unlike onError, which applies the two-second rule.
                                override fun onTimeout() {
                                    UMPostUtils.onEvent(context, "jrtt_timeout")
                                    handleFailure("jrtt_timeout")
                                }

                            })
                    } else {
                        Log.e("DOSPLASH", "No JRTT PosID")
                        lifecycleListener?.onFail()
                    }
                } else {
                    Log.e("DOSPLASH", "No JRTT SDK")
                    lifecycleListener?.onFail()
                }
            }
        }
    }

    /**
     * Starts the countdown only when some network reports CONNECTED; with none, or with no
     * ConnectivityManager, the splash ends at once with the fail outcome.
     */
    fun startSplash() {
        var connected = false
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (cm != null) {
            // allNetworkInfo lists every network with its state, and the loop stops at the first
            // connected one.
            val info = cm.allNetworkInfo
            if (info != null) {
                for (i in info.indices) {
                    if (info[i].state == NetworkInfo.State.CONNECTED) {
                        connected = true
                        break
                    }
                }
            }
        }
        if (connected) {
            UMPostUtils.onEvent(context, "flash_start")
            // Non-null here because init always assigns the listener.
            lifecycleListener!!.onStart()
            // Posted without delay, so the label first reads 5.
            handler.post(countdownRunnable)
        } else {
            UMPostUtils.onEvent(context, "no_internet")
            Log.e("DOSPLASH", "No NetWork")
            dispatchEvent(SPLASH_EVENT_FAIL)
        }
    }

    /**
     * Loads url with Glide into the background image. A failed load ends the splash; a ready one
     * reveals the skip label and lets the running countdown end the splash as success.
     */
    override fun showImageAd(url: String, id: String) {
        Glide.with(context).asDrawable().load(url).listener(object :
                RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.e("DOSPLASH", context.getString(R.string.loadimgerror))
                    handleFailure("flash_ziying_failed")
                    // Returning false lets Glide go on with its own failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The logo image gives way to the ad image, and the skip listener is set
                    // again.
                    skipButton.visibility = View.VISIBLE
                    idoImage.visibility = View.GONE
                    bindSkipClick()
                    hideBottomLayout()
                    val hashMap = HashMap<String, String>()
                    hashMap["AdId"] = id
                    UMPostUtils.onEventMap(context, "flash_show", hashMap)
                    try {
                        // Any drawable that is not a BitmapDrawable is treated as a GIF and played
                        // once; a drawable of another type makes the cast throw, and the catch
                        // absorbs it.
                        if (resource !is BitmapDrawable) {
                            (resource as GifDrawable?)?.setLoopCount(1)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    lastEvent = SPLASH_EVENT_SUCCESS
                    // Returning false lets Glide still put the drawable into ggImage.
                    return false
                }

            }).into(ggImage)
    }

    /**
     * Loads no image; it only attaches a click action to the ad image, which ends the splash and
     * then downloads the APK or opens fileUrl.
     */
    override fun showDownloadAd(
        fileUrl: String,
        titleName: String,
        packageName: String,
        iconUrl: String,
        idKey: Int,
        id: String
    ) {
        ggImage.setOnClickListener {
            val hashMap = HashMap<String, String>()
            hashMap[idKey.toString()] = id
            UMPostUtils.onEventMap(context, "flash_click", hashMap)
            // The click outcome is sent and the view torn down before the download or browser is
            // started below.
            dispatchEvent(SPLASH_EVENT_CLICK)
            if (API_DownloadMgr.getInstance() != null) {
                // The file is saved under IBOX/download/ in external storage, which is created if
                // missing, as <packageName>_<seconds since epoch>.apk.
                var fileSavePath =
                    Environment.getExternalStorageDirectory().toString() + File.separator + "IBOX/download/"
                val file = File(fileSavePath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                fileSavePath = fileSavePath + packageName + "_" + (System.currentTimeMillis() / 1000).toString() + ".apk"
                API_DownloadMgr.getInstance()
                    .addNewDownload(
                        fileUrl, titleName, fileSavePath, packageName,
                        iconUrl, true, null, API_DownloadMgr.DL_TYPE.Flash,
                        context
                    )
            } else {
                // Without the download manager, the file URL is opened in a browser instead.
                CommonUtils.openBrowser(context, fileUrl)
            }
        }
    }

    /**
     * Works like showDownloadAd, but the click opens url in the in-app web view when one is
     * available, otherwise in a browser.
     */
    override fun showWebAd(url: String, idKey: Int, id: String) {
        ggImage.setOnClickListener {
            val hashMap = HashMap<String, String>()
            hashMap[idKey.toString()] = id
            UMPostUtils.onEventMap(context, "flash_click", hashMap)
            dispatchEvent(SPLASH_EVENT_CLICK)
            if (API_WebView.getInstance() != null) {
                API_WebView.getInstance().startWebViewActivity(context, url)
            } else {
                CommonUtils.openBrowser(context, url)
            }
        }
    }

    /**
     * Logs and reports msg under flash_failed, then ends the splash with the fail outcome; it is
     * called for late ad failures, the TOUTIAO timeout and Glide load errors.
     */
    fun handleFailure(msg: String) {
        Log.e("DOSPLASH", msg)
        val hashMap = HashMap<String, String>()
        hashMap["error"] = msg
        UMPostUtils.onEventMap(context, "flash_failed", hashMap)
        dispatchEvent(SPLASH_EVENT_FAIL)
    }

    /**
     * Event names accepted by dispatchEvent; the initial value of lastEvent matches the success
     * name.
     */
    companion object {
        private const val SPLASH_EVENT_SUCCESS = "SplashSuccess"
        private const val SPLASH_EVENT_SKIP = "SplashSkip"
        private const val SPLASH_EVENT_CLICK = "SplashClick"
        private const val SPLASH_EVENT_FAIL = "SplashFail"
    }
}
