/*
 * Holds one disease's texts, its list of points and the per-stage screening results that the
 * screening screens set and read.
 */
package com.priterio.cardmenuview.app.Changjianbing;

import com.priterio.cardmenuview.app.ErxueKeyan.Xuewei;

import java.util.List;

public class Jibing {

    String name;
    int id;
    String short_look_touch;
    /**
     * Compared by exact string equality against ChangjianbingData's look_touch entries and against
     * the look/touch rows, so LookTouchActivity needs it to be non-null.
     */
    String look_touch;
    String total_performance;

    /**
     * Points tied to this disease; the field stays null until setXueweiList is called.
     */
    List<Xuewei> xueweiList;


    int shichuzhen = 2;// 2 未筛选 1符合 0 不符合
    /**
     * renjiduihua, erxue and quezhen also start at 2. LookTouchActivity sets quezhen to 1 when
     * shichuzhen is 1 and directly_disease is 1.
     */
    int renjiduihua = 2;
    int erxue = 2;
    int quezhen = 2;
    /**
     * Only the value 1 lets a look/touch match mark the disease as confirmed; the default 0 never
     * does.
     */
    int directly_disease = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShort_look_touch() {
        return short_look_touch;
    }

    public void setShort_look_touch(String short_look_touch) {
        this.short_look_touch = short_look_touch;
    }

    public String getLook_touch() {
        return look_touch;
    }

    public void setLook_touch(String look_touch) {
        this.look_touch = look_touch;
    }

    public String getTotal_performance() {
        return total_performance;
    }

    public void setTotal_performance(String total_performance) {
        this.total_performance = total_performance;
    }

    public List<Xuewei> getXueweiList() {
        return xueweiList;
    }

    public void setXueweiList(List<Xuewei> xueweiList) {
        this.xueweiList = xueweiList;
    }

    public int getShichuzhen() {
        return shichuzhen;
    }

    public void setShichuzhen(int shichuzhen) {
        this.shichuzhen = shichuzhen;
    }

    public int getRenjiduihua() {
        return renjiduihua;
    }

    public void setRenjiduihua(int renjiduihua) {
        this.renjiduihua = renjiduihua;
    }

    public int getErxue() {
        return erxue;
    }

    public void setErxue(int erxue) {
        this.erxue = erxue;
    }

    public int getQuezhen() {
        return quezhen;
    }

    public void setQuezhen(int quezhen) {
        this.quezhen = quezhen;
    }

    public int getDirectly_disease() {
        return directly_disease;
    }

    public void setDirectly_disease(int directly_disease) {
        this.directly_disease = directly_disease;
    }

    @Override
    public String toString() {
        return "Jibing{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", short_look_touch='" + short_look_touch + '\'' +
                ", look_touch='" + look_touch + '\'' +
                ", total_performance='" + total_performance + '\'' +
                ", xueweiList=" + xueweiList +
                ", shichuzhen=" + shichuzhen +
                ", renjiduihua=" + renjiduihua +
                ", erxue=" + erxue +
                ", quezhen=" + quezhen +
                ", directly_disease=" + directly_disease +
                '}';
    }
}
