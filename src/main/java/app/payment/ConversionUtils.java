/*
 * Converts checkout payments to and from a JSON string, maps the UI payment-mode enums to the SDK
 * core ones, and reads or writes JSON string arrays. parseCheckoutPayment and toJson share the
 * keys session, ui_config, payment_modes and platform, so toJson output can be parsed back when
 * its platform string has enough dash-separated parts. Failures are logged at debug level.
 * parseCheckoutPayment and fromUpiIntentPayment then return null, while the other helpers return
 * what they built so far or an empty result.
 */
package app.payment;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent;
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckoutPayment;

import app.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversionUtils {


    /**
     * Rebuilds a UPI intent payment as a drop checkout limited to the UPI mode, copying its theme
     * and session. Returns null if the builder rejects the arguments.
     */
    public static CFDropCheckoutPayment fromUpiIntentPayment(CFUPIIntentCheckoutPayment intentPayment) {

        CFDropCheckoutPayment payment = null;

        try {
            payment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                    .setCFNativeCheckoutUITheme(intentPayment.getIntentTheme())
                    .setSession(intentPayment.getCfSession())
                    .setCFUIPaymentModes(new com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentComponentBuilder().add(CFPaymentComponent.CFPaymentModes.UPI).build())
                    .build();

            // Set on the built object, so flavour and framework are copied only when build
            // succeeded.
            payment.setCfSDKFlavour(intentPayment.getCfSDKFlavour());
            payment.setCfsdkFramework(intentPayment.getCfsdkFramework());

        } catch (CFInvalidArgumentException e) {
            Logger.debug("ConversionUtils", e.getMessage());
        }

        return payment;
    }

    /**
     * Any missing key, wrong value type, unknown enum name or short platform string throws inside
     * the try. The exception is logged and the method returns null, never a partly filled payment.
     */
    public static CFDropCheckoutPayment parseCheckoutPayment(final String data) {

        CFDropCheckoutPayment payment = null;

        try {

            JSONObject j = new JSONObject(data);

            JSONObject jSession = j.getJSONObject("session");
            // environment must be the exact constant name, because valueOf is case-sensitive.
            CFSession s = new CFSession.CFSessionBuilder()
                    .setPaymentSessionID(jSession.getString("payment_session_id"))
                    .setEnvironment(CFSession.Environment.valueOf(jSession.getString("environment")))
                    .setOrderId(jSession.getString("orderId"))
                    .build();

            JSONObject jTheme = j.getJSONObject("ui_config");
            CFTheme theme = new CFTheme.CFThemeBuilder()
                    .setPrimaryTextColor(jTheme.getString("primaryTextColor"))
                    .setSecondaryTextColor(jTheme.getString("secondaryTextColor"))
                    .setBackgroundColor(jTheme.getString("backgroundColor"))
                    .setNavigationBarBackgroundColor(jTheme.getString("navigationBarBackgroundColor"))
                    .setNavigationBarTextColor(jTheme.getString("navigationBarTextColor"))
                    .setButtonBackgroundColor(jTheme.getString("buttonBackgroundColor"))
                    .setButtonTextColor(jTheme.getString("buttonTextColor"))
                    .build();


            JSONArray jPaymentModes = j.getJSONArray("payment_modes");
            com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentComponentBuilder paymentComponentBuilder = new CFPaymentComponent.CFPaymentComponentBuilder();
            for (int i = 0; i < jPaymentModes.length(); i++) {
                // Each entry must be the exact name of a CFPaymentModes constant; modes are added
                // in array order.
                paymentComponentBuilder.add(CFPaymentComponent.CFPaymentModes.valueOf(jPaymentModes.getString(i)));
            }

            final String platform = j.getString("platform");
            // Needs at least eight parts; parts 4 to 6 are not read. For example, a-b-c-d-e-f-g-h
            // gives framework a with version d, flavour b with version c, and browser version h.
            // With fewer parts, indexing throws and the method returns null.
            final String[] frameworks = platform.split("-");

            payment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                    .setSession(s)
                    .setCFUIPaymentModes(paymentComponentBuilder.build())
                    .setCFNativeCheckoutUITheme(theme)
                    .build();

            payment.setCfSDKFlavour(CFPayment.CFSDKFlavour.fromString(frameworks[1]).withVersion(frameworks[2]));
            payment.setCfsdkFramework(CFPayment.CFSDKFramework.fromString(frameworks[0]).withVersion(frameworks[3]));
            payment.withBrowserVersion(frameworks[7]);

        } catch (Exception e) {

            Logger.debug("ConversionUtils", e.getMessage());
            return null;
        }

        return payment;
    }


    /**
     * Maps each UI mode to the SDK mode of the same name, keeping input order. A mode outside the
     * seven listed cases is left out, and duplicates collapse.
     */
    public static LinkedHashSet<CFPaymentModes> toSdkPaymentModes(LinkedHashSet<com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes> enabledPaymentModes) {

        LinkedHashSet<CFPaymentModes> sdkModes = new LinkedHashSet<>();

        for (com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes paymentMode : enabledPaymentModes) {
            switch (paymentMode) {
                case CARD:
                    sdkModes.add(CFPaymentModes.CARD);
                    break;
                case UPI:
                    sdkModes.add(CFPaymentModes.UPI);
                    break;
                case NB:
                    sdkModes.add(CFPaymentModes.NB);
                    break;
                case WALLET:
                    sdkModes.add(CFPaymentModes.WALLET);
                    break;
                case EMI:
                    sdkModes.add(CFPaymentModes.EMI);
                    break;
                case PAY_LATER:
                    sdkModes.add(CFPaymentModes.PAY_LATER);
                    break;
                case PAYPAL:
                    sdkModes.add(CFPaymentModes.PAYPAL);
                    break;
            }
        }

        return sdkModes;
    }

    /**
     * Null or empty input gives []; otherwise each mode becomes a JSON string, in list order.
     */
    public static String toJsonArray(final List<String> modes) {

        JSONArray jsonArray = new JSONArray();

        if (modes != null && modes.size() > 0) {
            for (String mode : modes) {
                jsonArray.put(mode);
            }
        }

        return jsonArray.toString();
    }

    /**
     * Writes the shape parseCheckoutPayment reads. environment is stored as the constant name so
     * valueOf can read it back.
     */
    public static String toJson(final CFDropCheckoutPayment payment) {

        JSONObject j = new JSONObject();
        JSONObject s = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        JSONObject uiConfig = new JSONObject();

        try {


            s.put("orderId", payment.getCfSession().getOrderId());
            s.put("environment", payment.getCfSession().getCFEnvironment().name());
            s.put("payment_session_id", payment.getCfSession().getPaymentSessionID());

            j.putOpt("session", s);

            Iterator<com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes> it = payment.getCfuiPaymentModes().getEnabledPaymentModes().iterator();
            while (it.hasNext()) {
                jsonArray.put(it.next().name());
            }

            j.put("payment_modes", jsonArray);

            uiConfig.put("primaryTextColor", payment.getCFNativeCheckoutUIConfiguration().getPrimaryTextColor());
            uiConfig.put("secondaryTextColor", payment.getCFNativeCheckoutUIConfiguration().getSecondaryTextColor());
            uiConfig.put("backgroundColor", payment.getCFNativeCheckoutUIConfiguration().getBackgroundColor());
            uiConfig.put("navigationBarBackgroundColor", payment.getCFNativeCheckoutUIConfiguration().getNavigationBarBackgroundColor());
            uiConfig.put("navigationBarTextColor", payment.getCFNativeCheckoutUIConfiguration().getNavigationBarTextColor());
            uiConfig.put("buttonBackgroundColor", payment.getCFNativeCheckoutUIConfiguration().getButtonBackgroundColor());
            uiConfig.put("buttonTextColor", payment.getCFNativeCheckoutUIConfiguration().getButtonTextColor());

            j.put("ui_config", uiConfig);

            // parseCheckoutPayment later splits this value on dashes, so it must keep that layout
            // to round-trip.
            j.put("platform", payment.getSource());

        } catch (JSONException e) {
            // On a JSON error, the partly built object is still returned, missing the keys after
            // the failing one.
            Logger.debug("ConversionUtils", e.getMessage());
        }

        return j.toString();
    }

    /**
     * Invalid JSON gives an empty list; if one element fails, the items read before it are kept.
     */
    public static List<String> parseStringList(String content) {

        List<String> refinedList = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(content);

            for (int k = 0; k < jsonArray.length(); k++) {
                String str = jsonArray.getString(k);
                refinedList.add(str);
            }
        } catch (JSONException e) {

            Logger.debug("ConversionUtils", e.getMessage());
        }

        return refinedList;

    }
}
