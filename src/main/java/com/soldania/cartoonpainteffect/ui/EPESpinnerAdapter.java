/*
 * Spinner adapter over Album items that shows each album's name, with spinner_item for the closed
 * spinner and spinner_dropdown_item for the open list. Both paths reuse a recycled view when given
 * one and fill it through the same fillView.
 */
package com.soldania.cartoonpainteffect.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.soldania.cartoonpainteffect.R;

public class EPESpinnerAdapter extends EPEListAdapter implements SpinnerAdapter {

    public EPESpinnerAdapter(Context context, boolean isInEditMode) {
        super(context, isInEditMode);
    }

    @Override
    protected View fillView(int position, View view) {
        // Items must be Album objects; anything else added through addItem throws
        // ClassCastException here.
        Album album = (Album) getItem(position);

        TextView textView = view.findViewById(R.id.text_view);
        textView.setText(album.name);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same reuse pattern as getView, but with the dropdown layout.
        View result = convertView;
        if (result == null) {
            result = mInflater.inflate(R.layout.spinner_dropdown_item, parent, false);
        }
        return fillView(position, result);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.spinner_item;
    }
}
