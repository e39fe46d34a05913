/*
 * Binds one course row. The constructor looks up the row's views by id and tags the root view.
 * setCourse stores the course and marks the binding dirty. executeBindings, which runs when the
 * framework rebinds, writes the course name into its TextView. Only the name is bound; the cover,
 * free label and item layout are just exposed as fields. No observable fields or variables are
 * tracked, so a change inside a CourseDo after setCourse shows only after another setCourse or
 * invalidateAll.
 */
package com.welrerel.enstory.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.welrerel.enstory.R;
import com.welrerel.enstory.bean.CourseDo;

/**
 * Binding of the item_courselist layout, written by hand (there is no data-binding compiler in
 * this build): it holds the row's views and shows the bound course's name.
 */
public class ItemCourselistBinding extends ViewDataBinding {
    public final ImageView courseCover;
    public final TextView freeTxt;
    public final View itemLayout;
    private final TextView courseName;
    private CourseDo course;
    /**
     * Starts true, so hasPendingBindings reports work until the first executeBindings has run.
     */
    private boolean dirty = true;

    public ItemCourselistBinding(Object bindingComponent, View root) {
        // The 0 means no local fields are observed, which matches onFieldChange always returning
        // false.
        super(bindingComponent, root, 0);
        courseCover = root.findViewById(R.id.course_cover);
        freeTxt = root.findViewById(R.id.free_txt);
        itemLayout = root.findViewById(R.id.item_layout);
        courseName = root.findViewById(R.id.course_name);
        // setRootTag ties the root view to this binding, so the framework can find the binding
        // again from the view.
        setRootTag(root);
    }

    public CourseDo getCourse() {
        return course;
    }

    public void setCourse(CourseDo course) {
        this.course = course;
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id-based variables are not supported; setCourse is the only way to supply a course.
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // A null course clears the name text instead of failing.
        courseName.setText(course == null ? null : course.courseName);
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        // requestRebind schedules executeBindings instead of running it at once, so several
        // changes in a row lead to one rebind.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
