// Stand-in for a data model of Easebuzz's payment kit (not served).
package model;

public class EmiPlan {
    private String planName = "", interestRate = "";
    private double instalment, totalCost;

    public String getPlanName() {
        return planName;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public double getInstalment() {
        return instalment;
    }

    public double getTotalCost() {
        return totalCost;
    }
}
