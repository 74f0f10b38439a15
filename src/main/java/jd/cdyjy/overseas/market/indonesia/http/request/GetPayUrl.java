/*
 * Requests a payment URL. Unlike the putParams style used elsewhere, the values come through
 * setArgs, which casts the first four arguments into p1, p2, p3 and p8. setArgs then hands the
 * same array to the base class, and putUrlSubjoins passes those fields to putUrlSubjoin.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityGetPayUrl;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

public class GetPayUrl extends AbstractStringRequest<EntityGetPayUrl> {

    private String p1;
    private String p2;
    private long p3;
    private String p8;

    public GetPayUrl(RequestListener<EntityGetPayUrl> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        putUrlSubjoin("p1", p1);
        putUrlSubjoin("p2", p2);
        putUrlSubjoin("p3", p3);
        putUrlSubjoin("p8", p8);

    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.GET_PAY_URL;
    }

    @Override
    public void setArgs(Object... args) {
        // The array needs at least four elements, or indexing throws
        // ArrayIndexOutOfBoundsException. Each cast throws ClassCastException if an element has
        // another type.
        p1 = (String) args[0];
        p2 = (String) args[1];
        // This cast unboxes, so args[2] must be a Long. For example, an int literal boxed as
        // Integer makes the cast fail.
        p3 = (long) args[2];
        p8 = (String) args[3];
        // The fields are read first, then the base class receives the full array unchanged.
        super.setArgs(args);
    }
}
