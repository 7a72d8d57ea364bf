/*
 * Moves images between local files and the S3 bucket taskify-image, keyed by an image id. A
 * TransferUtility built from the AWSMobileClient configuration and the shared client from
 * MyAwsS3Client runs uploads and downloads in the background, while deleteFile calls that client
 * directly. Completion is reported through the two listener fields, which are read when a
 * transfer's state changes. A listener set before or during a transfer is therefore the one
 * notified, and each instance holds only one listener of each kind.
 */
package com.obrevio.taskify.app.amazonaws.s3;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.IOException;

public class AwsS3Transfer {
   public TransferUtility transferUtility;
   private Context context;
   public static AwsS3Transfer instance;
    public CognitoCachingCredentialsProvider sCredProvider = null;

    public AwsS3Transfer(Context context) {
        this.context = context;
        transferUtility = TransferUtility.builder()
                .context(context)
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(MyAwsS3Client.getInstance(context))
                .build();
    }


    /**
     * Builds the credentials provider on the first call and returns the same one afterwards, so
     * the context passed on later calls is ignored. It uses only an unauthenticated role, with no
     * authenticated role, in the US East 1 region.
     */
    public CognitoCachingCredentialsProvider getCredProvider(Context context) {
        if (sCredProvider == null) {
            sCredProvider = new CognitoCachingCredentialsProvider(
                    context,
                    "YOUR_AWS_ACCOUNT_ID", // Your AWS Account Id
                    "YOUR_IDENTITY_POOL_ID", // The Cognito Identity Pool Id
                    "YOUR_UNAUTH_ROLE_ARN", // An unauthenticated role ARN
                    null, // An authenticated role ARN
                    Regions.US_EAST_1
            );
        }
        return sCredProvider;
    }

    public OnUploadSuccessListenrt onUploadSuccessListenrt;
    public OnDownloadSuccessListener onDownloadSuccessListener;

    public void setOnUploadSuccessListenrt(OnUploadSuccessListenrt onUploadSuccessListenrt) {
        this.onUploadSuccessListenrt = onUploadSuccessListenrt;
    }

    public void setOnDownloadSuccessListener(OnDownloadSuccessListener onDownloadSuccessListener) {
        this.onDownloadSuccessListener = onDownloadSuccessListener;
    }

    public interface OnUploadSuccessListenrt{
        void onUploadSuccessListenrt();
    }
    public interface OnDownloadSuccessListener{
        void onDownloadSuccessListener();
    }

    /**
     * The delete runs on the calling thread as a blocking request. Any exception is printed and
     * not rethrown, so callers get no indication of whether the object was removed.
     */
    public void deleteFile(String id) {
        try {
            MyAwsS3Client.getInstance(context).deleteObject("taskify-image", id);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * If no file exists at the path, nothing is uploaded and no callback fires. Only the COMPLETED
     * state reaches the upload listener, so progress and failures produce no callback.
     */
    public void uploadFole(String filePage, String key) {
        File file = new File(filePage);
        if (file.exists()) {
            TransferObserver observer = transferUtility.upload("taskify-image", key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (TransferState.COMPLETED == state) {
                        if (onUploadSuccessListenrt != null) {
                            onUploadSuccessListenrt.onUploadSuccessListenrt();
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onError(int id, Exception ex) {


                }
            });

        }
    }

    public void downloadFile(String fileName, String imageId) {
        try {
            // A null id returns before any folder or file is created.
            if(imageId==null){
                return;
            }
            File file = new File(fileName);
            if (!file.exists()) {
                file.mkdirs();
            }
            // For fileName /data/img and imageId abc, this gives /data/img/abc.jpg as the final
            // file and /data/img/abc.jpg.part as the download target.
            final File newfile = new File(file, imageId + ".jpg");
            final File partfile = new File(file, imageId + ".jpg.part");
            // Any old copy is kept until the transfer completes; the data is first written to a
            // separate partial file.
            if (partfile.exists()) {
                // Remove any existing partial file before downloading
                partfile.delete();
            }
            // Throws IOException if the part file cannot be created, for example when mkdirs did
            // not create the folder. The exception is caught below and no transfer starts.
            partfile.createNewFile();

            TransferObserver observer = transferUtility.download("taskify-image",
                    imageId,
                    partfile);

            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (TransferState.COMPLETED == state) {
                        // The rename happens before the listener is called, so the callback can
                        // read the file under its final .jpg name.
                        partfile.renameTo(newfile);
                        if (onDownloadSuccessListener != null) {
                            onDownloadSuccessListener.onDownloadSuccessListener();
                        }
                    } else if (TransferState.FAILED == state || TransferState.CANCELED == state) {
                        // A failed or cancelled transfer removes only the part file and leaves any
                        // earlier .jpg untouched.
                        partfile.delete();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onError(int id, Exception ex) {
                    partfile.delete();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
