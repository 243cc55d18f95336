// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class EmiBank {
    private String name = "", logoPath = "";

    public String getName() {
        return name;
    }

    public String getLogoPath() {
        return logoPath;
    }
}
