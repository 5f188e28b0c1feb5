/*
 * Android Service that runs operations on a lazily built thread pool and decides when to stop
 * itself. doRequest gives each operation this service and the dispatcher's Handler, cancels any
 * pending stop and submits the operation. Each operation's run updates the synchronized counter.
 * When the count drops to zero the service stops at once if stopAfterDone was requested; otherwise
 * it stops after idleTime minutes, unless idleTime is NEVER_SHUT_DOWN.
 */
package com.alverel.httpoperation;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.valmefen.util.Logger;
import com.alverel.utils.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpOperationService extends Service {
	private ExecutorService httpExecutor;
	private LogUtil logUtil;
	private OperationDispatcher mDispatcher;
	
	protected int NEVER_SHUT_DOWN =-1;
	
	/**
	 * Built at field initialisation, so it posts to the main looper the service is created on.
	 */
	private Handler mHandler = new Handler();
	private int taskCounter = 0;//正在执行的操作数

	private int idleTime = 30;//超时，分钟为单位 如果在此阀值之后仍然没有后台操作，那么销毁service
	private boolean stopAfterDone = false;//操作完成后是否立即停止服务
	
	private RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {//线程池和等待队列都满时，在新线程中执行该操作
		
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			
			
			Thread thread = new Thread(r);
			thread.start();
			logUtil.logE("operation Rejected running in new Thread!\n"+r.toString());
		}
	};

	/**
	 * With this bounded queue the pool fills its core threads first, then up to 10 waiting
	 * operations, then extra threads up to the maximum, and only after that rejects.
	 */
	private BlockingQueue<Runnable> pendingRequests = new LinkedBlockingQueue<Runnable>(10);//等待队列，容量10
	
	private Runnable stopServiceRun = new Runnable() {
		
		@Override
		public void run() {
			stopSelf();
		}
	};
	
	void doRequest(AbstractOperation operation){
		if (httpExecutor == null) {
			// 核心线程数、最大线程数、空闲存活时间、等待队列、拒绝处理
			httpExecutor = new ThreadPoolExecutor(mDispatcher.corePoolSize, mDispatcher.maximumPoolSize, mDispatcher.keepAliveTime, TimeUnit.SECONDS, pendingRequests, rejectedExecutionHandler);
			
		}
		//有新操作时取消延时停止服务
		mHandler.removeCallbacks(stopServiceRun);
		operation.setServiceAndHandler(this,mDispatcher.mHandler);
		httpExecutor.execute(operation);
	}
	
	void stopAfterDone(){
		// With nothing running the stop is posted now; the flag makes a later decreaseCounter stop
		// the service once running work finishes.
		if (getCounter() <= 0) {
			//没有正在执行的操作时直接停止服务
			mHandler.post(stopServiceRun);
		}
		
		stopAfterDone = true;
	}
	void stopServicNow(){
		stopSelf();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mDispatcher = OperationDispatcher.getInstance();
		logUtil = new LogUtil("OperationService", mDispatcher.showLog);
		mDispatcher.onServiceStarted(this);//通知dispatcher服务已启动
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (httpExecutor != null) {
			httpExecutor.shutdownNow();
		}
		Logger.LogD("HttpOperationService", "shutting down");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_NOT_STICKY;
	}
	
	protected void setIdleInMinute(int min) {
		
		// -1 means never shut down, and 0 posts the stop with no delay.
		if (min < -1) {
			throw new IllegalArgumentException("must be bigger than -1");
		}
		
		idleTime = min;
	}
	synchronized void increaseCounter(){
		taskCounter++;
	}
	synchronized void decreaseCounter(){
		taskCounter--;
		Logger.LogD("HttpOperationService", "couter:"+taskCounter);
		if (taskCounter <= 0) {
			if (stopAfterDone) {
				stopSelf();
			}else {
				// The default of 30 gives a delay of 30*60*1000 = 1,800,000 ms; doRequest removes
				// this pending stop if new work arrives first.
				if (idleTime != NEVER_SHUT_DOWN) {
					
					//空闲idleTime分钟后停止服务
					mHandler.postDelayed(stopServiceRun,idleTime*60*1000);
				}
			}
		}
	}
	synchronized int getCounter(){
		return taskCounter;
	}
}
