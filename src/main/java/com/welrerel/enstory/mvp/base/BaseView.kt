package com.welrerel.enstory.mvp.base

/** A view bound to a presenter of type T. */
interface BaseView<T>
