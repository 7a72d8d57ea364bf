/*
 * Checks the comment push path in one test. GoogleCloudMessaging.register returns a token for the
 * project_number sender, AwsPushHelper.getendpoint turns it into an SNS endpoint, and
 * publishNewShiftComment sends a comment to it. The test then reads back the last record written
 * to sns-published.jsonl. Its assertions walk the nested message to check the target, the message
 * structure, the type code, the alert body, the comment and the project.
 */
package com.obrevio.taskify.app.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obrevio.taskify.R;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.entity.ProjectDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A device registers for pushes as sign-in does it, and a comment push reaches its endpoint. */
@RunWith(RobolectricTestRunner.class)
public class AwsPushHelperTest {

    @Test
    public void commentPushIsPublishedToTheRegisteredEndpoint() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The sender ID must be non-empty or register throws IOException("INVALID_SENDER"). Repeat
        // calls for the same sender in this install return the same saved token.
        String token = GoogleCloudMessaging.getInstance(app).register(app.getString(R.string.project_number));
        AwsPushHelper push = new AwsPushHelper(app);
        String endpoint = push.getendpoint(token);
        // The endpoint is passed as the failure message, so a mismatch prints the ARN that came
        // back. Only the application prefix is fixed, because the part after the last slash comes
        // from getendpoint.
        assertTrue(endpoint, endpoint.startsWith("arn:aws:sns:us-east-1:000000000000:endpoint/GCM/Taskify-Android/"));

        ProjectDao project = new ProjectDao();
        project.setProjectID("p1");
        project.setName("Launch");
        TaskifySummaryTable comment = new TaskifySummaryTable();
        comment.setDataID("c1");
        comment.setTitle("Looks good");
        comment.setLPTID("p1");
        comment.setItemType(4);
        // As the comment screen sends it: the endpoint ARN, then the token it belongs to.
        assertNotNull(push.publishNewShiftComment(null, endpoint, token, "d", "u1", "Launch", comment, project,
                null, Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap));

        // Records are appended one JSON object per line, so the last line is the message just
        // published, even if earlier tests published others.
        List<String> lines = Files.readAllLines(new File(System.getProperty("aws.stub.dir"), "sns-published.jsonl").toPath());
        JSONObject sent = new JSONObject(lines.get(lines.size() - 1));
        assertEquals(endpoint, sent.getString("targetArn"));
        assertEquals("json", sent.getString("messageStructure"));
        // The message is JSON whose GCM field is itself a JSON string, so it is parsed twice
        // before the data object can be reached.
        JSONObject data = new JSONObject(new JSONObject(sent.getString("message")).getString("GCM")).getJSONObject("data");
        assertEquals(0, data.getInt("notifType"));
        assertEquals(endpoint, data.getString("endPoint"));
        assertEquals("Looks good", data.getJSONObject("alert").getString("body"));
        assertEquals("p1", data.getJSONObject("comment").getString("projectID"));
        // The data's projectID field holds the whole project object, not an ID, so its name is
        // what gets compared.
        assertEquals("Launch", data.getJSONObject("projectID").getString("name"));
    }
}
