// Stand-in for the simonvt NumberPicker fork (net.simonvt.numberpicker): a small working
// replacement of the members this app calls, written from its callers, built on the platform
// android.widget.NumberPicker.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * The platform number picker (usable in layouts), showing its values with at least two digits
 * ("07"), as the app's hour and minute pickers want. The fork's extras: {@link #setValue(int,
 * Formatter)} sets the value together with the formatter to show it with, and
 * {@link #getValueStr()} gives the current value as shown.
 */
public class NumberPicker extends android.widget.NumberPicker {

    private static final Formatter TWO_DIGITS = new Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    private Formatter formatter = TWO_DIGITS;

    public NumberPicker(Context context) {
        super(context);
        setFormatter(TWO_DIGITS);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormatter(TWO_DIGITS);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFormatter(TWO_DIGITS);
    }

    /**
     * Sets the value, and the formatter that shows the values; null keeps two digits. A value
     * outside min..max is pulled inside it, as the platform picker does.
     */
    public void setValue(int value, Formatter formatter) {
        this.formatter = formatter == null ? TWO_DIGITS : formatter;
        setFormatter(this.formatter);
        setValue(value);
    }

    /**
     * The current value as shown: the displayed value when the picker has displayed values,
     * otherwise the value through the formatter.
     */
    public String getValueStr() {
        String[] displayed = getDisplayedValues();
        if (displayed != null) {
            int index = getValue() - getMinValue();
            if (index >= 0 && index < displayed.length) {
                return displayed[index];
            }
        }
        return formatter.format(getValue());
    }
}
