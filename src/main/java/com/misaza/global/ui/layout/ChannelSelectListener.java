package com.misaza.global.ui.layout;

import com.misaza.global.third.pay.PayItem;
import com.misaza.global.ui.dialog.PayChannelDialog;

import java.util.List;

class ChannelSelectListener implements PayChannelDialog.OnChannelSelectListener {

    final PayListLayout layout;

    final List channels;

    ChannelSelectListener(PayListLayout layout, List channels) {
        this.layout = layout;
        this.channels = channels;
    }

    @Override
    public void onSelect(int position) {
        layout.selectedChannel = (PayItem) channels.get(position);
        layout.showChannelInfo((PayItem) channels.get(position));
    }
}
