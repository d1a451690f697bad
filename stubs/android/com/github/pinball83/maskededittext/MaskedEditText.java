/*
 * Stand-in for pinball83's MaskedEditText (the library is not served): an EditText that applies its
 * mask as the user types. The mask comes from the layout's "mask" attribute (e.g. "+255 *** *** ***"),
 * where each "notMaskedSymbol" (default "*") is a slot for one typed letter or digit and every other
 * character is shown as it stands; the text shows the mask up to the next empty slot. Typed or pasted
 * characters that match the mask's own characters at that place are skipped, and deleting a mask
 * character deletes the typed character before it. getUnmaskedText() gives the typed characters
 * only. Without a mask it is a plain EditText. (Both attributes are read by name, so the app's res
 * must declare them, e.g. <attr name="mask" format="string"/>, for aapt to accept them in a layout.)
 */
package com.github.pinball83.maskededittext;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskedEditText extends EditText {
    private String mask;
    private char slot = '*';
    private final StringBuilder typed = new StringBuilder();
    private boolean formatting;
    private int cursorSlot;

    public MaskedEditText(Context context) {
        this(context, null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("mask".equals(name)) {
                    mask = attributeString(attrs, i);
                } else if ("notMaskedSymbol".equals(name)) {
                    String symbol = attributeString(attrs, i);
                    if (symbol != null && !symbol.isEmpty()) slot = symbol.charAt(0);
                }
            }
        }
        if (mask != null && mask.isEmpty()) mask = null;
        addTextChangedListener(new MaskWatcher());
        CharSequence initial = getText();
        if (mask != null && initial != null && initial.length() > 0) setText(initial.toString());
    }

    private String attributeString(AttributeSet attrs, int index) {
        String value = attrs.getAttributeValue(index);
        if (value != null && value.startsWith("@")) {
            int id = attrs.getAttributeResourceValue(index, 0);
            if (id != 0) return getResources().getString(id);
        }
        return value;
    }

    /** The characters the user typed into the mask's slots; the whole text when there is no mask. */
    public String getUnmaskedText() {
        Editable text = getText();
        if (mask == null) return text == null ? "" : text.toString();
        return typed.toString();
    }

    private int slotCount() {
        int n = 0;
        for (int i = 0; i < mask.length(); i++) if (mask.charAt(i) == slot) n++;
        return n;
    }

    /** How many slots lie before a position of the mask. */
    private int slotsBefore(int position) {
        int n = 0;
        for (int i = 0; i < Math.min(position, mask.length()); i++) if (mask.charAt(i) == slot) n++;
        return n;
    }

    private String format() {
        StringBuilder out = new StringBuilder();
        if (typed.length() == 0) return "";
        int next = 0;
        for (int i = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            if (c == slot) {
                if (next >= typed.length()) break;
                out.append(typed.charAt(next++));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** The text position just after the given number of filled slots. */
    private int positionAfterSlots(String formatted, int slots) {
        if (slots <= 0) {
            int first = mask.indexOf(slot);
            return Math.min(first < 0 ? 0 : first, formatted.length());
        }
        int seen = 0;
        for (int i = 0; i < formatted.length() && i < mask.length(); i++) {
            if (mask.charAt(i) == slot && ++seen == slots) return i + 1;
        }
        return formatted.length();
    }

    private class MaskWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (formatting || mask == null) return;
            int first = Math.min(slotsBefore(start), typed.length());
            int removed = slotsBefore(start + before) - slotsBefore(start);
            if (before > 0 && removed == 0 && count == 0 && first > 0) {
                // Only mask characters were deleted: delete the typed character before them.
                first--;
                removed = 1;
            }
            typed.delete(first, Math.min(first + removed, typed.length()));

            StringBuilder added = new StringBuilder();
            int position = start;
            for (int i = start; i < start + count; i++) {
                char c = s.charAt(i);
                if (position < mask.length() && mask.charAt(position) != slot && mask.charAt(position) == c) {
                    position++;
                    continue;
                }
                while (position < mask.length() && mask.charAt(position) != slot) position++;
                if (position >= mask.length()) break;
                if (!Character.isLetterOrDigit(c)) continue;
                added.append(c);
                position++;
            }
            typed.insert(first, added);
            int max = slotCount();
            if (typed.length() > max) typed.setLength(max);
            cursorSlot = Math.min(first + added.length(), typed.length());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (formatting || mask == null) return;
            formatting = true;
            try {
                String formatted = format();
                if (!formatted.contentEquals(editable)) editable.replace(0, editable.length(), formatted);
                Selection.setSelection(editable, positionAfterSlots(formatted, cursorSlot));
            } finally {
                formatting = false;
            }
        }
    }
}
