/*
 * Error codes whose constant names match the received code strings; parse turns any unmatched,
 * differently cased or null string into unknown instead of throwing.
 */
package app.payment;

public enum ErrorCode {

    upi_id_invalid,
    phone_ineligible,
    card_not_supported,
    card_holder_name_invalid,
    card_number_invalid,
    action_cancelled,
    payment_failed_headless,
    unknown;

    public static ErrorCode parse(final String codeString) {
        try {
            return ErrorCode.valueOf(codeString);
        } catch (Exception e) {
            return unknown;
        }

    }
}
