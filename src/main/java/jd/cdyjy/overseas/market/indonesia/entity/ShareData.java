package jd.cdyjy.overseas.market.indonesia.entity;

import java.io.Serializable;

/**
 * What ActivityShare posts: title, description, link and picture, and the shared product's spu.
 */
public class ShareData implements Serializable {
    public String mTitle;
    public String mDes;
    public String mUrl;
    public String mImageUrl;
    public String mSpuId;

    public ShareData(String title, String des, String url, String imageUrl) {
        mTitle = title;
        mDes = des;
        mUrl = url;
        mImageUrl = imageUrl;
    }
}
