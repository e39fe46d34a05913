package com.welrerel.enstory.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.welrerel.enstory.R
import com.welrerel.enstory.manager.AccountManager
import com.welrerel.enstory.manager.Api

/** The app's screens. */
open class BaseActivity : AppCompatActivity() {

    /** Shows a plain page: a title, a text and a back button. */
    protected fun showTextPage(title: Int, text: CharSequence) {
        setContentView(R.layout.activity_text_page)
        findViewById<TextView>(R.id.page_title).setText(title)
        findViewById<TextView>(R.id.page_text).text = text
        findViewById<View>(R.id.page_back).setOnClickListener { finish() }
    }

    /** Shows the redeem page: the typed code is redeemed as a VIP code ("vip") or a coupon ("coupon"). */
    protected fun showConvertPage(title: Int, type: String, answer: Api.Callback) {
        setContentView(R.layout.activity_convert)
        findViewById<TextView>(R.id.convert_title).setText(title)
        findViewById<View>(R.id.convert_back).setOnClickListener { finish() }
        findViewById<View>(R.id.convert_btn).setOnClickListener {
            val code = findViewById<EditText>(R.id.convert_edit).text.toString().trim()
            if (code.isEmpty()) {
                Toast.makeText(this, R.string.convert_hint, Toast.LENGTH_SHORT).show()
            } else {
                AccountManager.getInstance().convertCode(type, code, answer)
            }
        }
    }
}
