/*
 * Plain holder for one disease's advice: a name, systemName, content text, three prescription
 * fields and other, all Strings with no checks, so any of them stays null until set.
 * ChangjianbingResultData keeps a list of these in cjbArr.
 */
package com.priterio.cardmenuview.app.Changjianbing;

/**
 * The advice for one disease as the server returns it.
 */
public class ChangjianbingResult {
    /**
     * Fields are package-private, so code in this package can read or set them without the
     * accessors.
     */
    String name;
    String systemName;
    String content;
    String xiyichufang;//西医处方
    String zhongyichufang;//中医处方
    String zhongchengyao;//中成药
    String other;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getXiyichufang() {
        return xiyichufang;
    }

    public void setXiyichufang(String xiyichufang) {
        this.xiyichufang = xiyichufang;
    }

    public String getZhongyichufang() {
        return zhongyichufang;
    }

    public void setZhongyichufang(String zhongyichufang) {
        this.zhongyichufang = zhongyichufang;
    }

    public String getZhongchengyao() {
        return zhongchengyao;
    }

    public void setZhongchengyao(String zhongchengyao) {
        this.zhongchengyao = zhongchengyao;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
