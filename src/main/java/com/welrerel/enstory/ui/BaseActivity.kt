package com.welrerel.enstory.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrerel.enstory.R

/** The app's screens. */
open class BaseActivity : AppCompatActivity() {

    /** Shows a plain page: a title, a text and a back button. */
    protected fun showTextPage(title: Int, text: CharSequence) {
        setContentView(R.layout.activity_text_page)
        findViewById<TextView>(R.id.page_title).setText(title)
        findViewById<TextView>(R.id.page_text).text = text
        findViewById<View>(R.id.page_back).setOnClickListener { finish() }
    }
}
