package com.zennovex.school.bean;

import java.io.Serializable;
import java.util.List;

public class AppInfo implements Serializable {
    //应用id，十进制整数
    private String id;

    private String name;

    //图标地址
    private String icon;

    private String downloadUrl;

    //包名
    private String pkgName;

    //简介
    private String desc;

    //更新说明
    private String updateLog;

    //0 已停用，1 正常，2 新，3 热
    private int state;

    //星级 0-5
    private int star;

    //分类 1-3
    private int type;

    //截图
    private List<AppImg> pics;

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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<AppImg> getPics() {
        return pics;
    }

    public void setPics(List<AppImg> pics) {
        this.pics = pics;
    }
}
