/*
 * Pairs an int position with a picture's file path. position defaults to 0 and filePath to null
 * until they are set, and toString prints both.
 */
package com.dalsavo.yhh.bean;

import java.io.Serializable;

public class PictureGetBean implements Serializable {
    private int position;
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public int getPosition() {
        return position;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "PictureGetBean{" +
                "position=" + position +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
