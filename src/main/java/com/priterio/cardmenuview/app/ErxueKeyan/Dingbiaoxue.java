package com.priterio.cardmenuview.app.ErxueKeyan;

/**
 * A calibration point stored in the local database (DbUtils entity); trueId is the server's
 * point id.
 */
public class Dingbiaoxue {
    /**
     * id is the local database key and is separate from trueId.
     */
    int id;
    int trueId;//穴位id

    public int getTrueId() {
        return trueId;
    }

    public void setTrueId(int trueId) {
        this.trueId = trueId;
    }

    @Override
    public String toString() {
        return "Dingbiaoxue{id=" + id + ", trueId=" + trueId + '}';
    }
}
