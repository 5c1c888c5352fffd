package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import java.util.Vector;

/**
 * A profile's fees as the parallel lists the billing service sends: the names, four weekly lists
 * of seven entries a fee and five charge lists of one entry a fee, in the order of the fees.
 */
class FeeTable {
    private final Vector names = new Vector();
    private final Vector[] weekly = {new Vector(), new Vector(), new Vector(), new Vector()};
    private final Vector[] charges = {new Vector(), new Vector(), new Vector(), new Vector(), new Vector()};

    FeeTable(Vector fees) {
        for (int i = 0; i < fees.size(); i++) {
            Fee fee = (Fee) fees.get(i);
            names.add(fee.getName());
            for (int w = 0; w < weekly.length; w++)
                weekly[w].addAll(fee.getSchedule().get(w));
            for (int c = 0; c < charges.length; c++)
                charges[c].add(Long.valueOf(fee.getCharges().get(c)));
        }
    }

    Vector getFeeNames() { return names; }
    Vector getLimitTimeFirstSlab() { return weekly[0]; }
    Vector getRateTimeFirstSlab() { return weekly[1]; }
    Vector getFirstSlabMin() { return weekly[2]; }
    Vector getFirstSlabMax() { return weekly[3]; }
    Vector getRateOccurance() { return charges[0]; }
    Vector getMinRateOccurance() { return charges[1]; }
    Vector getMaxRateOccurance() { return charges[2]; }
    Vector getCapRateQty() { return charges[3]; }
    Vector getCapRateAggregate() { return charges[4]; }
}
