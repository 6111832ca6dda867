/* Stand-in for the AWS SDK's TransferState (stubs/): the states a local transfer reports. */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS,
    PAUSED,
    CANCELED,
    FAILED,
    COMPLETED
}
