// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class CouponItem {
    public float price;
    public int selected;
    public String imageUrl = "", brandName = "", offerTitle = "";
}
