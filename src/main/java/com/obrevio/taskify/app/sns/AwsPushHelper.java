/*
 * Builds JSON push payloads for project, task and comment events and sends them through Amazon SNS
 * directly to mobile endpoint ARNs. An instance owns an SNS client that uses a Cognito caching
 * credentials provider. It also holds the app's private preferences, which getendpoint checks
 * before registering a device token. Static builders copy entity fields into nested HashMaps: an
 * alert block, one or two entity blocks and a numeric notifType, placed under "data" for the plain
 * builders or "aps" for the IOS ones. Each publish method calls one builder, wraps its string
 * under the platform name, sends it, and returns null when SNS rejects the request.
 */
package com.obrevio.taskify.app.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformApplicationRequest;
import com.amazonaws.services.sns.model.CreatePlatformApplicationResult;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.MessageAttributeValue;
import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.services.sns.model.PublishResult;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Endpoint registration, deletion and publishing are instance methods that use the client built in
 * the constructor. The payload builders, showDataIOS, jsonify and isNull are static, so they can
 * be called without an instance. Publish methods never build JSON themselves; they always go
 * through one static builder and then jsonify.
 */
public class AwsPushHelper {

    /**
     * Created once in the constructor and shared by every endpoint, delete and publish call on
     * this instance. Nothing reassigns it, so all calls use the same credentials provider and
     * region.
     */
    private AmazonSNS sns;

    /**
     * Filled by the static block with a null value for each of the four Platform constants. A
     * lookup such as attributesMap.get(Platform.GCM) therefore yields null, and
     * getValidNotificationAttributes turns that into an empty map. Callers can pass this map as
     * attrs to publish without any message attributes. It is public and mutable: putting a real
     * attribute map for a platform changes what every later publish passing this map sends.
     */
    public static final Map<Platform, Map<String, MessageAttributeValue>> attributesMap = new HashMap<Platform, Map<String, MessageAttributeValue>>();

    /**
     * One Jackson mapper, from the org.codehaus package, serves every jsonify call and is never
     * reconfigured, so default settings apply. Null map values are written as JSON null, strings
     * are escaped, and keys come out in HashMap iteration order, not insertion order. Receivers
     * must not rely on key order. Jackson's ObjectMapper is safe to share across threads once it
     * is configured.
     */
    public static final ObjectMapper objectMapper = new ObjectMapper();
    private Context context;
    /**
     * Private preferences file named "task_application". Within this class only getendpoint reads
     * it, and only the "endpoint" key.
     */
    private SharedPreferences sp;

    /**
     * Needs a Context both for the preferences lookup and for the Cognito provider, which caches
     * identity and credentials on the device. The SNS client built here signs every later request
     * with those credentials in the US_EAST_1 region. A failure while building these objects
     * reaches the caller of the constructor.
     */
    public AwsPushHelper(Context context) throws IOException {
        this.context = context;
        sp = context.getSharedPreferences("task_application", Context.MODE_PRIVATE);
        sns = new AmazonSNSClient(new CognitoCachingCredentialsProvider(
                context, "us-east-1:YOUR_IDENTITY_POOL_ID",
                Regions.US_EAST_1));
    }


    // reuses the stored endpoint, otherwise registers the token with the GCM platform application
    public String getendpoint(String token) {

        // A null default means no endpoint ARN has been saved yet. This method only reads the key
        // and does not write a newly created ARN back. The cached path is therefore taken only
        // when some other code has stored the value.
        String endpoint=sp.getString("endpoint",null);
        if(endpoint==null){
            // Registers the token against the GCM platform application ARN with no custom user
            // data and returns the new endpoint ARN. Failures are not caught here, so an
            // AmazonServiceException or AmazonClientException reaches the caller. When an ARN is
            // already stored, the token argument is ignored entirely, so a changed token does not
            // reach SNS through this path.
            endpoint= createPlatformEndpoint(null,
                    token,
                    "arn:aws:sns:us-east-1:000000000000:app/GCM/Taskify-Android").getEndpointArn();
        }

        return endpoint;
    }

    /**
     * Unlike getendpoint, this consults no stored value: every call asks SNS to create an endpoint
     * under the APNS platform application ARN for the given token. SNS errors propagate to the
     * caller, and the resulting ARN is returned without being saved anywhere in this class.
     */
    public String getendpointIOS(String token) {
        return createPlatformEndpoint(null,
                token,
                "arn:aws:sns:us-east-1:000000000000:app/APNS/Taskify").getEndpointArn();
    }


    /**
     * Fills the request with the principal and credential under the attribute keys
     * "PlatformPrincipal" and "PlatformCredential", plus the application name. The platform is
     * given as the enum constant's name, so Platform.APNS_SANDBOX is sent as "APNS_SANDBOX". The
     * SNS call is not wrapped, so errors propagate.
     */
    private CreatePlatformApplicationResult createPlatformApplication(
            String applicationName, Platform platform, String principal,
            String credential) {
        CreatePlatformApplicationRequest platformApplicationRequest = new CreatePlatformApplicationRequest();
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("PlatformPrincipal", principal);
        attributes.put("PlatformCredential", credential);
        platformApplicationRequest.setAttributes(attributes);
        platformApplicationRequest.setName(applicationName);
        platformApplicationRequest.setPlatform(platform.name());
        return sns.createPlatformApplication(platformApplicationRequest);
    }

    /**
     * Shared by getendpoint and getendpointIOS: binds a device token to a platform application ARN
     * and returns the SNS result. That result's getEndpointArn supplies the target used by the
     * publish methods. Both callers pass null for customData, so no custom user data reaches SNS
     * from the shown callers.
     */
    private CreatePlatformEndpointResult createPlatformEndpoint(
            String customData, String token, String platformApplicationArn) {
        CreatePlatformEndpointRequest platformEndpointRequest = new CreatePlatformEndpointRequest();
        platformEndpointRequest.setCustomUserData(customData);
        platformEndpointRequest.setToken(token);
        platformEndpointRequest.setPlatformApplicationArn(platformApplicationArn);
        return sns.createPlatformEndpoint(platformEndpointRequest);
    }

    /**
     * Removes an endpoint by its ARN. Afterwards, publishing to that ARN fails with an
     * AmazonServiceException, which the publish methods turn into a null result. Exceptions from
     * this delete call itself are not caught and propagate to the caller.
     */
    public void DeleteEndpoint(String endpointarn){
        DeleteEndpointRequest deleteEndpointReques = new DeleteEndpointRequest();
        deleteEndpointReques.setEndpointArn(endpointarn);
        sns.deleteEndpoint(deleteEndpointReques);
    }


    static {
        // Static initialisers run in textual order, so attributesMap already exists when this
        // block runs. Each platform key is present but mapped to null, so attrs.get(platform) on
        // this map yields null rather than a missing key. The result is the same either way: no
        // message attributes.
        attributesMap.put(Platform.ADM, null);
        attributesMap.put(Platform.GCM, null);
        attributesMap.put(Platform.APNS, null);
        attributesMap.put(Platform.APNS_SANDBOX, null);
    }


    /**
     * Always returns a new HashMap and never null: empty for null input, otherwise a shallow copy
     * of every entry with no filtering. The MessageAttributeValue objects are shared with the
     * source map, not cloned. Each publish method calls this with attrs.get(platform), so a
     * platform missing from attrs behaves like one mapped to null.
     */
    public static Map<String, MessageAttributeValue> getValidNotificationAttributes(
            Map<String, MessageAttributeValue> attributesMap) {
        Map<String, MessageAttributeValue> validAttributes = new HashMap<String, MessageAttributeValue>();
        // Null is the normal case when callers pass the static attributesMap, whose values are all
        // null. The empty map returned here makes the callers skip setMessageAttributes.
        if (attributesMap == null) {
            return validAttributes;
        }
        // Copying into validAttributes, rather than returning the input, gives each request its
        // own map. Later puts into the shared input map therefore do not change an already built
        // request's attribute map.
        Iterator<Entry<String, MessageAttributeValue>> it = attributesMap
                .entrySet().iterator();

        while (it.hasNext()) {
            Entry<String, MessageAttributeValue> kvPair = it.next();
            validAttributes.put(kvPair.getKey(), kvPair.getValue());
        }
        return validAttributes;
    }


