/*
 * Hands every caller one shared seven-thread pool from an eagerly built singleton.
 */
package com.obrevio.taskify.app.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理类
 */
public class ThreadPoolManager {

	private static ThreadPoolManager threadPoolManager = new ThreadPoolManager();
	
	// 创建一个可重用固定线程数的线程池
	ExecutorService service = Executors.newFixedThreadPool(7);
	
	public static ThreadPoolManager getTnstance(){
		return threadPoolManager;
	}
	
	public ExecutorService getThread(){
		return service;
	}

	/**
	 * Shutting down affects every caller, and later submissions are rejected.
	 */
	public void shutdown(){
		service.shutdown();
	}
}
