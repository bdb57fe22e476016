/*
 * Builds and drives the prepaid-card payment screen. initWithData stores the props, creates a
 * PayOrder, inflates the layout, wires the views and clicks a default operator tab. A tab is
 * hidden when its code is absent from the channel config for this price, and the selected tab sets
 * length caps on the card number and password fields. Pressing recharge validates input, stamps
 * the order and sends an upload request. updateWithData then either re-uploads with a new id or
 * starts the card payment, and finally hands pending orders to a shared background poller or
 * reports failure through the pay callback.
 */
package com.bridetra.platform.single.recharge;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.single.config.PaymentConfig;
import com.bridetra.platform.single.constant.EventType;
import com.bridetra.platform.single.constant.ViewType;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderPayChannelData;
import com.bridetra.platform.single.item.DKOrderStatus;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.manager.SdkManager;
import com.bridetra.platform.single.net.NetworkState;
import com.bridetra.platform.single.net.response.UploadEndPayResponse;
import com.bridetra.platform.single.net.response.YeeCardPayResponse;
import com.bridetra.platform.single.order.PayOrder;
import com.bridetra.platform.single.protocol.ProtocolHelper;
import com.bridetra.platform.single.query.OrderQueryManager;
import com.bridetra.platform.single.storage.ConfigStore;
import com.bridetra.platform.single.storage.OrderStore;
import com.bridetra.platform.single.task.OrderPoller;
import com.bridetra.platform.single.util.LogUtil;
import com.bridetra.platform.single.util.OperatorUtil;
import com.bridetra.platform.single.util.PreferenceUtil;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.SharedTasks;
import com.bridetra.platform.single.util.StringUtil;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.view.channel.ChannelConfig;

import java.util.ArrayList;

public class RechargeCardView extends PaymentView implements TextView.OnEditorActionListener {

    // <summary>
    //  充值卡类型
    // </summary>
    private static final int kMobile = 1;
    /**
     * The three operator constants are the switch keys in highlightSelectedTab and are sent in two
     * positions of the start-payment payload.
     */
    private static final int kUnicom = 2;
    private static final int kTelecom = 3;

    /**
     * Password length caps per operator, placed in cardPasswordLengths in kMobile, kUnicom,
     * kTelecom order.
     */
    private static final int kMobileInPinLength = 18;
    private static final int kUnicomInPinLength = 19;
    private static final int kTelecomInPinLength = 18;

    private Button cmButton;
    private Button cuButton;
    private Button ctButton;
    private Button rechargeButton;
    /**
     * First available tab in cm, cu, ct order, set by applyOperatorAvailability and clicked by
     * initWithData; it stays null when the price has no config entry or none of the three codes is
     * listed.
     */
    private Button defaultOperatorButton;
    private TextView rechargeTipView;

    /**
     * Card number caps indexed by operator constant minus one: kMobile 17, kUnicom 15, kTelecom
     * 19.
     */
    private int[] cardNumberLengths = {17, 15, 19};

    /**
     * Starts at 0, which no Android view id equals, so the first selectOperatorTab call always
     * applies its selection; pickOperator also writes it without restyling.
     */
    private int selectedViewId = 0;
    private int selectedOperator = kMobile;

    private EditText cardNumberInput;
    private EditText cardPasswordInput;

    private String pendingCardNumber;
    private PayOrder payOrder;
    private ChannelConfig channelConfig;

    private LogUtil logger;

    private GamePropsInfo propsInfo;
    private int[] cardPasswordLengths = {kMobileInPinLength, kUnicomInPinLength, kTelecomInPinLength};

    public RechargeCardView(Context context) {
        super(context);

        logger = LogUtil.getLogger(this.getClass().getName());
    }

    /**
     * Returns the operator for the first code in the allowed list and records that tab's id in
     * selectedViewId. An empty list or an unknown first code keeps both selectedOperator and
     * selectedViewId unchanged. Example: ["cu","ct"] gives kUnicom.
     */
    private int pickOperator(ArrayList<String> operators) {
        if (operators.size() > 0) {
            String firstOperator = operators.get(0);
            if (firstOperator.equals("cm")) {
                selectedViewId = ResourceUtil.getId(mContext, "btnCardRechargeYidong");
                return kMobile;
            } else if (firstOperator.equals("cu")) {
                selectedViewId = ResourceUtil.getId(mContext, "btnCardRechargeLiantong");
                return kUnicom;
            } else if (firstOperator.equals("ct")) {
                selectedViewId = ResourceUtil.getId(mContext, "btnCardRechargeDianxin");
                return kTelecom;
            }
        }

        return selectedOperator;
    }

