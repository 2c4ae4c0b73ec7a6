/*
 * Callback contract for receiving a chosen color as an int.
 */
package com.quavora.scribbler;

public interface OnColorSelectedListener {
	 public void onColorSelected(int color); 
}
