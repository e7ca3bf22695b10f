/*
 * Base list adapter that keeps its items in one of two lists, chosen once by the edit-mode flag
 * passed to the constructor. Only the chosen list is created, and count, lookup, add and remove
 * all go to it. Subclasses supply the row layout and fill each row in fillView; getView inflates a
 * row only when no recycled one is offered.
 */
package com.soldania.cartoonpainteffect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class EPEListAdapter extends BaseAdapter {
    /**
     * Set only in the constructor, so the list that was not created stays null and is never
     * touched.
     */
    private boolean mIsInEditMode = false;

    protected LayoutInflater mInflater;
    private List<Object> mItems;
    private List<Object> mEditModeItems;

    public EPEListAdapter(Context context, boolean isInEditMode) {
        mIsInEditMode = isInEditMode;
        mInflater = LayoutInflater.from(context);
        if (mIsInEditMode) {
            mEditModeItems = new ArrayList<>();
        } else {
            mItems = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mIsInEditMode ? mEditModeItems.size() : mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mIsInEditMode ? mEditModeItems.get(i) : mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids move after removeItem.
        return i;
    }

    /**
     * Does not call notifyDataSetChanged; the view refreshes only when a caller does.
     */
    public void removeItem(int position) {
        if (mIsInEditMode) {
            mEditModeItems.remove(position);
        } else {
            mItems.remove(position);
        }
    }

    protected abstract View fillView(int position, View convertView);

    protected abstract int getLayoutResource();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row and inflates only when none is given; attachToRoot is false
        // because the list attaches rows itself.
        View result = convertView;
        if (result == null) {
            result = mInflater.inflate(getLayoutResource(), parent, false);
        }
        return fillView(position, result);
    }

    public void addItem(Object item) {
        if (mIsInEditMode) {
            mEditModeItems.add(item);
        } else {
            mItems.add(item);
        }
    }
}
