/*
 * Fixed string keys, one for each named entry such as user_name, week_start, the notification
 * switches and show_overdue. Every value equals its constant's suffix except KEY_notifications,
 * which maps to "Notifications" with a capital N.
 */
package com.obrevio.taskify.app.entity;

public class Globalconstants {
	
	public static final String KEY_user_name = "user_name";
	public static final String KEY_notifications = "Notifications";
	public static final String KEY_profile = "profile";
	public static final String KEY_projects = "projects";
	public static final String KEY_manage_tag = "manage_tag";
	public static final String KEY_week_start = "week_start";
	/**
	 * default_notif and default_notif2 are separate keys, so each value is stored under its own
	 * entry.
	 */
	public static final String KEY_default_notif = "default_notif";
	public static final String KEY_default_notif2 = "default_notif2";
	public static final String KEY_comment_notifi = "comment_notifi";
	public static final String KEY_subtask_notifi = "subtask_notifi";
	public static final String KEY_project_notifi = "project_notifi";

	public static final String KEY_contact_us = "contact_us";
	public static final String KEY_obrevio = "obrevio";
	public static final String KEY_privacy_policy = "privacy_policy";
	public static final String KEY_sign_out = "sign_out";
	public static final String KEY_hide_com = "hide_com";
	public static final String KEY_focus_meeans = "focus_meeans";
	public static final String KEY_show_overdue = "show_overdue";
	public static final String KEY_show_undated = "show_undated";
}
