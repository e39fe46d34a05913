/*
 * Shows the user's study history from the shared CourseHolder.courses list in a vertical
 * RecyclerView. An empty-state label is shown whenever the adapter holds no items. Each time the
 * fragment becomes visible, it reloads the adapter from the shared list. A clear button asks for
 * confirmation, then deletes the current user's history rows from the Room database off the main
 * thread. Once the deletion completes, it empties both the shared list and the adapter.
 */
package com.welrerel.enstory.ui.study

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.enstory.App
import com.welrerel.enstory.CourseHolder
import com.welrerel.enstory.R
import com.welrerel.enstory.bean.CourseDo
import com.welrerel.enstory.db.dao.JsonDataDao
import com.welrerel.enstory.db.database.PicturebookDatabase
import com.welrerel.enstory.manager.StudyManager
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class StudyHistoryFragment : Fragment() {
    var adapter: HistoryAdapter? = null
    private var emptyView: TextView? = null
    private var clearButton: TextView? = null
    private var recyclerView: RecyclerView? = null

    init {
        Gson()
    }

    /**
     * Before onCreateView has built the adapter, this returns without touching the label.
     */
    private fun updateEmptyView() {
        val adapter = this.adapter ?: return
        if (adapter.itemCount > 0) {
            emptyView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.VISIBLE
        }
    }

    /**
     * Skips the refresh while the fragment is not attached to an activity, so external callers can
     * invoke it at any time.
     */
    fun refreshList() {
        if (isAdded) {
            adapter?.notifyDataSetChanged()
            updateEmptyView()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_studyhistory, container, false)
        clearButton = view.findViewById<TextView>(R.id.clear_txt)
        recyclerView = view.findViewById<RecyclerView>(R.id.study_history_recyclerview)
        emptyView = view.findViewById<TextView>(R.id.study_history_empty_text)
        clearButton?.setOnClickListener(View.OnClickListener {
            // The dialog is offered only when the shared list has at least one course; with an
            // empty list, a click does nothing.
            if (CourseHolder.courses != null && CourseHolder.courses.size > 0) {
                val builder = MaterialDialog.Builder(requireActivity())
                builder.title("确认删除")
                builder.titleColor(Color.parseColor("#3EB37F"))
                builder.positiveText("确认")
                builder.negativeText("取消")
                builder.cancelable(false)
                builder.positiveColor(Color.parseColor("#3EB37F"))
                builder.onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    val dao: JsonDataDao = PicturebookDatabase.getDatabase(App.sContext).JsonDao()
                    // Deletes rows whose type is StudyManager.HISTORY for the current user id on
                    // the io scheduler. The result is delivered on the main thread, so onComplete
                    // may touch views.
                    dao.delJsonByType(StudyManager.HISTORY, App.sUserInfoEntity.data.userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : CompletableObserver {
                            override fun onSubscribe(d: Disposable) {}

                            override fun onComplete() {
                                // The in-memory list is cleared only after the database deletion
                                // completes. The adapter gets a fresh empty list rather than the
                                // shared one.
                                CourseHolder.courses.clear()
                                adapter?.setCourseList(ArrayList<CourseDo>())
                                adapter?.notifyDataSetChanged()
                                updateEmptyView()
                            }

                            override fun onError(e: Throwable) {}
                        })
                    Toast.makeText(requireActivity(), "清除成功！", Toast.LENGTH_LONG).show()
                })
                builder.show()
            }
        })
        adapter = HistoryAdapter(requireActivity())
        recyclerView?.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView?.adapter = adapter
        return view
    }

    /**
     * Runs on every visibility change, so the list reflects courses added elsewhere since it was
     * last shown.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // With two or more items, a reversed copy is shown and the shared list keeps its
            // stored order; for example, [A, B, C] displays as C, B, A. With zero or one item,
            // reversing changes nothing, so the shared list is passed directly.
            if (CourseHolder.courses != null && CourseHolder.courses.size > 1) {
                adapter?.setCourseList(CourseHolder.courses.reversed() as ArrayList<CourseDo>)
            } else {
                adapter?.setCourseList(CourseHolder.courses)
            }
            adapter?.notifyDataSetChanged()
            updateEmptyView()
            UMPostUtils.onEvent(requireActivity(), "study_recored_show")
        }
    }
}
