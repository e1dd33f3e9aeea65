/*
 * Plain holder for one saved record: an int id and String fields for member_id, name, age, gender,
 * phone, xuewei, tongji and record_time. Only xuewei, tongji and record_time have getters; the
 * other fields can be set but are read only within the package. ChangjianbingResultData extends
 * it.
 */
package com.priterio.cardmenuview.app.Result;

/**
 * One saved positive-point record from the server.
 */
public class YangxingData {
    int id;
    String member_id;
    String name;
    String age;
    String gender;
    String phone;
    String xuewei;
    String tongji;
    String record_time;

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
}
