/*
 * Holds the state the research screens share: the full point list, the points chosen for
 * calibration, the calibration average, the chosen plan and a flag that starts true. getKeyanData
 * creates one instance on its first call and returns that same instance afterwards, so every
 * screen reads and writes one object.
 */
package com.priterio.cardmenuview.app.ErxueKeyan;

import java.util.List;

public class KeyanData {

    private static KeyanData data;

    public static KeyanData getKeyanData(){

        if(data==null){
            data=new KeyanData();
        }
        return data;
    }

    /**
     * The integer average that CeshiDingbiaoActivity.onNextButton stores; it is 0 until then.
     */
    int dingbiao;  //定标值
    Fangan fangan;
    List<Xuewei> allXueweis;
    List<Xuewei> dingbiaoxueList;
    boolean isDingbiaozhi=true;

    public Fangan getFangan() {
        return fangan;
    }

    public void setFangan(Fangan fangan) {
        this.fangan = fangan;
    }

    public List<Xuewei> getAllXueweis() {
        return allXueweis;
    }

    public void setAllXueweis(List<Xuewei> allXueweis) {
        this.allXueweis = allXueweis;
    }

    public int getDingbiao() {
        return dingbiao;
    }

    public void setDingbiao(int dingbiao) {
        this.dingbiao = dingbiao;
    }

    public List<Xuewei> getDingbiaoxueList() {
        return dingbiaoxueList;
    }

    public void setDingbiaoxueList(List<Xuewei> dingbiaoxue) {
        this.dingbiaoxueList = dingbiaoxue;
    }

    public boolean isDingbiaozhi() {
        return isDingbiaozhi;
    }

    public void setIsDingbiaozhi(boolean isDingbiaozhi) {
        this.isDingbiaozhi = isDingbiaozhi;
    }
}
