/*
 * Holds a single lazily created instance whose list of Xuewei points callers set and read through
 * getData, so any caller shares the same list.
 */
package com.priterio.cardmenuview.app.ErxueKeyan;

import java.util.List;

public class YangxingData {
    private static YangxingData data;
    public List<Xuewei> xueweiLis;


    public static YangxingData getData() {
        if (data == null)
            data = new YangxingData();
        return data;
    }

    public List<Xuewei> getXueweiLis() {
        return xueweiLis;
    }

    public void setXueweiLis(List<Xuewei> xueweiLis) {
        this.xueweiLis = xueweiLis;
    }

}
