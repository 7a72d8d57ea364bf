/*
 * Holds one AmazonS3Client and one Cognito credentials provider for the whole process, both
 * created lazily from the first context passed in.
 */
package com.obrevio.taskify.app.amazonaws.s3;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

/**
 * Simple Singleton pattern for AmazonS3Client
 */
public class MyAwsS3Client {

    public static volatile AmazonS3Client instance;
    public static CognitoCachingCredentialsProvider provider;


    /**
     * Double-checked locking: the volatile field lets callers skip the lock once it is set, and
     * the second check inside the lock stops two threads from each building a client.
     */
    public static AmazonS3Client getInstance(Context context) {
        if (instance == null) {
            synchronized (AmazonS3Client.class) {
                if (instance == null) {
                    instance = new AmazonS3Client(getProvider(context));
                }
            }
        }
        return instance;
    }

    public static synchronized CognitoCachingCredentialsProvider getProvider(Context context) {
        if (provider == null) {
            provider = new CognitoCachingCredentialsProvider(context,
                    "YOUR_IDENTITY_POOL_ID", // Cognito Identity Pool Id
                    Regions.US_EAST_1);  // Region
            return provider;
        } else {
            return provider;
        }
    }
}
