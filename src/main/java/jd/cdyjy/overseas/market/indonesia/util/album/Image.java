/*
 * Picture entry for the album picker, holding its media-store IDs, paths, upload status and a
 * Checkable selection flag. Equality and hashing go by id alone.
 */
package jd.cdyjy.overseas.market.indonesia.util.album;

import android.view.View;
import android.widget.Checkable;

import java.io.Serializable;

/**
 * 一个图片实体类
 */
public class Image implements Checkable, Serializable {
    private static final long serialVersionUID = 4005025050087331582L;
    /**
     * The only field that equals and hashCode use.
     */
    public long id;
    // 图片所属文件夹的ID
    public long bucketId;
    // 图片全路径
    public String path;
    // 缩略图路径
    public String thumbnailPath;
    // 图片大小
    public long size;
    // 文件名
    public String name;
    // 时间字段
    public String timeTag;
    // 图片对应的View
    public View view;
    // 图片上传状态,失败与成功
    public int status = -1;

    public String url;
    // 标记图片是否已选中
    private boolean mIsChecked;

    @Override
    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mIsChecked);
    }

    /**
     * Two images with id 42 are equal even if their paths differ; two separate id-0 images never
     * are. A non-Image falls back to reference equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Image) {
            Image u = (Image) o;
            // Id 0 is a camera picture, not one of the media store: equal only to itself.
            return u.id == id && (id != 0 || u == this);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does; id 0 uses the identity hash,
        // to match equals.
        return id != 0 ? (int) (id ^ (id >>> 32)) : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return "Image [id=" + id + ", bucketId=" + bucketId + ", path="
                + path + ", thumbnailPath=" + thumbnailPath + ", size=" + size
                + ", name=" + name + ", timeTag=" + timeTag + ", status="
                + status + ", url=" + url + ", mIsChecked=" + mIsChecked + "]";
    }

}
