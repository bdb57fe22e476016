package com.bridetra.platform.single.recharge;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

// SKELETON: the quick-pay helper writes this class.
public class CardListPanel {
    ArrayList<String> cardList = new ArrayList<String>();
    TextView toggleText;
    View expandedFooter;
    View collapsedFooter;

    static void layoutFooter(CardListPanel panel, View footer) {
    }

    static void bindCardSlot(CardListPanel panel, View slot, String card) {
    }

    void selectCard(String card) {
    }
}
