// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class PaymentOption {
    public String name = "", imageName = "";
}
