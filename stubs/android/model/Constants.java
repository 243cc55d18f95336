// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class Constants {
    public static double couponLimit = 0, selectedCouponTotal = 0;
    public static String IMAGE_BASE_URL = "";
    public static int couponPlaceholderImage = android.R.drawable.ic_menu_gallery;
    public static int emiBankPlaceholderImage = android.R.drawable.ic_menu_gallery;
    public static int paymentOptionPlaceholderImage = android.R.drawable.ic_menu_gallery;
    public static int DEFAULT_IMAGE = android.R.drawable.ic_menu_gallery;
    public static int DEFAULT_CARD_IMAGE = android.R.drawable.ic_menu_gallery;
    public static int checkedImage = android.R.drawable.checkbox_on_background;
    public static int uncheckedImage = android.R.drawable.checkbox_off_background;
    public static int SELECT_IMAGE = android.R.drawable.checkbox_on_background;
}
