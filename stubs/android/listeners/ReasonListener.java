// Stand-in for a listener of Easebuzz's payment kit (not served).
package listeners;

import model.CancellationReason;

public interface ReasonListener {
    void selectReason(CancellationReason reason, boolean selected, int position);
}
