/*
 * Input-dialog callbacks with empty defaults: submitted text, cancel, extra link.
 */
package com.dordenor.jjrscrm.utils.dialog;

public abstract class DialogInPutListener {

	public void onConfirm(String string) {

	}

	public void onCancel() {

	}

	public void onClick() {
		
	}


}
