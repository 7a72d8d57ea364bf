/*
 * Holds fixed AWS identifiers, an S3 bucket name and the push platform chosen for each device
 * kind, as static final fields that are read without creating an instance.
 */
package com.obrevio.taskify.app.amazonaws.utils;

import com.obrevio.taskify.app.sns.Platform;

/**
 * Constants class declare all immutable static values.
 * 
 */
public class Constants {

	public static final String ACCOUNT_ID = "YOUR_AWS_ACCOUNT_ID";
	public static final String IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";
	public static final String UNAUTH_ROLE_ARN = "arn:aws:iam::YOUR_AWS_ACCOUNT_ID:role/Cognito_TaskifyUnauth_Role";

	public static final String accessKey = "";
	public static final String secretKey = "";
	public static final String bucket = "taskify-image";

	public static final String bucketKey = "";

	/**
	 * Android maps to GCM and iOS maps to APNS.
	 */
	public static final Platform ANDROID_PLATFORM = Platform.GCM;
	public static final Platform IOS_PLATFORM = Platform.APNS;
}
