/*
 * Shows the home screen: a course list and a paging image banner, both fed by a HomePresenter
 * created in onActivityCreated. The fragment implements HomeView, so results of the presenter's
 * load calls come back through showLoading, hideLoading, showMessage, showCourse and showBanners,
 * and each of these posts its view change to the UI thread. showCourse fills the banner with a
 * fixed two-page default set and showBanners fills it with remote images. bannersReady records
 * which set is showing, so a banner click goes either to the presenter or to the fixed default
 * actions. Views are looked up in onCreateView, which runs before onActivityCreated attaches the
 * adapter and starts loading.
 */
package com.welrerel.enstory.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.enstory.CourseHolder
import com.welrerel.enstory.R
import com.welrerel.enstory.bean.BannerDo
import com.welrerel.enstory.bean.CourseDo
import com.welrerel.enstory.dialog.VipHelpDialog
import com.welrerel.enstory.mvp.contract.HomePresenter
import com.welrerel.enstory.mvp.contract.HomeView
import com.welrerel.enstory.banner.BannerPresenter
import com.welrerel.enstory.ui.study.CourseAdapter
import com.welrerel.enstory.utils.DensityUtil
import com.welrerel.enstory.utils.PreferenceHelper
import com.bratalia.appwall.AppWallConfig
import com.to.aboomy.banner.Banner
import com.to.aboomy.banner.IndicatorView
import com.to.aboomy.banner.ScaleInTransformer

class HomeFragment : Fragment(), HomeView {
    private var viewCache: HashMap<Any, Any>? = null
    companion object {
        @JvmStatic
        fun getPresenter(homeFragment: HomeFragment): HomePresenter? {
            return homeFragment.presenter
        }
        /**
         * Routes page lists to the private refreshBannerView, which rebuilds the whole banner.
         */
        fun setBannerPages(homeFragment: HomeFragment, bannerImageList: ArrayList<String>) {
            homeFragment.refreshBannerView(bannerImageList)
        }
    }

    var courseNameView: TextView? = null
    var courseAdapter: CourseAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var bannerView: Banner? = null
    var loadingLayout: LinearLayout? = null
    private var vipHelpLayout: ConstraintLayout? = null
    private var vipButton: Button? = null
    private var presenter: HomePresenter? = null
    /**
     * Shared by every banner page, so one debounce window covers the whole banner. It starts at 0,
     * so the first click always passes.
     */
    var lastClickTime: Long = 0L
    var bannersReady: Boolean = false // 展示远程Banner时为true
    /**
     * Page 0 of the default banner built in showCourse.
     */
    val defaultCoverUrl = "https://oss.images.example/upload/20210121/233058b394e643f392683d01bfac2290.png"

    private val handler = Handler()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Created here rather than in onCreateView; by now recyclerView is already looked up, so
        // the adapter and layout manager attach before either load call can report back.
        presenter = BannerPresenter(this, requireContext())
        courseAdapter = CourseAdapter(requireActivity(), presenter as BannerPresenter)
        recyclerView?.layoutManager =
                LinearLayoutManager(activity)
        recyclerView?.adapter = courseAdapter

        presenter?.loadCourseList()
        presenter?.loadBannerList()

