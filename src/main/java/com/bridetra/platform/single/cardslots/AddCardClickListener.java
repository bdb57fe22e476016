/*
 * Handles the add-card tap on a CardSlotPanel: when three or more cards are already bound it shows
 * a notice dialog, otherwise it returns the container's first child to viewPool, removes every
 * child and switches the panel to its other-credit layout.
 */
package com.bridetra.platform.single.cardslots;

import android.view.View;

import com.bridetra.platform.single.view.recharge.DialogManager;

class AddCardClickListener implements View.OnClickListener {

    final CardSlotPanel host;

    AddCardClickListener(CardSlotPanel owner) {
        host = owner;
    }

    @Override
    public void onClick(View v) {
        // at most three cards may be bound
        if (host.boundCards.size() >= 3) {
            DialogManager.getInstance(host.context).showDialog("温馨提示",
                    "您最多能绑定3张卡", null, null, false,
                    "DKQuickpayView.layoutOtherCreditOnClickListener");
        } else {
            host.viewPool.release(host.cardContainer.getChildAt(0));
            host.cardContainer.removeAllViews();
            host.showOtherCreditLayout();
        }
    }
}