    /**
     * Payload for a newly created project in the "data" layout. It holds an alert whose body is
     * the start–end range, the project title as subtitle and a title naming
     * MyApplication.owner_name. It also holds a project block, sound "default", notifType 1, the
     * caller's notification id and the enPoint ARN. publishNewProjectShift passes its own target
     * endpoint as enPoint, so the device receives the ARN it was sent to.
     */
    public static String getProjectNotificationMessage(String enPoint,TaskifySummaryTable table,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        // showDataIOS is used for the body even in this non-IOS builder. Both times must therefore
        // meet its precondition: each formatted value must contain a space, or the split fails
        // with ArrayIndexOutOfBoundsException.
        String s=showDataIOS(table.getStartTime(),table.getEndTime());
        alertMessage.put( "body",s);
        alertMessage.put( "subtitle",table.getTitle());
        // owner_name is read from a static field at build time. Whatever value MyApplication holds
        // then, including null, ends up in the title; a null yields the text "null created
        // Project".
        alertMessage.put( "title",MyApplication.owner_name+ " created Project");
        Map<String, Object> projectID= new HashMap<String, Object>();
        projectID.put("projectID",table.getDataID());
        projectID.put("name",table.getTitle());
        // Appending "" turns the value into its string form. The receiver therefore gets text for
        // completed, visible, upload and isDelete. For example, a value 1 becomes "1", true
        // becomes "true", and a null object becomes the four letters "null".
        projectID.put("completed",table.getCompleted()+"");
        // Timestamps are copied exactly as the getters return them; only the alert body is
        // formatted through showDataIOS, and the raw start and end values still appear here.
        projectID.put("createTime",table.getCreateTime());
        projectID.put("updateTime",table.getUpdateTime());
        projectID.put("startTime",table.getStartTime());
        projectID.put("endTime",table.getEndTime());
        // In the plain builders, completedTime, note and notification go in as-is, so a null
        // serialises as JSON null. Most IOS builders wrap such fields in isNull and send ""
        // instead. A receiver handling both layouts must accept either form.
        projectID.put("completedTime",table.getCompletedTime());
        projectID.put("holderID",table.getOwnerID());
        projectID.put("subMemberID",table.getSubMemberID());
        projectID.put("teamID",table.getTeamID());
        projectID.put("visible",table.getVisible()+"");
        projectID.put("note",table.getNote());
        projectID.put("upload",table.getUpload()+"");
        projectID.put("isDelete",table.getIsDelete() + "");

        projectID.put("notification",table.getNotification());

        data.put("alert", alertMessage);
        // The key "projectID" holds the whole nested project object, not just the identifier; the
        // identifier itself sits inside it, also under "projectID". Every builder here that sends
        // a project uses this same nesting.
        data.put("projectID", projectID);
        data.put("sound", "default");
        // notifType tells the receiver which event this is. The codes used in this class are: 0
        // for a comment, 1 for project created (and for the IOS project-edit builders), 2 for task
        // created, 3 for task completed, 4 for project completed, 5 for task edited, 6 for project
        // edited, 7 for task deleted, and 8 for project deleted.
        data.put("notifType", 1);
        data.put("notifiID", notifid);
        data.put("endPoint", enPoint);
        // The whole payload sits under the single key "data" and serialises to the shape
        // {"data":{"alert":{...},"projectID":{...},"sound":"default","notifType":1,"notifiID":...,"endPoint":...}}.
        // Key order inside may vary.
        notificationData.put("data", data);
        return jsonify(notificationData);

    }



    /**
     * Payload for a new task in the "data" layout with notifType 2. The task comes from a summary
     * row, whose getLPTID fills proOrListID and whose getOwnerID fills holderID. The parent
     * project comes from a ProjectDao. The receiver gets both objects, under "taskID" and
     * "projectID", plus a date-range body built by showDataIOS.
     */
    public static String getSubtaskNotificationMessage(String enPoint,TaskifySummaryTable table,ProjectDao projectDao,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body",showDataIOS(table.getStartTime(),table.getEndTime()));
        alertMessage.put("subtitle", table.getTitle());
        alertMessage.put( "title", MyApplication.owner_name+ " created Task");
        // The task block has 19 keys, the same set built by the other task builders here whether
        // the source is a summary row or a TaskDao. A receiver can therefore parse every task
        // block the same way.
        Map<String, Object> task= new HashMap<String, Object>();
        task.put("taskID",table.getDataID());
        task.put("name",table.getTitle());
        task.put("completed",table.getCompleted()+"");
        task.put("completedTime",table.getCompletedTime());
        task.put("createTime",table.getCreateTime());
        task.put("updateTime",table.getUpdateTime());
        task.put("startTime",table.getStartTime());
        task.put("endTime",table.getEndTime());
        task.put("subMemberID",table.getSubMemberID());
        // holderID comes from getOwnerID for summary rows but from getHolderID for ProjectDao and
        // TaskDao. Both naming schemes end up under the one key the receiver reads.
        task.put("holderID",table.getOwnerID());
        task.put("proOrListID",table.getLPTID());
        task.put("tagID",table.getTagID());
        task.put("note",table.getNote());
        task.put("upload",table.getUpload()+"");
        task.put("isDelete",table.getIsDelete() + "");
        task.put("flag",table.getFlag());
        task.put("notification",table.getNotification());
        task.put("listTaskNotif",table.getListTaskNotif() + "");
        task.put("teamID",table.getTeamID());
        // The project block uses the same 16 keys as the project block in
        // getProjectNotificationMessage, but read from ProjectDao getters. For example, holderID
        // comes from getHolderID and the identifier from getProjectID.
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",projectDao.getProjectID());
        project.put("name",projectDao.getName());
        project.put("completed",projectDao.getCompleted()+ "");
        project.put("createTime",projectDao.getCreateTime());
        project.put("updateTime",projectDao.getUpdateTime());
        project.put("startTime",projectDao.getStartTime());
        project.put("endTime",projectDao.getEndTime());
        project.put("completedTime",projectDao.getCompletedTime());
        project.put("holderID",projectDao.getHolderID());
        project.put("subMemberID",projectDao.getSubMemberID());
        project.put("teamID",projectDao.getTeamID());
        project.put("visible",projectDao.getVisible()+"");
        project.put("note",projectDao.getNote());
        project.put("upload",projectDao.getUpload()+"");
        project.put("isDelete",projectDao.getIsDelete()+"");
        project.put("notification",projectDao.getNotification());

        Map<String, Object> data= new HashMap<String, Object>();
        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("taskID", task);
        data.put("sound", "default");
        // Code 2 marks task creation. getSubtaskNotificationMessageIOS sends the same code for the
        // same event in the "aps" layout.
        data.put("notifType", 2);
        data.put("notifiID", notifid);
        data.put("endPoint", enPoint);
        notificationData.put("data", data);
        return jsonify(notificationData);

    }


    /**
     * Task-completed payload, notifType 3, built from a TaskDao rather than a summary row. The
     * body is just the task name with no subtitle, so the showDataIOS precondition does not apply.
     * The task's subMemberID comes from getSubMember and its list reference from getProOrListID.
     */
    public static String getShiftNotificationMessageByName(String enPoint,TaskDao table,ProjectDao projectDao,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        // The body is the plain task name. Unlike the create builders, no date range is formatted,
        // so tasks without valid times can still be sent here.
        alertMessage.put( "body",table.getName());
        alertMessage.put( "title", MyApplication.owner_name+ " completed Task");
        Map<String, Object> task= new HashMap<String, Object>();
        task.put("taskID",table.getTaskID());
        task.put("name",table.getName());
        task.put("completed",table.getCompleted()+ "");
        task.put("completedTime",table.getCompletedTime());
        task.put("createTime",table.getCreateTime());
        task.put("updateTime",table.getUpdateTime());
        task.put("startTime",table.getStartTime());
        task.put("endTime",table.getEndTime());
        task.put("subMemberID",table.getSubMember());
        task.put("holderID",table.getHolderID());
        task.put("proOrListID",table.getProOrListID());
        task.put("tagID",table.getTagID());
        task.put("note",table.getNote());
        task.put("upload",table.getUpload()+"");
        task.put("isDelete",table.getIsDelete() + "");
        task.put("flag",table.getFlag());
        task.put("notification",table.getNotification());
        task.put("listTaskNotif",table.getListTaskNotif() + "");
        task.put("teamID",table.getTeamID());

        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",projectDao.getProjectID());
        project.put("name",projectDao.getName());
        project.put("completed",projectDao.getCompleted()+ "");
        project.put("createTime",projectDao.getCreateTime());
        project.put("updateTime",projectDao.getUpdateTime());
        project.put("startTime",projectDao.getStartTime());
        project.put("endTime",projectDao.getEndTime());
        project.put("completedTime",projectDao.getCompletedTime());
        project.put("holderID",projectDao.getHolderID());
        project.put("subMemberID",projectDao.getSubMemberID());
        project.put("teamID",projectDao.getTeamID());
        project.put("visible",projectDao.getVisible()+"");
        project.put("note",projectDao.getNote());
        project.put("upload",projectDao.getUpload()+"");
        project.put("isDelete",projectDao.getIsDelete()+"");
        project.put("notification",projectDao.getNotification());

        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("taskID", task);
        data.put("sound", "default");
        data.put("notifType", 3);
        data.put("notifiID", notifid);
        data.put("endPoint", enPoint);
        notificationData.put("data", data);
        return jsonify(notificationData);

    }


