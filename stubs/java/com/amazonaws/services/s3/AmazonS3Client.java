/* Stand-in for the AWS SDK's AmazonS3Client (stubs/): the client handed to TransferUtility, which
 * does the (local) transfers. */
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

public class AmazonS3Client {

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }
}
