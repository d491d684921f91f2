/*
 * Receives an upgrade dialog's cancel and OK button clicks.
 */
package com.zenlanor.privacysecurity.upgrade;

public interface UpgradeCallback{
	public void onCancelClicked(Object result);
	public void onOkClicked();
}
