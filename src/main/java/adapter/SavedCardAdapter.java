/*
 * Lists saved cards and lets the user select one. The selected row shows a CVV field, and card
 * choice, CVV entry and deletion are reported to a SavedCardListener. Selection is tracked in
 * three places: defaultCardId names the card to select automatically while rows are bound,
 * selectedPosition holds the index last selected, and selectedView holds the highlighted row
 * layout. getView rebinds the handlers on each call, and when the bound card matches defaultCardId
 * it calls selectCard. selectCard first clears the previous row's error, CVV and background, then
 * highlights the new row. setListener must be called before rows are bound, because binding and
 * the handlers call the listener directly.
 */
package adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import listener.CardActionHelper;
import listener.SavedCardListener;

import com.easebuzz.payment.kit.DeviceConfig;
import com.easebuzz.payment.kit.PaymentHelper;
import com.easebuzz.payment.kit.R;

import model.CardType;
import model.Constants;
import model.SavedCard;

import java.util.ArrayList;
import java.util.List;

public class SavedCardAdapter extends ArrayAdapter<SavedCard> {
    private Activity activity;
    private List<SavedCard> cards;
    /**
     * Static, so every instance of this adapter shares one selected index instead of each list
     * having its own.
     */
    private static int selectedPosition = -1;
    /**
     * Also static. The constructor resets it to true, and applySelectedCard shows the CVV field
     * only while it is true.
     */
    private static boolean cvvVisible = true;
    /**
     * The main layout of the highlighted row. Error display and resetting go through it, so it is
     * null until the first selection.
     */
    private View selectedView;
    private PaymentHelper imageLoader;
    private SavedCardListener listener;
    /**
     * Id of the card to select automatically during binding; at -1, no card is selected unless one
     * actually has that id.
     */
    private int defaultCardId = -1;

    public DeviceConfig deviceConfig;

    public CardActionHelper cardHelper;

