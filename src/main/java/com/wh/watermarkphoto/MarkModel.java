package com.wh.watermarkphoto;

import java.io.Serializable;

/**
 * One watermark item: a title and its value, shown as a row of WatermarkTopView and edited in
 * WaterMarkSettingActivity.
 */
public class MarkModel implements Serializable {
    /** Identifies the item; its input history is saved under it. */
    public Integer code;
    public String title;
    public String value;
    /** The item is on (its row shown) where this is null or true, and off where it is false. */
    public Boolean disiable;
}
