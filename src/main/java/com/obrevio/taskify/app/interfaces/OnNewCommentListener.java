/*
 * One-method listener receiving a boxed Boolean, so callers may pass null.
 */
package com.obrevio.taskify.app.interfaces;

public interface OnNewCommentListener {
	void onNewCommentListener(Boolean isNewComment);

}
