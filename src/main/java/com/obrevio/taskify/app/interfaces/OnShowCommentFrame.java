/*
 * One-method listener taking a boxed Boolean flag; the signature allows null.
 */
package com.obrevio.taskify.app.interfaces;

public interface OnShowCommentFrame {
	void onShowCommentFrame(Boolean isShow);

}
