/*
 * Channel list screen: a grid of the grouped channels passed as "channels", a greeting, a help
 * email, and the chosen channel's item and price. Tapping a cell selects it, and a group with
 * sub-items opens PayChannelDialog, whose ChannelSelectListener writes selectedChannel back. The
 * commit button resolves a selection, shows loading and starts payment with CheckOrderCallback.
 * Back only opens PayTipDialog.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.third.pay.PayHelper;
import com.misaza.global.third.pay.PayItem;
import com.misaza.global.third.pay.PayItemGroup;
import com.misaza.global.third.pay.PayManager;
import com.misaza.global.ui.adapter.PayListAdapter;
import com.misaza.global.ui.dialog.PayChannelDialog;
import com.misaza.global.ui.dialog.PayTipDialog;
import com.misaza.global.ui.layout.manager.BaseLayout;
import com.misaza.global.util.Logger;
import com.misaza.global.widget.fancybuttons.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 充值列表
 */
public class PayListLayout extends BaseLayout implements View.OnClickListener {

    /**
     * 充值渠道
     */
    private GridView channelGrid;

    /**
     * 充值渠道列表适配器
     */
    private PayListAdapter channelAdapter;

    /**
     * 充值渠道列表
     */
    private List<PayItem> channels;

    /**
     * 当前选择的充值渠道
     */
    PayItem selectedChannel;

    private TextView welcomeView;

    private TextView goodsView;

    private TextView amountView;

    private TextView commitButton;

    private TextView emailView;


    public PayListLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hg_sdk_layout_paylist;
    }

    /**
     * Fills the item name and price; the commit label is the pay name, two spaces, then the price.
     * For example, pay name "X", symbol "$" and price 4.99 give "$ 4.99" and "X  $ 4.99". A null
     * channel changes nothing.
     */
    void showChannelInfo(PayItem channel) {
        if(channel == null) return;
        String payChannelName = channel.payName;
        String price = PayHelper.getCurrencySymbol(channel.currency) + " " + channel.price;
        goodsView.setText(channel.propName);
        amountView.setText(price);
        commitButton.setText(payChannelName + "  " + price );
    }

    /**
     * The listener keeps the same items list, so a picked position maps back into it.
     */
    private void showChannelPicker(List<PayItem> items) {
        PayChannelDialog picker = new PayChannelDialog(activity, items);
        picker.setOnChannelSelectListener(new ChannelSelectListener(this,items));
        picker.show();
    }


    /**
     * 选择充值渠道
     *
     * @param pos 充值渠道列表index
     */
    final void selectChannel(int pos) {
        // An empty list fails the size check at pos 0, so the initial selectChannel(0) from
        // initView does nothing when there are no channels.
        if (channels == null || pos >= channels.size()) {
            Logger.debug("payChannels == null || pos > payChannels.size()");
            return;
        }
        // The grid highlight moves before the type check, so a group cell is highlighted even
        // while its picker is still open.
        channelAdapter.setSelectedPosition(pos);
        PayItem channel = channels.get(pos);
        if (channel instanceof PayItemGroup) {
            PayItemGroup group = (PayItemGroup) channel;
            List<PayItem> items = group.getItems();
            // A group without sub-items falls back to its direct item. If that is null too,
            // selectedChannel keeps its earlier value.
            if (items == null || items.isEmpty()) {
                if(group.getItem() != null) {
                    selectedChannel = group.getItem();
                    showChannelInfo(group.getItem());
                }
                return;
            }
            // With sub-items, selectedChannel stays unchanged until the picker reports a choice.
            showChannelPicker(items);
        } else {
            selectedChannel = channel;
            showChannelInfo(channel);
        }
    }

    // Falls back to the adapter's selection; a group without a direct item opens the picker instead.
    private boolean ensureChannelSelected() {
        // An explicit earlier choice wins; only when none exists is the adapter's highlighted item
        // used.
        if(selectedChannel == null) {
            selectedChannel = channelAdapter.getSelectedItem();
            if(selectedChannel != null) {
                if(selectedChannel instanceof  PayItemGroup) {
                    PayItemGroup group = (PayItemGroup)selectedChannel;
                    if(group.getItem() != null) {
                        selectedChannel = group.getItem();
                    } else {
                        List<PayItem> items = group.getItems();
                        // Cleared so the group object is not left as the selection; the next press
                        // uses whatever the picker sets.
                        selectedChannel = null;
                        showChannelPicker(items);
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        return true;
    }

    private void submitPayment() {
        if (!ensureChannelSelected()) {
            Logger.debug("checkOrder failed");
            return;
        }
        showLoading();
        // CheckOrderCallback hides this loading indicator in its onFailure.
        PayManager.startPay(activity, selectedChannel, orderInfo, new CheckOrderCallback(this));
    }

    @Override
    protected void initView() {
        setTitle(DeviceInfo.getPayCenterTitle(activity));

        commitButton = (TextView) findView(R.id.commit);
        welcomeView = (TextView) findView(R.id.welcome);
        amountView = (TextView) findView(R.id.amount);
        goodsView = (TextView) findView(R.id.goods);
        emailView = (TextView) findView(R.id.email);
        commitButton.setOnClickListener(this);

        String nickName = AccountManager2.getInstance().getSession().getNickName();
        welcomeView.setText(String.format(getString(R.string.hg_str_welcome_pay_center),nickName));
        String email = AccountManager2.getInstance().getHelpEmail();
        emailView.setText(String.format(getString(R.string.hg_str_pay_email), email==null?"":email));

        channelGrid = (GridView) findView(R.id.gridview);
        int columns = DeviceInfo.getPayColumns(activity);
        // channels comes from setParams, which must have run before initView for the grid to have
        // data.
        channelAdapter = new PayListAdapter(activity, channels,columns);
        channelGrid.setAdapter(channelAdapter);

        // Preselects the first cell so the price and commit label are filled before any tap.
        selectChannel(0);
        //配置渠道选择
        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectChannel(position);
            }
        });
    }


    @Override
    public void setParams(Map<String, Object> data) {
        super.setParams(data);
        // A missing "channels" parameter yields an empty list, so channels is non-null after this
        // call.
        channels = getParamOrDefault("channels", new ArrayList<PayItem>());
    }

    @Override
    public void onClick(View v) {
        int id = getViewId(v);
        if (id == R.id.commit) {
            submitPayment();
        }
    }

    @Override
    public boolean onBackPressed() {
        new PayTipDialog(activity).show();
        // Returning true consumes the press, so back never leaves this layout directly.
        return true;
    }
}
