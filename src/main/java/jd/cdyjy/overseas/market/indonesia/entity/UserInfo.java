package jd.cdyjy.overseas.market.indonesia.entity;

import java.io.Serializable;

import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbUser;

/**
 * The signed-in user: pin and tokens, and the profile in data (the answer of RequestUserInfo).
 */
public class UserInfo extends EntityBase {
    public String pin;
    public String token;
    public String systoken;
    public Data data;

    public static class Data implements Serializable {
        public String pin;
        public String email;
        public String phone;
        public String nickname;
        public int status;
        public long regDate;
        public String regIp;
        public String lockReason;
        public String firstName;
        public String lastName;
        public long birthday;
        public String avatarImg;
        public int country;
        public String countryENShort;
        public int loginType;
        public int gender;
        public int grade;
        public int countryId;
        public int districtId;
        public int cityId;
        public int provinceId;
        public String zip;
        public String address1;
        public String address2;
    }

    /**
     * Row for this user. It takes the id of the stored row with the same pin, if any, so that an
     * update reaches that row.
     */
    public static TbUser entity2TbObject(UserInfo user) {
        TbUser tb = new TbUser();
        tb.pin = user.pin;
        tb.token = user.token;
        if (user.data != null) {
            tb.fillDataByUserData(user.data);
        }
        TbUser stored = DbHelper.findUserByPin(user.pin);
        if (stored != null) {
            tb.id = stored.id;
        }
        return tb;
    }

    /**
     * The user held in a stored row. systoken is the fixed "sysToken" the login sets.
     */
    public static UserInfo tbObject2Entity(TbUser tb) {
        UserInfo user = new UserInfo();
        user.pin = tb.pin;
        user.token = tb.token;
        user.t = tb.token;
        user.systoken = "sysToken";
        Data d = user.data = new Data();
        d.pin = tb.pin;
        d.email = tb.email;
        d.phone = tb.phone;
        d.nickname = tb.f15;
        d.status = tb.f4;
        d.regDate = tb.f5;
        d.regIp = tb.f6;
        d.lockReason = tb.f7;
        d.firstName = tb.f8;
        d.lastName = tb.f9;
        d.birthday = tb.f10;
        d.avatarImg = tb.f11;
        d.country = tb.f12;
        d.countryENShort = tb.f13;
        d.loginType = tb.f14;
        d.gender = tb.f16;
        d.grade = tb.f17;
        d.countryId = tb.countryId;
        d.districtId = tb.districtId;
        d.cityId = tb.cityId;
        d.provinceId = tb.provinceId;
        d.zip = tb.zip;
        d.address1 = tb.address1;
        d.address2 = tb.address2;
        return user;
    }
}
