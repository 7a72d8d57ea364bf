/*
 * Integer codes that each must stay distinct to be matched: 501 for owner editing, and 700 through
 * 706 in sequence for task, comment, project, notification and setting cases.
 */
package com.obrevio.taskify.app.entity;

public class Code {

    public static final int CODE_EDIT_OWNER =501;
    public static final int CODE_EDIT_TASK =700;
    public static final int CODE_NEW_TASK =701;
    public static final int CODE_COMMENT =702;

    public static final int CODE_NEW_PROJECT =703;
    public static final int CODE_EDITPROJECT =704;
    public static final int CODE_NOTIFI =705;

    public static final int CODE_SETTING =706;
}
