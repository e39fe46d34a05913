/*
 * Hosts an app wall screen: on creation it inflates its layout and puts a new AppWallFragment into
 * the frame through one fragment transaction.
 */
package com.bratalia.appwall

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class AppWallActivity : AppCompatActivity() {

    private var appWallFragment: AppWallFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_wall)

        val transaction = supportFragmentManager.beginTransaction()
        appWallFragment?.let {
            transaction.hide(it)
            return
        }

        appWallFragment = AppWallFragment()

        // replace removes any fragment already in the frame, such as one restored after
        // recreation, before adding this one.
        transaction.replace(R.id.app_wall_frame_layout, appWallFragment!!)
        transaction.commit()
    }
}
