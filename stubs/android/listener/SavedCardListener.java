// Stand-in for a listener of Easebuzz's payment kit (not served).
package listener;

import model.SavedCard;

public interface SavedCardListener {
    void selectCard(SavedCard card, int position);

    void updateCVV(SavedCard card, int position);

    void deleteCard(SavedCard card, int position);

    void updateDefaultCardSelectionFlag(boolean flag);
}
