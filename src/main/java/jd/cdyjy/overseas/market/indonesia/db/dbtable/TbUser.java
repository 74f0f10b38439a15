/*
 * Holds an account as a row: pin and token, contact and profile columns, and address fields, each
 * bound by @Column to its column. fillDataByUserData copies a profile response into an existing
 * row, and toString prints the whole row. Filling does not depend on pin or token having been set
 * first.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;

// 前缀为global-common-service
@Table(name = "account_info")
public class TbUser extends TbBase {

    @Column(column = "pin")
    public String pin; // String pin;当前用户pin

    @Column(column = "token")
    public String token; //String token;

    @Column(column = "email")
    public String email; //String email;用户邮箱
    @Column(column = "phone")
    public String phone; //String phone;用户手机电话
    @Column(column = "username")
    public String username; //String Username;用户名

    @Column(column = "f4")
    public int f4; //int status;账户状态
    @Column(column = "f5")
    public long f5; //long regDate;注册日期, 时间戳（毫秒数）
    @Column(column = "f6")
    public String f6; //String regIp;注册IP
    @Column(column = "f7")
    public String f7; //String lockReason;锁定原因  0或null 正常
    @Column(column = "f8")
    public String f8; //String firstName;名字（英文）
    @Column(column = "f9")
    public String f9; //String lastName;姓氏（英文）
    @Column(column = "f10")
    public long f10; //long birthday;生日
    @Column(column = "f11")
    public String f11; //String avatarImg;头像
    @Column(column = "f12")
    public int f12; //int country; JD_COUNTRIES字典
    @Column(column = "f13")
    public String f13; //String countryENShort;国家英文名缩写简写
    @Column(column = "f14")
    public int f14; //int loginType;登录方式0:普通登陆 1:QQ登陆 2:微信登陆 3:微博登陆
    @Column(column = "f15")
    public String f15; //String nickname;昵称
    @Column(column = "f16")
    public int f16; //int gender;性别
    @Column(column = "f17")
    public int f17; //int grade;会员等级0:普通会员 1-5 VIP
    /**
     * This nickname column is separate from f15 and from username; fillDataByUserData writes the
     * source nickname into username and f15 but never into this field.
     */
    @Column(column = "nickname")
    public String nickname; //String nickname;昵称
    @Column(column = "countryId")
    public int countryId; //int countryId;
    @Column(column = "districtId")
    public int districtId; //int districtId;
    @Column(column = "cityId")
    public int cityId; //int cityId;
    @Column(column = "provinceId")
    public int provinceId; //int provinceId;

    @Column(column = "zip")
    public String zip; //String zip;邮编
    @Column(column = "address1")
    public String address1; //String address1;地址
    @Column(column = "address2")
    public String address2; //String address2;地址


    /**
     * Prints all 27 fields in declaration order; unset Strings show as null and unset numbers as
     * 0.
     */
    @Override
    public String toString() {
        return "TbUser [" +
                "pin=" + pin +
                ", token=" + token +
                ", email=" + email +
                ", phone=" + phone +
                ", username=" + username +
                ", f4=" + f4 +
                ", f5=" + f5 +
                ", f6=" + f6 +
                ", f7=" + f7 +
                ", f8=" + f8 +
                ", f9=" + f9 +
                ", f10=" + f10 +
                ", f11=" + f11 +
                ", f12=" + f12 +
                ", f13=" + f13 +
                ", f14=" + f14 +
                ", f15=" + f15 +
                ", f16=" + f16 +
                ", f17=" + f17 +
                ", nickname=" + nickname +
                ", countryId=" + countryId +
                ", districtId=" + districtId +
                ", cityId=" + cityId +
                ", provinceId=" + provinceId +
                ", zip=" + zip +
                ", address1=" + address1 +
                ", address2=" + address2 +
                "]";
    }


    /**
     * Overwrites every profile, location and address field from the given data, but leaves pin,
     * token and nickname untouched, so calling it on a row that already has a pin keeps that login
     * data. A null argument throws NullPointerException on the first read, before any field
     * changes.
     */
    public void fillDataByUserData(UserInfo.Data mUserInfoData) {
        this.email = mUserInfoData.email;
        this.phone = mUserInfoData.phone;
        // username takes the source nickname, not a username field; f15 below takes the same
        // value, so the two end up equal.
        this.username = mUserInfoData.nickname;
        this.f4 = mUserInfoData.status;
        // f5 and f10 are longs copied without conversion, so whatever unit the source uses carries
        // over unchanged.
        this.f5 = mUserInfoData.regDate;
        this.f6 = mUserInfoData.regIp;
        this.f7 = mUserInfoData.lockReason;
        this.f8 = mUserInfoData.firstName;
        this.f9 = mUserInfoData.lastName;
        this.f10 = mUserInfoData.birthday;
        this.f11 = mUserInfoData.avatarImg;
        this.f12 = mUserInfoData.country;
        this.f13 = mUserInfoData.countryENShort;
        this.f14 = mUserInfoData.loginType;
        this.f15 = mUserInfoData.nickname;
        this.f16 = mUserInfoData.gender;
        this.f17 = mUserInfoData.grade;
        // The four location ids are plain ints copied straight across, with no lookup against f12
        // or f13.
        this.countryId = mUserInfoData.countryId;
        this.districtId = mUserInfoData.districtId;
        this.cityId = mUserInfoData.cityId;
        this.provinceId = mUserInfoData.provinceId;
        this.zip = mUserInfoData.zip;
        this.address1 = mUserInfoData.address1;
        this.address2 = mUserInfoData.address2;
    }
}
