/*
 * Merges pay items that share a parent channel into one list entry. groupItems keeps only the
 * items available on the current network type and walks them in order. An item whose channel has a
 * parent joins the group for that parent, which is created at the position of the first such item.
 * Items without a parent are added alone, so codes 2, 9, 10 give [GOOGLE_PLAY item, MY_CARD group
 * holding 9 and 10]. While primary is null, getPayChannel returns the parent channel and getItem
 * returns null.
 */
package com.misaza.global.third.pay;

import android.content.Context;

import com.misaza.global.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class PayItemGroup extends PayItem {

    private PayItem primary;
    private Context context;

    private List<PayItem> items;
    private int groupIndex;

    public PayItemGroup(PayItem item, Context context) {
        // The group's own channel is the member's parent, for example MY_CARD for MYCARDPOINT;
        // later members arrive through addItem.
        payChannel = item.payChannel.getParentChannel();
        this.context = context;

        items = new ArrayList<PayItem>(1);
        items.add(item);
        groupIndex = -1;
    }

    public static List<PayItem> groupItems(final PayItem[] items, final Context context) {
        final int network = NetworkUtils.getNetworkType(context);

        List<PayItem> ret = new ArrayList<PayItem>();
        if (items != null) {
            final List<PayItemGroup> groups = new ArrayList<PayItemGroup>();
            // 進行兩種分頁:1.是否可以被group 2.未被歸類的Item
            for (final PayItem pi : items) {
                if (pi.isAvailableOn(network)) {
                    // GOOGLE_PLAY, MY_CARD and __MAX__ have no parent, so their items stay
                    // ungrouped.
                    final PayChannel payChannel = pi.payChannel.getParentChannel();

                    if (payChannel != null) {
                        PayItemGroup pg = null;
                        // 判斷是否有現存的群組
                        for (final PayItemGroup group : groups) {
                            if (group.payChannel == payChannel) {
                                pg = group;
                                break;
                            }
                        }
                        if (pg == null) {
                            // 沒有就產生一個新的
                            pg = new PayItemGroup(pi, context);
                            groups.add(pg);
                            // The group enters the result once, at creation, so later members do
                            // not move it.
                            ret.add(pg); // 將這個群組視為可view顯示的list object
                        } else {
                            // 否則就將item放進去
                            pg.addItem(pi);
                        }
                    } else {
                        ret.add(pi);
                    }
                }
            }
        }
        return ret;
    }

    private void addItem(final PayItem item) {
        items.add(item);
    }

    @Override
    public PayChannel getPayChannel() {
        return primary == null ? payChannel : primary.getPayChannel();
    }


    @Override
    public PayItem getItem() {
        return primary == null ? null : primary.getItem();
    }

    public List<PayItem> getItems() {
        return items;
    }
}
