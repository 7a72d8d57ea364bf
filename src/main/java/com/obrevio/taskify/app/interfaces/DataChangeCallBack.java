/*
 * Single no-argument callback hook; implementers decide what a call does.
 */
package com.obrevio.taskify.app.interfaces;

public interface DataChangeCallBack {

	void callback();

}
