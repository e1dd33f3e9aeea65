package com.priterio.cardmenuview.app.ErxueKeyan;

import java.util.List;

/**
 * A test plan stored in the local database (DbUtils entity, columns id, name, xueweiIds).
 * xueweiIds holds the point ids joined by commas, e.g. "3,7"; xueweiList is filled in memory from
 * those ids when a plan is chosen and is not a column.
 */
public class Fangan {
    int id;
    String name;
    String xueweiIds;
    /**
     * transient keeps the list out of the stored columns. A plan read back from the database has
     * xueweiList null until it is filled again from xueweiIds.
     */
    transient List<Xuewei> xueweiList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXueweiIds() {
        return xueweiIds;
    }

    public void setXueweiIds(String xueweiIds) {
        this.xueweiIds = xueweiIds;
    }

    public List<Xuewei> getXueweiList() {
        return xueweiList;
    }

    public void setXueweiList(List<Xuewei> xueweiList) {
        this.xueweiList = xueweiList;
    }
}
