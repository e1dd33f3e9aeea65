/*
 * A single shared holder that passes the record picked on the common-disease list to the
 * conclusion screen. getData creates the instance on its first call, and setResultData replaces
 * the held record.
 */
package com.priterio.cardmenuview.app.Result;

public class ChangjianbingJielunData {
    private static ChangjianbingJielunData data;

    public static ChangjianbingJielunData getData() {
        if (data == null) {
            data = new ChangjianbingJielunData();
        }
        return data;
    }

    ChangjianbingResultData resultData;

    public ChangjianbingResultData getResultData() {
        return resultData;
    }

    public void setResultData(ChangjianbingResultData resultData) {
        this.resultData = resultData;
    }
}
