/*
 * Radio-dialog callback with an empty default, receiving the tapped row index.
 */
package com.dordenor.jjrscrm.utils.dialog;

public abstract class DialogRadioListener {

	public  void onChecked(int position){

	}

}
