/*
 * Home presenter contract that adds nothing beyond the members of BasePresenter.
 */
package com.welrerel.enstory.mvp.contract

import com.welrerel.enstory.mvp.base.BasePresenter

interface HomePresenter : BasePresenter {
}
