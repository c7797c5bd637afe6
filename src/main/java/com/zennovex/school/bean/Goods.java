/*
 * Holds one second-hand goods listing as a serializable bean, with Gson mapping several fields to
 * differently named JSON keys. Two static lists, built once in the static initializer, pair a
 * stored code with a Chinese display label: OLD_ENUM uses the 10-to-0 condition scale described
 * for old, and CATEGORYS lists category codes. A new object starts with old 10, state
 * STATE_ENABLE, and hot and newer false.
 */
package com.zennovex.school.bean;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Goods implements Serializable {
    /**
     * Neither state constant is final, so any code can reassign them; only these two state values
     * have names.
     */
    public static int STATE_ENABLE = 1;
    public static int STATE_DISABLE = 0;
    /**
     * Codes are strings, ordered from 10 down to 0; no entry exists for 1 through 4, so an old
     * value in that range has no label here.
     */
    public static ArrayList<Pair<String, String>> OLD_ENUM = new ArrayList<Pair<String, String>>();
    public static ArrayList<Pair<String, String>> CATEGORYS;

    static {
        OLD_ENUM.add(new Pair<String, String>("10", "全新"));
        OLD_ENUM.add(new Pair<String, String>("9", "9新"));
        OLD_ENUM.add(new Pair<String, String>("8", "8新"));
        OLD_ENUM.add(new Pair<String, String>("7", "7新"));
        OLD_ENUM.add(new Pair<String, String>("6", "6新"));
        OLD_ENUM.add(new Pair<String, String>("5", "5新以下"));
        OLD_ENUM.add(new Pair<String, String>("0", "损坏"));
        // Each pair holds a lowercase category code first and its label second; the list keeps the
        // order of this static block.
        CATEGORYS = new ArrayList<Pair<String, String>>();
        CATEGORYS.add(new Pair<String, String>("book", "书籍音响"));
        CATEGORYS.add(new Pair<String, String>("digit", "数码用品"));
        CATEGORYS.add(new Pair<String, String>("study", "学习用品"));
        CATEGORYS.add(new Pair<String, String>("sport", "体育用品"));
        CATEGORYS.add(new Pair<String, String>("decoration", "饰品摆设"));
        CATEGORYS.add(new Pair<String, String>("clothes", "服装"));
        CATEGORYS.add(new Pair<String, String>("pet", "植物宠物"));
        CATEGORYS.add(new Pair<String, String>("other", "稀奇万一"));
    }

    //商品id
    private String id;

    //商品名称
    private String name;

    //商品描述
    @SerializedName("bz")
    private String desc;

    //新旧。10表示全新，0表示损坏
    private int old = 10;

    /**
     * The default is read from STATE_ENABLE when each object is built, so reassigning that static
     * changes the default only for objects built afterwards.
     */
    private int state = STATE_ENABLE;

    //热
    private boolean hot = false;

    //新
    private boolean newer = false;

    //预览图
    @SerializedName("pic")
    private String thumbnail;

    //发布时间
    @SerializedName("create_time")
    private Date createTime;

    //售价
    private double price;

    //原价
    private double priceRaw;

    //分类
    @SerializedName("clazz_1")
    private String category;

    //卖主手机号
    @SerializedName("student_mobile")
    private String ownerPhone;

    //卖主id
    @SerializedName("student_id")
    private String studentId;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getOld() {
        return old;
    }

    /**
     * Any int is stored as given; nothing checks it against the OLD_ENUM codes.
     */
    public void setOld(int old) {
        this.old = old;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isNewer() {
        return newer;
    }

    public void setNewer(boolean newer) {
        this.newer = newer;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getState() {
        return state;
    }

    /**
     * Accepts any int, not just STATE_ENABLE or STATE_DISABLE.
     */
    public void setState(int state) {
        this.state = state;
    }

    public double getPriceRaw() {
        return priceRaw;
    }

    public void setPriceRaw(double priceRaw) {
        this.priceRaw = priceRaw;
    }
}
