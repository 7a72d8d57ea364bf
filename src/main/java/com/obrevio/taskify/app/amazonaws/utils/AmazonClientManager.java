package com.obrevio.taskify.app.amazonaws.utils;

import android.content.Context;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

/**
 * Holds the one DynamoDB client of the app, signed with Cognito credentials (the unauthenticated
 * role of the identity pool in Constants).
 */
public class AmazonClientManager {

    private final Context context;
    private CognitoCachingCredentialsProvider credentials;
    private AmazonDynamoDBClient ddb;

    public AmazonClientManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public synchronized AmazonDynamoDBClient ddb() {
        if (ddb == null) {
            credentials = new CognitoCachingCredentialsProvider(context, Constants.ACCOUNT_ID,
                    Constants.IDENTITY_POOL_ID, Constants.UNAUTH_ROLE_ARN, null, Regions.US_EAST_1);
            ddb = new AmazonDynamoDBClient(credentials);
        }
        return ddb;
    }

    /**
     * Clears the cached credentials after an authentication error, so that the next call gets new
     * ones. Returns whether it was such an error.
     */
    public synchronized boolean wipeCredentialsOnAuthError(AmazonServiceException ex) {
        String code = ex.getErrorCode();
        if (code != null && (code.contains("AccessDenied") || code.contains("ExpiredToken")
                || code.contains("NotAuthorized") || code.contains("UnrecognizedClient")
                || code.contains("InvalidSignature") || code.contains("IncompleteSignature"))) {
            if (credentials != null) {
                credentials.clear();
            }
            ddb = null;
            return true;
        }
        return false;
    }
}
