package app.util;

import android.text.InputFilter;

import com.lannoza.model.ScoreModel;

import java.util.ArrayList;

/** The app's switches: build-time ones, and those the server's app data sets at start. */
public class AppConfig {
    public static boolean isDebug = false;
    public static boolean analyticsEnabled = true;
    public static boolean includeExtraBalance = false;
    public static boolean useAlternateBalance = false;
    public static boolean adDialogShown = false;
    /** Games: test mode uses each game's test URLs and shows them. */
    public static boolean isTestMode = false;
    public static boolean findPeopleEnabled = true;
    public static int guruListLimit = 10;
    public static boolean bonusEnabled = false;
    /** Contests: most entries of one team in one join; teams may join a contest several at once; winners screen is live. */
    public static int maxContestQty = 50;
    public static boolean multiContestEnabled = true, isFeatureLive = false;
    public static boolean useInstantKyc = false;
    /** Deposit: take the amount from the amount field when the payment sheet opens. */
    public static boolean useInputAmount = true;

    public static boolean depositEnabled, withdrawEnabled, ludoEnabled, opinioEnabled, referEnabled, kycEnabled;
    public static int minAmount, minWithdraw;
    /** The innings of the match whose scorecard is open, shared by its scorecard and overs tabs. */
    public static ArrayList<ScoreModel> scoreList = new ArrayList<>();

    /** Digits only. */
    public static InputFilter phoneInputFilter = (source, start, end, dest, dstart, dend) ->
            source.subSequence(start, end).toString().replaceAll("[^0-9]", "");
    /** No spaces. */
    public static InputFilter textInputFilter = (source, start, end, dest, dstart, dend) ->
            source.subSequence(start, end).toString().replaceAll("\\s", "");
}
