package com.priterio.cardmenuview.app.Changjianbing;

/**
 * One body system (科室) in the selection list; id is the server's num, which also names the
 * icon cjb_&lt;id&gt;.
 */
public class Fenke {
    /**
     * isSelected and id are public and are read and written directly. isSelected has no accessor
     * here.
     */
    public boolean isSelected;
    public int id;
    String name;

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
}
