// Stand-in for a listener of Easebuzz's payment kit (not served).
package listeners;

import model.EmiPlan;

public interface EmiPlanListener {
    void selectPlan(EmiPlan plan, int position);
}
