/*
 * A plain bean with a getter and setter for each field and no logic. Only some fields are set for
 * each use, and the object is serialized whole, frame array included, when a list travels in an
 * intent.
 */
package com.zalvedor.sixpackabsworkoutformen.beanclass;

import java.io.Serializable;

/**
 * One day's progress row, or one exercise of a day with its count and animation frames. Passed in
 * intents as part of a list, so it is Serializable.
 */
public class WorkoutData implements Serializable {

    private String day;
    private float progress;
    private String excName;
    private int excDescResId;
    /**
     * Seconds when imageIdList has one frame, repeats otherwise, as the player and the day list
     * read it.
     */
    private int excCycles;
    private int position;
    /**
     * Drawable ids that the player shows at one per second; its length also decides timed against
     * repeats.
     */
    private int[] imageIdList;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getExcName() {
        return excName;
    }

    public void setExcName(String excName) {
        this.excName = excName;
    }

    public int getExcDescResId() {
        return excDescResId;
    }

    public void setExcDescResId(int excDescResId) {
        this.excDescResId = excDescResId;
    }

    public int getExcCycles() {
        return excCycles;
    }

    public void setExcCycles(int excCycles) {
        this.excCycles = excCycles;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The array itself is returned, not a copy, so changes made by a caller show in this object.
     */
    public int[] getImageIdList() {
        return imageIdList;
    }

    public void setImageIdList(int[] imageIdList) {
        this.imageIdList = imageIdList;
    }
}
