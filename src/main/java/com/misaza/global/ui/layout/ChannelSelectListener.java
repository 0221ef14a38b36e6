/*
 * Receives the picker dialog's chosen position, stores the matching item as the list layout's
 * selected channel and shows its name and price.
 */
package com.misaza.global.ui.layout;

import com.misaza.global.third.pay.PayItem;
import com.misaza.global.ui.dialog.PayChannelDialog;

import java.util.List;

class ChannelSelectListener implements PayChannelDialog.OnChannelSelectListener {

    final PayListLayout layout;

    final List<PayItem> channels;

    ChannelSelectListener(PayListLayout layout, List<PayItem> channels) {
        this.layout = layout;
        this.channels = channels;
    }

    @Override
    public void onSelect(int position) {
        // position indexes the same list given to the picker, so List.get throws if it is out of
        // range.
        layout.selectedChannel = channels.get(position);
        layout.showChannelInfo(channels.get(position));
    }
}
