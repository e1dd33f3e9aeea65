/*
 * Holds the pen device settings: standby time, therapy time, level and strong/weak mode. One
 * shared instance is edited by SettingActivity and stored through DbUtils. Both times are kept as
 * char codes, which intToChar looks up from a slider position.
 */
package com.priterio.cardmenuview.app.Tools;

public class PenSet {
    /**
     * daiji and liliao are char codes, not ints, so toString prints them as characters.
     */
    char daiji = 60;//待机时间
            char liliao = 5;//理疗时间
            int dangwei = 0;//挡位
            int qiangruo = 0;//强弱：1为强，0为弱
            char[] chars = {};
    /**
     * Maps a slider index to its code in chars. An index at or past the table's length falls back
     * to (char)5, and a negative index throws.
     */
    public char intToChar(int i){
        if(i<chars.length) return chars[i];
        else return (char)5;

    }
    /**
     * The shared instance is created on first use. setPenSet replaces it, for example with the
     * values just edited in SettingActivity.
     */
    private static PenSet penSet;

    public static PenSet getPenSet() {
        if (penSet==null){
            penSet=new PenSet();
        }
        return penSet;
    }

    public static void setPenSet(PenSet penSet) {
        PenSet.penSet = penSet;
    }

    int id;

    public char getDaiji() {
        return daiji;
    }

    public void setDaiji(char daiji) {
        this.daiji = daiji;
    }

    public char getLiliao() {
        return liliao;
    }

    public void setLiliao(char liliao) {
        this.liliao = liliao;
    }

    public int getDangwei() {
        return dangwei;
    }

    public void setDangwei(int dangwei) {
        this.dangwei = dangwei;
    }

    public int getQiangruo() {
        return qiangruo;
    }

    public void setQiangruo(int qiangruo) {
        this.qiangruo = qiangruo;
    }

    @Override
    public String toString() {
        return "" + daiji + ", liliao=" + liliao +", dangwei=" + dangwei +", qiangruo=" + qiangruo +
                '}';
    }
}
