/*
 * One-method listener receiving an int position; implementers give it meaning.
 */
package com.obrevio.taskify.app.interfaces;

public interface InviteDeleteListener {
	void inviteDeleteListener(int position);

}