        // The stored flag is set only after the dialog is shown, so the dialog and its two events
        // appear once per stored preferences, not once per fragment creation.
        if (!PreferenceHelper.PrefsStore.getBoolean("isshowvipcodedialog", false)) {
            VipHelpDialog(requireContext(),"home").show()
            PreferenceHelper.PrefsStore.putBoolean("isshowvipcodedialog", true)
            UMPostUtils.onEvent(requireContext(),"fp_vip_pop_show")
            UMPostUtils.onEvent(requireContext(),"vip_pop_show")
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_home, container, false)
        recyclerView = root.findViewById(R.id.rv_course_list)
        courseNameView = root.findViewById(R.id.tv_course_name)
        val image = root.findViewById<ImageView>(R.id.iv_study_course)
        vipHelpLayout = root.findViewById<ConstraintLayout>(R.id.cl_vip_how_get)
        vipButton = root.findViewById<Button>(R.id.btn_vip_how_get)
        loadingLayout = root.findViewById<LinearLayout>(R.id.ll_loading)
        // The deep link is built from the running package name; if starting it throws (for
        // example, when no activity matches the URI), the exception is only printed.
        vipHelpLayout?.setOnClickListener {
            try {
                UMPostUtils.onEvent(requireContext(),"how_get_vip_banner_click")
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("scheme://${activity?.getPackageName()}" + "/VipHelpActivity")
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // Reloads both the course list and the banners.
        vipButton?.setOnClickListener {
            presenter?.loadCourseList()
            presenter?.loadBannerList()
        }
        bannerView = root.findViewById<Banner>(R.id.banner_view)

        // Configures a shared singleton, so these settings are applied again each time the view is
        // created.
        val appWallConfig = AppWallConfig.getInstance()
        appWallConfig.withTitle("推荐列表")
        appWallConfig.withTitleColor("#ffffff")
        appWallConfig.withToolbarColor("#FFBF09")
        appWallConfig.withBackIcon(com.dotools.webview.x5.R.drawable.privacy_back)
        return root
    }

    override fun showLoading() {
        // Presenter callbacks may arrive off the main thread, so every view change is posted to
        // the UI thread; one that arrives after the fragment has left its activity is dropped.
        activity?.runOnUiThread {
            loadingLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Copies the course list held in CourseHolder into the adapter and redraws the whole list.
     */
    override fun hideLoading() {
        activity?.runOnUiThread {
            courseAdapter?.courseList = CourseHolder.courseListEntity
            courseAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The json argument is not read; only the loading layout is hidden.
     */
    override fun showMessage(json: String) {
        activity?.runOnUiThread {
            loadingLayout?.visibility = View.GONE
        }
    }

    /**
     * Builds exactly two pages, the default cover then the course cover, in the order the default
     * click mapping expects (0 and 1). Clearing bannersReady in the same UI-thread block keeps the
     * flag and the pages in step.
     */
    override fun showCourse(courseDo: CourseDo) {
        activity?.runOnUiThread {
            val bannerImageList = ArrayList<String>()
            bannerImageList.add(defaultCoverUrl)
            bannerImageList.add(courseDo.courseCoverImageUrl)
            bannersReady = false
            setBannerPages(this, bannerImageList)
            courseNameView?.text = courseDo.courseName
        }
    }

    override fun showBanners(bannerList: List<BannerDo>) {
        activity?.runOnUiThread {
            val bannerImageList = ArrayList<String>()
            var idx = 0
            bannerList.forEach { bannerDo ->
                bannerImageList.add(idx, bannerDo.bannerImageUrl)
                if (bannerDo.bannerActionType == "EVERYDAY_API") {
                    recordEverydayBannerIndex(idx)
                }
                idx += 1
            }
            // Whichever of showCourse or showBanners runs last decides both the pages and the
            // click mode.
            bannersReady = true
            setBannerPages(this, bannerImageList)
        }
    }

    fun recordEverydayBannerIndex(index: Int) {
    }

    /**
     * Each call creates a new indicator and holder factory, then replaces every page. The 10 dp
     * margin is converted to pixels for both margin arguments.
     */
    private fun refreshBannerView(bannerImageList: ArrayList<String>) {
        val loopIndicator =
            IndicatorView(getActivity())
                .setIndicatorColor(Color.DKGRAY)
                .setIndicatorSelectorColor(Color.WHITE)
        bannerView?.setIndicator(loopIndicator)
            ?.setHolderCreator(BannerViewFactory())?.setPageMargin(
                DensityUtil.dp2px(
                    activity,
                    10.0
                ), DensityUtil.dp2px(getActivity(), 10.0)
            )
            ?.setPageTransformer(true, ScaleInTransformer())
            ?.setPages(bannerImageList)

        bannerView?.setOuterPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }


    inner class BannerViewFactory : com.to.aboomy.banner.HolderCreator {
        /**
         * banner is the page's item, a URL string from the lists built above. Glide loads it into
         * a FIT_XY view, which stretches the image to fill the page. position is captured for the
         * click handler.
         */
        override fun createView(
            context: Context,
            position: Int,
            banner: Any
        ): View {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            Glide.with(imageView)
                .asDrawable()
                .load(banner)
                .into(imageView)
            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val now = System.currentTimeMillis()
                    // Ignored clicks do not move lastClickTime. For example, clicks at 5000, 5600
                    // and 6200 ms: the second is dropped (600 < 1000), and the third passes
                    // because it is measured from 5000.
                    if (now - this@HomeFragment.lastClickTime < 1000) {
                        return
                    } else {
                        this@HomeFragment.lastClickTime = now
                    }

                    if (this@HomeFragment.bannersReady) {
                        // requireActivity throws if the fragment is no longer attached when the
                        // click arrives.
                        HomeFragment.getPresenter(this@HomeFragment)?.onBannerClick(
                            this@HomeFragment.requireActivity(), position)
                    } else {
                        // 默认页：第1张打开VIP获取说明，第2张播放推荐课程
                        HomeFragment.getPresenter(this@HomeFragment)?.let { presenter ->
                            val activity = this@HomeFragment.requireActivity()
                            // Only positions 0 and 1 have an action; in this mode the default list
                            // has exactly those two pages. If the presenter is null, nothing in
                            // this branch runs.
                            when (position) {
                                0 -> {
                                    activity.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("scheme://${activity.packageName}" + "/VipHelpActivity")
                                        )
                                    )
                                    UMPostUtils.onEvent(activity,"how_get_vip_banner_click")

                                }
                                1 -> {
                                    presenter.playBannerCourse(activity)
                                    UMPostUtils.onEvent(activity,"recommend_banner_click")
                                }

                            }
                        }
                    }
                    // Logged for every click that passes the debounce, whichever branch ran; the
                    // !! throws if the fragment is detached.
                    UMPostUtils.onEvent(this@HomeFragment.activity!!,"banner_click")
                }
            })
            return imageView
        }
    }

    /**
     * Does nothing while viewCache is null.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Makes no thread hop, so callers must already be on the main thread.
     */
    fun refreshAdapter() {
        courseAdapter?.notifyDataSetChanged()
    }

    // 安全刷新：如果 Fragment 尚未 attach 到 Activity，则跳过，避免 requireActivity 崩溃
    fun refreshAdapterIfAdded() {
        // isAdded is checked only when this is called; the posted refresh runs later.
        if (isAdded) {
            requireActivity().runOnUiThread { courseAdapter?.notifyDataSetChanged() }
        }
    }
}
