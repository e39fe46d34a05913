package com.welrerel.enstory.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.welrerel.enstory.App
import com.welrerel.enstory.R
import com.welrerel.enstory.banner.WxLoginPresenter
import com.welrerel.enstory.mvp.contract.LoginView

/**
 * The WeChat login screen. Its button asks WeChat for a login; WeChat answers through
 * WXEntryActivity, which closes this screen. The "from" extra tells where the login was started.
 */
class LoginWXActivity : BaseActivity(), LoginView {
    companion object {
        private lateinit var instance: LoginWXActivity

        /** The login screen that was opened last. */
        fun getInstance() = instance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        setContentView(R.layout.activity_login_wx)
        intent.getStringExtra("from")?.let { App.sFromByLogin = it }
        val presenter = WxLoginPresenter(this, this)
        presenter.registerWx()
        findViewById<View>(R.id.btn_wx_login).setOnClickListener { presenter.login() }
        findViewById<View>(R.id.login_back).setOnClickListener { finish() }
    }

    override fun LoginError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    override fun LoginSuccess(page: String, from: String) {
        finish()
    }
}
