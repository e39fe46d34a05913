/*
 * Polls a PlayerActivity's player on each value an Rx stream emits and ignores the value itself.
 * After 30 seconds of playback, while play-when-ready is set, it reports the progress threshold.
 * Within one second of the end it reports that playback is near its end. Both checks run again on
 * every emission, so each callback can fire many times.
 */
package com.welrerel.enstory.ui.play

import io.reactivex.functions.Consumer

internal class PlaybackProgressListener<T>(private val activity: PlayerActivity) : Consumer<T> {
    public override fun accept(value: T) {
        // A null player makes a !! throw, and the empty catch ends that emission with no callback.
        try{
            if ((PlayerActivity.getPlayer(activity)?.currentPosition)!! > 30_000 && PlayerActivity.getPlayer(activity) != null) {
                if (PlayerActivity.getPlayer(activity)?.getPlayWhenReady()!!) {
                    PlayerActivity.onProgressThreshold(activity)
                }
            }

            val duration = PlayerActivity.getPlayer(activity)?.duration!!
            val position = PlayerActivity.getPlayer(activity)?.currentPosition!!
            // time left until the end of the video
            val remaining = kotlin.math.abs(duration) - position
            // Example: a duration of 120,000 ms and a position of 119,200 ms leave 800, so the
            // near-end callback fires.
            if (remaining <= 1000) {
                PlayerActivity.onPlaybackNearEnd(activity)
            }
        }catch (e:Exception){

        }

    }
}
