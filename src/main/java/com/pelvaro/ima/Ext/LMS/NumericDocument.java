package com.pelvaro.ima.Ext.LMS;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The text of a number field: takes only the allowed characters, at most the maximum length, and
 * only text whose value stays inside the range. Text that breaks a rule is not taken.
 */
public class NumericDocument extends PlainDocument {
    private final String allowed;
    private long min = 0;
    private long max = Long.MAX_VALUE;
    private int maxLength = Integer.MAX_VALUE;

    public NumericDocument(String allowed) { this.allowed = allowed; }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

    public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
        if (text == null || text.length() == 0)
            return;
        for (int i = 0; i < text.length(); i++)
            if (allowed.indexOf(text.charAt(i)) < 0)
                return;
        String now = getText(0, getLength());
        String next = now.substring(0, offset) + text + now.substring(offset);
        if (next.length() > maxLength)
            return;
        try {
            long value = Long.parseLong(next);
            if (value < min || value > max)
                return;
        } catch (NumberFormatException e) {
            return;
        }
        super.insertString(offset, text, a);
    }
}
