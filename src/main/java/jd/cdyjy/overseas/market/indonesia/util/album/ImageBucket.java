/*
 * Groups images under one folder name. The list starts empty and is never reassigned, so the null
 * checks never fire. getImageList hands out the live list, so caller changes alter the bucket.
 */
package jd.cdyjy.overseas.market.indonesia.util.album;

import java.util.ArrayList;
import java.util.List;

public class ImageBucket {
    // 图片文件夹的名字
    private String mBucketName;
    // 该文件夹下所有图片的集合
    private List<Image> mImageList = new ArrayList<Image>();

    public void setBucketName(String bucketName) {
        mBucketName = bucketName;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public void addImage(Image image) {
        if (mImageList != null) {
            mImageList.add(image);
        }
    }

    public int getCount() {
        return mImageList != null ? mImageList.size() : 0;
    }

    public List<Image> getImageList() {
        return mImageList;
    }

}
