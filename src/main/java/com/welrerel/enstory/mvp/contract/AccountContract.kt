/*
 * Declares the account MVP contract. The presenter checks the WX token, logs in, registers and
 * signs in with a code. The view receives refresh, error and success calls. Model is empty.
 */
package com.welrerel.enstory.mvp.contract

import android.content.Context

import com.welrerel.enstory.mvp.base.IBasePresenter
import com.welrerel.enstory.mvp.base.IBaseView

interface AccountContract {
    interface Model {

    }

    interface View: IBaseView<Presenter> {
        fun refreshUI(funName: String)
        fun LoginError(msg:String)
        fun LoginSuccess(from: String, funName: String)
    }

    interface Presenter: IBasePresenter {
        fun checkWxToken(cxt:Context):Boolean
        fun loginWx()
        fun regWx()
        fun loginByWxCode(cxt: Context, code:String)
    }
}
