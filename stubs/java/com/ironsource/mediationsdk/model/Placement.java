/* Stand-in for IronSource's Placement (stubs/): the placement a rewarded video was shown in. */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String name;

    public Placement(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Placement(" + name + ")";
    }
}
