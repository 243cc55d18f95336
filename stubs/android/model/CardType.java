// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class CardType {
    private final String imageName;

    public CardType(String name) {
        imageName = name == null ? "" : name.toLowerCase() + ".png";
    }

    public String getImageName() {
        return imageName;
    }
}
