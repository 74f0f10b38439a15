/*
 * Fetches an announcement's title and content from HttpUrls.GET_ANNOUNCEMENT and parses the reply
 * as EntityGetAnnouncement. This class supplies no parameters.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGetAnnouncement;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 获取公告的详情(公告的title 和 content)
 */
public class GetAnnouncementInfo extends AbstractStringRequest<EntityGetAnnouncement> {

    public GetAnnouncementInfo(RequestListener<EntityGetAnnouncement> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {

    }

    @Override
    void setUrl() {
        this.mUrl = HttpUrls.GET_ANNOUNCEMENT;
    }
}
