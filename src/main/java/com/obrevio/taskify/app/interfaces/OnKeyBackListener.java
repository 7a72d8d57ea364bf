/*
 * One-method listener with no arguments; implementers decide what the call triggers.
 */
package com.obrevio.taskify.app.interfaces;

public interface OnKeyBackListener {
	void onKeyBackListener();

}
