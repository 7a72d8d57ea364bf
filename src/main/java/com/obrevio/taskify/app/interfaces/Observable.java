/*
 * Contract implemented by EventManager for registering Observer objects and pushing refresh,
 * filter and hide-completed updates to all of them or one by index.
 */
package com.obrevio.taskify.app.interfaces;

public interface Observable {
	
	/*
	 * 注册观察者
	 */
	public void  registerObserver(Observer observer);
	/*
	 * 删除观察者
	 */
   public void removeObserver(Observer observer);
   /*
    * 通知所有观察者更新
    */
   public void notifyObservers();
   /*
    * 通知指定位置的fragment更新
    */
   public void notifyItem(int index);
   /*
    * 设置组件的的筛选项
    */
   public void setFilter(String tagId,int index);
   /*
    * 设置指定 隐藏已完成不完成
    */
   public void setHideCompleted(int hide,int index);
}
