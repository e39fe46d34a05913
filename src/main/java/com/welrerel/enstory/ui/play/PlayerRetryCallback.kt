package com.welrerel.enstory.ui.play

/** The player mask dialog's retry button. */
interface PlayerRetryCallback {
    fun onRetry()
}