    private boolean containsNonDigit(String input) {
        boolean foundNonDigit = false;
        for (int index = 0; index < input.length(); index++) {
            char value = input.charAt(index);
            if (!Character.isDigit(value)) {
                foundNonDigit = true;
                break;
            }
        }

        return foundNonDigit;
    }

    /**
     * Sends the order's user id, trade number, price, user data and the props id and title as an
     * ET_UploadYeeCardPay request, tagged with this view's type and id.
     */
    private void uploadYeeCardOrder(String yeeOrderId) {
        String payload = ProtocolHelper.getInstance().buildUploadYeeCardPay(payOrder.getUserId(), payOrder.getTradeNo(), payOrder.getPrice(), propsInfo.getPropsId(), "", propsInfo.getTitle(), payOrder.userData);
        SdkManager.getInstance().getSession().getActivity().sendRequest(this.mViewType, EventType.ET_UploadYeeCardPay, payload, this.getViewId());
    }

    /**
     * Must run after propsInfo is set, since both the hint text and applyOperatorAvailability read
     * its price. The device's network operator sets the initial selectedOperator, falling back to
     * kMobile for any other value, before the availability check may replace it.
     */
    private void bindViews() {
        setGameInfoLayout();
        setProviderInfo();
        cmButton = (Button) findViewById(ResourceUtil.getId(mContext, "btnCardRechargeYidong"));
        cuButton = (Button) findViewById(ResourceUtil.getId(mContext, "btnCardRechargeLiantong"));
        ctButton = (Button) findViewById(ResourceUtil.getId(mContext, "btnCardRechargeDianxin"));
        rechargeButton = (Button) findViewById(ResourceUtil.getId(mContext, "btnRecharge"));
        rechargeTipView = (TextView) findViewById(ResourceUtil.getId(mContext, "tvRechargeTip"));
        cardNumberInput = (EditText) findViewById(ResourceUtil.getId(mContext, "etCardNumber"));
        cardPasswordInput = (EditText) findViewById(ResourceUtil.getId(mContext, "etCardPassword"));

        rechargeTipView.setText(String.format(mContext.getString(ResourceUtil.getStringId(mContext, "dk_payment_hint_yuan")), propsInfo.getPrice()));
        cardPasswordInput.setOnEditorActionListener(this);

        OperatorUtil.Operator operator = OperatorUtil.getOperator(mContext);
        switch (operator) {
            case ChinaMobile:
                selectedOperator = kMobile;
                break;
            case ChinaUnicom:
                selectedOperator = kUnicom;
                break;
            case ChinaTelcom:
                selectedOperator = kTelecom;
                break;
            default:
                selectedOperator = kMobile;
        }

        applyOperatorAvailability();
    }

    /**
     * Reads the comma-separated operator codes configured for this price and hides each tab whose
     * code is absent. If the currently selected operator's tab is hidden, pickOperator switches to
     * the first listed code and highlights that tab. A null config or a price with no entry
     * finishes the host activity. Example: "cu,ct" hides cm, moves kMobile to kUnicom, and makes
     * cuButton the default.
     */
    private void applyOperatorAvailability() {
        PaymentConfig paymentConfig = ConfigStore.getInstance(mContext).getPaymentConfig();

        if (paymentConfig != null && paymentConfig.priceChannels.containsKey(propsInfo.getPrice())) {
            String operatorId = paymentConfig.priceChannels.get(propsInfo.getPrice()).getOperators();
            String[] operators = operatorId.split(",");

            // split drops trailing empty strings, so the array is empty only for a string made of
            // commas such as ",,"; an empty string still yields one empty entry, which hides all
            // three tabs.
            if (operators.length < 1) {
                SdkManager.getInstance().getSession().getActivity().finish();
            } else {
                ArrayList<String> operatorList = new ArrayList<String>();
                for (String operator : operators) {
                    operatorList.add(operator);
                }

                if (!operatorList.contains("cm")) {
                    cmButton.setVisibility(View.GONE);
                    if (selectedOperator == kMobile) {
                        selectedOperator = pickOperator(operatorList);
                        highlightSelectedTab();
                    }
                } else {
                    if(defaultOperatorButton == null){
                        defaultOperatorButton = cmButton;
                    }
                }

                if (!operatorList.contains("cu")) {
                    cuButton.setVisibility(View.GONE);
                    if (selectedOperator == kUnicom) {
                        selectedOperator = pickOperator(operatorList);
                        highlightSelectedTab();
                    }
                } else {
                    if(defaultOperatorButton == null){
                        defaultOperatorButton = cuButton;
                    }
                }

                if (!operatorList.contains("ct")) {
                    ctButton.setVisibility(View.GONE);
                    if (selectedOperator == kTelecom) {
                        selectedOperator = pickOperator(operatorList);
                        highlightSelectedTab();
                    }
                } else {
                    if(defaultOperatorButton == null){
                        defaultOperatorButton = ctButton;
                    }
                }
            }
        } else {
            SdkManager.getInstance().getSession().getActivity().finish();
        }

    }

