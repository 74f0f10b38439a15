/*
 * Builds the after-sale return request: a caller fills nineteen fields by array position through
 * setArgs, then putUrlSubjoins hands each field to putUrlSubjoin under keys p1 to p19, and setUrl
 * points mUrl at HttpUrls.AFTER_SALE_SUBMINE. The reply type is EntityAfterSaleDetail.
 */
package jd.cdyjy.overseas.market.indonesia.http.request;

import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleDetail;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;

/**
 * 订单退货接口  新版本 后台 全程控制功能 状态
 */
public class SubmitReturnGood extends AbstractStringRequest<EntityAfterSaleDetail> {


    /**
     * 用户登录的token
     */
    private String p1;

    /**
     * 用户PIN
     */
    private String p2;

    /**
     * 售后详细id dateil_sale      这个必须有
     */
    private long p3;

    /**
     * 提交申请的申请原因（可以为空）
     */
    private long p4;

    /**
     *   申请原因
     */
    private int p5;

    /**
     * 	操作类别（值为：保存save、提交submit 、 修改 update  或者 撤期申请 outapply）
     */
    private String p6;

    /**
     * 图片名称(自定义以逗号间隔) 退货还才上传
     */
    private String p7;

    /*  是上传 还是 删除
 	*  1  上传
 	*  2 删除
	* */
   private   int p8;



    /*  图片id(上次接口传回来（可以为空）)
	*    删除的时候 传  图片id
	* */
    private String p9;

    /* 申请金额 */
    private String p10;

    /*申请备注*/
    private String p11;

    /* 售后类型   */
    private String p12;

    /* 物流产商  ID*/
    private String p13;
    /* 发票信息*/
    private String p14;

    //退货包装，1:拆封，2:未拆封
    private String p15;

    //退货原因，退货填 售后类型，换货填权限ID 或者 t级id用
    private String p16;
    //退货原因，每选择一次，返回来的 权限ID 或者 t级id用,取自于p16
    private String p17;
    //权限ID，取自于p17
    private String p18;
    //t级id，取自于p17
    private String p19;


    public SubmitReturnGood(RequestListener<EntityAfterSaleDetail> listener, ErrorRequestListener<Exception> errorListener) {
        super(listener, errorListener);
    }

    @Override
    void putUrlSubjoins() {
        // All nineteen fields are passed in key order with no empty check here, so a null string
        // or a zero number goes to putUrlSubjoin as it is.
        putUrlSubjoin("p1",p1);
        putUrlSubjoin("p2",p2);
        putUrlSubjoin("p3",p3);
        putUrlSubjoin("p4",p4);
        putUrlSubjoin("p5",p5);
        putUrlSubjoin("p6",p6);
        putUrlSubjoin("p7",p7);
        putUrlSubjoin("p8",p8);
        putUrlSubjoin("p9",p9);
        putUrlSubjoin("p10",p10);
        putUrlSubjoin("p11",p11);
        putUrlSubjoin("p12",p12);
        putUrlSubjoin("p13",p13);
        putUrlSubjoin("p14",p14);
        putUrlSubjoin("p15",p15);
        putUrlSubjoin("p16",p16);
        putUrlSubjoin("p17",p17);
        putUrlSubjoin("p18",p18);
        putUrlSubjoin("p19",p19);

    }

    /**
     * 外面其他地方调用这里
     * @param objs objs
     */
    @Override
    public void setArgs(Object... objs) {
        // Positions are fixed: objs must hold at least 19 entries, with indexes 2 and 3 boxed as
        // Long, indexes 4 and 7 as Integer, and the rest String or null. A shorter array throws
        // ArrayIndexOutOfBoundsException partway through, after the earlier fields have already
        // been overwritten.
        this.p1 = (String) objs[0];
        this.p2= (String) objs[1];
        // The cast needs a Long, so a literal 0 boxes to Integer and throws ClassCastException;
        // pass 0L instead. A null here throws NullPointerException when it is unboxed into the
        // long field.
        this.p3= (Long) objs[2];
        this.p4= (Long) objs[3];
        // The int fields follow the same rule: a null fails on unboxing, and a Long such as 1L
        // fails the Integer cast.
        this.p5= (Integer) objs[4];
        this.p6= (String) objs[5];
        this.p7= (String) objs[6];
        this.p8= (Integer) objs[7];
        this.p9= (String) objs[8];
        this.p10= (String) objs[9];
        this.p11= (String) objs[10];
        this.p12 = (String) objs[11];
        this.p13= (String) objs[12];
        this.p14= (String) objs[13];
        this.p15= (String) objs[14];
        this.p16= (String) objs[15];
        this.p17= (String) objs[16];
        this.p18= (String) objs[17];
        this.p19= (String) objs[18];
    }

    @Override
    void setUrl() {
        mUrl = HttpUrls.AFTER_SALE_SUBMINE;
    }
}
