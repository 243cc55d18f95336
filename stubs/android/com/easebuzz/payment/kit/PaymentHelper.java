// Stand-in for Easebuzz's payment kit (a payment gateway, not served).
package com.easebuzz.payment.kit;

import android.content.Context;

import model.CardType;

/** The kit's card helpers: images, and the card type (its logo) for a card type name. */
public class PaymentHelper extends ImageHelper {
    public PaymentHelper(Context context) {
        super(context);
    }

    public CardType getCardTypeObject(String cardType) {
        return new CardType(cardType);
    }
}
