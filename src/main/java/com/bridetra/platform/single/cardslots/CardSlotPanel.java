/*
 * Builds the quick-pay screen. It restores the comma-joined list of bound card numbers from
 * preferences, shows that list through CardListPanel, and lets the user enter a new number, which
 * is appended, saved back and shown as the newest row. initWithData must run before any other
 * method, since it creates the container, the list panel and the listeners. Server answers and
 * errors reach this view from the pay center and go straight to the list panel, which made the
 * request and holds the order.
 */
package com.bridetra.platform.single.cardslots;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bridetra.platform.single.constant.EventType;
import com.bridetra.platform.single.constant.ViewType;
import com.bridetra.platform.single.recharge.CardListPanel;
import com.bridetra.platform.single.recharge.PaymentView;
import com.bridetra.platform.single.util.PreferenceUtil;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Quick-pay view: the list of bound cards, kept in preferences, and the layout that binds another
 * card number. The list pays; its answers are handed on to it.
 */
public class CardSlotPanel extends PaymentView {
    static final String KEY_BOUND_CARDS = "share_bound_cards";

    ArrayList<String> boundCards = new ArrayList<String>();
    Context context;
    ViewGroup cardContainer;
    ViewPool viewPool = new ViewPool();

    private CardListPanel cardListPanel;
    private EditText cardNumberInput;

    public CardSlotPanel(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initWithData(Object data) {
        String saved = PreferenceUtil.getInstance(context).getString(KEY_BOUND_CARDS, "");
        // The length check keeps an empty saved value from turning into one blank card entry,
        // which split would produce.
        if (saved.length() > 0) {
            boundCards.addAll(Arrays.asList(saved.split(",")));
        }
        mShowView = (ViewGroup) View.inflate(context, ResourceUtil.getLayoutId(context, "dk_payment_third_part"), null);
        setGameInfoLayout();
        cardContainer = (ViewGroup) findViewById(ResourceUtil.getId(context, "dkPayThirdPart"));
        // The list panel keeps this same list, so cards added in onClick reach it without copying.
        cardListPanel = new CardListPanel(this, boundCards);
        cardListPanel.view.findViewById(ResourceUtil.getId(context, "dk_text_view_other_credit_card"))
                .setOnClickListener(new AddCardClickListener(this));
        cardContainer.addView(cardListPanel.view);
    }

    /**
     * Appends the card-number form to the container without removing what is already there, and
     * routes the form's pay button to onClick; cardNumberInput is set only here, so onClick needs
     * this to have run first.
     */
    void showOtherCreditLayout() {
        View.inflate(context, ResourceUtil.getLayoutId(context, "dk_payment_credit_input"), cardContainer);
        cardNumberInput = (EditText) cardContainer.findViewById(ResourceUtil.getId(context, "dk_et_credit_number"));
        cardContainer.findViewById(ResourceUtil.getId(context, "dk_btn_credit_card_pay")).setOnClickListener(this);
    }

    /**
     * Confirms the number entered in the other-credit layout: binds it and shows the card list
     * again.
     */
    @Override
    public void onClick(View v) {
        String card = cardNumberInput.getText().toString();
        // An empty number shows a toast, with 1000 as its duration, and binds nothing.
        if (card.equals("")) {
            ToastUtil.showToast(context, context.getString(ResourceUtil.getStringId(context, "alert_card_num_cannot_null")), 1000);
            return;
        }
        // The number is appended even if it is already bound, and the whole list is saved again:
        // [a, b] plus c is stored as "a,b,c".
        boundCards.add(card);
        PreferenceUtil.getInstance(context).putString(KEY_BOUND_CARDS, TextUtils.join(",", boundCards));
        // Clearing the container drops the form; the list view comes back from viewPool, and
        // showCard gets the index of the card just added, for example 2 after a third card.
        cardContainer.removeAllViews();
        cardContainer.addView(viewPool.take());
        cardListPanel.showCard(boundCards.size() - 1);
    }

    @Override
    public void updateWithData(EventType event, Object data) {
        // Forwarded because the list panel sent the request and holds its order.
        cardListPanel.updateWithData(event, data);
    }

    @Override
    public void onError(EventType event, int errorCode) {
        cardListPanel.onError(event, errorCode);
    }

    @Override
    protected void setViewType() {
        // CardListPanel sends mViewType with each request it makes for this view.
        mViewType = ViewType.VT_PayMainQuickPayView;
    }

    /**
     * Keeps the card list's view while another layout fills the container.
     */
    static class ViewPool {
        /**
         * Holds at most one view; take hands it back once and clears it, so a second take returns
         * null.
         */
        private View kept;

        void release(View view) {
            kept = view;
        }

        View take() {
            View view = kept;
            kept = null;
            return view;
        }
    }
}
