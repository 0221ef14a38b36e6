/*
 * Handles the reply to the payment channel query and decides what PayIndexLayout shows next. A
 * failed request, a non-zero code, an empty channel array or an empty grouped list each finish the
 * index layout with -2. When grouping leaves exactly one entry, payment starts at once if that
 * entry is a plain channel or a group with a single item. Otherwise PayListLayout opens with the
 * grouped list.
 */
package com.misaza.global.ui.layout;

import com.misaza.global.model.PayTypeList;
import com.misaza.global.net.TypedApiCallback;
import com.misaza.global.third.pay.PayItem;
import com.misaza.global.third.pay.PayItemGroup;
import com.misaza.global.third.pay.PayManager;

import java.util.List;

class ChannelQueryCallback extends TypedApiCallback<PayTypeList> {

    final PayIndexLayout layout;

    ChannelQueryCallback(PayIndexLayout layout, Class<PayTypeList> typeofResult) {
        super(typeofResult);
        this.layout = layout;
    }

    @Override
    public void onFailure(int status, String error) {
        layout.finishWithResult(-2, error);
    }

    @Override
    public void onSuccess(PayTypeList result, boolean cached) {
        layout.hideLoading();
        // Only code 0 continues. A null result has no message to read, so it finishes with an
        // empty one.
        if (result == null || result.getCode() != 0) {
            layout.finishWithResult(-2, result == null ? "" : result.getMsg());
            return;
        }

        PayItem[] channels = result.payTypes;
        if (channels == null || channels.length == 0) {
            layout.finishWithResult(-2, "No payment channel");
            return;
        }

        // Grouping needs the layout's activity. The grouped list, not the raw array, is what
        // PayListLayout later receives as "channels".
        List<PayItem> payment = PayItemGroup.groupItems(channels, layout.activity);
        if (payment == null || payment.size() == 0) {
            layout.finishWithResult(-2, "No valid payment channel");
            return;
        }
        if (payment.size() == 1) {
            PayItem channel = payment.get(0);
            if (channel instanceof PayItemGroup) {
                PayItemGroup group = (PayItemGroup) channel;
                if (group.getItems() == null ||
                        group.getItems().isEmpty()) {
                    layout.finishWithResult(-2, "No valid payment channel");
                } else {
                    // A group with one item pays directly through ChannelCheckCallback. With two
                    // or more items, the user picks from the list screen instead.
                    if (group.getItems().size() == 1) {
                        layout.showLoading();
                        PayManager.startPay(layout.activity, group.getItems().get(0), layout.orderInfo,
                                new ChannelCheckCallback(this));
                    } else {
                        layout.startLayout(PayListLayout.class, layout.newParams().put("channels", payment), true);
                    }
                }

            } else {
                layout.showLoading();
                PayManager.startPay(layout.activity, channel, layout.orderInfo, new ChannelRetryCallback(this));
            }
        } else {
            layout.startLayout(PayListLayout.class, layout.newParams().put("channels", payment), true);
        }
    }
}
