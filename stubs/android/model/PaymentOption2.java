// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class PaymentOption2 {
    private int iconResource;
    private String title = "", note = "";

    public int getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }
}
