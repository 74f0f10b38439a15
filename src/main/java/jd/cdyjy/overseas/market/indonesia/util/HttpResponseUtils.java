/*
 * Shows a short toast for a failed request. A reply that came back shows the server's own message
 * or a generic server error, and a connection failure shows a fixed text.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;

/**
 * Toasts for failed requests.
 */
public class HttpResponseUtils {

    /** The server's own message when it sent one, otherwise the generic server error. */
    public static void showHttpResponseToast(Context context, EntityBase response) {
        // A null response counts as having no message, so it falls through to the generic text.
        if (response != null && !TextUtils.isEmpty(response.msg)) {
            Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.server_response_code_error, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showVolleyExceptionToast(Context context) {
        Toast.makeText(context, R.string.volley_error_connection_fail, Toast.LENGTH_SHORT).show();
    }
}
