/*
 * Base for one payment method page in the pay center. The subclass supplies mShowView, and the
 * page fills shared labels from the SessionManager singleton. Each instance takes a distinct id
 * from a static counter. The constructor calls the setViewType hook before any subclass
 * constructor body runs, so an override there sees only the fields this base constructor has set.
 * The other hooks are empty defaults.
 */
package com.bridetra.platform.single.recharge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.platform.single.constant.EventType;
import com.bridetra.platform.single.constant.ViewType;
import com.bridetra.platform.single.item.DKCMGBData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.session.SessionManager;
import com.bridetra.platform.single.util.ResourceUtil;

/**
 * 支付中心中的一种支付方式页面；mShowView 为页面内容
 */
public abstract class PaymentView implements View.OnClickListener {
	private static int nextViewId = 1;

	protected Context mContext;
	protected ViewType mViewType;
	protected ViewGroup mShowView;
	private final int viewId;

	public PaymentView(Context context) {
		mContext = context;
		// Post-increment: the first page gets 1 and the counter moves on to 2.
		viewId = nextViewId++;
		setViewType();
	}

	public View findViewById(int id) {
		// Searches inside mShowView, so the subclass must set mShowView before any lookup.
		return mShowView.findViewById(id);
	}

	public int getViewId() {
		return viewId;
	}

	/**
	 * A name with no matching view in the page gives null, and the text is skipped rather than
	 * failing.
	 */
	private void setText(String idName, String text) {
		TextView view = (TextView) findViewById(ResourceUtil.getId(mContext, idName));
		if (view != null) {
			view.setText(text);
		}
	}

	/** 道具名称、价格及游戏名称 */
	protected void setGameInfoLayout() {
		// props is used without a check, so startPayment must have stored an item first; a null
		// gbData only blanks the game name.
		GamePropsInfo props = SessionManager.getInstance().getPropsInfo();
		DKCMGBData gbData = SessionManager.getInstance().getGBData();
		setText("dkTxtGoodsName", props.getTitle());
		setText("dkTxtGoodsPrice", props.getPrice());
		setText("dkTxtGameName", gbData == null ? "" : gbData.getAppName());
	}

	/** 公司名称及客服电话 */
	protected void setProviderInfo() {
		// Both labels stay as they are when no game data is held.
		DKCMGBData gbData = SessionManager.getInstance().getGBData();
		if (gbData != null) {
			setText("dk_customer_service", gbData.getCompany());
			setText("tv_customer_number", gbData.getServicePhone());
		}
	}

	public void initWithData(Object data) {
	}

	public void onError(EventType event, int errorCode) {
	}

	protected void setListener() {
	}

	protected void setViewType() {
	}

	public void updateWithData(EventType event, Object data) {
	}
}
