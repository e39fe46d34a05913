/*
 * Declares the ad MVP contract, in which only the presenter has a method: querying the banner list
 * with a Context.
 */
package com.welrerel.enstory.mvp.contract

import android.content.Context

import com.welrerel.enstory.mvp.base.IBasePresenter
import com.welrerel.enstory.mvp.base.IBaseView

interface AdContract {
    interface Model {

    }

    interface View: IBaseView<Presenter> {

    }

    interface Presenter: IBasePresenter {
        fun queryBannerList(cxt:Context)
    }
}