    public SavedCardAdapter(Activity activity, ArrayList<SavedCard> cards, DeviceConfig deviceConfig) {
        super(activity, R.layout.pwe_item_saved_card, cards);
        this.activity = activity;
        this.cvvVisible = true;
        this.cards = cards;
        this.imageLoader = new PaymentHelper(activity);
        this.deviceConfig = deviceConfig;
        cardHelper = new CardActionHelper();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CardViewHolder viewHolder;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pwe_item_saved_card, null, true);
            viewHolder = new CardViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CardViewHolder) convertView.getTag();
        }

        viewHolder.cardNumberText.setText(cards.get(position).cardNumber);
        // Every bound row starts with its CVV field hidden; only selectCard shows it, and only on
        // the selected row.
        viewHolder.cvvEdit.setVisibility(View.INVISIBLE);
        final CardViewHolder capturedHolder = viewHolder;

        viewHolder.cvvEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus styling applies only when the device type is "TV"; other device types keep
                // their background.
                if(deviceConfig.getPWEDeviceType().equals("TV")) {
                    capturedHolder.cvvEdit.setBackground(hasFocus ?
                            activity.getResources().getDrawable(R.drawable.pwe_android_tv_image_edit_text) :
                            activity.getResources().getDrawable(R.drawable.custom_background_white)
                    );
                }
            }
        });

        try {
            CardType cardType = imageLoader.getCardTypeObject(cards.get(position).cardType);
            String imageUrl = Constants.IMAGE_BASE_URL + cardType.getImageName();
            imageLoader.setImageToImageView(imageUrl, viewHolder.cardTypeImage, Constants.DEFAULT_CARD_IMAGE);
        } catch (Exception e) {}


        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardHelper.onCardClick(activity);
                // Touch selection works only on "NORMAL" devices, and tapping the row that is
                // already selected does nothing. Setting defaultCardId first triggers a rebind of
                // all rows, and the listener's default-selection flag is set to false before the
                // row is selected.
                if(deviceConfig.getPWEDeviceType().equals("NORMAL")) {
                    if (selectedPosition != position) {
                        setDefaultCardId(cards.get(position).id);
                        listener.updateDefaultCardSelectionFlag(false);
                        selectCard(view, position);
                    }
                }
            }
        });

        // Removes the watcher left from this holder's previous binding, so a recycled row stops
        // writing CVV text into the card at its old position.
        if (viewHolder.cvvWatcher != null) viewHolder.cvvEdit.removeTextChangedListener(viewHolder.cvvWatcher);
        viewHolder.cvvWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Every edit stores the text on the card at this position and passes the card to
                // the listener. Non-empty text hides the error shown on the selected row.
                cards.get(position).cvv = s.toString();
                listener.updateCVV(cards.get(position), position);
                if(!s.toString().isEmpty()) showCardError(selectedView, "", false);
            }
        };
        viewHolder.cvvEdit.addTextChangedListener(viewHolder.cvvWatcher);

        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.deleteCard(cards.get(position), position);
            }
        });

        viewHolder.errorText.setOnClickListener(null);

        // The default card's row runs selectCard each time it is bound, so the listener receives
        // the flag set to true and a selectCard call after every notifyDataSetChanged that redraws
        // that row.
        if (getDefaultCardId() == cards.get(position).id) {
            listener.updateDefaultCardSelectionFlag(true);
            selectCard(viewHolder.mainLayout, position);
        }

        return convertView;
    }

    public int getDefaultCardId() {
        return this.defaultCardId;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    public void setCards(ArrayList<SavedCard> cards) {
        // Copies into a new list, so later changes to the caller's list do not reach getView or
        // getCount. A non-empty list makes its first card the default, which triggers a rebind; an
        // empty list keeps the previous default id.
        this.cards = new ArrayList<>();
        this.cards.addAll(cards);
        if(this.cards.size() > 0) this.setDefaultCardId(this.cards.get(0).id);
        notifyDataSetChanged();
    }

    public void selectCard(View v, int position) {
        try {
            // Moving to a different row clears that row's error and CVV and restores its plain
            // background. Selecting the same index again skips this step and only reapplies the
            // highlight.
            if (selectedPosition != position) {
                this.showCardError(selectedView, "", false);
                if (this.selectedView != null) this.resetCardView(selectedView);
            }
            this.selectedPosition = position;
            this.listener.selectCard(cards.get(position), position);
            applySelectedCard(v);
            selectedView = v;
        } catch (Exception | Error e) {}
    }

    private void applySelectedCard(View v) {
        LinearLayout layout = (LinearLayout) v;
        layout.setBackground(this.activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
        EditText cvvEdit = layout.findViewById(R.id.edit_cvv_number);
        // While the CVV is visible, the field is refilled from the cvv stored on the selected
        // card, so text typed earlier survives a rebind.
        if (this.cvvVisible) {
            cvvEdit.setVisibility(View.VISIBLE);
            cvvEdit.setText(cards.get(this.selectedPosition).cvv);
        } else {
            cvvEdit.setText("");
            cvvEdit.setVisibility(View.INVISIBLE);
            this.showCardError(selectedView, "", false);
        }
    }

    private void resetCardView(View v) {
        LinearLayout layout = (LinearLayout) v;
        EditText cvvEdit = layout.findViewById(R.id.edit_cvv_number);
        // Clearing the text fires the row's watcher, which writes an empty cvv onto the card that
        // the row is currently bound to.
        cvvEdit.getText().clear();
        cvvEdit.setVisibility(View.INVISIBLE);
        layout.setBackground(this.activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
    }

    private static class CardViewHolder {
        private ImageView cardTypeImage;
        private TextView cardNumberText, errorText;
        private EditText cvvEdit;
        private TextWatcher cvvWatcher;
        private ImageView removeButton;
        private LinearLayout mainLayout;

        public CardViewHolder(View root) {
            cardTypeImage = root.findViewById(R.id.img_card_type);
            cardNumberText = root.findViewById(R.id.text_saved_card_no);
            cvvEdit = root.findViewById(R.id.edit_cvv_number);
            removeButton = root.findViewById(R.id.ib_remove_card);
            mainLayout = root.findViewById(R.id.linear_main_layout);
            errorText = root.findViewById(R.id.text_saved_card_error);
        }
    }

    public void setListener(SavedCardListener listener) {
        this.listener = listener;
    }

    public void setDefaultCardId(int cardId) {
        this.defaultCardId = cardId;
        notifyDataSetChanged();
    }

    public void showError(String msg, boolean visibility) {
        this.showCardError(selectedView, msg, visibility);
    }

    private void showCardError(View v, String msg, boolean visibility) {
        try {
            // The error text is looked up through the view's parent. A null view, such as before
            // any selection, or a parent that is not a LinearLayout throws, and the exception is
            // swallowed, so nothing is shown.
            TextView errorText = ((LinearLayout) v.getParent()).findViewById(R.id.text_saved_card_error);
            if (visibility) {
                errorText.setText(msg);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception | Error e) {}
    }
}
