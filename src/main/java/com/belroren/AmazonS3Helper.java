/*
 * Wraps the AWS TransferUtility for S3 downloads and uploads, reporting each transfer to
 * CoreLib.respondAws under a caller-supplied responder handle. init has to succeed first, since
 * download and upload use the static transferUtility it builds from Cognito identity-pool
 * credentials. The codes sent are 1..100 for progress, 0 for completion, -1 when paused, -2 when
 * canceled and -3 when retries are exhausted. A FAILED state restarts the transfer with one fewer
 * attempt.
 */
package com.belroren;

import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

import java.io.File;

public class AmazonS3Helper
{
    /**
     * Shared by all transfers; null until init succeeds.
     */
    private static TransferUtility transferUtility;
    
    /**
     * Maps the caller's numeric region code to an AWS region. Codes 1 to 11 are fixed, so 4 gives
     * EU_WEST_1, and any other value, including 0, falls back to DEFAULT_REGION. AmazonSQSHelper
     * uses the same mapping.
     */
    public static Regions getRegion( int regionCode )
    {
        switch ( regionCode )
        {
            case 1:
                return Regions.US_EAST_1;
            case 2:
                return Regions.US_WEST_1;
            case 3:
                return Regions.US_WEST_2;
            case 4:
                return Regions.EU_WEST_1;
            case 5:
                return Regions.EU_CENTRAL_1;
            case 6:
                return Regions.AP_SOUTHEAST_1;
            case 7:
                return Regions.AP_NORTHEAST_1;
            case 8:
                return Regions.AP_NORTHEAST_2;
            case 9:
                return Regions.AP_SOUTHEAST_2;
            case 10:
                return Regions.SA_EAST_1;
            case 11:
                return Regions.CN_NORTH_1;
        }
        return Regions.DEFAULT_REGION;
    }
    
    /**
     * Returns false if building the credentials, client or utility throws; transferUtility is then
     * left as it was.
     */
    public static boolean init( int accountId, int region, String identityPoolId )
    {
        try
        {
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    CoreActivity.getActivity().getApplicationContext(),
                    identityPoolId, // Identity Pool ID
                    getRegion( region ) // Region
            );

            AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);

            transferUtility =
                    TransferUtility.builder()
                            .s3Client(s3)
                            .context(CoreActivity.getActivity().getApplicationContext())
                            .build();
        }
        catch ( Exception e )
        {
            return false;
        }
        return true;
    }
    
    /**
     * Each attempt creates a new observer and listener, and all attempts report to the same
     * responder.
     */
    public static void download( final String bucket, final String key, final String target, final float timeout, final long responder, final int attemptsRemaining )
    {
        TransferObserver observer = transferUtility.download( bucket, key, new File( target ) );
        observer.setTransferListener( new TransferListener() {
            public void onStateChanged(int id, TransferState state) {
                
                switch ( state )
                {
                    case PAUSED:
                        CoreLib.respondAws( responder, -1 );
                        break;
                        
                    case CANCELED:
                        CoreLib.respondAws( responder, -2 );
                        break;
                        
                    case FAILED:
                        if ( attemptsRemaining > 0 )
                        {
                            // The partial file is deleted before retrying, so the next attempt
                            // starts from an empty target.
                            new File( target ).delete();
                            // With the default budget of 5, a download is tried up to six times
                            // before -3 is sent.
                            download( bucket, key, target, timeout, responder, attemptsRemaining - 1 );
                        }
                        else
                        {
                            CoreLib.respondAws( responder, -3 );
                        }
                        break;
                        
                    case COMPLETED:
                        CoreLib.respondAws( responder, 0 );
                        break;
                }
            }
            
            public void onProgressChanged(int id, long current, long total) {
                // The multiplication is done in long before dividing; 512 of 2048 bytes gives 25.
                // A zero total reports 100.
                int perc = total == 0 ? 100 : ( int ) ( current * 100 / total );
                // Zero percent is not sent, so 0 stays reserved for completion.
                if ( perc > 0 )
                {
                    CoreLib.respondAws( responder, perc );
                }
            }
            
            // Errors are only logged here; retries and the -3 report come from the FAILED state.
            public void onError(int id, Exception ex) {

                Log.e( "SVApp", "Error downloading from S3", ex );
            }
        } );
    }

    /**
     * Public entry that starts with a budget of five retries.
     */
    public static void download( final String bucket, final String key, final String targetFullFile, final float timeout, final long responder )
    {
        download( bucket, key, targetFullFile, timeout, responder, 5 );
    }

    /**
     * Private overload carrying the retry budget; the public overload starts it at 5.
     */
    private static void upload( final String bucket, final String key, final String fileFullName, final int attempts, final long responder )
    {
        TransferObserver observer = transferUtility.upload( bucket, key, new File( fileFullName ) );
        
        observer.setTransferListener( new TransferListener() {
            public void onStateChanged(int id, TransferState state) {
                
                switch ( state )
                {
                    case PAUSED:
                        CoreLib.respondAws( responder, -1 );
                        break;

                    case CANCELED:
                        CoreLib.respondAws( responder, -2 );
                        break;

                    case FAILED:
                        if ( attempts > 0 )
                        {
                            // Unlike download, nothing is deleted before retrying, because the
                            // source file is read again.
                            upload( bucket, key, fileFullName, attempts - 1, responder );
                        }
                        else
                        {
                            CoreLib.respondAws( responder, -3 );
                        }
                        break;

                    case COMPLETED:
                        CoreLib.respondAws( responder, 0 );
                        break;
                }
            }

            public void onProgressChanged(int id, long current, long total) {
                int perc = total == 0 ? 100 : ( int ) ( current * 100 / total );
                if ( perc > 0 )
                {
                    CoreLib.respondAws( responder, perc );
                }
            }

            public void onError(int id, Exception ex) {

                Log.e( "SVApp", "Error uploading to S3", ex );
            }
        } );
    }

    public static void upload( final String bucket, final String key, final String fileFullName, final long responder )
    {
        upload( bucket, key, fileFullName, 5, responder );
    }
}
