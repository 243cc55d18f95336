// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class SavedCard {
    public int id;
    public String cardNumber = "", cardType = "", cvv = "";
}