    /**
     * Comment payload, notifType 0. The title is the fixed text "New comment", the body is the
     * comment text and the subtitle is the caller's subId. publishNewShiftComment passes its
     * messageReason as subId. The comment's own projectID comes from the row's getLPTID, while the
     * project block comes from projectDao; the two values are not compared.
     */
    public static String getShiftNotificationMessageComment(String enPoint,String subId,TaskifySummaryTable table,ProjectDao projectDao,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body",table.getTitle());
        alertMessage.put( "subtitle", subId);
        alertMessage.put( "title","New comment");

        // The comment block has nine keys. The row's title supplies both the alert body and the
        // "content" field, so the comment text appears twice in the payload.
        Map<String, Object> comment= new HashMap<String, Object>();
        comment.put("commentID",table.getDataID());
        comment.put("content",table.getTitle());
        comment.put("createTime",table.getCreateTime());
        comment.put("updateTime",table.getUpdateTime());
        comment.put("holderID",table.getOwnerID());
        comment.put("projectID",table.getLPTID());
        comment.put("upload",table.getUpload()+"");
        comment.put("subMemberID",table.getSubMemberID());
        comment.put("teamID",table.getTeamID());

        // Same 16 project keys as elsewhere, in a different put order; the order has no effect
        // because the map is a HashMap.
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",projectDao.getProjectID());
        project.put("name",projectDao.getName());
        project.put("createTime",projectDao.getCreateTime());
        project.put("updateTime",projectDao.getUpdateTime());
        project.put("startTime",projectDao.getStartTime());
        project.put("endTime",projectDao.getEndTime());
        project.put("completed",projectDao.getCompleted()+"");
        project.put("completedTime",projectDao.getCompletedTime());
        project.put("holderID",projectDao.getHolderID());
        project.put("subMemberID",projectDao.getSubMemberID());
        project.put("teamID",projectDao.getTeamID());
        project.put("visible",projectDao.getVisible()+"");
        project.put("note",projectDao.getNote());
        project.put("upload",projectDao.getUpload()+"");
        project.put("isDelete",projectDao.getIsDelete()+"");
        project.put("notification",projectDao.getNotification());

        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("comment", comment);
        data.put("sound", "default");
        data.put("notifType", 0);
        data.put("notifiID", notifid);
        data.put("endPoint", enPoint);
        notificationData.put("data", data);
        return jsonify(notificationData);

    }





    /**
     * Project-completed payload, notifType 4, built from a ProjectDao. The body is the project
     * name and there is no subtitle. The project's completed and completedTime are sent as the DAO
     * holds them; this method does not set them.
     */
    public static String getProjectCompleteMessage(String enPoint,ProjectDao table,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body",table.getName());
        alertMessage.put( "title", MyApplication.owner_name+ " completed Project");
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",table.getProjectID());
        project.put("name",table.getName());
        project.put("completed",table.getCompleted()+"");
        project.put("createTime",table.getCreateTime());
        project.put("updateTime",table.getUpdateTime());
        project.put("startTime",table.getStartTime());
        project.put("endTime",table.getEndTime());
        project.put("completedTime",table.getCompletedTime());
        project.put("holderID",table.getHolderID());
        project.put("subMemberID",table.getSubMemberID());
        project.put("teamID",table.getTeamID());
        project.put("visible",table.getVisible()+"");
        project.put("note",table.getNote());
        project.put("upload",table.getUpload()+"");
        project.put("isDelete",table.getIsDelete()+"");
        project.put("notification",table.getNotification());

        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("sound", "default");
        data.put("notifType", 4);
        data.put("notifiID", notifid);
        data.put("endPoint", enPoint);
        notificationData.put("data", data);
        return jsonify(notificationData);

    }



   /**
    * Task-edited payload, notifType 5, with the task taken from a summary row and the project from
    * projectDao. The body is the task title only, without a date range.
    */
   public static String getEditSubtaskMessage(String enPoint,TaskifySummaryTable table,ProjectDao projectDao,String notifid) {
       Map<String, Object> notificationData = new HashMap<String, Object>();
       Map<String, Object> data= new HashMap<String, Object>();
       Map<String, Object> alertMessage = new HashMap<String, Object>();
       alertMessage.put( "body", table.getTitle());
       alertMessage.put( "title", MyApplication.owner_name+" edited Task");
       Map<String, Object> project= new HashMap<String, Object>();
       project.put("projectID",projectDao.getProjectID());
       project.put("name",projectDao.getName());
       project.put("completed",projectDao.getCompleted()+"");
       project.put("createTime",projectDao.getCreateTime());
       project.put("updateTime",projectDao.getUpdateTime());
       project.put("startTime",projectDao.getStartTime());
       project.put("endTime",projectDao.getEndTime());
       project.put("completedTime",projectDao.getCompletedTime());
       project.put("holderID",projectDao.getHolderID());
       project.put("subMemberID",projectDao.getSubMemberID());
       project.put("teamID",projectDao.getTeamID());
       project.put("visible",projectDao.getVisible()+"");
       project.put("note",projectDao.getNote());
       project.put("upload",projectDao.getUpload()+"");
       project.put("isDelete",projectDao.getIsDelete()+"");
       project.put("notification",projectDao.getNotification());
       Map<String, Object> task= new HashMap<String, Object>();
       task.put("taskID",table.getDataID());
       task.put("name",table.getTitle());
       task.put("completed",table.getCompleted()+ "");
       task.put("completedTime",table.getCompletedTime());
       task.put("createTime",table.getCreateTime());
       task.put("updateTime",table.getUpdateTime());
       task.put("startTime",table.getStartTime());
       task.put("endTime",table.getEndTime());
       task.put("subMemberID",table.getSubMemberID());
       task.put("holderID",table.getOwnerID());
       task.put("proOrListID",table.getLPTID());
       task.put("tagID",table.getTagID());
       task.put("note",table.getNote());
       task.put("upload",table.getUpload()+"");
       task.put("isDelete",table.getIsDelete()+"");
       task.put("flag",table.getFlag());
       task.put("notification",table.getNotification());
       task.put("listTaskNotif",table.getListTaskNotif()+ "");
       task.put("teamID",table.getTeamID());
       data.put("alert", alertMessage);
       data.put("projectID", project);
       data.put("taskID", task);
       data.put("sound", "default");
       data.put("notifType", 5);
       data.put("notifiID", notifid);
       data.put("endPoint", enPoint);
       notificationData.put("data", data);
       return jsonify(notificationData);

    }

    /**
     * Same keys and notifType 5 as getEditSubtaskMessage, but the task comes from a TaskDao:
     * taskID from getTaskID, name from getName, subMemberID from getSubMember. The receiver cannot
     * tell from the payload which source type was used.
     */
    public static String getEditSubtaskMessage2(String enPoint,TaskDao table,ProjectDao projectDao,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body", table.getName());
        alertMessage.put( "title", MyApplication.owner_name+" edited Task");
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",projectDao.getProjectID());
        project.put("name",projectDao.getName());
        project.put("completed",projectDao.getCompleted() + "");
        project.put("createTime",projectDao.getCreateTime());
        project.put("updateTime",projectDao.getUpdateTime());
        project.put("startTime",projectDao.getStartTime());
        project.put("endTime",projectDao.getEndTime());
        project.put("completedTime",projectDao.getCompletedTime());
        project.put("holderID",projectDao.getHolderID());
        project.put("subMemberID",projectDao.getSubMemberID());
        project.put("teamID",projectDao.getTeamID());
        project.put("visible",projectDao.getVisible()+"");
        project.put("note",projectDao.getNote());
        project.put("upload",projectDao.getUpload()+"");
        project.put("isDelete",projectDao.getIsDelete()+"");
        project.put("notification",projectDao.getNotification());
        Map<String, Object> task= new HashMap<String, Object>();
        task.put("taskID",table.getTaskID());
        task.put("name",table.getName());
        task.put("completed",table.getCompleted() + "");
        task.put("completedTime",table.getCompletedTime());
        task.put("createTime",table.getCreateTime());
        task.put("updateTime",table.getUpdateTime());
        task.put("startTime",table.getStartTime());
        task.put("endTime",table.getEndTime());
        task.put("subMemberID",table.getSubMember());
        task.put("holderID",table.getHolderID());
        task.put("proOrListID",table.getProOrListID());
        task.put("tagID",table.getTagID());
        task.put("note",table.getNote());
        task.put("upload",table.getUpload()+"");
        task.put("isDelete",table.getIsDelete()+"");
        task.put("flag",table.getFlag());
        task.put("notification",table.getNotification());
        task.put("listTaskNotif",table.getListTaskNotif()+ "");
        task.put("teamID",table.getTeamID());
        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("taskID", task);
        data.put("sound", "default");
        data.put("notifType", 5);
        data.put("notifiID", notifid);
        data.put("endPoint", enPoint);
        notificationData.put("data", data);
        return jsonify(notificationData);

    }


