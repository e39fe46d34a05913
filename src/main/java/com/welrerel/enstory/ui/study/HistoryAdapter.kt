/*
 * Lists saved study-history courses as RecyclerView rows, using the same row layout and badge
 * rules as the course list. setCourseList stores the courses and builds a matching list of their
 * video URLs, so videoUrlList[i] belongs to row i. A click depends on login state. VIP users open
 * PlayerActivity with the index, name, URL and the whole URL list. Other logged-in users open it
 * with only the URL and the free flag. Users with no login state are sent to buy or to log in.
 * Each click logs an event and blocks the row for one second.
 */
package com.welrerel.enstory.ui.study

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.enstory.App
import com.welrerel.enstory.R
import com.welrerel.enstory.bean.CourseDo
import com.welrerel.enstory.databinding.ItemCourselistBinding
import com.welrerel.enstory.manager.AccountManager
import com.welrerel.enstory.manager.StudyManager
import com.welrerel.enstory.ui.LoginWXActivity
import com.welrerel.enstory.ui.pay.BuyActivity
import com.welrerel.enstory.ui.play.PlayerActivity

class HistoryAdapter(val cxt: Activity) : RecyclerView.Adapter<HistoryAdapter.CourseViewHolder>() {


    /**
     * This holds the list passed to setCourseList itself, not a copy, so later changes by the
     * caller reach rows bound afterwards.
     */
    var mCourseList: ArrayList<CourseDo>? = null

    var videoUrlList: ArrayList<String> =ArrayList()
    /**
     * Both fields are replaced on each call. The adapter is not notified here, so the caller has
     * to refresh it before the rows change.
     */
    fun setCourseList(list: ArrayList<CourseDo>) {
        this.mCourseList = ArrayList()
        videoUrlList =ArrayList()
        this.mCourseList = list
        // Example: courses A and B give videoUrlList [A's URL, B's URL], which matches positions 0
        // and 1.
        for (cd in list){
            videoUrlList.add(cd.courseVideoUrl)
        }
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give 0 rows.
        if(mCourseList!= null){
            if(mCourseList!!.size > 0){
                return mCourseList!!.size
            }else{
                return 0
            }
        }else{
            return 0
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        return createViewHolder(parent)
    }

    fun createViewHolder(parent: ViewGroup): CourseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding =
            DataBindingUtil.inflate<ItemCourselistBinding>(inflater, R.layout.item_courselist, parent, false)
        return CourseViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        holder.binding.course = mCourseList!![position]
        Glide.with(cxt).load(mCourseList!![position].courseCoverImageUrl).into(holder.binding.courseCover)

        if (AccountManager.LoginStateEnum.VIP == AccountManager.getInstance().loginState) {
            holder.binding.freeTxt.visibility = View.GONE
        } else {
            holder.binding.freeTxt.visibility = View.VISIBLE
            // This branch runs only for users who are not VIP: a green free tag when isFree is
            // true, and an orange VIP tag otherwise.
            if (mCourseList!![position].isFree) {
                holder.binding.freeTxt.text = "免费"
                holder.binding.freeTxt.setTextColor(Color.parseColor("#3EB37F"))
            } else {
                holder.binding.freeTxt.text = "VIP会员"
                holder.binding.freeTxt.setTextColor(Color.parseColor("#E97423"))
            }
        }
        holder.binding.itemLayout.setOnClickListener { v ->
            holder.binding.itemLayout.setClickable(false)
            if (AccountManager.LoginStateEnum.VIP == AccountManager.getInstance().loginState) {
                //是vip可以直接播放
                StudyManager.getInstance().saveHistory(mCourseList!![position])
                val intent = Intent(cxt, PlayerActivity::class.java)
                // Only this branch passes the index together with the full URL list, whose entries
                // line up with the row positions.
                intent.putExtra("videoindex", position)
                intent.putExtra("name", mCourseList!![position].courseName)
                intent.putExtra("videoUrl", mCourseList!![position].courseVideoUrl)
                intent.putStringArrayListExtra("videoUrlList",videoUrlList)
                cxt.startActivity(intent)
            } else if (AccountManager.LoginStateEnum.NOLOGIN != AccountManager.getInstance().loginState) {
                //已登录
                //播放免费
                StudyManager.getInstance().saveHistory(mCourseList!![position])
                val intent = Intent(cxt, PlayerActivity::class.java)
                // Logged-in users who are not VIP get only the free flag and the URL, with no
                // index or list.
                intent.putExtra("isfree", mCourseList!![position].isFree)
                intent.putExtra("videoUrl", mCourseList!![position].courseVideoUrl)
                cxt.startActivity(intent)
            } else {
                // With no login state, App.sIsLogin decides whether the user goes to the
                // purchase screen (result code 1001) or to WeChat login.
                if (App.sIsLogin) {
                    Toast.makeText(cxt, "请购买VIP会员 即可解锁全部视频", Toast.LENGTH_LONG).show()
                    cxt.startActivityForResult(Intent(cxt, BuyActivity::class.java), 1001)

                } else {
                    Toast.makeText(cxt, "请先登录", Toast.LENGTH_LONG).show()
                    cxt.startActivity(Intent(cxt, LoginWXActivity::class.java))
                }
            }
            // This is logged after whichever branch ran, including the buy and login redirects.
            UMPostUtils.onEvent(cxt, "study_recored_video_click")
            val handler = Handler()
            handler.postDelayed(Runnable{holder.binding.itemLayout.setClickable(true)}, 1000)
        }
        holder.binding.executePendingBindings()
    }

    inner class CourseViewHolder(val binding: ItemCourselistBinding) : RecyclerView.ViewHolder(binding.root)
}
