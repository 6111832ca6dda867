/* Stand-in for IronSource's Placement (stubs/): the placement a rewarded video was shown in. */
package com.ironsource.mediationsdk.model;

public class Placement {
}
