package tz.co.smartcodes.mpaper.model;

/**
 * A preset top-up amount; one at a time is selected.
 */
public class AmountOptionModel {
    private final String amount;
    /**
     * Nothing here clears the other options, so keeping only one selected is left to the caller.
     */
    private boolean selected = false;

    public AmountOptionModel(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
