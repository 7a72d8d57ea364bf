/*
 * Callback contract that EventManager drives: a full refresh, a refresh with context and filters,
 * filter and hide-completed setters, and callbackData returning rows as key-value maps.
 */
package com.obrevio.taskify.app.interfaces;

import android.content.Context;

import java.util.List;
import java.util.Map;

public interface Observer {
	
	/*
	 * 刷新数据
	 */
	public void refreshData(Context context,String name,String listId,String tagId,int hide);
	
	/*
	 * 刷新所有
	 */
    public void refreshAll();
    
    /*
     * 设置fragment的filter
     */
    public void setFilter(String tagId);
    /*
     * 设置fragment的显示已完成，未完成
     */
    public void hideCompleted(int hide);
    
    
    
    /*
     * 组件回调代码
     */
    public List<Map<String, Object>> callbackData();
}
