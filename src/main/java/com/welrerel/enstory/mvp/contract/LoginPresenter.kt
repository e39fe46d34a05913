/*
 * Login presenter contract that adds nothing beyond BasePresenter; WxLoginPresenter implements it.
 */
package com.welrerel.enstory.mvp.contract

import com.welrerel.enstory.mvp.base.BasePresenter

interface LoginPresenter : BasePresenter {
}
