/*
 * Holds Observer instances in registration order and routes updates to them by list position.
 * initData stores the name, list ID, tag ID and hide flag that notifyItem later passes to one
 * observer. setFilter and setHideCompleted overwrite the stored tag ID or hide flag and forward
 * only that value. notifyObservers reaches every observer through refreshAll.
 */
package com.obrevio.taskify.app.interfaces;

import android.content.Context;

import java.util.ArrayList;

public class EventManager implements Observable {
	
	/**
	 * A position in this list is the index every index-taking method expects.
	 */
	private  ArrayList<Observer> observers;
	private Context context;
	/**
	 * Default passed by notifyItem until initData replaces it; listId and tagId start null and
	 * hide starts 0.
	 */
	private String name = "item_inbox";
	private String listId;
	private String tagId;
	private int hide;
	public EventManager(Context context){
		observers = new ArrayList<Observer>();
		this.context = context;
	}
   /**
    * Returns null instead of throwing when the index is out of range.
    */
   public Observer getObserver(int index){
	   if(observers.size()>index){
	   return observers.get(index);
	   }
	   return null;
   }
	public void initData(String name,String listId,String tagId,int hide){
		this.name = name;
		this.listId = listId;
		this.tagId = tagId;
		this.hide = hide;
	}

	@Override
	public void registerObserver(Observer observer) {
		observers.add(observer);
		
	}

	@Override
	public void removeObserver(Observer observer) {
		if(observers.contains(observer)){
		observers.remove(observer);
		}
	
	}

	@Override
	public void notifyObservers() {
		for(Observer observer:observers){
		observer.refreshAll();
		}
	}

	@Override
	public void notifyItem(int index) {
		
		if(observers.size()>index){
		observers.get(index).refreshData(context, name, listId, tagId, hide);
		}
		
	}

	@Override
	public void setFilter(String tagId,int index) {
		this.tagId = tagId;
		// The index is not range-checked here, unlike notifyItem, so it must be below the number
		// of registered observers.
		observers.get(index).setFilter(tagId);
		
		
	}

	@Override
	public void setHideCompleted(int hide,int index) {
		this.hide = hide;
		observers.get(index).hideCompleted(hide);
	}
	
	

}
