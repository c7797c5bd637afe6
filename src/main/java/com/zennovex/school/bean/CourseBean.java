package com.zennovex.school.bean;

import com.zennovex.school.db.annotation.Id;
import com.zennovex.school.db.annotation.Table;

import java.io.Serializable;

@Table(name = "course")
public class CourseBean implements Serializable {
    @Id
    private int id;

    private String name;

    //节数
    private int length;

    //上课时间
    private String time;

    private String place;

    //上课周，前后带逗号：",1,3,5,"
    private String weeks;

    //颜色序号 0-4
    private int color;

    //第几节开始
    private int startIndex;

    private int weekDay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }
}
