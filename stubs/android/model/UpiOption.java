// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class UpiOption {
    private String code = "", displayName = "", imageName = "";
    private boolean displayNameVisible;

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImageName() {
        return imageName;
    }

    public boolean isDisplayNameVisible() {
        return displayNameVisible;
    }
}
