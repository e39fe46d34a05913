package com.welrerel.enstory.ui.Setting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welrerel.enstory.App
import com.welrerel.enstory.R
import com.welrerel.enstory.manager.AccountManager
import com.welrerel.enstory.ui.BaseActivity

/** The user's nickname, and logging out. */
class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<TextView>(R.id.setting_nickname).text = App.sUserInfoEntity.data?.getDefaultNickName()
        findViewById<View>(R.id.setting_back).setOnClickListener { finish() }
        findViewById<View>(R.id.setting_logout).setOnClickListener {
            AccountManager.getInstance().quitLogin()
            finish()
        }
    }
}
