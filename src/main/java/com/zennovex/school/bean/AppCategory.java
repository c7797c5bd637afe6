package com.zennovex.school.bean;

import java.io.Serializable;

public class AppCategory implements Serializable {
    //分类id，作为clazz_id发送
    private String id;

    private String name;

    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
