/*
 * Static helpers that read and write DynamoDB rows for the app, mapped to TaskifySummaryTable and
 * TaskifyUserTable, through the client from MyApplication.clientManager.ddb(). Each call builds
 * its own DynamoDBMapper on that client, and most methods catch the SDK exceptions themselves,
 * often handing service errors to wipeCredentialsOnAuthError, then return null, false, an empty
 * list or a partial list instead of throwing. Multi-page reads work by feeding each page's
 * LastEvaluatedKey back in as the next ExclusiveStartKey until a page comes back without one. The
 * comment-paging methods keep their results and start keys in static fields, so each call replaces
 * what the previous call left there. Deleting a tag, task or project copies the local DAO into a
 * summary row with isDelete set to 1 and saves it through insertItem rather than removing the row.
 */
package com.obrevio.taskify.app.amazonaws.utils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMappingException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedQueryList;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.QueryResultPage;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.DeleteItemRequest;
import com.amazonaws.services.dynamodbv2.model.DescribeTableRequest;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TagDao;
import com.obrevio.taskify.app.entity.TaskDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; every member is static and shares one client through
 * MyApplication.clientManager.
 */
public class TaskifyTableAmazonawsUntils {

	/**
	 * t_comments2, t_comments3 and t_comments4 are reassigned to a fresh list at the start of
	 * getCommentIndexKeyToFrist, getCommentIndexKeyToOrder and getCommentIndexKeyToReverse
	 * respectively, and that same list is returned, so a caller holding an earlier result keeps
	 * the old list while the field moves on.
	 */
	public static List<TaskifySummaryTable> t_comments,t_comments1,t_comments2
			,t_comments3, t_comments4;
    
    /**
     * Reused as the ExclusiveStartKey by getCommentIndexKeyToOrder; every call overwrites the same
     * three keys, so no entry from an earlier call survives.
     */
    public static Map<String,AttributeValue> lastKeyEvaluated = new HashMap<String, AttributeValue>();

    /**
     * Same role as lastKeyEvaluated, but for getCommentIndexKeyToReverse, so the two directions
     * never overwrite each other's start key.
     */
    public static Map<String,AttributeValue> lastKeyEvaluated1 = new HashMap<String, AttributeValue>();

	/**
	 * Returns the status string reported by DescribeTable for "TaskifyTableOwner", or an empty
	 * string when the table is missing, the status is null or any SDK error occurs, so callers
	 * only ever need to compare against "".
	 */
	public static String getTestTableStatus() {

		try {
			String status = MyApplication.clientManager.ddb()
					.describeTable(new DescribeTableRequest().withTableName("TaskifyTableOwner"))
					.getTable().getTableStatus();	
			return status == null ? "" : status;
		} catch (ResourceNotFoundException e) {
			//Table doesn't exist.
		} catch (AmazonServiceException e) {
			// ResourceNotFoundException is a subclass of AmazonServiceException, so the earlier
			// catch keeps a missing table from reaching this credential handler.
			MyApplication.clientManager.wipeCredentialsOnAuthError(e);
		} catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
		
		return "";
	}

