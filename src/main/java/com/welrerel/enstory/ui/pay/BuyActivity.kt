/*
 * Runs the membership purchase screen and pays through WeChat. onCreate checks login, registers
 * the WeChat API, starts an asynchronous price query and wires the buttons. The query fills up to
 * three price rows and makes the third entry the default selection by writing the shared price and
 * afpId fields, which the companion setters can also change. The purchase flow is startPurchase,
 * then the order request, then sendWxPayRequest, which needs registerWxApi to have run first
 * because it dereferences wxApi with !!.
 */
package com.welrerel.enstory.ui.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.enstory.App
import com.welrerel.enstory.PayMethod
import com.welrerel.enstory.R
import com.welrerel.enstory.utils.NetworkUtils
import com.welrerel.enstory.utils.PreferenceHelper
import com.welrerel.enstory.alipay.PayResult
import com.welrerel.enstory.bean.PriceEntity
import com.welrerel.enstory.bean.WxSubmitOrderEntity
import com.welrerel.enstory.manager.AccountManager
import com.welrerel.enstory.manager.PayManager
import com.welrerel.enstory.ui.BaseActivity
import com.welrerel.enstory.ui.LoginWXActivity
import com.welrerel.enstory.ui.my.ConvertCouponActivity
import com.welrerel.enstory.ui.my.CouponHelpActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import common.log.util.Logger

class BuyActivity : BaseActivity() {
    private var price = 0.0;
    private var wxApi: IWXAPI? = null
    /**
     * Holds seconds since the epoch as an Int and is compared against a Long seconds value in
     * startPurchase.
     */
    private var lastClickTime = 0
    val gson: Gson = Gson()

    /** 1:微信  */
    private var payType = 1
    /**
     * Stays empty until a price list with at least three entries arrives or setAfpId is called.
     */
    private var afpId = ""
    /**
     * Logs the sign-up page event with the source "支付页", marks App.sFromByLogin as "pay", opens
     * the login screen and finishes so the purchase page does not stay underneath it.
     */
    fun redirectToLogin() {
        Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show()
        val mapShow: MutableMap<String, String> = HashMap()
        mapShow["from"] = "支付页"
        UMPostUtils.onEventMap(this@BuyActivity, "sign_up_page_show", mapShow)
        val intent = Intent(this, LoginWXActivity::class.java)
        intent.putExtra("from", "pay")
        App.sFromByLogin = "pay"
        startActivity(intent)
        finish()
    }

    fun checkLoginAndShowPopup() {
        // Only NOLOGIN redirects; any other login state is treated as logged in.
        if (AccountManager.getInstance().loginState == AccountManager.LoginStateEnum.NOLOGIN) {
            redirectToLogin()
        } else { //已经登录了
            if (!App.isBanner) {
                UMPostUtils.onEvent(this@BuyActivity, "perchase_new_pop_show")
            }
        }
    }


