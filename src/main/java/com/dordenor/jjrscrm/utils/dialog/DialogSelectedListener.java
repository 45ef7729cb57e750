/*
 * Confirm/cancel callbacks with empty defaults; subclasses override only what they need.
 */
package com.dordenor.jjrscrm.utils.dialog;

public abstract class DialogSelectedListener {

	public  void onConfirm(){

	}

	public  void onCancel(){

	}


}