    /**
     * Project-edited payload, notifType 6, built from a summary row. The row's title serves as
     * both the body and the project name, and getOwnerID fills holderID.
     */
    public static String getEditProjectMessage(String enPoint,TaskifySummaryTable table,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body", table.getTitle());
        alertMessage.put( "title", MyApplication.owner_name+" edited Project");
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",table.getDataID());
        project.put("name",table.getTitle());
        project.put("completed",table.getCompleted()+ "");
        project.put("createTime",table.getCreateTime());
        project.put("updateTime",table.getUpdateTime());
        project.put("startTime",table.getStartTime());
        project.put("endTime",table.getEndTime());
        project.put("completedTime",table.getCompletedTime());
        project.put("holderID",table.getOwnerID());
        project.put("subMemberID",table.getSubMemberID());
        project.put("teamID",table.getTeamID());
        project.put("visible",table.getVisible()+"");
        project.put("note",table.getNote());
        project.put("upload",table.getUpload()+"");
        project.put("isDelete",table.getIsDelete()+"");
        project.put("notification",table.getNotification());
        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("sound", "default");
        data.put("notifType", 6);
        data.put("notifiID", notifid);
        data.put("endPoint", enPoint);
        notificationData.put("data", data);
        return jsonify(notificationData);

    }

    /**
     * ProjectDao version of getEditProjectMessage with the same keys and notifType 6; only the
     * getters differ, such as getName and getHolderID.
     */
    public static String getEditProjectMessage2(String enPoint,ProjectDao table,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body", table.getName());
        alertMessage.put( "title", MyApplication.owner_name+" edited Project");
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",table.getProjectID());
        project.put("name",table.getName());
        project.put("completed",table.getCompleted()+ "");
        project.put("createTime",table.getCreateTime());
        project.put("updateTime",table.getUpdateTime());
        project.put("startTime",table.getStartTime());
        project.put("endTime",table.getEndTime());
        project.put("completedTime",table.getCompletedTime());
        project.put("holderID",table.getHolderID());
        project.put("subMemberID",table.getSubMemberID());
        project.put("teamID",table.getTeamID());
        project.put("visible",table.getVisible()+"");
        project.put("note",table.getNote());
        project.put("upload",table.getUpload()+"");
        project.put("isDelete",table.getIsDelete()+"");
        project.put("notification",table.getNotification());
        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("sound", "default");
        data.put("notifType", 6);
        data.put("notifiID", notifid);
        data.put("endPoint", enPoint);
        notificationData.put("data", data);
        return jsonify(notificationData);

    }


    /**
     * Task-deleted payload, notifType 7. The task block is copied from the TaskDao unchanged, so
     * its isDelete value is whatever the DAO holds when this is called. This method does not mark
     * anything as deleted.
     */
    public static String getDeleteSubtaskMessage(String enPoint,TaskDao table,ProjectDao projectDao,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body", table.getName());
        alertMessage.put( "title", MyApplication.owner_name+" deleted Task");
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",projectDao.getProjectID());
        project.put("name",projectDao.getName());
        project.put("completed",projectDao.getCompleted()+"");
        project.put("createTime",projectDao.getCreateTime());
        project.put("updateTime",projectDao.getUpdateTime());
        project.put("startTime",projectDao.getStartTime());
        project.put("endTime",projectDao.getEndTime());
        project.put("completedTime",projectDao.getCompletedTime());
        project.put("holderID",projectDao.getHolderID());
        project.put("subMemberID",projectDao.getSubMemberID());
        project.put("teamID",projectDao.getTeamID());
        project.put("visible",projectDao.getVisible()+"");
        project.put("note",projectDao.getNote());
        project.put("upload",projectDao.getUpload()+"");
        project.put("isDelete",projectDao.getIsDelete()+"");
        project.put("notification",projectDao.getNotification());
        Map<String, Object> task= new HashMap<String, Object>();
        task.put("taskID",table.getTaskID());
        task.put("name",table.getName());
        task.put("completed",table.getCompleted()+"");
        task.put("completedTime",table.getCompletedTime());
        task.put("createTime",table.getCreateTime());
        task.put("updateTime",table.getUpdateTime());
        task.put("startTime",table.getStartTime());
        task.put("endTime",table.getEndTime());
        task.put("subMemberID",table.getSubMember());
        task.put("holderID",table.getHolderID());
        task.put("proOrListID",table.getProOrListID());
        task.put("tagID",table.getTagID());
        task.put("note",table.getNote());
        task.put("upload",table.getUpload()+"");
        task.put("isDelete",table.getIsDelete()+"");
        task.put("flag",table.getFlag());
        task.put("notification",table.getNotification());
        task.put("listTaskNotif",table.getListTaskNotif()+ "");
        task.put("teamID",table.getTeamID());
        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("taskID", task);
        data.put("sound", "default");
        data.put("notifType", 7);
        data.put("notifiID", notifid);
        data.put("endPoint", enPoint);
        notificationData.put("data", data);
        return jsonify(notificationData);

    }


    /**
     * Project-deleted payload, notifType 8. The body is the project name and the project block
     * carries the DAO's isDelete as text.
     */
    public static String getDeleteProjectMessage(String enPoint,ProjectDao table,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body", table.getName());
        alertMessage.put( "title", MyApplication.owner_name+" deleted Project");
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",table.getProjectID());
        project.put("name",table.getName());
        project.put("completed",table.getCompleted()+ "");
        project.put("createTime",table.getCreateTime());
        project.put("updateTime",table.getUpdateTime());
        project.put("startTime",table.getStartTime());
        project.put("endTime",table.getEndTime());
        project.put("completedTime",table.getCompletedTime());
        project.put("holderID",table.getHolderID());
        project.put("subMemberID",table.getSubMemberID());
        project.put("teamID",table.getTeamID());
        project.put("visible",table.getVisible()+"");
        project.put("note",table.getNote());
        project.put("upload",table.getUpload()+"");
        project.put("isDelete",table.getIsDelete()+"");
        project.put("notification",table.getNotification());
        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("sound", "default");
        data.put("notifType", 8);
        data.put("notifiID", notifid);
        data.put("endPoint", enPoint);
        notificationData.put("data", data);
        return jsonify(notificationData);

    }




    /**
     * IOS counterpart of getProjectNotificationMessage, with the same alert and project fields and
     * notifType 1. The payload is wrapped under "aps" instead of "data" and has no endPoint entry.
     * completedTime, note and notification pass through isNull, so a missing value arrives as ""
     * rather than JSON null.
     */
    public static String getProjectNotificationMessageIOS(TaskifySummaryTable table,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        String s=showDataIOS(table.getStartTime(),table.getEndTime());
        alertMessage.put( "body",s);
        alertMessage.put( "subtitle",table.getTitle());
        alertMessage.put( "title",MyApplication.owner_name+ " created Project");


        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",table.getDataID());
        project.put("name",table.getTitle());
        project.put("completed",table.getCompleted()+"");
        project.put("createTime",table.getCreateTime());
        project.put("updateTime",table.getUpdateTime());
        project.put("startTime",table.getStartTime());
        project.put("endTime",table.getEndTime());
        // isNull(null) yields "", so a project not yet completed sends "completedTime":"" here,
        // while the plain builder sends "completedTime":null.
        project.put("completedTime",isNull(table.getCompletedTime()));
        project.put("holderID",table.getOwnerID());
        project.put("subMemberID",table.getSubMemberID());
        project.put("teamID",table.getTeamID());
        project.put("visible",table.getVisible()+"");
        project.put("note",isNull(table.getNote()));
        project.put("upload",table.getUpload()+"");
        project.put("isDelete",table.getIsDelete() + "");
        project.put("notification",isNull(table.getNotification()));

        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("sound", "default");
        data.put("notifType", 1);
        data.put("notifiID", notifid);
        // The APNs payload format reads alert (title, subtitle, body) and sound from the aps
        // dictionary. The custom keys projectID, notifType and notifiID travel inside that same
        // dictionary.
        notificationData.put("aps", data);
        return jsonify(notificationData);

    }



    /**
     * Identical to getProjectNotificationMessageIOS except for the verb in the title. Both send
     * notifType 1, so on this layout an edit and a creation differ only in the title text, unlike
     * the plain builders, which use 6 for edits.
     */
    public static String getUpdateProjectNotificationMessageIOS(TaskifySummaryTable table,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        String s=showDataIOS(table.getStartTime(),table.getEndTime());
        alertMessage.put( "body",s);
        alertMessage.put( "subtitle",table.getTitle());
        alertMessage.put( "title",MyApplication.owner_name+ " edited Project");

        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",table.getDataID());
        project.put("name",table.getTitle());
        project.put("completed",table.getCompleted()+"");
        project.put("createTime",table.getCreateTime());
        project.put("updateTime",table.getUpdateTime());
        project.put("startTime",table.getStartTime());
        project.put("endTime",table.getEndTime());
        project.put("completedTime",isNull(table.getCompletedTime()));
        project.put("holderID",table.getOwnerID());
        project.put("subMemberID",table.getSubMemberID());
        project.put("teamID",table.getTeamID());
        project.put("visible",table.getVisible()+"");
        project.put("note",isNull(table.getNote()));
        project.put("upload",table.getUpload()+"");
        project.put("isDelete",table.getIsDelete() + "");
        project.put("notification",isNull(table.getNotification()));

        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("sound", "default");
        data.put("notifType", 1);
        data.put("notifiID", notifid);
        notificationData.put("aps", data);
        return jsonify(notificationData);

    }


