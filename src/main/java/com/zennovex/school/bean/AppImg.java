package com.zennovex.school.bean;

import java.io.Serializable;

public class AppImg implements Serializable {
    //截图地址
    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
