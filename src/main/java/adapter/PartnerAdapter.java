/*
 * Shows each partner as one row of the platform's single-line list layout. ArrayAdapter writes
 * each item's toString into the row's text view, and toString returns the partner's name.
 */
package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the member's partners by name.
 */
public class PartnerAdapter extends ArrayAdapter<PartnerAdapter.Item> {

    public PartnerAdapter(Context context, List<Item> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    /**
     * Holds one partner's name, code and id; only the name is shown in the row.
     */
    public static class Item {
        private final String name;
        private final String code;
        private final String id;

        public Item(String name, String code, String id) {
            this.name = name;
            this.code = code;
            this.id = id;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
