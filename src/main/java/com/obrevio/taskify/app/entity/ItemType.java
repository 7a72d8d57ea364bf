/*
 * Two integer code sets in one class: TYPE_ values 0 to 5 for item kinds, and NOTIFI_TYPE_ values
 * 0 to 8 for notification events.
 */
package com.obrevio.taskify.app.entity;

public class ItemType {

	public static final int TYPE_PROJECT = 0;
	public static final int TYPE_TASK = 1;
	public static final int TYPE_LIST = 2;
	public static final int TYPE_TAG = 3;
	public static final int TYPE_COMMENT = 4;
	public static final int TYPE_NOTIFI = 5;
	/**
	 * These codes reuse 0 upward and so overlap the TYPE_ codes; a value can only be read
	 * correctly when the set it comes from is known.
	 */
	public static final int NOTIFI_TYPE_NEW_COMMENT = 0;
	public static final int NOTIFI_TYPE_NEW_PROJECT = 1;
	public static final int NOTIFI_TYPE_NEW_SUBTASK = 2;
	public static final int NOTIFI_TYPE_COMPLETE_SUBTASK = 3;
	public static final int NOTIFI_TYPE_COMPLETE_PROJECT = 4;
	public static final int NOTIFI_TYPE_EDIT_SUBTASK = 5;
	public static final int NOTIFI_TYPE_EDIT_PROJECT = 6;
	public static final int NOTIFI_TYPE_DELETE_SUBTASK = 7;
	public static final int NOTIFI_TYPE_DELETE_PROJECT = 8;

}
