/*
 * Keeps one Amazon SQS client per caller-chosen name and sends message bodies through it, using
 * Cognito identity-pool credentials and the region mapping from AmazonS3Helper.getRegion.
 */
package com.belroren;

import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.mivetix.gartcore.CoreActivity;

import java.util.HashMap;

public class AmazonSQSHelper {
    
    private static HashMap<String, AmazonSQSClient> clients = new HashMap<String, AmazonSQSClient>();
    
    public static boolean init( int accountId, int region, String identityPoolId, String clientName )
    {
        // A name that is already registered returns true without rebuilding, so the first pool and
        // region given for it stay in use.
        if ( clients.containsKey( clientName ) )
            return true;
        
        try
        {
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    CoreActivity.getActivity().getApplicationContext(),
                    identityPoolId, // Identity Pool ID
                    AmazonS3Helper.getRegion( region ) // Region
            );

            AmazonSQSClient sqsClient = new AmazonSQSClient( credentialsProvider );
            clients.put( clientName, sqsClient );
        }
        catch ( Exception e )
        {
            Log.e( "SVApp", e.toString() );
            return false;
        }
        return true;
    }

    /**
     * The client name must have been registered by a successful init, because get returns null for
     * an unknown name; queue is the queue URL.
     */
    public static void sendMessage( final String client, final String queue, final String msg )
    {
        SendMessageRequest request = new SendMessageRequest().withQueueUrl( queue )
                .withMessageBody( msg );
        
        clients.get( client ).sendMessage( request );
    }
}
