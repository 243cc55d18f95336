// Stand-in for a listener of Easebuzz's payment kit (not served).
package listener;

import model.UpiOption;

public interface UpiOptionListener {
    void selectUPIOption(UpiOption option, int position);
}
