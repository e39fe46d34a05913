/*
 * Holds a private MutableLiveData string, set at construction to a fixed placeholder line for the
 * home screen.
 */
package com.welrerel.enstory.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
}
