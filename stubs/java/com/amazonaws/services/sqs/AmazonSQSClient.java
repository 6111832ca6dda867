/* Stand-in for the AWS SDK's AmazonSQSClient (stubs/): sendMessage appends the body as one line to
 * <root>/sqs/<queue name>, the queue name being the last path segment of the queue URL. Line breaks
 * and backslashes in a body are escaped (\n, \r, \\) so each message stays one line. */
package com.amazonaws.services.sqs;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.amazonaws.util.StubStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AmazonSQSClient {

    private static final Object LOCK = new Object();

    private final CognitoCachingCredentialsProvider credentialsProvider;

    public AmazonSQSClient(CognitoCachingCredentialsProvider credentialsProvider) {
        if (credentialsProvider == null) {
            throw new IllegalArgumentException("credentials provider must not be null");
        }
        this.credentialsProvider = credentialsProvider;
    }

    public void sendMessage(SendMessageRequest request) {
        String url = request.getQueueUrl();
        String body = request.getMessageBody();
        if (url == null || url.trim().isEmpty()) {
            throw new IllegalArgumentException("queue URL must not be empty");
        }
        if (body == null) {
            throw new IllegalArgumentException("message body must not be null");
        }
        File dir = new File(StubStorage.root(credentialsProvider.getContext()), "sqs");
        File queueFile = new File(dir, StubStorage.safeName(queueName(url)));
        String line = body.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r") + "\n";
        synchronized (LOCK) {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(queueFile, true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new RuntimeException("Unable to send message to " + url, e);
            }
        }
    }

    /** The last path segment of the URL, ignoring any query and trailing slashes. */
    private static String queueName(String url) {
        String path = url.trim();
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
