/*
 * Login view contract that takes either a failure message, or a target page plus the name of the
 * call that logged in.
 */
package com.welrerel.enstory.mvp.contract

import com.welrerel.enstory.mvp.base.BaseView

interface LoginView: BaseView<LoginPresenter> {
    fun LoginError(msg:String)
    fun LoginSuccess(page:String, from:String)
}
