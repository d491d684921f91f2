package com.zenlanor.privacysecurity.upgrade;

public interface UpgradeCallback{
	public void onConfirm(Object result);
	public void onCancel();
}
