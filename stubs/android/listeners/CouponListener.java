// Stand-in for a listener of Easebuzz's payment kit (not served).
package listeners;

import model.CouponItem;

public interface CouponListener {
    void selectedCouponPrice(CouponItem coupon, boolean selected, int position);

    void viewSelectedCoupon(CouponItem coupon);
}
