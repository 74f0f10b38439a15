/*
 * Small string helpers. They title-case text when the app language is English, test for strings
 * that are blank or whitespace-only, mask phone numbers and user pins for display, and build a
 * one-item JSON array for a product and quantity.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

import jd.cdyjy.overseas.market.indonesia.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils{

    public static String FormatTitleString(String title){
        if (!TextUtils.isEmpty(title))
            if ("en".equals(LanguageUtils.getInstance(AppConfig.getInst().mAppContext).getCurrentLanguage())) {
                // Only the first char is upper-cased and the rest are lower-cased, so "hELLO
                // wORLD" becomes "Hello world". In any other language, the title is returned
                // unchanged.
                String first = title.substring(0, 1);
                String other = title.substring(1, title.length());
                title = first.toUpperCase() + other.toLowerCase();
            }
        return title;
    }


    /**
      *检测的字符串是否为空，或者只为空格、tab键、回车、和换行符
     */
    public static boolean isEmptyFilterSpecialChar(String string){
          boolean flag = true;

           if (!TextUtils.isEmpty(string)) {
              // replaceAll removes every whitespace run, so " \t\n" leaves "" and the method
              // returns true. Null or empty input also returns true without reaching this step.
              Pattern p = Pattern.compile("\\s*|\t|\r|\n");
              if (!(TextUtils.isEmpty(p.matcher(string).replaceAll(""))))
                      flag = false;
            }
            return flag;
       }


    /**
     * 隐藏手机号码
     */
    public static String hidePhoneNumber(String content) {
        if(TextUtils.isEmpty(content))
            return "";
        StringBuilder sb = new StringBuilder();
        // Numbers of four chars or fewer are shown in full.
        if(content.length() <= 4) {
            sb.append(content);
        } else if(content.length() > 4 && content.length() <= 9) {
            // For 5–9 chars, three chars starting near the middle are replaced. For "123456789",
            // (9-3)/2 = 3, giving "123" + "***" + "789". For "12345", the start is 1, giving
            // "1***5".
            sb.append(content.substring(0, (content.length() - 3) / 2));
            sb.append("***");
            sb.append(content.substring((content.length() - 3) / 2 + 3));
        } else if(content.length() >= 10) {//>=10
            // For 10 or more chars, the first three and last three are kept and every char between
            // them becomes "*". A 12-char number therefore shows 3 chars, 6 stars and 3 chars.
            sb.append(content.substring(0, 3));
            for(int i = 0; i < content.length() - 6; i++) {
                sb.append("*");
            }
            sb.append(content.substring(content.length() - 3));
        }
        return sb.toString();
    }


    public static String hideUserPin(String pin) {
        String content = "";
        if (TextUtils.isEmpty(pin)) {
            return "";
        } else {
            int lenght = pin.length();
            StringBuilder sb = new StringBuilder();
            // Pins longer than two chars keep only their first and last char, so "abcd" becomes
            // "a**d". Pins of one or two chars are returned as they are.
            if (lenght > 2) {
                sb.append(pin.charAt(0));
                for (int i = 0; i < lenght - 2; i++)
                    sb.append("*");
                sb.append(pin.charAt(lenght - 1));

            } else {
                sb.append(pin);
            }
            content = sb.toString();
        }
        return content;


    }

    /**
     * Returns a JSON array holding one object with the sku id under f2, the count under f3 and the
     * constant 2 under f4. If building the JSON throws, the exception is printed and an empty
     * string is returned.
     */
    public static String productJson(long skuId, int count) {
        String jsonResult = "";
        try {
            JSONObject object = new JSONObject();
            JSONArray jsonObj = new JSONArray();
            object.put("f2", skuId);
            object.put("f3", count);
            object.put("f4", 2);
            jsonObj.put(object);
            jsonResult = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }
}
