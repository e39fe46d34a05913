/*
 * Shows the courses held in a CourseListEntity as RecyclerView rows. Each bound row gets its cover
 * image loaded by Glide, a badge, and a click handler. The badge is hidden for VIP users and
 * otherwise marks the course as free or VIP. A click logs an analytics event and, only when a
 * presenter is set, saves the course to study history and opens PlayerActivity for a result with
 * the video URL and row index. The row then stays unclickable for one second.
 */
package com.welrerel.enstory.ui.study

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.enstory.R
import com.welrerel.enstory.bean.CourseListEntity
import com.welrerel.enstory.databinding.ItemCourselistBinding
import com.welrerel.enstory.manager.AccountManager
import com.welrerel.enstory.manager.StudyManager
import com.welrerel.enstory.mvp.contract.HomePresenter
import com.welrerel.enstory.ui.play.PlayerActivity

class CourseAdapter(val act: Activity, presenter: HomePresenter) :
    RecyclerView.Adapter<CourseAdapter.CourseViewHolder>() {
    /**
     * This is set from outside. getItemCount reads its data list, and onBindViewHolder expects
     * that list to be non-null because rows exist only when it is.
     */
    var courseList: CourseListEntity? = null
    var presenter:HomePresenter? = presenter
    private var gson:Gson = Gson()

    override fun getItemCount(): Int {
        // Any null link in courseList.dataList.data gives 0 rows, and the catch also turns any
        // exception into 0.
        try {
            if(courseList?.dataList?.data != null){
                return courseList?.dataList?.data!!.size
            }else{
                return 0
            }
        } catch (e: Exception) {
            return 0
        }


    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CourseViewHolder, pos: Int) {
        holder.binding.course = courseList?.dataList?.data!![pos]
        Glide.with(act).load(courseList?.dataList?.data!![pos].courseCoverImageUrl).into(holder.binding.courseCover)

        // Users who are not VIP see a green free tag when isFree is true and an orange VIP tag
        // otherwise.
        if (AccountManager.LoginStateEnum.VIP == AccountManager.getInstance().loginState) {
            holder.binding.freeTxt.visibility = View.GONE
        } else {
            holder.binding.freeTxt.visibility = View.VISIBLE
            if (AccountManager.LoginStateEnum.VIP != AccountManager.getInstance().loginState
                && courseList?.dataList?.data!![pos].isFree
            ) {
                holder.binding.freeTxt.text = "免费"
                holder.binding.freeTxt.setTextColor(Color.parseColor("#3EB37F"))
            } else {
                holder.binding.freeTxt.text = "VIP会员"
                holder.binding.freeTxt.setTextColor(Color.parseColor("#E97423"))
            }
        }

        holder.binding.itemLayout.setOnClickListener { v ->
            UMPostUtils.onEvent(act, "fp_video_click")
            // Disabling the row before starting the player stops a double tap from opening two
            // players, and the Handler below enables it again after 1000 ms.
            holder.binding.itemLayout.setClickable(false)
            if (presenter != null) {
                StudyManager.getInstance().saveHistory( courseList?.dataList?.data!![pos])
                val intent = Intent(act, PlayerActivity::class.java)
                intent.putExtra("videoUrl", courseList?.dataList?.data!![pos].courseVideoUrl)
                // pos is the index at bind time, so a row that moves without being rebound sends its
                // old index.
                intent.putExtra("videoindex", pos)
                // The calling activity gets the player's result in onActivityResult under request
                // code 1.
                act.startActivityForResult(intent,1)
            }
            val handler = Handler()
            handler.postDelayed(Runnable{ holder.binding.itemLayout.setClickable(true) }, 1000)
        }

        // Applies the binding now rather than on the next frame, so the row is laid out with this
        // course's data at once.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        return createViewHolder(parent)
    }

    fun createViewHolder(parent: ViewGroup): CourseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val binding =
            DataBindingUtil.inflate<ItemCourselistBinding>(inflater, R.layout.item_courselist, parent, false)
        return CourseViewHolder(binding)

    }

    fun setOnJumpPlayerListener(listener: PlayerActivity.JumpPlayerListener) {}
    fun setJumpPlayerListener(jumpPlayerListener: PlayerActivity.JumpPlayerListener?) {}


    inner class CourseViewHolder(val binding: ItemCourselistBinding) : RecyclerView.ViewHolder(binding.root)
}
