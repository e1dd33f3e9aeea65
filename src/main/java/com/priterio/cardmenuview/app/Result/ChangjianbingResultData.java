package com.priterio.cardmenuview.app.Result;

import com.priterio.cardmenuview.app.Changjianbing.ChangjianbingResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One saved common-disease record from the server: the fields of a positive-point record, with the
 * diseases found (cjbArr).
 */
public class ChangjianbingResultData extends YangxingData {
    /**
     * It starts as an empty list, so getCjbArr() is non-null unless setCjbArr is given null.
     */
    List<ChangjianbingResult> cjbArr = new ArrayList<>();

    public List<ChangjianbingResult> getCjbArr() {
        return cjbArr;
    }

    public void setCjbArr(List<ChangjianbingResult> cjbArr) {
        this.cjbArr = cjbArr;
    }
}
