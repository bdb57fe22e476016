package com.bridetra.platform.single.recharge;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.platform.single.constant.EventType;
import com.bridetra.platform.single.item.DKCMGBData;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderStatus;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.manager.SdkManager;
import com.bridetra.platform.single.net.response.YeeCardPayResponse;
import com.bridetra.platform.single.order.PayOrder;
import com.bridetra.platform.single.protocol.ProtocolHelper;
import com.bridetra.platform.single.query.OrderQueryManager;
import com.bridetra.platform.single.session.SessionManager;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.storage.OrderStore;
import com.bridetra.platform.single.task.OrderPoller;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.SharedTasks;
import com.bridetra.platform.single.util.StringUtil;
import com.bridetra.platform.single.util.ToastUtil;

import java.util.ArrayList;

/**
 * The bound cards of the quick-pay view: the first three in fixed rows, the fourth to sixth in
 * the extra slots that the toggle shows. Tapping a card pays with it.
 */
public class CardListPanel {
    /**
     * The same list the owner holds, so a card the owner adds is reachable here by index.
     */
    ArrayList<String> cardList;
    TextView toggleText;
    View expandedFooter;
    View collapsedFooter;
    public final View view;

    private final PaymentView host;
    private final ViewGroup rows;
    private PayOrder payOrder;

    /**
     * cards is kept, not copied: a card bound later is shown with showCard.
     */
    public CardListPanel(PaymentView owner, ArrayList<String> cards) {
        host = owner;
        cardList = cards;
        Context context = host.mContext;
        view = View.inflate(context, ResourceUtil.getLayoutId(context, "dk_payment_credit_bind"), null);
        rows = (ViewGroup) view.findViewById(ResourceUtil.getId(context, "dk_list_view_bind_credit"));
        toggleText = (TextView) view.findViewById(ResourceUtil.getId(context, "text_more"));
        expandedFooter = view.findViewById(ResourceUtil.getId(context, "dk_custom_bottom"));
        collapsedFooter = view.findViewById(ResourceUtil.getId(context, "dkMainFootView"));

        // Three extra slots, hidden and added before any card row. Because showCard inserts each
        // card at its index, card rows end up ahead of these slots.
        View[] slots = new View[3];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = View.inflate(context, ResourceUtil.getLayoutId(context, "dk_payment_item_credit_bind"), null);
            slots[i].setVisibility(View.GONE);
            rows.addView(slots[i]);
        }
        toggleText.setOnClickListener(new ExpandToggleListener(this, slots[0], slots[1], slots[2]));

        // The footer is filled even in landscape, where it is then hidden.
        layoutFooter(this, collapsedFooter);
        if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            collapsedFooter.setVisibility(View.GONE);
        }
        // At most three cards get fixed rows here.
        for (int i = 0; i < cardList.size() && i < 3; i++) {
            showCard(i);
        }
    }

    /**
     * Adds the fixed row of card index (0 to 2), after the rows already shown.
     */
    public void showCard(int index) {
        // index must be inside cardList and no larger than the current row count, because addView
        // needs it. Cards must therefore be shown in order from 0.
        final String card = cardList.get(index);
        View row = View.inflate(host.mContext, ResourceUtil.getLayoutId(host.mContext, "dk_payment_item_credit_bind"), null);
        bindCardSlot(this, row, card);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // card is captured when the row is made, so the row always pays with that number.
                selectCard(card);
            }
        });
        rows.addView(row, index);
    }

    /**
     * The footer shows the company and its service phone.
     */
    static void layoutFooter(CardListPanel panel, View footer) {
        // With no game info set, the footer keeps the text from its layout.
        DKCMGBData gbData = SessionManager.getInstance().getGBData();
        if (gbData != null) {
            ((TextView) footer).setText(gbData.getCompany() + "  " + gbData.getServicePhone());
        }
    }

    static void bindCardSlot(CardListPanel panel, View slot, String card) {
        ((TextView) slot).setText(card);
    }

    /**
     * Pays for the props with the card: a new quick-pay order goes to the pay server, the answer
     * comes back through updateWithData or onError.
     */
    void selectCard(String card) {
        // Needs props stored by startPayment. Each tap replaces payOrder, so an answer is applied
        // to the last card tapped.
        GamePropsInfo props = SessionManager.getInstance().getPropsInfo();
        payOrder = new PayOrder(host.mContext);
        payOrder.setOrderId(StringUtil.generateId(15));
        payOrder.setPrice(props.getPrice());
        payOrder.setProductName(props.getTitle());
        payOrder.setPropsId(props.getPropsId());
        payOrder.propsTitle = props.getTitle();
        payOrder.userData = props.getUserdata();
        payOrder.setPayChannel("qpfangshua");
        payOrder.createTime = System.currentTimeMillis();

        DKPayCenterActivity activity = SdkManager.getInstance().getSession().getActivity();
        // For statuses 1 and 3 this class never hides the dialog. It is hidden here only on
        // failure.
        activity.showLoading("正在支付，请耐心等候...");
        String payload = ProtocolHelper.getInstance().buildStartQuickPay(payOrder.getUserId(), payOrder.getTradeNo(), payOrder.getPrice(), props.getPropsId(), card);
        activity.sendRequest(host.mViewType, EventType.ET_StartQuickPay, payload, host.getViewId());
    }

    /**
     * Status 1 or 3 hands the order to the order poller; an error code, or any other status, ends
     * the payment as failed.
     */
    public void updateWithData(EventType event, Object data) {
        YeeCardPayResponse response = (YeeCardPayResponse) data;
        // A non-zero error code counts as "2". For example, errorcode 0 with orderstatus 3 gives
        // "3".
        String orderStatus = response.getErrorCode() == 0 ? response.getOrderStatus() + "" : "2";
        if (orderStatus.equals("1") || orderStatus.equals("3")) {
            OrderQueryManager.getInstance().addOrder(payOrder);
            // One poller is shared by all orders. It is created once and started only while its
            // state is INVALID, so it is not started twice.
            if (SharedTasks.orderPoller == null) {
                SharedTasks.orderPoller = new OrderPoller(host.mContext);
            }
            if (SharedTasks.orderPoller.getPollState() == OrderPoller.State.INVALID) {
                new Thread(SharedTasks.orderPoller).start();
            }
            return;
        }
        // Failure path: the order is stored with the answered status and the game gets 3011.
        SdkManager.getInstance().getSession().getActivity().hideLoading();
        payOrder.setStatus(orderStatus);
        OrderStore.getInstance(host.mContext).save(payOrder);
        DKOrderInfoData result = payOrder.toOrderInfoData(DKOrderStatus.DK_ORDER_STATUS_FAIL);
        // The server is told only when the answer had no error code. The game is told in both
        // cases.
        if (response.getErrorCode() == 0) {
            ProtocolHelper.getInstance().notifyResult(3011, result);
        }
        SdkManager.getInstance().getSession().getPayCallback().onResult(3011, result);
    }

    /**
     * The card request failed (ET_EndYeeCardPay: no connection or no answer in time): as on the
     * prepaid-card screen, the order is stored as failed.
     */
    public void onError(EventType event, int errorCode) {
        // The game gets no result here. The 3012 from DKPayCenterActivity.onDestroy follows when
        // the pay center closes.
        Context context = host.mContext;
        SdkManager.getInstance().getSession().getActivity().hideLoading();
        // Stored as "2" whether the request timed out or failed to connect.
        payOrder.setStatus("2");
        OrderStore.getInstance(context).save(payOrder);
        ToastUtil.showToast(context, context.getString(ResourceUtil.getStringId(context, "dk_payment_yeepay_timeout")), 1000);
    }
}
