package com.zennovex.school.bean;

import java.io.Serializable;
import java.util.List;

public class TieZiPinLunBean implements Serializable {
    private String student_head;

    private String student_name;

    private String create_time;

    private String message;

    //图片地址
    private List<String> pic1;

    public String getStudent_head() {
        return student_head;
    }

    public void setStudent_head(String student_head) {
        this.student_head = student_head;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getPic1() {
        return pic1;
    }

    public void setPic1(List<String> pic1) {
        this.pic1 = pic1;
    }
}
