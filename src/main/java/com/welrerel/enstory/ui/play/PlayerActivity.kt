package com.welrerel.enstory.ui.play

import android.os.Bundle
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.welrerel.enstory.CourseHolder
import com.welrerel.enstory.R
import com.welrerel.enstory.dialog.PlayerMaskDialog
import com.welrerel.enstory.manager.AccountManager
import com.welrerel.enstory.ui.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Plays "videoUrl", or the "videoUrlList" from "videoindex" on. Users who are not VIP watch a
 * course that is not free ("isfree", or for the home list the free flag of its course at
 * "videoindex") for 30 seconds, then the mask dialog offers VIP.
 */
class PlayerActivity : BaseActivity(), PlayerMaskDialog.PlayerMaskCallback, PlayerRetryCallback {
    interface JumpPlayerListener

    companion object {
        fun getPlayer(activity: PlayerActivity) = activity.player

        /** 30 seconds were played. */
        fun onProgressThreshold(activity: PlayerActivity) {
            if (!activity.isFree && AccountManager.getInstance().loginState != AccountManager.LoginStateEnum.VIP) {
                activity.player?.pause()
                PlayerMaskDialog(activity, activity).show()
            }
        }

        /** The video is about to end: the next one of the list plays, or the player closes. */
        fun onPlaybackNearEnd(activity: PlayerActivity) {
            if (activity.index + 1 < activity.urls.size) {
                activity.play(activity.urls[++activity.index])
            } else {
                activity.finish()
            }
        }
    }

    private var player: SimpleExoPlayer? = null
    private var ticks: Disposable? = null
    private var urls = arrayListOf<String>()
    private var index = 0
    private var isFree = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        findViewById<android.view.View>(R.id.player_back).setOnClickListener(FinishClickListener(this))
        val url = intent.getStringExtra("videoUrl") ?: ""
        urls = intent.getStringArrayListExtra("videoUrlList") ?: arrayListOf(url)
        index = if (intent.hasExtra("videoUrlList")) intent.getIntExtra("videoindex", 0) else 0
        isFree = if (intent.hasExtra("videoindex") && !intent.hasExtra("isfree") && !intent.hasExtra("videoUrlList"))
            CourseHolder.courseListEntity.dataList.data[intent.getIntExtra("videoindex", 0)].isFree
        else intent.getBooleanExtra("isfree", false)
        player = SimpleExoPlayer.Builder(this).build()
        findViewById<PlayerView>(R.id.player_view).player = player
        play(url)
        ticks = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(PlaybackProgressListener(this))
    }

    private fun play(url: String) {
        player?.setMediaItem(MediaItem.fromUri(url))
        player?.prepare()
        player?.play()
    }

    /** Plays the video again from the start. */
    override fun onRetry() {
        player?.seekTo(0)
        player?.play()
    }

    override fun onDestroy() {
        ticks?.dispose()
        player?.release()
        super.onDestroy()
    }
}
