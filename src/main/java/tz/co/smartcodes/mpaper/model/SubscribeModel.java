package tz.co.smartcodes.mpaper.model;

/**
 * A subscription offer: its price as shown (money) and the number of papers (count).
 */
public class SubscribeModel {
    /**
     * Both are kept as display text; nothing here parses them as numbers.
     */
    private final String money;
    private final String count;

    public SubscribeModel(String money, String count) {
        this.money = money;
        this.count = count;
    }

    public String getMoney() {
        return money;
    }

    public String getCount() {
        return count;
    }
}
