/*
 * Holds the profile-wide fee settings as final fields: three slab numbers, three texts and a
 * UsageCharges of five charges. The five charge getters read that UsageCharges by index 0 to 4, in
 * the order time, quantity, occurrence, day, month. Equality compares every field, while the hash
 * uses only the charges; this stays consistent because equal settings always have equal charges.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

/**
 * The profile-wide settings of a fee profile: the three slabs, the currency symbol, the name of
 * the time units, the trailer and the profile's usage charges. Fixed once made; clone gives an
 * equal copy.
 */
class FeeSettings implements Cloneable {
    private final int firstSlab;
    private final int secondSlab;
    private final int thirdSlab;
    private final String currencySymbol;
    private final String timeUnitsName;
    private final String trailer;
    private final UsageCharges charges;

    /**
     * The default settings: every slab and every charge is zero.
     */
    FeeSettings() { this(0, 0, 0, "", "", "", new UsageCharges(0, 0, 0, 0, 0)); }

    FeeSettings(int firstSlab, int secondSlab, int thirdSlab, String currencySymbol, String timeUnitsName,
                String trailer, UsageCharges charges) {
        this.firstSlab = firstSlab;
        this.secondSlab = secondSlab;
        this.thirdSlab = thirdSlab;
        this.currencySymbol = currencySymbol;
        this.timeUnitsName = timeUnitsName;
        this.trailer = trailer;
        this.charges = charges;
    }

    long getTimeCharge() { return charges.get(0); }
    long getQuantityCharge() { return charges.get(1); }
    long getOccurrenceCharge() { return charges.get(2); }
    long getDayCharge() { return charges.get(3); }
    long getMonthCharge() { return charges.get(4); }
    int getFirstSlab() { return firstSlab; }
    int getSecondSlab() { return secondSlab; }
    int getThirdSlab() { return thirdSlab; }
    String getCurrencySymbol() { return currencySymbol; }
    String getTimeUnitsName() { return timeUnitsName; }
    String getTrailer() { return trailer; }

    public boolean equals(Object o) {
        if (!(o instanceof FeeSettings))
            return false;
        FeeSettings s = (FeeSettings) o;
        return firstSlab == s.firstSlab && secondSlab == s.secondSlab && thirdSlab == s.thirdSlab
                && currencySymbol.equals(s.currencySymbol) && timeUnitsName.equals(s.timeUnitsName)
                && trailer.equals(s.trailer) && charges.equals(s.charges);
    }

    public int hashCode() { return charges.hashCode(); }

    public Object clone() {
        try {
            // Object.clone copies the fields shallowly, so the copy shares the same strings and
            // UsageCharges; none of these can change, so the copy stays equal to the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; it is wrapped as unchecked so
            // clone needs no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