    /**
     * ProjectDao version of getUpdateProjectNotificationMessageIOS, with the name used as subtitle
     * and notifType 1. Here notification is put without isNull, so a null value serialises as JSON
     * null, while completedTime and note still become "".
     */
    public static String getUpdateProjectNotificationMessageIOS2(ProjectDao table,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        String s=showDataIOS(table.getStartTime(),table.getEndTime());
        alertMessage.put( "body",s);
        alertMessage.put( "subtitle",table.getName());
        alertMessage.put( "title",MyApplication.owner_name+ " edited Project");

        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",table.getProjectID());
        project.put("name",table.getName());
        project.put("completed",table.getCompleted()+"");
        project.put("createTime",table.getCreateTime());
        project.put("updateTime",table.getUpdateTime());
        project.put("startTime",table.getStartTime());
        project.put("endTime",table.getEndTime());
        project.put("completedTime",isNull(table.getCompletedTime()));
        project.put("holderID",table.getHolderID());
        project.put("subMemberID",table.getSubMemberID());
        project.put("teamID",table.getTeamID());
        project.put("visible",table.getVisible()+"");
        project.put("note",isNull(table.getNote()));
        project.put("upload",table.getUpload()+"");
        project.put("isDelete",table.getIsDelete() + "");
        project.put("notification",table.getNotification());

        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("sound", "default");
        data.put("notifType", 1);
        data.put("notifiID", notifid);
        notificationData.put("aps", data);
        return jsonify(notificationData);

    }


    /**
     * Task-created payload, notifType 2, in the "aps" layout, with the date-range body and the
     * task title as subtitle. Which fields go through isNull differs between builders. In this
     * one, task teamID is wrapped but the project's note and teamID are not. Check each line
     * before relying on "" versus null.
     */
    public static String getSubtaskNotificationMessageIOS(TaskifySummaryTable table,ProjectDao projectDao,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body",showDataIOS(table.getStartTime(),table.getEndTime()));
        alertMessage.put("subtitle", table.getTitle());

        alertMessage.put( "title", MyApplication.owner_name+ " created Task");

        Map<String, Object> task= new HashMap<String, Object>();
        task.put("taskID",table.getDataID());
        task.put("name",table.getTitle());
        task.put("completed",table.getCompleted()+"");
        task.put("completedTime",isNull(table.getCompletedTime()));
        task.put("createTime",table.getCreateTime());
        task.put("updateTime",table.getUpdateTime());
        task.put("startTime",table.getStartTime());
        task.put("endTime",table.getEndTime());
        task.put("subMemberID",table.getSubMemberID());
        task.put("holderID",table.getOwnerID());
        task.put("proOrListID",table.getLPTID());
        task.put("tagID",table.getTagID());
        task.put("note",isNull(table.getNote()));
        task.put("upload",table.getUpload()+"");
        task.put("isDelete",table.getIsDelete()+"");
        task.put("flag",table.getFlag());
        task.put("notification",isNull(table.getNotification()));
        task.put("listTaskNotif",table.getListTaskNotif() + "");
        task.put("teamID",isNull(table.getTeamID()));


        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",projectDao.getProjectID());
        project.put("name",projectDao.getName());
        project.put("completed",projectDao.getCompleted()+"");
        project.put("createTime",projectDao.getCreateTime());
        project.put("updateTime",projectDao.getUpdateTime());
        project.put("startTime",projectDao.getStartTime());
        project.put("endTime",projectDao.getEndTime());
        project.put("completedTime",isNull(projectDao.getCompletedTime()));
        project.put("holderID",projectDao.getHolderID());
        project.put("subMemberID",projectDao.getSubMemberID());
        project.put("teamID",projectDao.getTeamID());
        project.put("visible",projectDao.getVisible()+"");
        project.put("note",projectDao.getNote());
        project.put("upload",projectDao.getUpload()+"");
        project.put("isDelete",projectDao.getIsDelete()+"");
        project.put("notification",isNull(projectDao.getNotification()));





        Map<String, Object> data= new HashMap<String, Object>();

        data.put("alert", alertMessage);
        data.put("projectID", project);

        data.put("taskID", task);
        data.put("sound", "default");
        data.put("notifType", 2);
        data.put("notifiID", notifid);

        notificationData.put("aps", data);
        return jsonify(notificationData);

    }



    /**
     * Task-completed payload, notifType 3, in the "aps" layout, built from a TaskDao. The body is
     * the task name. As in the other IOS builders, the payload carries no endPoint entry.
     */
    public static String getShiftNotificationMessageByNameIOS(String enPoint,TaskDao table,ProjectDao projectDao,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body",table.getName());
        alertMessage.put( "title", MyApplication.owner_name+ " completed Task");
        Map<String, Object> task= new HashMap<String, Object>();
        task.put("taskID",table.getTaskID());
        task.put("name",table.getName());
        task.put("completed",table.getCompleted()+"");
        task.put("completedTime",isNull(table.getCompletedTime()));
        task.put("createTime",table.getCreateTime());
        task.put("updateTime",table.getUpdateTime());
        task.put("startTime",table.getStartTime());
        task.put("endTime",table.getEndTime());
        task.put("subMemberID",table.getSubMember());
        task.put("holderID",table.getHolderID());
        task.put("proOrListID",table.getProOrListID());
        task.put("tagID",table.getTagID());
        task.put("note",isNull(table.getNote()));
        task.put("upload",table.getUpload()+"");
        task.put("isDelete",table.getIsDelete() + "");
        task.put("flag",table.getFlag());
        task.put("notification",isNull(table.getNotification()));
        task.put("listTaskNotif",table.getListTaskNotif() + "");
        task.put("teamID",isNull(table.getTeamID()));

        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",projectDao.getProjectID());
        project.put("name",projectDao.getName());
        project.put("completed",projectDao.getCompleted()+"");
        project.put("createTime",projectDao.getCreateTime());
        project.put("updateTime",projectDao.getUpdateTime());
        project.put("startTime",projectDao.getStartTime());
        project.put("endTime",projectDao.getEndTime());
        project.put("completedTime",isNull(projectDao.getCompletedTime()));
        project.put("holderID",projectDao.getHolderID());
        project.put("subMemberID",projectDao.getSubMemberID());
        project.put("teamID",projectDao.getTeamID());
        project.put("visible",projectDao.getVisible()+"");
        project.put("note",isNull(projectDao.getNote()));
        project.put("upload",projectDao.getUpload()+"");
        project.put("isDelete",projectDao.getIsDelete()+"");
        project.put("notification",isNull(projectDao.getNotification()));




        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("taskID", task);
        data.put("sound", "default");
        data.put("notifType", 3);
        data.put("notifiID", notifid);
        notificationData.put("aps", data);
        return jsonify(notificationData);

    }



    /**
     * Comment payload, notifType 0, in the "aps" layout. The alert and comment block match
     * getShiftNotificationMessageComment. In the project block, completedTime, teamID, note and
     * notification pass through isNull, so they arrive as "" when missing.
     */
    public static String getShiftNotificationMessageCommentIOS(Activity activity,String enPoint,String token,String userid,String subId,TaskifySummaryTable table,ProjectDao projectDao,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body",table.getTitle());
        alertMessage.put( "subtitle", subId);
        alertMessage.put( "title","New comment");

        Map<String, Object> comment= new HashMap<String, Object>();
        comment.put("commentID",table.getDataID());
        comment.put("content",table.getTitle());
        comment.put("createTime",table.getCreateTime());
        comment.put("updateTime",table.getUpdateTime());
        comment.put("holderID",table.getOwnerID());
        comment.put("projectID",table.getLPTID());
        comment.put("upload",table.getUpload()+"");
        comment.put("subMemberID",table.getSubMemberID());
        comment.put("teamID",table.getTeamID());





        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",projectDao.getProjectID());
        project.put("name",projectDao.getName());
        project.put("createTime",projectDao.getCreateTime());
        project.put("updateTime",projectDao.getUpdateTime());
        project.put("startTime",projectDao.getStartTime());
        project.put("endTime",projectDao.getEndTime());
        project.put("completed",projectDao.getCompleted()+"");
        project.put("completedTime",isNull(projectDao.getCompletedTime()));
        project.put("holderID",projectDao.getHolderID());
        project.put("subMemberID",projectDao.getSubMemberID());
        project.put("teamID",isNull(projectDao.getTeamID()));
        project.put("visible",projectDao.getVisible()+ "");
        project.put("note",isNull(projectDao.getNote()));
        project.put("upload",projectDao.getUpload()+"");
        project.put("isDelete",projectDao.getIsDelete()+"");
        project.put("notification",isNull(projectDao.getNotification()));




        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("comment", comment);
        data.put("sound", "default");
        data.put("notifType", 0);
        data.put("notifiID", notifid);
        notificationData.put("aps", data);


        return jsonify(notificationData);

    }



