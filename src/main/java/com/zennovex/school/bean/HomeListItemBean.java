package com.zennovex.school.bean;

import java.io.Serializable;
import java.util.List;

public class HomeListItemBean implements Serializable {
    private int id;

    private String publisher;

    private String title;

    private String create_time;

    private String content;

    private String url;

    //图片地址
    private List<String> pic1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getPic1() {
        return pic1;
    }

    public void setPic1(List<String> pic1) {
        this.pic1 = pic1;
    }
}
