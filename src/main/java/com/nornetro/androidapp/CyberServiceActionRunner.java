/*
 * Queues request-and-task pairs from the handler and passes them back on a dedicated thread that
 * sleeps on lock while the list is empty. Each pass swaps the whole list for a new one under the
 * lock, then starts each drained pair outside it, so callers of handleAction do not wait on task
 * start-up. endRunner clears the flag and wakes the thread so the loop can exit.
 */
package com.nornetro.androidapp;

import com.nornetro.androidapp.action.CyberActionRequest;

import java.util.ArrayList;
import java.util.List;

public class CyberServiceActionRunner implements Runnable {
	
	/** 当前Runner持有的Handler实例的引用*/
	private CyberServiceHandler handler = null;
	/** 送交执行的任务列表*/
	private List<Object[]> msgList = new ArrayList<Object[]>();
	/** 循环激励锁*/
	private Object lock = new Object();
	/** 循环标识*/
	private boolean run = false;
	
	public CyberServiceActionRunner(CyberServiceHandler handler){
		this.handler = handler;
	}
	
	
	/**
	 * 激活Runner对象
	 */
	public void startRunner(){
		// Prevents a second thread from starting while the runner is active.
		if(!this.run){
			this.run = true;
			(new Thread(this)).start();
		}
	}
	/**
	 * 处理动作消息的方法
	 * @param request 需要被处理的动作请求
	 * @param task 执行该请求的任务
	 */
	public void handleAction(CyberActionRequest request ,CyberAsyncTask task){
		synchronized(this.lock){
			this.msgList.add(new Object[]{request,task});
		}
		synchronized(this.lock){
			this.lock.notify();
		}
	}
	
	/**
	 * 停止Runner对象
	 */
	public void endRunner(){
		this.run = false;
		synchronized(this.lock){
			this.lock.notify();
		}
	}
	
	@Override
	public void run() {
		List<Object[]> list = null;
		while(this.run){
			int c = 0;
			synchronized(this.lock){
				c = this.msgList.size();
			}
			if(c == 0){
				synchronized(this.lock){
					try {
						// 再次检查，避免在两次加锁之间错过通知
						if(this.msgList.size() == 0 && this.run){
							this.lock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else{
				synchronized(this.lock){
					list = this.msgList;
					this.msgList = new ArrayList<Object[]>();
				}
				for(Object[] o : list){
					this.handler.handleActionRequest((CyberActionRequest)o[0],(CyberAsyncTask)o[1]);
				}
			}
		}
	}

}
