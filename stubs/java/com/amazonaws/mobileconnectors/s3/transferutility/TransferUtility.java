/* Stand-in for the AWS SDK's TransferUtility (stubs/): S3 buckets are folders under the local root
 * (system property aws.stub.root, else <files dir>/aws-stub) and a key is a file path inside its
 * bucket folder. Each download/upload copies the bytes on its own background thread and reports
 * IN_PROGRESS, progress per chunk copied, then COMPLETED; or onError and FAILED when the object
 * (download) or the local file (upload) is missing or the copy fails. Transfer ids count up from
 * 1. */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.util.StubStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;

    private TransferUtility(Context context) {
        this.context = context;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;

        public Builder s3Client(AmazonS3Client s3) {
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(context.getApplicationContext());
        }
    }

    /** Copies the object bucket/key to file. */
    public TransferObserver download(String bucket, String key, File file) {
        return start(bucket, key, file, true);
    }

    /** Copies file to the object bucket/key. */
    public TransferObserver upload(String bucket, String key, File file) {
        return start(bucket, key, file, false);
    }

    private TransferObserver start(String bucket, String key, File file, boolean download) {
        TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement());
        File root = StubStorage.root(context);
        Thread worker = new Thread(() -> run(observer, root, bucket, key, file, download),
                "aws-stub-transfer");
        worker.setDaemon(true);
        worker.start();
        return observer;
    }

    private static void run(TransferObserver observer, File root, String bucket, String key, File file,
            boolean download) {
        observer.stateChanged(TransferState.IN_PROGRESS);
        try {
            File object = new File(new File(root, bucket), key);
            File from = download ? object : file;
            File to = download ? file : object;
            if (!from.isFile()) {
                throw new FileNotFoundException((download ? "No such object: " + bucket + "/" + key
                        : "No such file: " + file));
            }
            copy(observer, from, to);
            observer.stateChanged(TransferState.COMPLETED);
        } catch (Exception e) {
            observer.error(e);
            observer.stateChanged(TransferState.FAILED);
        }
    }

    private static void copy(TransferObserver observer, File from, File to) throws IOException {
        long total = from.length();
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long done = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                done += n;
                observer.progressChanged(done, total);
            }
        }
    }
}