	/**
	 * Returns true only when save completes without an SDK exception; a service error also goes to
	 * wipeCredentialsOnAuthError before false is returned.
	 */
	public static boolean insertOwner(TaskifyUserTable obj){
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);		
		try {
			mapper.save(obj);			
			return true;
		} catch (AmazonServiceException e) {			
			MyApplication.clientManager.wipeCredentialsOnAuthError(e);
		} catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Loads by hash key alone and returns null both when no row has that dataID and when the load
	 * fails, so callers cannot tell the two cases apart.
	 */
	public static TaskifySummaryTable getSummaryTableDataByID(String dataID){
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);		
		TaskifySummaryTable taskDataTable = null;	
		try {
			taskDataTable = mapper.load(TaskifySummaryTable.class,dataID);			
		} catch (AmazonServiceException e) {
            e.printStackTrace();	
		}  catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
		return taskDataTable;
	}

	public static TaskifyUserTable getOwner(String ownerEmail){
		// The email is lowercased before querying, so stored emails are expected in lowercase; a
		// null ownerEmail throws here, before the try block.
		String ownerEmailLowerCase = ownerEmail.toLowerCase();
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);
		
		TaskifyUserTable user = new TaskifyUserTable();
		user.setEmail(ownerEmailLowerCase);
		
		// Setting only the email on the prototype object makes the mapper build an equality key
		// condition on it; eventual consistency means a row written just before may not appear
		// yet.
		DynamoDBQueryExpression<TaskifyUserTable> queryExpression = new DynamoDBQueryExpression<TaskifyUserTable>()
    		    .withHashKeyValues(user)
    			.withConsistentRead(false);
		
		PaginatedQueryList<TaskifyUserTable> queryList = null;
		try {
			queryList = mapper.query(TaskifyUserTable.class, queryExpression);
			// Only the first match is returned; when several rows share the email, the rest are
			// ignored, and no match or an error both give null.
			if (queryList.size()>0) {
				return queryList.get(0);
			}
		} catch (AmazonServiceException e) {
			e.printStackTrace();	
			MyApplication.clientManager.wipeCredentialsOnAuthError(e);
		}  catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads by hash key ownerID and range key dataID; only AmazonServiceException is caught here,
	 * so other client-side errors reach the caller.
	 */
	public static TaskifyUserTable getOwnerByID(String ownerID, String dataID){
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);
		try {
			return mapper.load(TaskifyUserTable.class,ownerID,dataID);
		} catch (AmazonServiceException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Collects every row with the given masterID whose teamID contains teamID, reading page after
	 * page in ascending range-key order; on any exception the rows gathered so far are returned.
	 */
	public static List<TaskifySummaryTable> getSummaryData(String masterID, String teamID){
		List<TaskifySummaryTable> totalTaskData = new ArrayList<TaskifySummaryTable>();
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(client);
        // Null on the first pass so the first page starts from the beginning; afterwards it holds
        // the previous page's LastEvaluatedKey.
        Map lastEvaluatedKey = null;
        try {
	        while (true) {
			TaskifySummaryTable taskDataTable = new TaskifySummaryTable();
			taskDataTable.setMasterID(masterID);
			
			Map<String, AttributeValue> eav1 = new HashMap<String, AttributeValue>();
			// contains works on a string or a set attribute, so a teamID of "ab" also matches a
			// stored "xab"-style value or a set holding "ab".
			eav1.put(":val1", new AttributeValue().withS(teamID));
	     
			// The filter runs after DynamoDB reads a page, so a page can come back with zero
			// results yet still carry a LastEvaluatedKey; the loop must go on in that case.
			DynamoDBQueryExpression<TaskifySummaryTable> queryExpression = new DynamoDBQueryExpression<TaskifySummaryTable>()
                 .withScanIndexForward(true)
	    		.withHashKeyValues(taskDataTable)
	    		.withFilterExpression("contains (teamID, :val1)")
	    		.withExpressionAttributeValues(eav1)
	    		.withConsistentRead(false);
            if (lastEvaluatedKey != null){
                queryExpression.setExclusiveStartKey(lastEvaluatedKey);
            }          
            QueryResultPage<TaskifySummaryTable> queryResultPage = mapper.queryPage(TaskifySummaryTable.class, queryExpression);
		
                 for (int i = 0; i < queryResultPage.getResults().size(); i++) {
					 TaskifySummaryTable results= queryResultPage.getResults().get(i);
					 totalTaskData.add(results);
				 }
				 // Example: pages with 2, 0 and 1 matching rows, where only the third lacks a
				 // LastEvaluatedKey, end the loop with 3 rows.
				 if (queryResultPage.getLastEvaluatedKey() == null) {
					 break;
				 } else {
					 lastEvaluatedKey = queryResultPage.getLastEvaluatedKey();
				 }
			}
			
        } catch (Exception ex) {
            // Catching Exception means a failure on page three still returns the rows of pages one
            // and two.
            ex.printStackTrace();
        } 
        return totalTaskData;
	}

	/**
	 * Like getSummaryData, but on masterID-updateTime-index keeping only rows whose updateTime is
	 * strictly greater than updataTime.
	 */
	public static List<TaskifySummaryTable> getSummaryDataToUpdataTime(String masterID,String teamID, String updataTime) throws AmazonServiceException{
		List<TaskifySummaryTable> totalTaskData = new ArrayList<TaskifySummaryTable>();
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();		
        DynamoDBMapper mapper = new DynamoDBMapper(client);	        
        Map lastEvaluatedKey = null;
        try {
			while (true) {
				// GT compares string values by their bytes, so "9" sorts after "10"; timestamps
				// only order correctly when they share one fixed-width format, and a row with
				// updateTime equal to updataTime is left out.
				Condition rangeKeyCondition = new Condition()
						.withComparisonOperator(ComparisonOperator.GT)
						.withAttributeValueList(
								new AttributeValue().withS(updataTime));
								
			    TaskifySummaryTable taskDataTable = new TaskifySummaryTable();
				taskDataTable.setMasterID(masterID);		
				
				Map<String, AttributeValue> eav1 = new HashMap<String, AttributeValue>();
				eav1.put(":val1", new AttributeValue().withS(teamID));				

				// The index name makes updateTime the range key, which is what lets the GT
				// condition be a key condition instead of a filter.
				DynamoDBQueryExpression<TaskifySummaryTable> queryExpression = new DynamoDBQueryExpression<TaskifySummaryTable>()
						.withScanIndexForward(true)
						.withHashKeyValues(taskDataTable)
						.withIndexName("masterID-updateTime-index")
						.withRangeKeyCondition("updateTime", rangeKeyCondition)
						.withFilterExpression("contains (teamID, :val1)")
						.withExpressionAttributeValues(eav1)					
						.withConsistentRead(false);
				if (lastEvaluatedKey != null){
					queryExpression.setExclusiveStartKey(lastEvaluatedKey);
				}
				
				QueryResultPage<TaskifySummaryTable> queryResultPage = mapper.queryPage(TaskifySummaryTable.class, queryExpression);
				
				for (int i = 0; i < queryResultPage.getResults().size(); i++) {
					TaskifySummaryTable results= queryResultPage.getResults().get(i);
					totalTaskData.add(results);
				}
				if (queryResultPage.getLastEvaluatedKey() == null) {
					break;
				} else {
					lastEvaluatedKey = queryResultPage.getLastEvaluatedKey();
				}
			} 	   		
			
        } catch (Exception ex) {
            ex.printStackTrace();
        } 
        return totalTaskData;
			
	}
	
	/**
	 * Returns a lazy PaginatedQueryList, which fetches further pages as the caller iterates it; no
	 * exception is caught here, so errors surface either from this call or later during iteration.
	 */
	public static List<TaskifyUserTable> getOwnerIDIndexKey(String ownerID){
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);	
		
		TaskifyUserTable user = new TaskifyUserTable();
		user.setMasterID(ownerID);
		
		DynamoDBQueryExpression<TaskifyUserTable> queryExpression = new DynamoDBQueryExpression<TaskifyUserTable>()
    		    .withHashKeyValues(user)
    			.withConsistentRead(false);
	
		PaginatedQueryList<TaskifyUserTable> queryList = null;
		// The assignment from null right before is only a declaration; the list is built by this
		// query call.
		queryList = mapper.query(TaskifyUserTable.class, queryExpression);
		return queryList;			
	}
	
	/**
	 * Reads only the first result page of the updateTime index for this masterID, so rows past the
	 * first page's size limit are not returned; on error an empty or partly filled list comes
	 * back.
	 */
	public static List<TaskifyUserTable> getOwnerIndexKeyToUpdateTime(String ownerID,String updateTime) throws AmazonServiceException{
		List<TaskifyUserTable> totalUserData = new ArrayList<TaskifyUserTable>();
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);	
		
		Condition rangeKeyCondition = new Condition()
				.withComparisonOperator(ComparisonOperator.GT.toString())
				.withAttributeValueList(new AttributeValue().withS(updateTime));
		
		TaskifyUserTable user = new TaskifyUserTable();
		user.setMasterID(ownerID);
		
		DynamoDBQueryExpression<TaskifyUserTable> queryExpression = new DynamoDBQueryExpression<TaskifyUserTable>()
				.withScanIndexForward(true)
    		    .withIndexName("masterID-updateTime-index")
    			.withHashKeyValues(user)
    			.withRangeKeyCondition("updateTime", rangeKeyCondition)
    			.withConsistentRead(false);
	
		// Unlike the summary queries, LastEvaluatedKey is never read here, so no second page is
		// requested.
		QueryResultPage<TaskifyUserTable> queryList = null;
		try {
			queryList = mapper.queryPage(TaskifyUserTable.class, queryExpression);
			
			for (int i = 0; i < queryList.getResults().size(); i++) {
				TaskifyUserTable results = queryList.getResults().get(i);
				totalUserData.add(results);
			} 
		} catch (AmazonServiceException e) {			
			MyApplication.clientManager.wipeCredentialsOnAuthError(e);
		} catch (AmazonClientException ex) {
			ex.printStackTrace();
		}

		return totalUserData;
			
	}
	
	/**
	 * Uses the low-level Query API on "email-index" and converts the raw items afterwards; the
	 * email is matched exactly, without the lowercasing done in getOwner.
	 */
	public static List<TaskifyUserTable> getOwnerEmail(String email) {
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);
		
		Condition hashKeyCondition = new Condition()
			    .withComparisonOperator(ComparisonOperator.EQ)
			    .withAttributeValueList(new AttributeValue().withS(email));
		
		QueryRequest queryRequest = new QueryRequest();
		queryRequest.setTableName("TaskifyUserTable");
		queryRequest.setIndexName("email-index");
		// KeyConditions with EQ on the index hash key; only one query call is made, so only the
		// first response page is marshalled.
		queryRequest.addKeyConditionsEntry("email", hashKeyCondition);
		
		List<TaskifyUserTable> ownerList = null;
		try {
			QueryResult results = client.query(queryRequest);
			// marshallIntoObjects turns each raw attribute map into a TaskifyUserTable; on an
			// AmazonClientException, which also covers service errors here, ownerList stays null.
			ownerList = mapper.marshallIntoObjects(TaskifyUserTable.class, results.getItems());  
		}
		catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
		return ownerList;
    }
	
	/**
	 * used to insert comment into DynamoDB
	 * @param commentItem comment item to save into DynamoDB
	 * @return 4 is failed to insert, 1 is insert success.
	 */
    public static int insertComment(TaskifySummaryTable commentItem) {
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);					
		// Starts as the failure code and becomes 1 only after save returns, so any caught
		// exception leaves 4.
		int saveResult = 4;
		try {
			mapper.save(commentItem);
        	saveResult = 1;
		} catch (AmazonServiceException e) {			
            MyApplication.clientManager.wipeCredentialsOnAuthError(e);
		} catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
		return saveResult;
	}
	
	/**
	 * Returns rows for masterID on masterID-updateTime-index with updateTime strictly after
	 * updateTime, whose teamID contains teamID and whose numeric itemType equals 4.
	 */
	public static List<TaskifySummaryTable> getCommentIndexKeyToUpdateTime(String masterID,String teamID,String updateTime){
		List<TaskifySummaryTable> updatedComment = new ArrayList<TaskifySummaryTable>();
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);	
		
		 Map lastEvaluatedKey = null;
        while (true) {
			
			Condition rangeKeyCondition = new Condition()
					.withComparisonOperator(ComparisonOperator.GT.toString())
					.withAttributeValueList(new AttributeValue().withS(updateTime));
			
			TaskifySummaryTable taskifyComment = new TaskifySummaryTable();
			taskifyComment.setMasterID(masterID);
			
			 Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
		     eav.put(":val1", new AttributeValue().withS(teamID));
			 // withN makes the comparison numeric, matching a stored number 4; a string "4" in
			 // itemType would not match.
			 eav.put(":val2", new AttributeValue().withN("4"));
			 
			// Both filter terms apply after each page is read, so empty pages with a
			// LastEvaluatedKey are normal and keep the loop going.
			DynamoDBQueryExpression<TaskifySummaryTable> queryExpression = new DynamoDBQueryExpression<TaskifySummaryTable>()
					.withScanIndexForward(true)
					.withIndexName("masterID-updateTime-index")
	    		    .withHashKeyValues(taskifyComment)
	    			.withRangeKeyCondition("updateTime", rangeKeyCondition)	    		
	    			.withConsistentRead(false)
	    			.withFilterExpression("contains (teamID, :val1) and itemType = :val2")
					.withExpressionAttributeValues(eav);
	    			

			 if (lastEvaluatedKey != null) {
				 queryExpression.setExclusiveStartKey(lastEvaluatedKey);
			}			 
			
			 QueryResultPage<TaskifySummaryTable> queryResultPage = null;
			  
			// A page that throws ends the loop and the comments gathered so far are returned. The
			// loop also ends when a page returns without a LastEvaluatedKey.
			try {
				queryResultPage = mapper.queryPage(TaskifySummaryTable.class, queryExpression);
				List<TaskifySummaryTable> comments = queryResultPage.getResults();
				
				for (int i = 0; i < comments.size(); i++) {
					TaskifySummaryTable results= comments.get(i);				
					updatedComment.add(results);
				}  
				if (queryResultPage.getLastEvaluatedKey() != null) {
	            	lastEvaluatedKey = queryResultPage.getLastEvaluatedKey();
			    }else {
			    	break;
				}  				
			} catch (AmazonServiceException e) {
				MyApplication.clientManager.wipeCredentialsOnAuthError(e);
				break;
			} catch (AmazonClientException ex) {
				ex.printStackTrace();
				break;
			}
		} 
		return updatedComment;	
	}
	
	public static List<TaskifySummaryTable> getCommentIndexKeyToFrist(String projectID){
		// The previous result in t_comments2 is dropped here, even if this call then fails and
		// returns an empty list.
		t_comments2 = new ArrayList<TaskifySummaryTable>();
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);	
	
		TaskifySummaryTable taskifyComment = new TaskifySummaryTable();
		taskifyComment.setLPTID(projectID);
		Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
		eav.put(":val2", new AttributeValue().withN("4"));

		// Reads newest-first by range key with at most 20 items read per page; the itemType filter
		// runs after that limit, so one page can return fewer than 20 even when more matching rows
		// exist.
		DynamoDBQueryExpression<TaskifySummaryTable> queryExpression = new DynamoDBQueryExpression<TaskifySummaryTable>()
				.withScanIndexForward(false)
				.withLimit(20)
				.withHashKeyValues(taskifyComment)
				.withFilterExpression("itemType = :val2")
				.withExpressionAttributeValues(eav)
    			.withConsistentRead(false);
		QueryResultPage<TaskifySummaryTable> queryResultPage = null;
		try {
			do {
			queryResultPage = mapper.queryPage(TaskifySummaryTable.class, queryExpression);
			List<TaskifySummaryTable> comments = queryResultPage.getResults();	
			for (int i = 0; i < comments.size(); i++) {
				
				TaskifySummaryTable results= comments.get(i);
				// Caps the total at 20; example: a first page yielding 12 matches and a second
				// yielding 15 adds only 8 of the second, ending at 20.
				if (t_comments2.size() < 20) {
					t_comments2.add(results);
				}
				
			}         	
				// Setting the start key before the loop test is what moves the next pass forward;
				// once the key is null the loop condition also ends the loop, so the null is never
				// sent.
				queryExpression.setExclusiveStartKey(queryResultPage.getLastEvaluatedKey());
			} while (t_comments2.size() < 20 && queryResultPage.getLastEvaluatedKey() != null);
		} catch (AmazonServiceException e) {
			MyApplication.clientManager.wipeCredentialsOnAuthError(e);
		} catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
		return t_comments2;
	}

	/**
	 * Reads the next page after a given comment: the comment's dataID, updateTime and LPTID
	 * rebuild the key the query would have returned, and paging resumes after it in ascending
	 * order.
	 */
	public static List<TaskifySummaryTable> getCommentIndexKeyToOrder(CommentDao commentDao) {
		t_comments3 = new ArrayList<TaskifySummaryTable>();
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);
		// The comment's getters must supply the exact stored key values; a mismatch makes DynamoDB
		// start from a different position or reject the key.
		lastKeyEvaluated.put("dataID", new AttributeValue().withS(commentDao.getCommentID()));
		lastKeyEvaluated.put("updateTime", new AttributeValue().withS(commentDao.getUpdateTime()));
		lastKeyEvaluated.put("LPTID", new AttributeValue().withS(commentDao.getProjectID()));
		TaskifySummaryTable taskifyComment = new TaskifySummaryTable();
		taskifyComment.setLPTID(commentDao.getProjectID());

		// Single page, up to 20 items, no filter; the caller asks again with the last comment of
		// this page to get the next page.
		DynamoDBQueryExpression<TaskifySummaryTable> queryExpression = new DynamoDBQueryExpression<TaskifySummaryTable>()
				.withScanIndexForward(true)
				.withLimit(20)
				.withHashKeyValues(taskifyComment)
				.withConsistentRead(false)
				.withExclusiveStartKey(lastKeyEvaluated);
		QueryResultPage<TaskifySummaryTable> queryResultPage = null;
		try {
			queryResultPage = mapper.queryPage(TaskifySummaryTable.class, queryExpression);
			List<TaskifySummaryTable> comments = queryResultPage.getResults();
			for (int i = 0; i < comments.size(); i++) {

				TaskifySummaryTable results= comments.get(i);
				t_comments3.add(results);

			}
		} catch (AmazonServiceException e) {
			MyApplication.clientManager.wipeCredentialsOnAuthError(e);
		} catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
		return t_comments3;
	}

	/**
	 * Mirror of getCommentIndexKeyToOrder with ScanIndexForward false, so it returns up to 20 rows
	 * that come before the given comment in range-key order.
	 */
	public static List<TaskifySummaryTable> getCommentIndexKeyToReverse(CommentDao commentDao){
		t_comments4 = new ArrayList<TaskifySummaryTable>();
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);
		// Filled into lastKeyEvaluated1, so a forward call and a reverse call do not overwrite
		// each other's start key.
		lastKeyEvaluated1.put("dataID", new AttributeValue().withS(commentDao.getCommentID()));
		lastKeyEvaluated1.put("updateTime", new AttributeValue().withS(commentDao.getUpdateTime()));
		lastKeyEvaluated1.put("LPTID", new AttributeValue().withS(commentDao.getProjectID()));
		TaskifySummaryTable taskifyComment = new TaskifySummaryTable();
		taskifyComment.setLPTID(commentDao.getProjectID());

		DynamoDBQueryExpression<TaskifySummaryTable> queryExpression = new DynamoDBQueryExpression<TaskifySummaryTable>()
				.withScanIndexForward(false)
				.withLimit(20)
				.withHashKeyValues(taskifyComment)
				.withConsistentRead(false)
				.withExclusiveStartKey(lastKeyEvaluated1);
		QueryResultPage<TaskifySummaryTable> queryResultPage = null;
		try {
			queryResultPage = mapper.queryPage(TaskifySummaryTable.class, queryExpression);
			List<TaskifySummaryTable> comments = queryResultPage.getResults();
			for (int i = 0; i < comments.size(); i++) {

				TaskifySummaryTable results= comments.get(i);
				t_comments4.add(results);

			}
		} catch (AmazonServiceException e) {
			MyApplication.clientManager.wipeCredentialsOnAuthError(e);
		} catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
		return t_comments4;
	}
    
	/**
	 * Saves the tag row as given; failures are only logged or passed to wipeCredentialsOnAuthError
	 * and never reported to the caller.
	 */
	public static void insertTag(TaskifySummaryTable tag){
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);		
		try {
			mapper.save(tag);
		} catch (AmazonServiceException e) {			
			MyApplication.clientManager.wipeCredentialsOnAuthError(e);
		} catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Shared save path for the delete and update helpers below; the caller gets no result, so a
	 * failed save is invisible past this method.
	 */
	public static void insertItem(TaskifySummaryTable item){
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);	
		
		try {
			
			 mapper.save(item);

		} catch (AmazonServiceException e) {			
			MyApplication.clientManager.wipeCredentialsOnAuthError(e);
		} catch (DynamoDBMappingException e) {
			// DynamoDBMappingException is a subclass of AmazonClientException, so it must be
			// caught before the general client catch to be handled here.
			e.printStackTrace();
		} catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
	}

    /**
     * batchSave overwrites rows that share a key with an item in the list. Batches the mapper
     * reports as failed are thrown as an AmazonClientException; other errors are handled here and
     * not rethrown.
     */
    public static void bathSaveSummaryData(List<TaskifySummaryTable> tableData) throws AmazonServiceException, DynamoDBMappingException{
    	
    	AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);	
		
		// Stays null when batchSave throws, so exceptions caught below never reach the throw that
		// follows.
		List<DynamoDBMapper.FailedBatch> failedBatches = null;
		try {
			 
			failedBatches = mapper.batchSave(tableData);

		} catch (AmazonServiceException e) {			
			MyApplication.clientManager.wipeCredentialsOnAuthError(e);
		} catch (DynamoDBMappingException e) {
			e.printStackTrace();
		} catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
		// Only the first failed batch's exception becomes the cause; example: two failed batches
		// produce one exception that carries the first batch's error only.
		if (failedBatches != null && !failedBatches.isEmpty()) {
			throw new AmazonClientException("Batch save left items unwritten", failedBatches.get(0).getException());
		}
		
    }
    

    /**
     * Same flow as bathSaveSummaryData for user rows: caught exceptions are handled locally and
     * only mapper-reported failed batches are rethrown.
     */
    public static void bathSaveUserData(List<TaskifyUserTable> tableData) throws AmazonServiceException, DynamoDBMappingException{

	    	AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
			DynamoDBMapper mapper = new DynamoDBMapper(client);	
			
			List<DynamoDBMapper.FailedBatch> failedBatches = null;
			try {
				 
				failedBatches = mapper.batchSave(tableData);

			} catch (AmazonServiceException e) {			
				MyApplication.clientManager.wipeCredentialsOnAuthError(e);
			} catch (DynamoDBMappingException e) {
				e.printStackTrace();
			} catch (AmazonClientException ex) {
				ex.printStackTrace();
			}
			if (failedBatches != null && !failedBatches.isEmpty()) {
				throw new AmazonClientException("Batch save left items unwritten", failedBatches.get(0).getException());
			}
			
	    }
	    
	    
    /**
     * Only dataID is set on the object, so the mapper deletes by that key alone; other attributes
     * play no part in the delete.
     */
    public static void removeSummaryItem(String dataID){ 
    	TaskifySummaryTable summary = new TaskifySummaryTable();
    	summary.setDataID(dataID);
        
    	AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);	
		
		try {
			 
			mapper.delete(summary);

		} catch (AmazonServiceException e) {			
			e.printStackTrace();
		} catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
     }
    
    
    /**
     * Deletes by the key attributes of the given user object; errors are logged and not passed on.
     */
    public static void removeUserTableItem(TaskifyUserTable user){ 
    	
    	AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(client);	
		
		try {
			 
			mapper.delete(user);

		} catch (AmazonServiceException e) {			
			e.printStackTrace();
		} catch (AmazonClientException ex) {
			ex.printStackTrace();
		}
		
     }

	/**
	 * Uses the low-level DeleteItem with "userID" as the sole key on "TaskifyUserTable"; nothing
	 * is caught, so any SDK exception reaches the caller, while deleting a key that has no row
	 * completes without error.
	 */
	public static void removeUserTableItem(String userID){
		AmazonDynamoDBClient client = MyApplication.clientManager.ddb();
		DeleteItemRequest deleteItemRequest = new DeleteItemRequest();
		deleteItemRequest.setTableName("TaskifyUserTable");
		deleteItemRequest.addKeyEntry("userID", new AttributeValue().withS(userID));
		client.deleteItem(deleteItemRequest);
	}
  
    /**
     * Soft delete: writes the tag back as a summary row with isDelete 1 and itemType 3 rather than
     * removing it, so a later read still returns the row.
     */
    public static void deleteTagItem(TagDao tag){
    	TaskifySummaryTable tagTb = new TaskifySummaryTable();
    	tagTb.setDataID(tag.getTagID());
    	tagTb.setTitle(tag.getName());
    	tagTb.setMasterID(MyApplication.owner_ownerID);
    	// upload is fixed at 1 here, as in every helper below, whatever the DAO holds.
    	tagTb.setUpload(1);
    	tagTb.setIsDelete(1);
    	tagTb.setCreateTime(tag.getCreateTime());
    	tagTb.setUpdateTime(tag.getUpdateTime());
    	tagTb.setOwnerID(tag.getUserID());
    	tagTb.setSubMemberID(tag.getSubMember());
    	tagTb.setTeamID(tag.getTeamID());
    	tagTb.setItemType(3);
    	
    	insertItem(tagTb);
    }
    
    /**
     * Soft delete of a task as a summary row with itemType 1; every other field is copied from the
     * DAO so the saved row keeps its content.
     */
    public static void deleteTaskItem(TaskDao deleteTask){
    	TaskifySummaryTable taskTb = new TaskifySummaryTable();
    	taskTb.setDataID(deleteTask.getTaskID());
    	taskTb.setItemType(1);
    	// The row's masterID depends on startTime: example, a task with no startTime is filed
    	// under owner_ownerID, one with any startTime under owner_masterID.
    	if (deleteTask.getStartTime()==null) {
        	taskTb.setMasterID(MyApplication.owner_ownerID);
		}else {
	    	taskTb.setMasterID(MyApplication.owner_masterID);
		}   
    	taskTb.setOwnerID(deleteTask.getHolderID());
    	taskTb.setIsDelete(1);
    	taskTb.setTeamID(deleteTask.getTeamID());
    	taskTb.setSubMemberID(deleteTask.getSubMember());
    	taskTb.setCompleted(deleteTask.getCompleted());
    	taskTb.setCompletedTime(deleteTask.getCompletedTime());
    	taskTb.setCreateTime(deleteTask.getCreateTime());
    	taskTb.setUpdateTime(deleteTask.getUpdateTime());
    	taskTb.setUpload(1);
    	taskTb.setStartTime(deleteTask.getStartTime());
    	taskTb.setEndTime(deleteTask.getEndTime());
    	taskTb.setTitle(deleteTask.getName());
    	taskTb.setFlag(deleteTask.getFlag());
    	taskTb.setNote(deleteTask.getNote());
    	taskTb.setNotification(deleteTask.getNotification());
    	taskTb.setLPTID(deleteTask.getProOrListID());
    	taskTb.setTagID(deleteTask.getTagID());
    	
    	insertItem(taskTb);
    }
    
    /**
     * Soft delete of a project as a summary row with itemType 0 under owner_masterID, copying the
     * DAO's other fields.
     */
    public static void deleteProjectItem(ProjectDao deleteProject){
    	TaskifySummaryTable proTb = new TaskifySummaryTable();
    	
    	proTb.setMasterID(MyApplication.owner_masterID);
    	proTb.setTeamID(deleteProject.getTeamID());
    	proTb.setDataID(deleteProject.getProjectID());
    	proTb.setIsDelete(1);
    	proTb.setCompleted(deleteProject.getCompleted());
    	proTb.setCompletedTime(deleteProject.getCompletedTime());
    	proTb.setCreateTime(deleteProject.getCreateTime());
    	proTb.setStartTime(deleteProject.getStartTime());
    	proTb.setEndTime(deleteProject.getEndTime());
    	proTb.setItemType(0);
    	proTb.setTitle(deleteProject.getName());
    	proTb.setSubMemberID(deleteProject.getSubMemberID());
    	proTb.setOwnerID(deleteProject.getHolderID());
    	proTb.setUpdateTime(deleteProject.getUpdateTime());
    	proTb.setUpload(1);
    	proTb.setNotification(deleteProject.getNotification());
    	proTb.setVisible(deleteProject.getVisible());
    	
    	insertItem(proTb);
    }
    
