/*
 * Pairs an owner ID with a tag ID. Both fields are public, so they can be read or written directly
 * as well as through the accessors, and the no-argument constructor leaves both null.
 */
package com.obrevio.taskify.app.entity;

public class JsonTag {
	public String ownerID;
	public String tagID;
	
	public JsonTag(){}
	
	public JsonTag(String ownerID, String tagID){
		this.ownerID = ownerID;
		this.tagID = tagID;
	}
	
	public String getOwnerID(){
		return ownerID;
	}
	
	public void setOwnerID(String ownerID){
		this.ownerID = ownerID;
	}
	
	public String getTagID(){
		return tagID;
	}
	
	public void setTagID(String tagID){
		this.tagID = tagID;
	}
}
