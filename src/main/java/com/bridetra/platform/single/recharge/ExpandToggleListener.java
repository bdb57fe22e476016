/*
 * Each tap flips a shared expanded flag, but views change only when the panel's cardList holds
 * more than three cards. Expanding changes the toggle label, shows expandedFooter and hides
 * collapsedFooter. It then binds the cards at indices 3 to 5 into the three slot views it was
 * given, with one listener class per slot chosen by list size. Collapsing hides all three slots
 * and restores the collapsed footer. In landscape, whichever footer was just shown is hidden again
 * after layoutFooter runs.
 */
package com.bridetra.platform.single.recharge;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.bridetra.platform.single.setting.DKSingleSDKSettings;

// Expands or collapses the cards beyond the first three.
class ExpandToggleListener implements View.OnClickListener {

    /**
     * The flag is flipped before the size check, so with three or fewer cards it still alternates
     * on each tap without touching any view.
     */
    boolean expanded;
    /**
     * Package-visible so the per-slot listeners can reach panel.cardList and selectCard through
     * this object.
     */
    final CardListPanel panel;

    private final View firstSlot;
    private final View secondSlot;
    private final View thirdSlot;

    ExpandToggleListener(CardListPanel owner, View slot1, View slot2, View slot3) {
        panel = owner;
        firstSlot = slot1;
        secondSlot = slot2;
        thirdSlot = slot3;
        expanded = false;
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        if (panel.cardList.size() > 3) {
            if (expanded) {
                panel.toggleText.setText("收起   ∧");

                panel.expandedFooter.setVisibility(View.VISIBLE);

                // The footer is laid out before the landscape check hides it, so layoutFooter runs
                // in both orientations.
                CardListPanel.layoutFooter(panel, panel.expandedFooter);
                if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    panel.expandedFooter.setVisibility(View.GONE);
                }

                panel.collapsedFooter.setVisibility(View.GONE);

                // Only sizes 4, 5 and 6 bind slots; a list of seven or more matches no case, so
                // the label and footers change but no extra slot is shown.
                switch (panel.cardList.size()) {
                    case 4:
                        CardListPanel.bindCardSlot(panel, this.firstSlot, panel.cardList.get(3));
                        this.firstSlot.setOnClickListener(new ExtraCardListenerOfFour(this));
                        this.firstSlot.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        CardListPanel.bindCardSlot(panel, this.firstSlot, panel.cardList.get(3));
                        this.firstSlot.setOnClickListener(new FirstExtraCardListenerOfFive(this));
                        this.firstSlot.setVisibility(View.VISIBLE);
                        CardListPanel.bindCardSlot(panel, this.secondSlot, panel.cardList.get(4));
                        this.secondSlot.setOnClickListener(new SecondExtraCardListenerOfFive(this));
                        this.secondSlot.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        CardListPanel.bindCardSlot(panel, this.firstSlot, panel.cardList.get(3));
                        this.firstSlot.setOnClickListener(new FirstExtraCardListenerOfSix(this));
                        this.firstSlot.setVisibility(View.VISIBLE);

                        CardListPanel.bindCardSlot(panel, this.secondSlot, panel.cardList.get(4));
                        this.secondSlot.setOnClickListener(new SecondExtraCardListenerOfSix(this));
                        this.secondSlot.setVisibility(View.VISIBLE);

                        CardListPanel.bindCardSlot(panel, this.thirdSlot, panel.cardList.get(5));
                        this.thirdSlot.setOnClickListener(new ThirdExtraCardListenerOfSix(this));
                        this.thirdSlot.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // All three slots are hidden whatever was bound; with four cards the second and
                // third were never shown, so hiding them changes nothing.
                this.firstSlot.setVisibility(View.GONE);
                this.secondSlot.setVisibility(View.GONE);
                this.thirdSlot.setVisibility(View.GONE);
                panel.toggleText.setText("显示更多   ∨");
                panel.expandedFooter.setVisibility(View.GONE);
                panel.collapsedFooter.setVisibility(View.VISIBLE);

                CardListPanel.layoutFooter(panel, panel.collapsedFooter);
                if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    panel.collapsedFooter.setVisibility(View.GONE);
                }
            }
        }
    }

}
