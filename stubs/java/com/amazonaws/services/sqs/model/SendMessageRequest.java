/* Stand-in for the AWS SDK's SendMessageRequest (stubs/): a queue URL and a message body. */
package com.amazonaws.services.sqs.model;

public class SendMessageRequest {

    private String queueUrl;
    private String messageBody;

    public SendMessageRequest withQueueUrl(String queueUrl) {
        this.queueUrl = queueUrl;
        return this;
    }

    public SendMessageRequest withMessageBody(String messageBody) {
        this.messageBody = messageBody;
        return this;
    }

    public String getQueueUrl() {
        return queueUrl;
    }

    public String getMessageBody() {
        return messageBody;
    }
}
