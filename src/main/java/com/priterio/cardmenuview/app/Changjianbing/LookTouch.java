/*
 * Holds one look/touch item: question text, a public isSelected flag that has a setter but no
 * getter, and the drawable name; toString prints all three.
 */
package com.priterio.cardmenuview.app.Changjianbing;

/**
 * One look/touch question with its answer; imageName is the drawable name (looktouch_&lt;n&gt;).
 */
public class LookTouch {
    String text;
    public boolean isSelected;
    String imageName;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public String toString() {
        return "LookTouch{text=" + text + ", isSelected=" + isSelected + ", imageName=" + imageName + '}';
    }
}