    /**
     * Project-completed payload, notifType 4, in the "aps" layout, with the project name as body
     * and nullable text fields turned into "".
     */
    public static String getProjectCompleteMessageIOS(ProjectDao table,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body",table.getName());
        alertMessage.put( "title", MyApplication.owner_name+ " completed Project");
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",table.getProjectID());
        project.put("name",table.getName());
        project.put("completed",table.getCompleted()+ "");
        project.put("createTime",table.getCreateTime());
        project.put("updateTime",table.getUpdateTime());
        project.put("startTime",table.getStartTime());
        project.put("endTime",table.getEndTime());
        project.put("completedTime",isNull(table.getCompletedTime()));
        project.put("holderID",table.getHolderID());
        project.put("subMemberID",table.getSubMemberID());
        project.put("teamID",table.getTeamID());
        project.put("visible",table.getVisible()+ "");
        project.put("note",isNull(table.getNote()));
        project.put("upload",table.getUpload()+ "");
        project.put("isDelete",table.getIsDelete()+ "");
        project.put("notification",isNull(table.getNotification()));

        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("sound", "default");
        data.put("notifType", 4);
        data.put("notifiID", notifid);
        notificationData.put("aps", data);
        return jsonify(notificationData);

    }



    /**
     * Task-edited payload, notifType 5, in the "aps" layout, with the task from a summary row and
     * the project from projectDao. The body is the task title.
     */
    public static String getEditSubtaskMessageIOS(TaskifySummaryTable table,ProjectDao projectDao,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body", table.getTitle());
        alertMessage.put( "title", MyApplication.owner_name+" edited Task");
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",projectDao.getProjectID());
        project.put("name",projectDao.getName());
        project.put("completed",projectDao.getCompleted()+"");
        project.put("createTime",projectDao.getCreateTime());
        project.put("updateTime",projectDao.getUpdateTime());
        project.put("startTime",projectDao.getStartTime());
        project.put("endTime",projectDao.getEndTime());
        project.put("completedTime",isNull(projectDao.getCompletedTime()));
        project.put("holderID",projectDao.getHolderID());
        project.put("subMemberID",projectDao.getSubMemberID());
        project.put("teamID",projectDao.getTeamID());
        project.put("visible",projectDao.getVisible()+"");
        project.put("note",isNull(projectDao.getNote()));
        project.put("upload",projectDao.getUpload()+"");
        project.put("isDelete",projectDao.getIsDelete()+"");
        project.put("notification",isNull(projectDao.getNotification()));
        Map<String, Object> task= new HashMap<String, Object>();
        task.put("taskID",table.getDataID());
        task.put("name",table.getTitle());
        task.put("completed",table.getCompleted()+ "");
        task.put("completedTime",isNull(table.getCompletedTime()));
        task.put("createTime",table.getCreateTime());
        task.put("updateTime",table.getUpdateTime());
        task.put("startTime",table.getStartTime());
        task.put("endTime",table.getEndTime());
        task.put("subMemberID",table.getSubMemberID());
        task.put("holderID",table.getOwnerID());
        task.put("proOrListID",table.getLPTID());
        task.put("tagID",table.getTagID());
        task.put("note",isNull(table.getNote()));
        task.put("upload",table.getUpload()+"");
        task.put("isDelete",table.getIsDelete()+"");
        task.put("flag",table.getFlag());
        task.put("notification",isNull(table.getNotification()));
        task.put("listTaskNotif",table.getListTaskNotif()+ "");
        task.put("teamID",isNull(table.getTeamID()));


        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("taskID", task);
        data.put("sound", "default");
        data.put("notifType", 5);
        data.put("notifiID", notifid);
        notificationData.put("aps", data);
        return jsonify(notificationData);

    }



    /**
     * TaskDao version of getEditSubtaskMessageIOS with the same keys and notifType 5. The task's
     * teamID goes in without isNull here, so a null becomes JSON null in this payload.
     */
    public static String getEditSubtaskMessageIOS2(TaskDao table,ProjectDao projectDao,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body", table.getName());
        alertMessage.put( "title", MyApplication.owner_name+" edited Task");
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",projectDao.getProjectID());
        project.put("name",projectDao.getName());
        project.put("completed",projectDao.getCompleted() + "");
        project.put("createTime",projectDao.getCreateTime());
        project.put("updateTime",projectDao.getUpdateTime());
        project.put("startTime",projectDao.getStartTime());
        project.put("endTime",projectDao.getEndTime());
        project.put("completedTime",isNull(projectDao.getCompletedTime()));
        project.put("holderID",projectDao.getHolderID());
        project.put("subMemberID",projectDao.getSubMemberID());
        project.put("teamID",projectDao.getTeamID());
        project.put("visible",projectDao.getVisible()+"");
        project.put("note",isNull(projectDao.getNote()));
        project.put("upload",projectDao.getUpload()+"");
        project.put("isDelete",projectDao.getIsDelete()+"");
        project.put("notification",isNull(projectDao.getNotification()));
        Map<String, Object> task= new HashMap<String, Object>();
        task.put("taskID",table.getTaskID());
        task.put("name",table.getName());
        task.put("completed",table.getCompleted() + "");
        task.put("completedTime",isNull(table.getCompletedTime()));
        task.put("createTime",table.getCreateTime());
        task.put("updateTime",table.getUpdateTime());
        task.put("startTime",table.getStartTime());
        task.put("endTime",table.getEndTime());
        task.put("subMemberID",table.getSubMember());
        task.put("holderID",table.getHolderID());
        task.put("proOrListID",table.getProOrListID());
        task.put("tagID",table.getTagID());
        task.put("note",isNull(table.getNote()));
        task.put("upload",table.getUpload()+"");
        task.put("isDelete",table.getIsDelete()+"");
        task.put("flag",table.getFlag());
        task.put("notification",isNull(table.getNotification()));
        task.put("listTaskNotif",table.getListTaskNotif()+ "");
        task.put("teamID",table.getTeamID());


        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("taskID", task);
        data.put("sound", "default");
        data.put("notifType", 5);
        data.put("notifiID", notifid);
        notificationData.put("aps", data);
        return jsonify(notificationData);

    }



    /**
     * Task-deleted payload, notifType 7, in the "aps" layout. The task and project fields are
     * copied unchanged from the DAOs, with null text fields turned into "".
     */
    public static String getDeleteSubtaskMessageIOS(TaskDao table,ProjectDao projectDao,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();

        alertMessage.put( "body", table.getName());
        alertMessage.put( "title", MyApplication.owner_name+" deleted Task");
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",projectDao.getProjectID());
        project.put("name",projectDao.getName());
        project.put("completed",projectDao.getCompleted()+"");
        project.put("createTime",projectDao.getCreateTime());
        project.put("updateTime",projectDao.getUpdateTime());
        project.put("startTime",projectDao.getStartTime());
        project.put("endTime",projectDao.getEndTime());
        project.put("completedTime",isNull(projectDao.getCompletedTime()));
        project.put("holderID",projectDao.getHolderID());
        project.put("subMemberID",projectDao.getSubMemberID());
        project.put("teamID",projectDao.getTeamID());
        project.put("visible",projectDao.getVisible()+"");
        project.put("note",isNull(projectDao.getNote()));
        project.put("upload",projectDao.getUpload()+"");
        project.put("isDelete",projectDao.getIsDelete()+"");
        project.put("notification",isNull(projectDao.getNotification()));
        Map<String, Object> task= new HashMap<String, Object>();
        task.put("taskID",table.getTaskID());
        task.put("name",table.getName());
        task.put("completed",table.getCompleted() + "");
        task.put("completedTime",isNull(table.getCompletedTime()));
        task.put("createTime",table.getCreateTime());
        task.put("updateTime",table.getUpdateTime());
        task.put("startTime",table.getStartTime());
        task.put("endTime",table.getEndTime());
        task.put("subMemberID",table.getSubMember());
        task.put("holderID",table.getHolderID());
        task.put("proOrListID",table.getProOrListID());
        task.put("tagID",table.getTagID());
        task.put("note",isNull(table.getNote()));
        task.put("upload",table.getUpload()+"");
        task.put("isDelete",table.getIsDelete()+"");
        task.put("flag",table.getFlag());
        task.put("notification",isNull(table.getNotification()));
        task.put("listTaskNotif",table.getListTaskNotif()+ "");
        task.put("teamID",isNull(table.getTeamID()));


        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("taskID", task);
        data.put("sound", "default");
        data.put("notifType", 7);
        data.put("notifiID", notifid);
        notificationData.put("aps", data);
        return jsonify(notificationData);

    }



