package service.suteng.com.suteng.util.photo;

import java.util.ArrayList;

/**
 * 当前选中的图片
 */
public class Bimp {
    /**
     * Static, so one list is shared by the whole process; a screen that edits pictures replaces it
     * with a new list when it opens.
     */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
