/*
 * Groups images under a bucket name, with a count that is kept separately from imageList.
 */
package service.suteng.com.suteng.util.photo;

import java.util.List;

/**
 * 描述：缩略图分组类
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
