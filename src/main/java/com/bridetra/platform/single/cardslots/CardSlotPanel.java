package com.bridetra.platform.single.cardslots;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.platform.single.recharge.PaymentView;

import java.util.ArrayList;

// SKELETON: the quick-pay helper writes this class.
public class CardSlotPanel extends PaymentView {
    ArrayList<String> boundCards = new ArrayList<String>();
    Context context;
    ViewGroup cardContainer;
    ViewPool viewPool = new ViewPool();

    public CardSlotPanel(Context context) {
        super(context);
        this.context = context;
    }

    void showOtherCreditLayout() {
    }

    @Override
    public void onClick(View v) {
    }

    static class ViewPool {
        void release(View view) {
        }
    }
}
