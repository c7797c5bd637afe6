package com.zennovex.school.bean;

import java.io.Serializable;
import java.util.List;

public class AppPrimaryCategory implements Serializable {
    //排序
    private int seq;

    private String name;

    private List<AppCategory> categorys;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AppCategory> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<AppCategory> categorys) {
        this.categorys = categorys;
    }
}
