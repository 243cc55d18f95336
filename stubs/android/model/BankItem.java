// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class BankItem {
    public String name = "", code = "";

    public String getDisplayName() {
        return name;
    }
}
