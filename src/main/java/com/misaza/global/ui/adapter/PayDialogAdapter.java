/*
 * Backs a list of pay items in a dialog, drawing each row as its name on a rounded background and
 * highlighting one selected row. The selection is a single index held in the adapter:
 * setSelectedPosition stores it and triggers a redraw, and getView compares each row's position
 * against it. Rows are recycled through a holder kept in the view tag.
 */
package com.misaza.global.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.util.ResourceUtils;
import com.misaza.global.third.pay.PayItem;
import com.misaza.global.widget.roundview.RoundDelegate;
import com.misaza.global.widget.roundview.RoundLinearLayout;

import java.util.List;

public class PayDialogAdapter extends BaseAdapter {

    private Context context;
    private List<PayItem> items;
    private int columns;
    /**
     * -1 means no selection, since no row position can equal it.
     */
    private int selectedPosition = -1;

    public PayDialogAdapter(Context context, List<PayItem> items, int columns) {
        this.context = context;
        this.items = items;
        this.columns = columns;
    }

    /**
     * The index is not range-checked. An out-of-range value just leaves every row unhighlighted.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for any position outside 0..size-1, rather than
        // throwing.
        return items == null ? null : position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no list, the recycled view is handed back unchanged, even if it is null.
        if (items == null) {
            return convertView;
        }

        DialogItemHolder dialogItemHolder;
        if (convertView == null) {
            convertView = View.inflate(context, ResourceUtils.resolveResource(context, R.layout.hg_sdk_layout_paylist_dialog_item),
                    null);

            dialogItemHolder = new DialogItemHolder();

            dialogItemHolder.root = (RoundLinearLayout) convertView.findViewById(ResourceUtils.resolveResource(context,
                    R.id.root));
            dialogItemHolder.name = (TextView) convertView.findViewById(ResourceUtils.resolveResource(context,
                    R.id.name));

            // Storing the holder in the tag lets recycled views skip the findViewById lookups on
            // later calls.
            convertView.setTag(dialogItemHolder);
        } else {
            dialogItemHolder = (DialogItemHolder) convertView.getTag();
        }

        final PayItem item = (PayItem) getItem(position);
        dialogItemHolder.name.setText(item.payName);

        RoundDelegate delegate = dialogItemHolder.root.getDelegate();            
        // Both branches set the text and background colors, because a recycled view keeps whatever
        // colors its previous row had.
        if (position == selectedPosition) {
            dialogItemHolder.name.setTextColor(Color.parseColor("#ffffffff"));
            delegate.setBackgroundColor(Color.parseColor("#fff33a48"));
        } else {
            dialogItemHolder.name.setTextColor(Color.parseColor("#ff393d40"));
            delegate.setBackgroundColor(Color.parseColor("#ffe3e3e3"));
        }

        return convertView;
    }

    class DialogItemHolder {
        public RoundLinearLayout root;
        public TextView name;

    }
}
