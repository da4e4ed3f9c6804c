/*
 * Base class that gives every IPublishChannel method a default, mostly empty, so a concrete
 * channel overrides only what it supports. showMessage sends text to the game instance's toast,
 * and a completed registration is reported through FBUtil.
 */
package org.dalvaria.stac.empire.publish;

import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.stac.empire.sns.FBUtil;
import org.dalvaria.util.GameContext;

public abstract class AbstractPublishImpl implements IPublishChannel {

	public AbstractPublishImpl() {
		// Because this call runs in the superclass constructor, an overriding initlize runs before
		// the subclass's own field initializers, so it must not rely on those fields.
		this.initlize();
	}
	
	@Override
	public void initlize() {
	}

	@Override
	public void showMessage(String msg) {
		GameContext.getGameInstance().showToast(msg);
	}
	
	@Override
	public void doLogin() {
	}

	@Override
	public void doLoginProcess() {
	}

	@Override
	public void onLoginSuccess() {
	}

	@Override
	public void onConsumeCallback(String orderId, int state) {
	}

	@Override
	public void queryHistoryPurchase() {
	}

	@Override
	public String getLoginUserId() {
		// By default this returns an empty string, not null.
		return "";
	}

	@Override
	public void doPay(PayItemData payItem) {
	}

	@Override
	public void onPaySuccess() {
	}
	
	@Override
	public void triggerEventCompletedRegistration(String userId,String userName) {
		FBUtil.fbEventCompletedRegistration();
	}
	
	@Override
	public void triggerEventLoginComplete(String userId,String userName,String userLevel) {
	}
	
	@Override
	public void triggerEventPurchase(String cost, String itemId, String orderId,String uid) {
	}
}
