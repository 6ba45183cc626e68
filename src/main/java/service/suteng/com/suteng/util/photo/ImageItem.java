/*
 * An immutable pair of a type code and a path: both fields are final and set only in the
 * constructor.
 */
package service.suteng.com.suteng.util.photo;

/**
 * 一张要显示或上传的图片：类型和路径。
 * 类型 1 是服务器上已有的图片（路径是服务器保存的路径），其他是本机的图片（路径是本地文件）。
 */
public class ImageItem {

    private final int type;
    private final String imagePath;

    public ImageItem(int type, String imagePath) {
        // No check on type, so any value other than 1 counts as a local picture.
        this.type = type;
        this.imagePath = imagePath;
    }

    public int getType() {
        return type;
    }

    public String getImagePath() {
        return imagePath;
    }
}
