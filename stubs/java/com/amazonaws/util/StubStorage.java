/* Part of the AWS stand-ins (stubs/), not an SDK class: where the local S3 buckets and SQS queues live.
 * The root is the system property aws.stub.root if set, else <files dir>/aws-stub. */
package com.amazonaws.util;

import android.content.Context;

import java.io.File;

public final class StubStorage {

    public static final String ROOT_PROPERTY = "aws.stub.root";

    private StubStorage() {
    }

    public static File root(Context context) {
        String root = System.getProperty(ROOT_PROPERTY);
        if (root != null && !root.isEmpty()) {
            return new File(root);
        }
        return new File(context.getFilesDir(), "aws-stub");
    }
}
