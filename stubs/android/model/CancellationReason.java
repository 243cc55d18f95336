// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class CancellationReason {
    private String reason = "";
    private boolean selected;

    public String getReason() {
        return reason;
    }

    public boolean isSelected() {
        return selected;
    }
}