    /**
     * Project-deleted payload, notifType 8, in the "aps" layout, built from a ProjectDao, with the
     * project name as body.
     */
    public static String getDeleteProjectMessageIOS(ProjectDao table,String notifid) {
        Map<String, Object> notificationData = new HashMap<String, Object>();
        Map<String, Object> data= new HashMap<String, Object>();
        Map<String, Object> alertMessage = new HashMap<String, Object>();
        alertMessage.put( "body", table.getName());
        alertMessage.put( "title", MyApplication.owner_name+" deleted Project");
        Map<String, Object> project= new HashMap<String, Object>();
        project.put("projectID",table.getProjectID());
        project.put("name",table.getName());
        project.put("completed",table.getCompleted() + "");
        project.put("createTime",table.getCreateTime());
        project.put("updateTime",table.getUpdateTime());
        project.put("startTime",table.getStartTime());
        project.put("endTime",table.getEndTime());
        project.put("completedTime",isNull(table.getCompletedTime()));
        project.put("holderID",table.getHolderID());
        project.put("subMemberID",table.getSubMemberID());
        project.put("teamID",table.getTeamID());
        project.put("visible",table.getVisible()+"");
        project.put("note",isNull(table.getNote()));
        project.put("upload",table.getUpload()+"");
        project.put("isDelete",table.getIsDelete()+"");
        project.put("notification",isNull(table.getNotification()));

        data.put("alert", alertMessage);
        data.put("projectID", project);
        data.put("sound", "default");
        data.put("notifType", 8);
        data.put("notifiID", notifid);
        notificationData.put("aps", data);
        return jsonify(notificationData);

    }





    /**
     * Formats a start–end range for alert bodies. Each timestamp goes through
     * MyApplication.timeStamp2Date with the pattern "dd MM", then its second space-separated part
     * is passed through MyApplication.ChangeMM. The result has the form "<day> <m1> - <day> <m2>".
     */
    private static String showDataIOS(String temStartTime,String temEndTime) {
        // The pattern must keep a single space between day and month, because the two-part split
        // below depends on it.
        String f="dd MM";
        String start_time = MyApplication. timeStamp2Date(temStartTime, f);
        // Precondition: the formatted string must contain at least one space. Otherwise temStart
        // has one element and temStart[1] throws ArrayIndexOutOfBoundsException. A null result
        // from timeStamp2Date throws NullPointerException here instead.
        String temStart[] = start_time.split(" ");
        temStart[1] = MyApplication.ChangeMM(temStart[1]);


        // Only the first two parts are kept. For example, if the formatted start were "05 03", s
        // would be "05 " followed by ChangeMM("03").
        String s = temStart[0] + " " + temStart[1];

        String end_time = MyApplication.timeStamp2Date(temEndTime, f);
        String temEnd[] = end_time.split(" ");
        temEnd[1] = MyApplication.ChangeMM(temEnd[1]);


        String s2 = temEnd[0] + " " + temEnd[1];
        // Joins both halves with " - ". Start and end are formatted independently and not
        // compared, so an end before the start is output as given.
        return s+" - "+s2;
    }


    /**
     * Serialises any map or object built here with the shared objectMapper. Builders call it once
     * to get the platform payload, and publish methods call it again on the {platform: payload}
     * wrapper.
     */
    public static String jsonify(Object object) {
        try {
            return objectMapper.writeValueAsString(object);
        } catch (Exception e) {
            // The stack trace is printed before rethrowing, so the serialisation error shows in
            // the log even if a caller catches the exception.
            e.printStackTrace();
            throw (RuntimeException) e;
        }
    }



	/**
	 * Sends a request that carries only the target ARN and the JSON message structure. No message
	 * body is set in this method, and any exception from SNS reaches the caller because nothing is
	 * caught.
	 */
	public PublishResult publish (String endpoint){
		PublishRequest publishRequest = new PublishRequest();
		publishRequest.setMessageStructure("json");
		publishRequest.setTargetArn(endpoint);
		return sns.publish(publishRequest);
	}


