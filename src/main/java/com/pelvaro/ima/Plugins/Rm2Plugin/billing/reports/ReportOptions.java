package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

/** The farm's report options, a set of bits (2: the reports show the currency symbol). */
public class ReportOptions {
    private int value;

    public int getValue() { return value; }

    public void setValue(int value) { this.value = value; }

    /** Whether the option bit (a mask) is set. */
    public boolean isOptionSet(int option) { return (value & option) != 0; }

    public boolean equals(Object o) { return o instanceof ReportOptions && ((ReportOptions) o).value == value; }

    public int hashCode() { return value; }
}
