// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class NetbankingBank {
    private String bankName = "", imageName = "";

    public String getBankName() {
        return bankName;
    }

    public String getImageName() {
        return imageName;
    }
}