    /*
     *
     * new Project
     */
    public PublishResult publishNewProjectShift(String endpoint,String txt,String
            messageReason,TaskifySummaryTable table,String notifid,Platform platform,
            Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Every publish method below follows the same steps: fetch attributes, build the platform
        // payload, wrap it under the platform name, target the endpoint ARN, send it, and return
        // null on an AmazonServiceException. They differ only in which builder they call.
        PublishRequest publishRequest = new PublishRequest();
        // attrs must not be null, or this throws NullPointerException. A platform absent from
        // attrs, or mapped to null as in the static attributesMap, yields an empty map.
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        // getValidNotificationAttributes never returns null, so only emptiness decides here. With
        // the default attributesMap, the request carries no message attributes.
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        // With the "json" structure, SNS reads Message as a JSON object whose keys name the
        // delivery platform, and delivers to the endpoint the value stored under its platform's
        // key.
        publishRequest.setMessageStructure("json");
        // The same ARN is passed as enPoint and as the target, so the device receives, in the
        // payload's "endPoint" field, the ARN it was delivered to.
        String message = getProjectNotificationMessage(endpoint,table,notifid);
        // For direct publish to mobile end points, topicArn is not relevant.
        Map<String, String> messageMap = new HashMap<String, String>();
        // The key is the enum constant's name, for example "GCM". The platform argument must match
        // the platform application the endpoint belongs to; otherwise the key does not line up
        // with what SNS looks for.
        messageMap.put(platform.name(), message);
        // The builder's output is already a JSON string, so it is encoded a second time as a
        // string value. The result looks like {"GCM":"{\"data\":{...}}"}, with the inner quotes
        // escaped.
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        // The message is set last, but the order of setters has no effect: nothing is sent until
        // sns.publish runs below.
        publishRequest.setMessage(jsonMessage);

        try {
            // Returns the SNS result for a single delivery to one endpoint. Sending to several
            // devices means one call per endpoint ARN.
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            // Only AmazonServiceException is turned into null; callers must check for null before
            // reading the result. AmazonClientException, for example a network failure before SNS
            // answers, is its superclass and is not caught, so it propagates.
            return null;
        }
    }




/*
 *
 * complete Project
 */
    public PublishResult publishCompleteProjectShift(String endpoint,String txt,
                                                     ProjectDao messageReason,String notifid,Platform platform,
                                                     Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the project-completed payload from getProjectCompleteMessage (notifType 4,
        // "data" layout) for a ProjectDao passed as messageReason. The steps and failure handling
        // are the same as publishNewProjectShift.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        // The ProjectDao arrives under the name messageReason and becomes the builder's table
        // argument; the endpoint is copied into the payload's endPoint field.
        String message = getProjectCompleteMessage(endpoint,messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }



    /*
     *
     * delete Project
     */
    public PublishResult publishDeleteProjectShift(String endpoint,String txt,
                                                     ProjectDao messageReason,String notifid,Platform platform,
                                                     Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the project-deleted payload from getDeleteProjectMessage (notifType 8, "data"
        // layout) for the ProjectDao passed as messageReason. It returns null when SNS rejects the
        // request.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getDeleteProjectMessage(endpoint,messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Publishes the project-edited payload from getEditProjectMessage (notifType 6, "data" layout)
     * built from a summary row passed as messageReason. It returns null on an
     * AmazonServiceException.
     */
    public PublishResult publishUpdateProjectShift(String endpoint,String txt,
                                                   TaskifySummaryTable messageReason,String notifid,Platform platform,
                                                   Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getEditProjectMessage(endpoint,messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Same as publishUpdateProjectShift, but the project is a ProjectDao and the payload comes
     * from getEditProjectMessage2. The notifType and keys are identical.
     */
    public PublishResult publishUpdateProjectShift2(String endpoint,String txt,
                                                   ProjectDao messageReason,String notifid,Platform platform,
                                                   Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getEditProjectMessage2(endpoint,messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }


/*
 *
 * new Sub-task
 */
    public PublishResult publishNewSubtaskShift(String endpoint,String txt,String
            messageReason,ProjectDao table,TaskifySummaryTable table2,String notifid,Platform platform,
            Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the task-created payload from getSubtaskNotificationMessage (notifType 2,
        // "data" layout). table2 must have start and end times that showDataIOS can format, since
        // the body is a date range.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        // The argument order flips here: the builder takes the summary row table2 first and the
        // ProjectDao table second. Swapping them would not compile, because the parameter types
        // differ.
        String message = getSubtaskNotificationMessage(endpoint,table2,table,notifid);
        // For direct publish to mobile end points, topicArn is not relevant.
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);

        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }


    public PublishResult publishUpdateSubtaskShift(String endpoint,String txt,
                                                   ProjectDao messageReason,TaskifySummaryTable table,String notifid,Platform platform,
                                                   Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the task-edited payload from getEditSubtaskMessage (notifType 5, "data"
        // layout) for a summary-row task and its ProjectDao. It returns null when SNS rejects the
        // request.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        // The summary row goes first and the ProjectDao, named messageReason here, second,
        // matching the builder's signature.
        String message = getEditSubtaskMessage(endpoint,table,messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }



    public PublishResult publishUpdateSubtaskShift2(String endpoint,String txt,
                                                   ProjectDao messageReason,TaskDao table,String notifid,Platform platform,
                                                   Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // TaskDao version of publishUpdateSubtaskShift. It calls getEditSubtaskMessage2, which
        // sends the same keys and notifType 5, so receivers treat both the same way.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getEditSubtaskMessage2(endpoint,table,messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }




/*
 *
 *  delete Sub-task
 */


    public PublishResult publishDeleteSubtaskShift(String endpoint,String txt,
                                                   ProjectDao messageReason,TaskDao table,String notifid,
                                                   Platform platform,
                                                   Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the task-deleted payload from getDeleteSubtaskMessage (notifType 7, "data"
        // layout). The TaskDao comes before the ProjectDao in the builder call, the reverse of
        // this method's parameters.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getDeleteSubtaskMessage(endpoint,table,messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }



    /*
     *
     * complete shift
     */
    public PublishResult publishNewShiftByName(String endpoint,String txt,
                                                     TaskDao messageReason,ProjectDao projectDao,
                                               String notifid,Platform platform,
                                                     Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the task-completed payload from getShiftNotificationMessageByName (notifType
        // 3, "data" layout), with the TaskDao passed as messageReason and its ProjectDao. It
        // returns null on an AmazonServiceException.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getShiftNotificationMessageByName(endpoint,messageReason,projectDao,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }








    public PublishResult publishNewShiftComment(Activity activity,String endpoint,
                                                String enPoint,String token,String userid,
                                                String messageReason,
                                                TaskifySummaryTable table,ProjectDao projectDao,
                                                String notifid,Platform platform,
                                                Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the comment payload from getShiftNotificationMessageComment (notifType 0,
        // "data" layout) to the endpoint argument. That argument also fills the payload's endPoint
        // field.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        // messageReason lands in the builder's subId position, so the caller's text becomes the
        // alert subtitle under the fixed title "New comment".
        String message = getShiftNotificationMessageComment(endpoint,messageReason,table,projectDao,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }




    public PublishResult publishNewProjectShiftIOS(String endpoint,String txt,String
            messageReason,TaskifySummaryTable table,String notifid,Platform platform,
            Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // IOS counterpart of publishNewProjectShift. It calls getProjectNotificationMessageIOS, so
        // the payload sits under "aps", carries notifType 1 and has no endPoint entry. The
        // platform argument should be an APNS constant to match an endpoint from getendpointIOS.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        // The IOS builder needs no endpoint; the target ARN is set on the request only.
        String message = getProjectNotificationMessageIOS(table,notifid);
        // For direct publish to mobile end points, topicArn is not relevant.
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);

        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }




    /*
 *
 * complete Project
 */
    public PublishResult publishCompleteProjectShiftIOS(String endpoint,String txt,
                                                     ProjectDao messageReason,String notifid,Platform platform,
                                                     Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the project-completed payload from getProjectCompleteMessageIOS (notifType 4,
        // "aps" layout) for the ProjectDao passed as messageReason. It returns null on an
        // AmazonServiceException.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getProjectCompleteMessageIOS(messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }





    /*
 *
 * delete Project
 */
    public PublishResult publishDeleteProjectShiftIOS(String endpoint,String txt,
                                                   ProjectDao messageReason,String notifid,Platform platform,
                                                   Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the project-deleted payload from getDeleteProjectMessageIOS (notifType 8,
        // "aps" layout). The wrapping and null-on-failure handling match the other publish
        // methods.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getDeleteProjectMessageIOS(messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }




    public PublishResult publishUpdateProjectShiftIOS(String endpoint,String txt,
                                                   TaskifySummaryTable messageReason,String notifid,Platform platform,
                                                   Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the project-edited payload from getUpdateProjectNotificationMessageIOS, which
        // sends notifType 1 like creation. Its body is a date range, so the row's times must
        // satisfy showDataIOS.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getUpdateProjectNotificationMessageIOS(messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }



    public PublishResult publishUpdateProjectShiftIOS2(String endpoint,String txt,
                                                   ProjectDao messageReason,String notifid,Platform platform,
                                                   Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // ProjectDao version of publishUpdateProjectShiftIOS, using
        // getUpdateProjectNotificationMessageIOS2. The ProjectDao's start and end times feed
        // showDataIOS for the body.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getUpdateProjectNotificationMessageIOS2(messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }


/*
 *
 * new Sub-task
 */
    public PublishResult publishNewSubtaskShiftIOS(String endpoint,String txt,String
            messageReason,ProjectDao table,TaskifySummaryTable table2,String notifid,Platform platform,
            Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the task-created payload from getSubtaskNotificationMessageIOS (notifType 2,
        // "aps" layout) for the summary row table2 under ProjectDao table. table2's times are
        // formatted into the body.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        // As in publishNewSubtaskShift, the summary row goes first and the ProjectDao second.
        String message = getSubtaskNotificationMessageIOS(table2,table,notifid);
        // For direct publish to mobile end points, topicArn is not relevant.
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);

        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }


    public PublishResult publishUpdateSubtaskShiftIOS(String endpoint,String txt,
                                                   ProjectDao messageReason,TaskifySummaryTable table,String notifid,Platform platform,
                                                   Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the task-edited payload from getEditSubtaskMessageIOS (notifType 5, "aps"
        // layout), with the summary row first and the ProjectDao second in the builder call.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getEditSubtaskMessageIOS(table,messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }


    public PublishResult publishUpdateSubtaskShiftIOS2(String endpoint,String txt,
                                                    ProjectDao messageReason,TaskDao table,String notifid,Platform platform,
                                                    Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // TaskDao version of publishUpdateSubtaskShiftIOS, calling getEditSubtaskMessageIOS2. It
        // has the same notifType 5 and keys; only the task's teamID may arrive as JSON null.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getEditSubtaskMessageIOS2(table,messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }





/*
 *
 *  delete Sub-task
 */


    public PublishResult publishDeleteSubtaskShiftIOS(String endpoint,String txt,
                                                   ProjectDao messageReason,TaskDao table,String notifid,
                                                   Platform platform,
                                                   Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the task-deleted payload from getDeleteSubtaskMessageIOS (notifType 7, "aps"
        // layout), passing the TaskDao before the ProjectDao. It returns null on an
        // AmazonServiceException.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getDeleteSubtaskMessageIOS(table,messageReason,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }



    /*
     *
     * complete shift
     */
    public PublishResult publishNewShiftByNameIOS(String endpoint,String txt,
                                               TaskDao messageReason,ProjectDao projectDao,
                                               String notifid,Platform platform,
                                               Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the task-completed payload from getShiftNotificationMessageByNameIOS
        // (notifType 3, "aps" layout) for the TaskDao passed as messageReason. It returns null
        // when SNS rejects the request.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        String message = getShiftNotificationMessageByNameIOS(txt,messageReason,projectDao,notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }








    public PublishResult publishNewShiftCommentIOS(Activity activity,String endpoint,
                                                   String enPoint,String token,String userid,
                                                   String messageReason,
                                                   TaskifySummaryTable table,ProjectDao projectDao,
                                                   String notifid,Platform platform,
                                                   Map<Platform, Map<String, MessageAttributeValue>> attrs) {
        // Publishes the comment payload from getShiftNotificationMessageCommentIOS (notifType 0,
        // "aps" layout) to the endpoint ARN. Delivery goes to endpoint, not to the enPoint
        // argument handed to the builder.
        PublishRequest publishRequest = new PublishRequest();
        Map<String, MessageAttributeValue> notificationAttributes = getValidNotificationAttributes(attrs.get(platform));
        if (notificationAttributes != null && !notificationAttributes.isEmpty()) {
            publishRequest.setMessageAttributes(notificationAttributes);
        }
        publishRequest.setMessageStructure("json");
        // messageReason fills the builder's subId position and becomes the alert subtitle, as in
        // publishNewShiftComment.
        String message = getShiftNotificationMessageCommentIOS(activity,enPoint,token,userid,
                messageReason,table,projectDao,
                notifid);
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put(platform.name(), message);
        String jsonMessage = jsonify(messageMap);
        publishRequest.setTargetArn(endpoint);
        StringBuilder buf = new StringBuilder();
        buf.append("{Message Attributes: ");
        for (Map.Entry<String, MessageAttributeValue> entry: notificationAttributes.entrySet()) {
            buf.append("(\"" + entry.getKey() + "\": \"" + entry.getValue().getStringValue() + "\"),");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append("}");
        publishRequest.setMessage(jsonMessage);
        try {
            return sns.publish(publishRequest);

        } catch (AmazonServiceException e) {
            e.printStackTrace();
            return null;
        }
    }





    /**
     * Maps null to "" and returns any other string unchanged, including "" itself. The IOS
     * builders use it so that chosen fields serialise as empty strings instead of JSON null.
     */
    public static String isNull(String s){
        if(s==null){
            s="";
        }
        return s;
    }
}
