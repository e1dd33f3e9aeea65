package com.priterio.cardmenuview.app.ErxueKeyan;

/**
 * One acupoint: name, position in the 300×490 ear image, the image it lies on ("ear.png" front,
 * "erbei.JPG" back) and its measured score; a score of -1 means not measured yet.
 */
public class Xuewei {
    public boolean isSelected;
    public int id;
    String name;
    /**
     * x and y are in the coordinates of the 300×490 image, not screen pixels. Scale them along
     * with the image.
     */
    int x;
    int y;
    String imageName = "";
    /**
     * Any real measured score must differ from -1, or it will read as not measured.
     */
    int score = -1;//-1 未测试

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Both setters write the same field, so setIsSelected and setSelected are interchangeable.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
