package com.priterio.cardmenuview.app.Result;

import com.priterio.cardmenuview.app.Changjianbing.ChangjianbingResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One saved common-disease record from the server, with the diseases found (cjbArr).
 */
public class ChangjianbingResultData {
    int id;
    String member_id;
    String name;
    String age;
    String gender;
    String phone;
    String xuewei;
    String tongji;
    String record_time;
    List<ChangjianbingResult> cjbArr = new ArrayList<>();

    public void setId(int id) {
        this.id = id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getXuewei() {
        return xuewei;
    }

    public void setXuewei(String xuewei) {
        this.xuewei = xuewei;
    }

    public String getTongji() {
        return tongji;
    }

    public void setTongji(String tongji) {
        this.tongji = tongji;
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public List<ChangjianbingResult> getCjbArr() {
        return cjbArr;
    }

    public void setCjbArr(List<ChangjianbingResult> cjbArr) {
        this.cjbArr = cjbArr;
    }
}
