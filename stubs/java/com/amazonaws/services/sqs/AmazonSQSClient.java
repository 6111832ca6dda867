/* Stand-in for the AWS SDK's AmazonSQSClient (stubs/): sendMessage appends the body as one line to
 * <root>/sqs/<queue name>, the queue name being the last path segment of the queue URL. */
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
        this.credentialsProvider = credentialsProvider;
    }

    public void sendMessage(SendMessageRequest request) {
        String url = request.getQueueUrl();
        String body = request.getMessageBody();
        File dir = new File(StubStorage.root(credentialsProvider.getContext()), "sqs");
        File queueFile = new File(dir, queueName(url));
        String line = body + "\n";
        synchronized (LOCK) {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(queueFile, true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new RuntimeException("Unable to send message to " + url, e);
            }
        }
    }

    /** The last path segment of the URL. */
    private static String queueName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
