package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's chosen language, kept in the preferences under "Language" (and "Country"), and the
 * market's fixed country and currency.
 */
public class LanguageUtils {
    private static final String KEY_LANGUAGE = "Language";
    private static final String KEY_COUNTRY = "Country";
    /** Indonesia: the root id of the location tree and the currency of every price. */
    private static final int COUNTRY_ID = 1;
    private static final String CURRENCY = "IDR";

    private static LanguageUtils sInstance;
    private final Context mContext;

    private LanguageUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized LanguageUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LanguageUtils(context);
        }
        return sInstance;
    }

    public static int getCurrentCountryId() {
        return COUNTRY_ID;
    }

    public static String getCurrentCurrency() {
        return CURRENCY;
    }

    /** The stored choice; Indonesian ("in", "ID") until one is made. */
    public Locale getCurrentLocale() {
        String language = SharePreferenceUtil.getInstance().getString(KEY_LANGUAGE);
        if (TextUtils.isEmpty(language)) {
            return new Locale("in", "ID");
        }
        return new Locale(language, SharePreferenceUtil.getInstance().getString(KEY_COUNTRY));
    }

    /** The stored code, the one ActivityLanguage reads from the preference: "in" until a choice is made. */
    public String getCurrentLanguage() {
        String language = SharePreferenceUtil.getInstance().getString(KEY_LANGUAGE);
        return TextUtils.isEmpty(language) ? "in" : language;
    }

    /** Stores the choice and applies it to the app's resources. */
    @SuppressWarnings("deprecation")
    public void changeLanguege(Locale locale) {
        // Java 17 names Indonesian "id" where Android names it "in", the code the app compares.
        SharePreferenceUtil.getInstance().putString(KEY_LANGUAGE, "id".equals(locale.getLanguage()) ? "in" : locale.getLanguage());
        SharePreferenceUtil.getInstance().putString(KEY_COUNTRY, locale.getCountry());
        Locale.setDefault(locale);
        Resources res = mContext.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
