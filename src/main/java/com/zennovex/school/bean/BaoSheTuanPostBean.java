package com.zennovex.school.bean;

import java.io.Serializable;
import java.util.List;

public class BaoSheTuanPostBean implements Serializable {
    private int id;

    private String user_head;

    private String user_name;

    private String create_time;

    private String title;

    private String content;

    //评论数
    private int reply_count;

    //赞数
    private int praise;

    //图片地址
    private List<String> pic1;

    private int pic_count;

    //1 置顶
    private int stick;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_head() {
        return user_head;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public List<String> getPic1() {
        return pic1;
    }

    public void setPic1(List<String> pic1) {
        this.pic1 = pic1;
    }

    public int getPic_count() {
        return pic_count;
    }

    public void setPic_count(int pic_count) {
        this.pic_count = pic_count;
    }

    public int getStick() {
        return stick;
    }

    public void setStick(int stick) {
        this.stick = stick;
    }
}
