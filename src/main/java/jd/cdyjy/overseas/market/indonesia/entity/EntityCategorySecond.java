package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCategorySecond;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCategoryThird;

/**
 * Second-level categories of one first-level category, each with its third level in mChilds.
 */
public class EntityCategorySecond extends EntityBase {
    public ArrayList<Data> data;

    public static class Data {
        public long f1; // id
        public String f4; // name
        public long f7; // id of the first level
        public int f12;
        public String datetime; // when it was cached
        public ArrayList<Data> mChilds;

        public void fillDataByDb(TbCategorySecond tb) {
            f1 = tb.f1;
            f4 = tb.f4;
            f7 = tb.f7;
            f12 = tb.f12;
            datetime = tb.datetime;
        }

        public void fillChildByDb(List<TbCategoryThird> thirds) {
            mChilds = new ArrayList<>();
            for (TbCategoryThird tb : thirds) {
                Data child = new Data();
                child.f1 = tb.f1;
                child.f4 = tb.f4;
                child.f7 = tb.f7;
                child.f12 = tb.f12;
                mChilds.add(child);
            }
        }
    }
}
