// Stand-in for a listener of Easebuzz's payment kit (not served).
package listeners;

import model.PaymentOption2;

public interface PaymentOptionListener {
    void selectPaymentOption(PaymentOption2 option, int position);
}
