package com.welrerel.enstory.ui.play

import io.reactivex.functions.Consumer

/**
 * Called with each emitted value; the value itself is never used, and every check reads the
 * player's current state instead.
 */
internal class PlaybackProgressListener<T>(private val activity: PlayerActivity) : Consumer<T> {
    public override fun accept(`object`: T) {
        val aperiod = `object` as Long?
        try{
            // Any exception here, including a null player hitting the !!, is swallowed by the
            // catch below, so a tick with no player does nothing.
            if ((PlayerActivity.getPlayer(activity)?.currentPosition)!! > 30_000 && PlayerActivity.getPlayer(activity) != null) {
                if (PlayerActivity.getPlayer(activity)?.getPlayWhenReady()!!) {
                    PlayerActivity.onProgressThreshold(activity)
                }
            }

            val period = PlayerActivity.getPlayer(activity)?.duration!!
            val pPosition = PlayerActivity.getPlayer(activity)?.currentPosition!!
            // time left until the end of the video
            val d = kotlin.math.abs(period) - pPosition
            if (d <= 1000) {
                PlayerActivity.onPlaybackNearEnd(activity)
            }
        }catch (e:Exception){

        }

    }
}
