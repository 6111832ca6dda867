/* Stand-in for the AWS SDK's Regions (stubs/): the regions AmazonS3Helper.getRegion maps, plus
 * DEFAULT_REGION. */
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1,
    US_WEST_1,
    US_WEST_2,
    EU_WEST_1,
    EU_CENTRAL_1,
    AP_SOUTHEAST_1,
    AP_NORTHEAST_1,
    AP_NORTHEAST_2,
    AP_SOUTHEAST_2,
    SA_EAST_1,
    CN_NORTH_1;

    public static final Regions DEFAULT_REGION = US_WEST_2;
}