    fun loadPriceList() {
        PayManager.getInstance().queryPriceList(this, object : PayManager.QueryCallback {
            override fun querySuccess(json: String) {
                // A null result or null data leaves App.priceListBean and the views unchanged.
                val priceBean = gson.fromJson(json, PriceEntity::class.java)
                if (priceBean != null) {
                    if (priceBean.data != null) {
                        App.priceListBean = priceBean
                        // The callback may arrive off the main thread, so all view updates are
                        // posted to the UI thread.
                        runOnUiThread {
                            findViewById<TextView>(R.id.price_0_txt).text = "￥" + App.priceListBean.data[0].afpPrice
                            findViewById<TextView>(R.id.price_0_name).text = App.priceListBean.data[0].afpTitle
                            // Each later branch overwrites long_txt, so the final text follows the
                            // list size: one entry gives 31 days, two give 90 days, three or more
                            // give permanent.
                            findViewById<TextView>(R.id.long_txt).text = "有效期31天"
                            if (App.priceListBean.data.size > 1) {
                                findViewById<LinearLayout>(R.id.price_1_layout).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.price_1_txt).text = "￥" + App.priceListBean.data[1].afpPrice
                                findViewById<TextView>(R.id.price_1_name).text = App.priceListBean.data[1].afpTitle
                                findViewById<TextView>(R.id.long_txt).text = "有效期90天"
                            } else {
                                findViewById<LinearLayout>(R.id.price_1_layout).visibility = View.GONE
                            }
                            if (App.priceListBean.data.size > 2) {
                                findViewById<LinearLayout>(R.id.price_2_layout).visibility = View.VISIBLE
                                // After expiry the third option is priced at 9.9 whatever the
                                // server sends; otherwise it uses the third entry's afpPrice.
                                // Either way that value and the third afpId become the selected
                                // purchase.
                                if (App.isAfterExpired) {
                                    price = 9.9
                                    findViewById<TextView>(R.id.price_2_txt).text = "￥9.9"
                                } else {
                                    price = App.priceListBean.data[2].afpPrice
                                    findViewById<TextView>(R.id.price_2_txt).text = "￥" + App.priceListBean.data[2].afpPrice
                                }
                                findViewById<TextView>(R.id.price_2_name).text = App.priceListBean.data[2].afpTitle
                                afpId = App.priceListBean.data[2].afpId
                                // A price of 9.9 shows as "9.9" with no currency sign, unlike the
                                // row labels.
                                findViewById<TextView>(R.id.price_txt).text = price.toString() + ""
                                findViewById<TextView>(R.id.long_txt).text = "有效期永久"
                            } else {
                                findViewById<LinearLayout>(R.id.price_2_layout).visibility = View.GONE
                            }
                        }
                    }
                }
            }

            override fun queryError(msg: String) {
                // Only the "502" error is shown to the user; every other error is silent.
                if (msg == "502") {
                    runOnUiThread {
                        Toast.makeText(this@BuyActivity, R.string.error_message_502, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    override fun onBackPressed() {
        // Going back reports RESULT_OK, the same result the back icon sets.
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy)
        checkLoginAndShowPopup()
        registerWxApi(this)
        // Combines price_0_txt's paint flags with the underline flag and applies them to the
        // coupon-exchange text.
        findViewById<TextView>(R.id.btn_covert_coupon).paintFlags =
            findViewById<TextView>(R.id.price_0_txt).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        if ("banner" == intent.getStringExtra("from")) {
            UMPostUtils.onEvent(this@BuyActivity, "banner_purchase_all_entrance_click")
        }
        // The query is asynchronous, so the listeners below are attached before prices are shown.
        loadPriceList()
        //返回
        findViewById<ImageView>(R.id.back_img).setOnClickListener(ButtonClickListener(0, this))
        //立即
        findViewById<Button>(R.id.pay_btn).setOnClickListener(ButtonClickListener(1, this))


        //优惠券帮助
        findViewById<Button>(R.id.btn_get_coupon).setOnClickListener(ButtonClickListener(2, this))
        //兑换优惠券
        findViewById<TextView>(R.id.btn_covert_coupon).setOnClickListener(ButtonClickListener(3, this))

        //选择价格
        findViewById<LinearLayout>(R.id.price_0_layout).setOnClickListener(PriceOptionClickListener(0, this))
        findViewById<LinearLayout>(R.id.price_1_layout).setOnClickListener(PriceOptionClickListener(1, this))
        findViewById<LinearLayout>(R.id.price_2_layout).setOnClickListener(PriceOptionClickListener(2, this))
        // Expired users see neither the coupon section nor the VIP exchange section.
        if (App.isAfterExpired) {
            findViewById<View>(R.id.coupon_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.convert_vip_layout).visibility = View.GONE


        } else {
            findViewById<View>(R.id.coupon_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.convert_vip_layout).visibility = View.VISIBLE
        }
        // Common users get the notice dialog 500 ms after creation unless the
        // "alloned_nobuy_noalert" preference is true.
        if (App.isCommonUser && !PreferenceHelper.PrefsStore.getBoolean("alloned_nobuy_noalert", false)) {
            handler.postDelayed(ShowDialogRunnable(this), 500)
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance refreshes its prices when it receives a new intent.
        loadPriceList()
    }




    /**
     * Created during construction, so it is bound to the main thread's looper. Posted runnables,
     * such as the dialog runnable, bypass handleMessage. Messages must carry a String map in obj,
     * which is wrapped in a PayResult whose memo is toasted.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            @Suppress("UNCHECKED_CAST") val result = PayResult(msg.obj as MutableMap<String, String>)
            Logger.log("alipay:$result")
            Toast.makeText(this@BuyActivity, result.memo, Toast.LENGTH_LONG).show()
        }
    }

    fun startPurchase() {
        // 两秒内的重复点击不处理
        val tempCurrentClick = System.currentTimeMillis() / 1000
        // With lastClickTime at 100, a click at second 101 gives 1, which is below 2, so it is
        // ignored. A click at second 102 proceeds.
        if (tempCurrentClick - lastClickTime < 2) {
            Logger.log("太频繁点击")
            return
        }
        if (!NetworkUtils.isWeChatInstalled(this)) {
            Toast.makeText(this, "手机中未安装微信，请先安装微信客户端", Toast.LENGTH_LONG).show()
            return
        }
        UMPostUtils.onEvent(this@BuyActivity, "perchase_click")
        // The timestamp is only recorded after the WeChat check passes, so clicks rejected for a
        // missing WeChat client are never debounced.
        lastClickTime = (System.currentTimeMillis() / 1000).toInt()
        if (AccountManager.getInstance().loginState == AccountManager.LoginStateEnum.NOLOGIN) {
            redirectToLogin()
            return
        }
        // Without a loaded price list the click does nothing.
        if (App.priceListBean.data ==null|| App.priceListBean.data.size<=0)return
        // Only payType 1 sends an order.
        if (payType == 1) {
            PayManager.getInstance()
                .payCustomPriceOrder(this, PayMethod.WECHAT_PAY, price.toString(), afpId, object : PayManager.QueryCallback {
                    override fun querySuccess(json: String) {
                        val submitOrderBean = gson.fromJson(json, WxSubmitOrderEntity::class.java)
                        if (submitOrderBean != null) {
                            if (submitOrderBean.data != null) {
                                // The channel is recorded before WeChat is launched, and only when
                                // the order response has data.
                                App.payChannel = "vip"
                                sendWxPayRequest(submitOrderBean)
                            }
                        }
                        Logger.log("submitOrder:$json")
                    }

                    // A failed order submission is ignored silently.
                    override fun queryError(msg: String) {}
                })
        }
    }

    fun registerWxApi(context: Context) {
        // Creates the API handle and registers the same app id with WeChat. sendWxPayRequest
        // depends on this having run.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        // 将该app注册到微信
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * Copies the server's signed order fields into a PayReq. The timestamp comes from the entity's
     * top level, not from data. The fixed package value "Sign=WXPay" is required by WeChat.
     */
    fun sendWxPayRequest(submitOrderBean: WxSubmitOrderEntity) {
        val req = PayReq()
        req.appId = submitOrderBean.data.appid // 应用APPID
        req.nonceStr = submitOrderBean.data.noncestr // 随机字符串
        req.partnerId = submitOrderBean.data.partnerid // 商户号
        req.prepayId = submitOrderBean.data.prepayid // 支付交易会话ID
        req.packageValue = "Sign=WXPay" // 固定值Sign=WXPay
        req.timeStamp = submitOrderBean.timeStamp.toString() //时间戳
        req.sign = submitOrderBean.data.sign // 签名
        wxApi!!.sendReq(req)
    }

    /**
     * Static accessors let other classes read and change the selected price and afpId of a given
     * activity.
     */
    companion object {
        @JvmStatic
        fun setPrice(activity: BuyActivity, price: Double) {
            activity.price = price
        }

        @JvmStatic
        fun getPrice(activity: BuyActivity) = activity.price

        @JvmStatic
        fun setAfpId(activity: BuyActivity, afpId: String) {
            activity.afpId = afpId
        }
    }

    /**
     * The index selects the action: 0 is back, 1 is purchase, 2 is coupon help and 3 is coupon
     * exchange. The target is cast to BuyActivity in every branch, and any other index throws.
     */
    class ButtonClickListener(private val index: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    (target as BuyActivity).setResult(Activity.RESULT_OK)
                    target.finish()
                }
                1 -> (target as BuyActivity).startPurchase()
                2 -> {
                    UMPostUtils.onEvent(target as BuyActivity, "purchase_all_discount_click")
                    target.startActivity(Intent(target, CouponHelpActivity::class.java))
                }
                3 -> {
                    UMPostUtils.onEvent(target as BuyActivity, "purchase_all_discount_exchange_click")
                    target.startActivity(Intent(target, ConvertCouponActivity::class.java))
                }
                else -> throw NullPointerException()
            }
        }

    }
}
