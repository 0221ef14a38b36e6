/*
 * Shows payment sub-channels as a grid in a dialog. The column count comes from DeviceInfo and is
 * shared by the grid and its adapter. A tap highlights the item, reports its position to the
 * optional listener, then closes the dialog. The position indexes the item list passed to the
 * constructor.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.misaza.global.R;
import com.misaza.global.third.pay.PayItem;
import com.misaza.global.ui.adapter.PayDialogAdapter;
import com.misaza.global.ui.dialog.manger.BaseTipDialog;
import com.misaza.global.util.ResourceUtils;
import com.misaza.global.widget.fancybuttons.DeviceInfo;

import java.util.List;

/**
 * 充值子渠道选择(如MyCard的各个渠道), 点击即选择并关闭
 */
public class PayChannelDialog extends BaseTipDialog implements AdapterView.OnItemClickListener {

    /**
     * Receives the tapped item's index in the list given to the constructor.
     */
    public interface OnChannelSelectListener {
        void onSelect(int position);
    }

    private PayDialogAdapter adapter;

    private OnChannelSelectListener listener;

    public PayChannelDialog(Activity activity, List<PayItem> items) {
        super(activity);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(ResourceUtils.resolveResource(activity, R.layout.hg_sdk_dialog_pay_channel));

        GridView gridView = (GridView) findViewById(ResourceUtils.resolveResource(activity, R.id.gridview));
        // The same count goes to the grid and the adapter so their layouts agree. For example, 3
        // columns and 7 items make 3 rows.
        int columns = DeviceInfo.getPayColumns(activity);
        gridView.setNumColumns(columns);
        adapter = new PayDialogAdapter(activity, items, columns);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public int getDialogHeight() {
        // Height follows the grid's content instead of a fixed dialog height.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setOnChannelSelectListener(OnChannelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlight first, then notify, then dismiss. With no listener set, a tap still selects
        // and closes.
        adapter.setSelectedPosition(position);
        if (listener != null) {
            listener.onSelect(position);
        }
        dismiss();
    }
}