    /**
     * selectOperatorTab calls this before highlightSelectedTab, so only the newly chosen tab keeps
     * the selected background and white text.
     */
    private void resetTabStyles() {

        cmButton.setBackgroundResource(0);
        cmButton.setTextColor(Color.parseColor("#333333"));

        cuButton.setBackgroundResource(0);
        cuButton.setTextColor(Color.parseColor("#333333"));

        ctButton.setBackgroundResource(0);
        ctButton.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Styles the selected tab and gives each input field a single LengthFilter for that operator;
     * for example, kUnicom caps the number at 15 and the password at 19 characters. setFilters
     * replaces any earlier filters, and a value outside the three constants changes nothing.
     */
    private void highlightSelectedTab() {
        switch (selectedOperator) {
            case kMobile:
                cmButton.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "tab_selected"));
                cmButton.setTextColor(Color.parseColor("#ffffff"));
                cardNumberInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(cardNumberLengths[0])}
                );
                cardPasswordInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(cardPasswordLengths[0])
                });
                break;
            case kUnicom:
                cuButton.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "tab_selected"));
                cuButton.setTextColor(Color.parseColor("#ffffff"));
                cardNumberInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(cardNumberLengths[1])}
                );
                cardPasswordInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(cardPasswordLengths[1])
                });
                break;
            case kTelecom:
                ctButton.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "tab_selected"));
                ctButton.setTextColor(Color.parseColor("#ffffff"));
                cardNumberInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(cardNumberLengths[2])}
                );
                cardPasswordInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(cardPasswordLengths[2])
                });
                break;
        }
    }


    /**
     * Checks both fields are filled, shows loading, then gives the order a new 15-character id and
     * status "1" before uploading it.
     */
    private void submitRecharge() {

        // The empty checks return before loading is shown; text made only of spaces still passes.
        if (cardNumberInput.getText().toString().equals("")) {
            ToastUtil.showToast(mContext, mContext.getString(ResourceUtil.getStringId(mContext, "alert_card_num_cannot_null")), 1000);
            return;
        }

        if (cardPasswordInput.getText().toString().equals("")) {
            ToastUtil.showToast(mContext, mContext.getString(ResourceUtil.getStringId(mContext, "alert_card_pwd_cannot_null")), 1000);
            return;
        }

        SdkManager.getInstance().getSession().getActivity().showLoading("充值时间较长请耐心等候...");

        hideKeyboard();

        // Every press re-stamps the same PayOrder with a fresh id, status and times instead of
        // creating a new order.
        payOrder.setOrderId(StringUtil.generateId(15));
        payOrder.setStatus("1");
        payOrder.createTime = System.currentTimeMillis();
        payOrder.setTimestamp(System.currentTimeMillis() + "");
        payOrder.handled = false;
        uploadYeeCardOrder(payOrder.orderId);

    }

    /**
     * An exception here, such as getCurrentFocus returning null when nothing holds focus, is
     * caught and printed, so submitRecharge still goes on to upload.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    SdkManager.getInstance().getSession().getActivity().getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the trade number, the selected operator, the price, the raw card number and password,
     * and the props id as an ET_StartYeeCardPay request; selectedOperator fills two argument
     * positions.
     */
    private void startYeeCardPay() {

        String payload = ProtocolHelper.getInstance().buildStartYeeCardPay(payOrder.getTradeNo(), selectedOperator, 1, propsInfo.getPrice(), cardNumberInput.getText().toString(), cardPasswordInput.getText().toString(), selectedOperator, propsInfo.getPropsId());
        SdkManager.getInstance().getSession().getActivity().sendRequest(this.mViewType, EventType.ET_StartYeeCardPay, payload, this.getViewId());
    }

    /**
     * Taps on the tab already selected are ignored. Otherwise it maps the view id to an operator
     * constant, clears all tab styles and reapplies the highlight and length filters; a view
     * matching none of the three ids keeps the previous operator, which is re-highlighted.
     */
    public void selectOperatorTab(View view) {

        if (selectedViewId != view.getId()) {

            selectedViewId = view.getId();

            resetTabStyles();

            if (selectedViewId == cmButton.getId()) {
                selectedOperator = kMobile;
            }

            if (selectedViewId == cuButton.getId()) {
                selectedOperator = kUnicom;
            }

            if (selectedViewId == ctButton.getId()) {
                selectedOperator = kTelecom;
            }

            highlightSelectedTab();
        }
    }

    /**
     * Creates a fresh PayOrder from the props with status "0"; submitRecharge later overwrites the
     * id, status and times.
     */
    public void initOrder(GamePropsInfo props) {
		payOrder = new PayOrder(mContext);
		payOrder.setPrice(props.getPrice());
		payOrder.setProductName(props.getTitle());
		payOrder.setPropsId(props.getPropsId());
		payOrder.propsTitle = props.getTitle();
		payOrder.setPayChannel("yeepay");
		payOrder.setStatus("0");
		payOrder.createTime = System.currentTimeMillis();
		payOrder.userData = props.getUserdata();
	}

    @Override
    public  void  initWithData(Object data){
        PreferenceUtil.getInstance(mContext).putString("share_last_thirdpay", "yeepay");
        propsInfo = (GamePropsInfo)data;
    	initOrder(propsInfo);
        mShowView = (ViewGroup) View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "dk_payment_channel_rechargecard"), null);
        bindViews();
        setListener();
        // If pickOperator already stored this tab's id, selectOperatorTab returns at once; a null
        // default matches no onClick branch, so no tab is selected.
        onClick(defaultOperatorButton);
    }

    @Override
    public void onClick(View v) {

        // Tab buttons go to selectOperatorTab; the recharge button shows an error toast instead of
        // submitting when the network is unavailable.
        if (v ==  cmButton ){
            selectOperatorTab(cmButton);
        } else if (v == cuButton){
            selectOperatorTab(cuButton);
        } else if (v == ctButton){
            selectOperatorTab(ctButton);
        } else if (v == rechargeButton){
            if (!NetworkState.isAvailable()) {//判断是否网络可用
                ToastUtil.showToastById(mContext, ResourceUtil.getStringId(mContext, "dk_payment_error_2003"), 1000);
                return;
            }
            submitRecharge();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!NetworkState.isAvailable()) {//判断是否网络可用
            ToastUtil.showToastById(mContext, ResourceUtil.getStringId(mContext, "dk_payment_error_2003"), 1000);
            return true;
        }
        return false;
    }

    @Override
    public void onError(EventType event, int errorCode){
        if (EventType.ET_EndYeeCardPay == event) {
            cardPasswordInput.setText("");
            SdkManager.getInstance().getSession().getActivity().hideLoading();
            payOrder.setStatus("2");
            OrderStore.getInstance(mContext).save(payOrder);
            ToastUtil.showToast(mContext, mContext.getString(ResourceUtil.getStringId(mContext, "dk_payment_yeepay_timeout")), 1000);
        }else if (EventType.ET_UploadYeeCardPay == event){
            SdkManager.getInstance().getSession().getActivity().hideLoading();
            ToastUtil.showToast(mContext, mContext.getString(ResourceUtil.getStringId(mContext, "dk_payment_yeepay_net_error")), 1000);
        }
    }

    @Override
    protected void setListener() {
        if(mViewType == ViewType.VT_PayMainPrepaidCardView){
            cmButton.setOnClickListener(this);
            cuButton.setOnClickListener(this);
            ctButton.setOnClickListener(this);
            rechargeButton.setOnClickListener(this);
        }
    }

    @Override
    protected void setViewType() {
        mViewType = ViewType.VT_PayMainPrepaidCardView;
    }

    @Override
    public void updateWithData(EventType event, Object data) {

        if (event == EventType.ET_UploadEndPay) {
            UploadEndPayResponse responseWrapper = (UploadEndPayResponse) data;
            ToastUtil.showDebug(mContext, "tag:" + responseWrapper.getTag()
                    + "\nerrorcode:" + responseWrapper.getErrorCode()
                    + "\nerrormessage:" + responseWrapper.getErrorMessage()
                    + "\norderstatus:" + responseWrapper.getOrderStatus());

            if (responseWrapper.getErrorCode() == 0) {

                if (responseWrapper.getOrderStatus() == 4) {
                    payOrder.orderId = StringUtil.generateId(15);
                    uploadYeeCardOrder(payOrder.orderId);
                } else {
                    payOrder.reset();
                    startYeeCardPay();
                }
            } else {
                SdkManager.getInstance().getSession().getActivity().hideLoading();
                ToastUtil.showToast(mContext, mContext.getString(ResourceUtil.getStringId(mContext, "dk_payment_error_1001")), 1000);
            }
        } else if (event == EventType.ET_EndYeeCardPay) {
            // The password field is cleared on every ET_EndYeeCardPay reply, before the result is
            // checked.
            cardPasswordInput.setText("");
            YeeCardPayResponse payResponse = (YeeCardPayResponse) data;

            ToastUtil.showDebug(mContext, "tag:" + payResponse.getTag()
                    + "\nerrorcode:" + payResponse.getErrorCode()
                    + "\nerrormessage:" + payResponse.getErrorMessage()
                    + "\norderstatus:" + payResponse.getOrderStatus()
                    + "\norderprice" + payResponse.getOrderPrice());

            // The status is turned into a string so it can be compared with "1" and "3" and stored
            // through setStatus.
            String orderStatus = payResponse.getOrderStatus() + "";

            // orderInfo carries the channel, price, product id and channel string for whichever
            // report follows; its id is the response's when the error code is 0, else the local
            // orderId.
            DKOrderInfoData orderInfo = new DKOrderInfoData();
            orderInfo.setDkOrderPayChannel(DKOrderPayChannelData.DK_ORDER_CHANNEL_YEEPAY);
            orderInfo.setDkOrderPrice(payOrder.getPrice());
            orderInfo.setDkOrderProductId(payOrder.productId);
            orderInfo.setPayChannelString(payOrder.payChannel);

            if (payResponse.getErrorCode() == 0) {
                orderInfo.setDkOrderId(payResponse.getOrderId());
                // status "1" or "3": hand the order over to the background status query
                if (orderStatus.equals("1") || orderStatus.equals("3")) {
                    // The poller is created once and shared through SharedTasks; a thread is
                    // started only when its state is INVALID. Loading is not hidden on this
                    // branch.
                    OrderQueryManager.getInstance().addOrder(payOrder);
                    if (SharedTasks.orderPoller == null) {
                        SharedTasks.orderPoller = new OrderPoller(mContext);
                    }
                    if (SharedTasks.orderPoller.getPollState() == OrderPoller.State.INVALID) {
                        new Thread(SharedTasks.orderPoller).start();
                    }
                } else {
                    // Any other status with error code 0 is treated as failure: the order is saved
                    // with that status, and 3011 goes to both ProtocolHelper.notifyResult and the
                    // pay callback.
                    SdkManager.getInstance().getSession().getActivity().hideLoading();
                    payOrder.setStatus(orderStatus);
                    OrderStore.getInstance(mContext).save(payOrder);
                    orderInfo.setDkOrderStatus(DKOrderStatus.DK_ORDER_STATUS_FAIL);
                    ProtocolHelper.getInstance().notifyResult(3011, orderInfo);
                    SdkManager.getInstance().getSession().getPayCallback().onResult(3011, orderInfo);
                }
            } else {
                // A nonzero error code saves status "2" and reports 3011 to the pay callback only,
                // without notifyResult.
                SdkManager.getInstance().getSession().getActivity().hideLoading();
                payOrder.setStatus("2");
                OrderStore.getInstance(mContext).save(payOrder);
                orderInfo.setDkOrderStatus(DKOrderStatus.DK_ORDER_STATUS_FAIL);
                orderInfo.setDkOrderId(payOrder.orderId);
                SdkManager.getInstance().getSession().getPayCallback().onResult(3011, orderInfo);
            }
        }
    }
}
