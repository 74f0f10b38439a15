/*
 * Builds the feedback submission for HttpUrls.SUBMIT_FEEDBACK and reads the answer as EntityBase.
 * putParams stores four strings and putUrlSubjoins sends them as p3 to p6, so putParams must be
 * called first.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class SubmitFeedback extends AbstractStringRequest<EntityBase> {
    private String platform;
    private String content;
    private String deviceInfo;
    private String username;

    public SubmitFeedback(RequestListener<EntityBase> requestListener, ErrorRequestListener<Exception> errorRequestListener) {
        super(requestListener, errorRequestListener);
    }

    public void putParams(String platform, String content, String deviceInfo, String username) {
        this.platform = platform;
        this.content = content;
        this.deviceInfo = deviceInfo;
        this.username=username;
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.SUBMIT_FEEDBACK;
    }

    @Override
    void putUrlSubjoins() {
        // Numbering starts at p3: platform is p3, content p4, deviceInfo p5 and username p6. No p1
        // or p2 is added here.
        putUrlSubjoin("p3", platform);
        putUrlSubjoin("p4", content);
        putUrlSubjoin("p5", deviceInfo);
        putUrlSubjoin("p6", username);
    }

}
