package com.obrevio.taskify.app.entity;

/**
 * One invitation row (InviteAdapter): the invited e-mail as its name, mold 1 Manager, else Member.
 */
public class InviteDao {

    private String name;
    private int mold;

    public InviteDao() {
    }

    public InviteDao(String name, int mold) {
        this.name = name;
        this.mold = mold;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMold() {
        return mold;
    }

    public void setMold(int mold) {
        this.mold = mold;
    }
}