/**
 * Same field mapping as deleteProjectItem, but isDelete comes from the project instead of being
 * forced to 1, so this save can also clear a delete mark.
 */
public static void updateProjectComplete(ProjectDao updateProject){
    	TaskifySummaryTable proTb = new TaskifySummaryTable();
    	
    	proTb.setMasterID(MyApplication.owner_masterID);
    	proTb.setTeamID(updateProject.getTeamID());
    	proTb.setDataID(updateProject.getProjectID());
    	// Copying isDelete is the only difference from deleteProjectItem; the rest of the row is
    	// rebuilt from the DAO on every save.
    	proTb.setIsDelete(updateProject.getIsDelete());
    	proTb.setCompleted(updateProject.getCompleted());
    	proTb.setCompletedTime(updateProject.getCompletedTime());
    	proTb.setCreateTime(updateProject.getCreateTime());
    	proTb.setStartTime(updateProject.getStartTime());
    	proTb.setEndTime(updateProject.getEndTime());
    	proTb.setItemType(0);
    	proTb.setTitle(updateProject.getName());
    	proTb.setSubMemberID(updateProject.getSubMemberID());
    	proTb.setOwnerID(updateProject.getHolderID());
    	proTb.setUpdateTime(updateProject.getUpdateTime());
    	proTb.setUpload(1);
    	proTb.setNotification(updateProject.getNotification());
    	proTb.setVisible(updateProject.getVisible());
    	
    	insertItem(proTb);
    }

