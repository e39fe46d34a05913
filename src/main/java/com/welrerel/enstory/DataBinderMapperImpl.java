/*
 * Maps layout ids to binding classes for the merged mapper in androidx.databinding. Only
 * item_courselist resolves, and every other lookup here answers null or 0.
 */
package com.welrerel.enstory;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrerel.enstory.databinding.ItemCourselistBinding;

/** The app's layouts with a binding class (written by hand, as a data-binding compiler would). */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A null result tells the caller that this mapper has no binding for that layout id.
        return layoutId == R.layout.item_courselist ? new ItemCourselistBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
