/*
 * Abstract grid item: each subclass reports its view's height and builds that view from an
 * inflater and a parent.
 */
package com.mivanex.android.widget.StaggeredGridView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class StaggeredGridViewItem
{
    public StaggeredGridViewItem()
    {
        
    }
    
    public abstract int getViewHeight(LayoutInflater inflater, ViewGroup parent);
    
    public abstract View getView(LayoutInflater inflater, ViewGroup parent);
}
