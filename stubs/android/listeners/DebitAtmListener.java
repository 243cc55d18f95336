// Stand-in for a listener of Easebuzz's payment kit (not served).
package listeners;

import model.BankItem;

public interface DebitAtmListener {
    void selectDebitAtmOption(BankItem bank, int position);
}
