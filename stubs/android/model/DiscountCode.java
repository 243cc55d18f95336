// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class DiscountCode {
    private String code = "", description = "";

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
