package com.priterio.cardmenuview.app.Changjianbing;

/**
 * One question of the dialogue step (人机对话) with its yes/no answer.
 */
public class Renjiduihua {
    /**
     * isSelected is package-private, so outside this package it is read through isSelected().
     */
    boolean isSelected;
    String text;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
