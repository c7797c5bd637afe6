package com.zennovex.school.bean;

public class SheTuanHomeBean extends SreachListBean {
    //成员数
    private int members;

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }
}
