package com.zennovex.school.bean;


public class GridMenuBean {
    private int index;

    private String title;

    private int bgRes;

    private int iconRes;

    public GridMenuBean(int index, String title, int bgRes, int iconRes) {
        this.index = index;
        this.title = title;
        this.bgRes = bgRes;
        this.iconRes = iconRes;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBgRes() {
        return bgRes;
    }

    public void setBgRes(int bgRes) {
        this.bgRes = bgRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
