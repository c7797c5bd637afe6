package com.zennovex.school.bean;

import android.view.View;

public class MenuBean {
    private String title;

    private int iconRes;

    private int bgRes;

    private View.OnClickListener onClickListener;

    public MenuBean(String title, int iconRes, int bgRes, View.OnClickListener onClickListener) {
        this.title = title;
        this.iconRes = iconRes;
        this.bgRes = bgRes;
        this.onClickListener = onClickListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getBgRes() {
        return bgRes;
    }

    public void setBgRes(int bgRes) {
        this.bgRes = bgRes;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
