package com.bridetra.platform.single.recharge;

import android.view.View;

/**
 * Selects the sixth card; attached to the third slot when the list holds six cards.
 */
class ThirdExtraCardListenerOfSix implements View.OnClickListener {

    final ExpandToggleListener toggle;

    ThirdExtraCardListenerOfSix(ExpandToggleListener listener) {
        toggle = listener;
    }

    @Override
    public void onClick(View v) {
        // Index 5 is the sixth card, so the list must hold six cards.
        toggle.panel.selectCard(toggle.panel.cardList.get(5));
    }
}
