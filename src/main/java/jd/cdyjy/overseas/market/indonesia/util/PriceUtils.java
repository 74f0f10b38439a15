/*
 * Formats prices as whole numbers with thousands grouping and builds a percentage label for the
 * gap between an original price and a current price. computePriceAmount does the arithmetic,
 * computeDiscounts calls it with the default signed formats, and formatLongPrice shortens grouped
 * strings that grow too long.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PriceUtils {

    /**
     * Groups digits in threes with no decimals, using the default locale's symbols; 1500000
     * becomes "1,500,000".
     */
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat(",###");

    private static final BigDecimal DISCOUNT_FACTOR = new BigDecimal(100);

    private static final String DEFAULT_PRICE = "0";
    private static final String DEFAULT_DISCOUNT = "-0%";
    private static final String DEFAULT_DISCOUNT_FORMAT = "-%.0f%%";
    private static final String DEFAULT_PREMIUM_FORMAT = "+%.0f%%";

    public static String computePriceAmount(BigDecimal originalPrice,BigDecimal price ,String format){
        if (originalPrice == null || price == null) {
            return "";
        }
        int compareResult = originalPrice.compareTo(price);
        String amount = "";
        try {

            final boolean isPremium = compareResult < 0;
            // Example: original 200 and price 150 give 50*100/200 = 25.0, and the "-" format
            // yields "-25%". Original 100 and price 125 give abs(-25.0) with the "+" format,
            // yielding "+25%". Equal prices produce 0, which leaves the result empty, and an
            // original price of zero throws inside the try and also returns "".
            Double discount = Math.abs(originalPrice.subtract(price).multiply(DISCOUNT_FACTOR).divide(originalPrice, 1, BigDecimal.ROUND_FLOOR).doubleValue());
            if(discount > 0) {
                if(TextUtils.isEmpty(format)) {
                    format = isPremium ? DEFAULT_PREMIUM_FORMAT:DEFAULT_DISCOUNT_FORMAT;
                }
                amount = String.format(format, discount);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return amount;
    }

    /**
     * 计算折扣
     * @param originalPrice
     * @param price
     * @return
     */
    public static String computeDiscounts(BigDecimal originalPrice,BigDecimal price){
        return  computePriceAmount(originalPrice, price, null);
    }

    /**
     * 格式化价格
     * @param price
     * @return
     */
    public static String formatPrice(BigDecimal price){
        // A null price formats as "0".
        return price == null ?  DEFAULT_PRICE:PRICE_FORMAT.format(price);
    }

    public static String formatPrice(long price){
        return PRICE_FORMAT.format(price);
    }


    /**
     *格式化超长字符串(主要针对印尼过长的数字)
     * @param price
     * @return
     */
    public static String formatLongPrice(BigDecimal price){
        String result = formatPrice(price);
        int maxLength = 12;
        int length = result.length();
        // Strings over 12 characters lose their last four characters, the final comma and three
        // digits, and gain "k"; "1,234,567,890" becomes "1,234,567k".
        if(length > maxLength){
            int len = 3;
            result = result.substring(0,length-len-1)+"k";
        }
        return result;
    }
}