/**
 * Saves the task's current state as a summary row with itemType 1, copying isDelete instead of
 * forcing it.
 */
public static void updateTaskComplete(TaskDao updateTask){
	TaskifySummaryTable taskTb = new TaskifySummaryTable();
	taskTb.setDataID(updateTask.getTaskID());
	// Unlike deleteTaskItem, masterID is always owner_masterID here, whether or not the task has a
	// startTime.
	taskTb.setMasterID(MyApplication.owner_masterID);
	taskTb.setTitle(updateTask.getName());
	taskTb.setItemType(1);
	taskTb.setSubMemberID(updateTask.getSubMember());
	taskTb.setTeamID(updateTask.getTeamID());
	taskTb.setCreateTime(updateTask.getCreateTime());
	taskTb.setUpdateTime(updateTask.getUpdateTime());
	taskTb.setFlag(updateTask.getFlag());
	taskTb.setStartTime(updateTask.getStartTime());
	taskTb.setEndTime(updateTask.getEndTime());
	taskTb.setUpload(1);
	taskTb.setCompleted(updateTask.getCompleted());
	taskTb.setCompletedTime(updateTask.getCompletedTime());
	taskTb.setIsDelete(updateTask.getIsDelete());
	taskTb.setOwnerID(updateTask.getHolderID());

	taskTb.setLPTID(updateTask.getProOrListID());
	taskTb.setNote(updateTask.getNote());
	taskTb.setNotification(updateTask.getNotification());
	taskTb.setTagID(updateTask.getTagID());
       	
       	insertItem(taskTb);
       }
}
