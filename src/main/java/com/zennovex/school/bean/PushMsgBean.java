package com.zennovex.school.bean;

import com.zennovex.school.db.annotation.Id;
import com.zennovex.school.db.annotation.Table;

import java.io.Serializable;

@Table(name = "push_msg")
public class PushMsgBean implements Serializable {
    @Id
    private int id;

    private String title;

    private String content;

    private String url;

    private String icon_url;

    //收到时的毫秒数
    private String create_time;

    //1 个人消息，2 集体消息
    private String msg_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }
}
