// Stand-in for a listener of Easebuzz's payment kit (not served).
package listeners;

import model.DiscountCode;

public interface DiscountListener {
    void applySelectedDiscountCode(DiscountCode code, int position);
}
