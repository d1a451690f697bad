package tz.co.smartcodes.mpaper.model;

/**
 * A payment channel of the wallet: its logo and its channel number (position), the number the
 * server lists channels by.
 */
public class PaymetModel {
    /**
     * Logo shown for the channel; position is the channel number the server lists channels by.
     */
    private final int icon;
    private final int position;

    public PaymetModel(int icon, int position) {
        this.icon = icon;
        this.position = position;
    }

    public int getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }
}
