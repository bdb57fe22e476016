/*
 * Click listener for the second extra slot when the list has five cards: it selects the card at
 * index 4 of the panel's cardList.
 */
package com.bridetra.platform.single.recharge;

import android.view.View;

class SecondExtraCardListenerOfFive implements View.OnClickListener {

    final ExpandToggleListener toggle;

    SecondExtraCardListenerOfFive(ExpandToggleListener listener) {
        toggle = listener;
    }

    @Override
    public void onClick(View v) {
        toggle.panel.selectCard(toggle.panel.cardList.get(4));
    }
}
