/*
 * Draws the selectable pay-method grid in one or two columns. Each cell shows the channel icon
 * from PayHelper, a name, a check mark, and dividers placed by position. The selection is one
 * index, set through setSelectedPosition and read back through getSelectedItem, which ignores an
 * index that no longer fits the list. Cells are recycled through a holder stored in the view tag.
 */
package com.misaza.global.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.util.ResourceUtils;
import com.misaza.global.third.pay.PayHelper;
import com.misaza.global.third.pay.PayItem;

import java.util.List;

public class PayListAdapter extends BaseAdapter {

    private Context context;
    private List<PayItem> items;
    private int columns;
    private int selectedPosition = -1;

    public PayListAdapter(Context context, List<PayItem> items, int columns) {
        this.context = context;
        this.items = items;
        this.columns = columns;
    }

    /**
     * Returns the stored index only while it lies inside the current list, otherwise -1. For
     * example, a stored index of 4 after the list shrinks to 3 items gives -1.
     */
    private int validSelection() {
        return selectedPosition >= 0 && items != null && selectedPosition < items.size() ? selectedPosition : -1;
    }

    /**
     * Goes through validSelection, so a stale index returns null instead of throwing
     * IndexOutOfBoundsException.
     */
    public PayItem getSelectedItem() {
        final int position = validSelection();
        return position != -1 ? items.get(position) : null;
    }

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
        return items == null ? null : position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items == null) {
            return convertView;
        }

        PayItemHolder payItemHolder;
        if (convertView == null) {
            convertView = View.inflate(context, ResourceUtils.resolveResource(context, R.layout.hg_sdk_layout_paylist_item),
                    null);

            payItemHolder = new PayItemHolder();

            payItemHolder.logo = (ImageView) convertView.findViewById(ResourceUtils.resolveResource(context, R.id.logo));
            payItemHolder.name = (TextView) convertView.findViewById(ResourceUtils.resolveResource(context, R.id.name));
            payItemHolder.check = (ImageView) convertView.findViewById(ResourceUtils.resolveResource(context, R.id.check));
            payItemHolder.horizontalDivider = (TextView) convertView.findViewById(ResourceUtils.resolveResource(context, R.id.horizontalDivider));
            payItemHolder.verticalDivider = (TextView) convertView.findViewById(ResourceUtils.resolveResource(context, R.id.verticalDivider));

            convertView.setTag(payItemHolder);
        } else {
            payItemHolder = (PayItemHolder) convertView.getTag();
        }

        final PayItem payItem = items.get(position);
        // A disabled or unsupported channel makes getIconRes return 0, and that 0 is passed on as
        // it is.
        payItemHolder.logo.setBackgroundResource(ResourceUtils.resolveResource(context, PayHelper.getIconRes(payItem.getPayChannel())));
        // A null or empty payName falls back to the channel's label.
        if (!TextUtils.isEmpty(payItem.payName)) {
            payItemHolder.name.setText(payItem.payName);
        } else {
            payItemHolder.name.setText(payItem.getPayChannel().getLabel());
        }

        // Hides the horizontal divider on the last row. With two columns and 6 items, positions
        // 0-3 show it and 4-5 do not. With 5 items only position 4 is in the last row, so 0-3 show
        // it. In one column only the final position hides it.
        if (columns == 2 ? (getCount() % 2 == 0 ? position < getCount() - 2 : position < getCount() - 1) : position < getCount() - 1) {
            payItemHolder.horizontalDivider.setVisibility(View.VISIBLE);
        } else {
            payItemHolder.horizontalDivider.setVisibility(View.GONE);
        }
        // In two columns the even positions are the left cells, so only they draw the vertical
        // divider between a pair.
        if (columns == 2 && position % 2 == 0) {
            payItemHolder.verticalDivider.setVisibility(View.VISIBLE);
        } else {
            payItemHolder.verticalDivider.setVisibility(View.GONE);
        }

        // Compares against the raw index, so an out-of-range selection checks no cell.
        if (position == selectedPosition) {
            payItemHolder.check.setBackgroundResource(ResourceUtils.resolveResource(context, R.drawable.hg_sdk_icon_pay_check));
        } else {
            payItemHolder.check.setBackgroundResource(ResourceUtils.resolveResource(context, R.drawable.hg_sdk_icon_pay_uncheck));
        }

        return convertView;
    }

    class PayItemHolder {
        public ImageView logo;
        public TextView name;
        public ImageView check;
        public TextView horizontalDivider;
        public TextView verticalDivider;

    }
}
