package com.pelvaro.ima.Plugins.Rm2Plugin.billing.model;

import java.text.DecimalFormatSymbols;

/** The currency the console shows charges in. */
public class CurrencySettings {
    private CurrencySettings() { }

    /** The symbol of the console locale's currency. */
    public static String getSymbol() { return DecimalFormatSymbols.getInstance().getCurrencySymbol(); }
}
