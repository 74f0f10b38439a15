/*
 * Builds the buy-now request for a single SKU. Callers fill the public fields and the body object,
 * then putUrlSubjoins copies country, currency, pin and address ids into the nested body. It
 * serializes the body to JSON with Gson and registers that JSON with the token, SKU id, count and
 * a fixed value under keys p2 to p6. setUrl points the request at HttpUrls.BUY_NOW, and the
 * constructor's listeners receive either an EntityBuyNow or an Exception.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;

public class BuyNowRequest extends AbstractStringRequest<EntityBuyNow> {

    /**
     * Address ids are ordered state, city, district, and only the first three entries are read.
     */
    public int[] addressIds;
    public int count;
    public long skuId;
    public String pin;
    public String token;

    /**
     * The same payload object is kept for the whole request. Coupon, password, allowLimit and
     * useBalance are never assigned in this class, so callers set them on this public field.
     */
    public BuyNowRequestBody body = new BuyNowRequestBody();

    private Gson mGson = new Gson();

    public BuyNowRequest(RequestListener<EntityBuyNow> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        body.countryId = LanguageUtils.getCurrentCountryId();

        // The cases fall through, so a longer array also fills every shorter level. For example,
        // {11, 22, 33} sets districtID 33, cityId 22 and stateId 11, while {11} sets only stateId.
        // A length of 0 or more than 3 matches no case and leaves all three ids unchanged.
        if (addressIds != null) {
            switch (addressIds.length) {
                case 3:
                    body.districtID = addressIds[2];
                case 2:
                    body.cityId = addressIds[1];
                case 1:
                    body.stateId = addressIds[0];
                    break;
            }
        }

        body.currency = LanguageUtils.getCurrentCurrency();
        body.pin = pin;

        putUrlSubjoin("p2", token);
        // Every body field must be assigned before this toJson call, because the JSON is captured
        // here as a string. Gson writes the keys named by the SerializedName annotations and
        // leaves out string fields that are null.
        putUrlSubjoin("p3", mGson.toJson(body));
        putUrlSubjoin("p4", skuId);
        putUrlSubjoin("p5", count);
        putUrlSubjoin("p6", "003");
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.BUY_NOW;
    }

    /**
     * JSON payload with short wire names. Primitive fields left unset keep 0 or false, and those
     * defaults are still serialized.
     */
    public static class BuyNowRequestBody {

        @SerializedName("f1")
        public String pin;
        @SerializedName("f2")
        public String currency;
        @SerializedName("f3")
        public String coupon;
        @SerializedName("f4")
        public long countryId;      // 国家
        @SerializedName("f5")
        public long stateId;        // 省 / 州, 类似于省、州
        @SerializedName("f6")
        public long cityId;         // 城市
        @SerializedName("f8")
        public String password;
        @SerializedName("f9")
        public boolean allowLimit;
        @SerializedName("f10")
        public boolean useBalance;
        @SerializedName("f12")
        public long districtID;
    }

}
