package com.bridetra.platform.single.recharge;

import android.view.View;

/**
 * Selects the fifth card; attached to the second slot when the list holds six cards.
 */
class SecondExtraCardListenerOfSix implements View.OnClickListener {

    final ExpandToggleListener toggle;

    SecondExtraCardListenerOfSix(ExpandToggleListener listener) {
        toggle = listener;
    }

    @Override
    public void onClick(View v) {
        // Index 4 is the fifth card, so the list must hold at least five cards.
        toggle.panel.selectCard(toggle.panel.cardList.get(4));
    }
}
