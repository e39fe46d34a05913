/*
 * Shows a recommendation page. When its view is created, the fragment styles the toolbar from
 * AppWallConfig. It then sends the package name, version code and device manufacturer to the
 * configured endpoint and loads the returned page address in an X5 web view. The refresh label is
 * hidden on a status-1 reply; it is shown after errors, empty bodies or other statuses so the same
 * request can be retried. Inner clients open market: and weixin: links in outside apps and drive
 * the progress bar. Back presses walk the web history before finishing the activity.
 */
package com.bratalia.appwall

import lib.net.http.cache.CacheMode
import lib.net.http.callback.StringCallback
import lib.net.http.model.Response
import lib.net.http.request.GetRequest
import lib.util.app.AppInfoUtils

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

import lib.util.CommonUtils
import com.dotools.umlibrary.UMPostUtils
import com.dotools.webview.x5.X5WebView
import com.google.gson.Gson
import com.bratalia.appwall.bean.AppWallBean
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class AppWallFragment : Fragment() {

    private lateinit var webView: X5WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var backButton: ImageView
    private lateinit var toolbarLayout: RelativeLayout
    private lateinit var settingButton: ImageView
    private lateinit var titleView: TextView
    private lateinit var refreshView: TextView

    /**
     * Read once when the fragment is constructed, so a later change to the config's apiUrl only
     * affects fragments created after it.
     */
    private val apiUrl = AppWallConfig.getInstance().apiUrl
    private val gson: Gson = Gson()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_app_wall, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ctx = requireActivity()
        val packageName = ctx.packageName
        // The numeric version code, not the version name, is sent as the edition parameter.
        val version = AppInfoUtils.getVersionCode(ctx).toString()

        webView = view.findViewById(R.id.app_wall_x5)
        progressBar = view.findViewById(R.id.webview_progressbar)
        backButton = view.findViewById(R.id.app_wall_back)
        settingButton = view.findViewById(R.id.app_wall_setting)
        toolbarLayout = view.findViewById(R.id.app_wall_toolbar)
        // Color.parseColor throws IllegalArgumentException for a config color it cannot read,
        // which would fail view creation.
        toolbarLayout.setBackgroundColor(Color.parseColor(AppWallConfig.getInstance().toolbarColor))

        // 初始化刷新按钮
        refreshView = view.findViewById(R.id.app_wall_refresh)
        refreshView.setOnClickListener {
            fetchWall(Build.MANUFACTURER, version, packageName)
        }

        // 标题
        titleView = view.findViewById(R.id.app_wall_title)
        titleView.setTextColor(Color.parseColor(AppWallConfig.getInstance().titleColor))
        titleView.text = AppWallConfig.getInstance().title

        if (AppWallConfig.getInstance().showBack) {
            backButton.visibility = View.VISIBLE
            backButton.setImageResource(AppWallConfig.getInstance().backIcon)
            backButton.setOnClickListener { handleBack() }
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the toolbar layout.
            backButton.visibility = View.INVISIBLE
        }

        if (AppWallConfig.getInstance().showSetting) {
            settingButton.visibility = View.VISIBLE
            settingButton.setImageResource(AppWallConfig.getInstance().settingIcon)
            settingButton.setOnClickListener {
                // The settings screen is addressed by class name inside the host package. If no
                // such activity is registered, startActivity throws and the click only prints the
                // trace.
                try {
                    val intent = Intent()
                    intent.setClassName(
                        packageName,
                        "com.idoabout.body.AboutActivity"
                    )
                    startActivity(intent)
                } catch (exc: Exception) {
                    exc.printStackTrace()
                }
            }
        } else {
            settingButton.visibility = View.INVISIBLE
        }

        if (CommonUtils.isNetworkConnected(ctx)) {
            fetchWall(Build.MANUFACTURER, version, packageName)
        } else {
            Toast.makeText(ctx, "网络连接错误", Toast.LENGTH_SHORT).show()
        }

        // 处理返回按钮
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBack()
                }
            }
        )
    }

    /**
     * Each call builds a fresh OkHttpClient with 20-second timeouts. It sends a GET with caching
     * off and no retries, and the result arrives in one of the two callbacks below.
     */
    private fun fetchWall(cname: String, version: String, packageName: String) {
        try {
            val client = OkHttpClient.Builder().apply {
                readTimeout(20, TimeUnit.SECONDS)
                connectTimeout(20, TimeUnit.SECONDS)
                writeTimeout(20, TimeUnit.SECONDS)
            }.build()
            // The manufacturer name is URL-encoded, as it may hold spaces or "&".
            val param = "bname=$packageName&edition=$version&cname=${URLEncoder.encode(cname, "UTF-8")}"
            Log.e("AppWall", "cname:$cname version:$version packageName:$packageName")
            val url = apiUrl + param
            GetRequest<String>(url)
                .cacheMode(CacheMode.NO_CACHE)
                .retryCount(0)
                .client(client)
                .execute(object : StringCallback() {
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        refreshView.visibility = View.VISIBLE
                        // As in onSuccess, a detached fragment has no activity to show the toast.
                        if (!isAdded) return
                        Toast.makeText(requireActivity(), "服务繁忙 请稍后再试", Toast.LENGTH_SHORT)
                            .show()
                    }

                    override fun onSuccess(response: Response<String>?) {
                        try {
                            // After the fragment is detached, requireActivity would throw, so a
                            // late reply is dropped.
                            if (!isAdded) return
                            val body = response?.body()
                            if (body != null) {
                                // A parse failure, or any exception from loadWebPage, falls to the
                                // catch below, which shows the refresh label and the busy toast.
                                val bean = gson.fromJson(body, AppWallBean::class.java)
                                // Status 1 is the only value treated as success. Any other status
                                // shows the server's msg text and leaves the label visible for a
                                // retry.
                                if (bean.status == 1) {
                                    refreshView.visibility = View.GONE
                                    loadWebPage(bean)
                                } else {
                                    refreshView.visibility = View.VISIBLE
                                    Toast.makeText(
                                        requireActivity(),
                                        bean.msg,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                refreshView.visibility = View.VISIBLE
                                Toast.makeText(
                                    requireActivity(),
                                    "服务繁忙 请稍后再试",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } catch (exc: Exception) {
                            refreshView.visibility = View.VISIBLE
                            Toast.makeText(
                                requireActivity(),
                                "服务繁忙 请稍后再试",
                                Toast.LENGTH_SHORT
                            ).show()
                            exc.printStackTrace()
                        }
                    }
                })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    /**
     * Both clients are installed again on every successful fetch, and the new address replaces
     * whatever page was showing.
     */
    private fun loadWebPage(bean: AppWallBean) {
        webView.setWebViewClient(AppWallWebViewClient())
        webView.setWebChromeClient(AppWallChromeClient())
        webView.loadUrl(bean.data.url)
    }

    /**
     * Shared by the toolbar button and the system back key. Web history is consumed first, and
     * only when it is empty does the whole activity finish.
     */
    private fun handleBack() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            requireActivity().finish()
        }
    }

    internal inner class AppWallWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            view.canGoBack()
        }

        /**
         * market: and weixin: links go to outside apps through ACTION_VIEW in a new task, and each
         * click is logged with its URL. Returning true keeps the web view from loading them. If no
         * app can handle the link, the exception is caught and the URL falls through to the
         * default handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            try {
                if (url != null) {
                    if (url.startsWith("market:") || url.startsWith("weixin:")) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                        val map = HashMap<String, String>()
                        map["url"] = url
                        UMPostUtils.onEventMap(
                            requireActivity().applicationContext,
                            "in_app_wall_click",
                            map
                        )
                        return true
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    internal inner class AppWallChromeClient : WebChromeClient() {
        /**
         * Any value below 100 shows the bar and sets it, for example 40 fills it to 40; reaching
         * 100 hides it.
         */
        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            super.onProgressChanged(webView, newProgress)
            if (newProgress == 100) {
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = newProgress
            }
        }
    }

    /**
     * The web view is destroyed with the fragment rather than with its view.
     */
    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    /**
     * Pause and resume are forwarded so the web view stops and restarts its own work alongside the
     * fragment.
     */
    override fun onPause() {
        webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        webView.onResume()
        super.onResume()
    }
}
