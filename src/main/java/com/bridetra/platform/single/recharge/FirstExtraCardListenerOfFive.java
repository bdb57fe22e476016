package com.bridetra.platform.single.recharge;

import android.view.View;

/**
 * Selects the fourth card; attached to the first slot when the list holds five cards.
 */
class FirstExtraCardListenerOfFive implements View.OnClickListener {

    final ExpandToggleListener toggle;

    FirstExtraCardListenerOfFive(ExpandToggleListener listener) {
        toggle = listener;
    }

    @Override
    public void onClick(View v) {
        // Index 3 is the fourth card, so the list must hold at least four cards.
        toggle.panel.selectCard(toggle.panel.cardList.get(3));
    }
}
