package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

/** One fee of a fee profile: its name, its weekly schedule and its charges. Fixed once made. */
class Fee {
    private final String name;
    private final WeeklySchedule schedule;
    private final UsageCharges charges;

    Fee(String name, WeeklySchedule schedule, UsageCharges charges) {
        this.name = name;
        this.schedule = schedule;
        this.charges = charges;
    }

    String getName() { return name; }
    WeeklySchedule getSchedule() { return schedule; }
    UsageCharges getCharges() { return charges; }

    public boolean equals(Object o) {
        if (!(o instanceof Fee))
            return false;
        Fee f = (Fee) o;
        return name.equals(f.name) && schedule.equals(f.schedule) && charges.equals(f.charges);
    }

    public int hashCode() { return name.hashCode(); }

    public String toString() { return name; }
}
