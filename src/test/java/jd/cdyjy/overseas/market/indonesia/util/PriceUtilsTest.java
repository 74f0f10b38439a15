/*
 * Checks computeDiscounts, which gives the signed whole-percent change from the first price to the
 * second, or "" when there is no change or the first price is zero or null. It also checks price
 * formatting.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class PriceUtilsTest {
    @Test
    public void discountsAreFlooredPercentChangesAndEmptyWithoutChange() {
        // 100000 against 150000 is a change of −33.3%, shown as "-33%".
        assertEquals("-33%", PriceUtils.computeDiscounts(new BigDecimal(150000), new BigDecimal(100000)));
        assertEquals("+50%", PriceUtils.computeDiscounts(new BigDecimal(100000), new BigDecimal(150000)));
        assertEquals("", PriceUtils.computeDiscounts(new BigDecimal(100), new BigDecimal(100)));
        assertEquals("", PriceUtils.computeDiscounts(BigDecimal.ZERO, new BigDecimal(100)));
        assertEquals("", PriceUtils.computeDiscounts(null, new BigDecimal(100)));
    }

    @Test
    public void longPricesLoseTheirLastGroup() {
        assertEquals("0", PriceUtils.formatPrice(null));
        assertEquals("123,456,789", PriceUtils.formatLongPrice(new BigDecimal(123456789)));
        // Past nine digits the last three-digit group is dropped and "k" appended: 1234567890
        // gives "1,234,567k".
        assertEquals("1,234,567k", PriceUtils.formatLongPrice(new BigDecimal(1234567890L)));
    }
}
