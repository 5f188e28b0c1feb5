/*
 * Runs operations on a thread pool created at the first request and sized from the dispatcher's
 * fields, passing each operation the dispatcher's Handler and no service.
 */
package com.alverel.httpoperation;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OperationExecutor{

	private ExecutorService httpExecutor;

	/**
	 * Once the pool has reached its maximum threads and the queue is full, the rejected operation
	 * runs on its own new thread instead of failing.
	 */
	private RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler(){
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {			
			new Thread(r).start();
		}		
	};

	/**
	 * Capacity 10 decides when the pool grows past its core size. With core 4 and max 20 all busy,
	 * operations five to fourteen wait here, and the fifteenth starts a fifth thread.
	 */
	private BlockingQueue<Runnable> pendingRequests = new LinkedBlockingQueue<Runnable>(10);

	private OperationDispatcher mDispatcher;

	OperationExecutor(OperationDispatcher dispatcher){
		this.mDispatcher = dispatcher;
	}

	void doRequest(AbstractOperation operation){
		if(this.httpExecutor == null){
			httpExecutor = new ThreadPoolExecutor(mDispatcher.corePoolSize, mDispatcher.maximumPoolSize, mDispatcher.keepAliveTime, 
					TimeUnit.SECONDS, pendingRequests, rejectedExecutionHandler);
		}
		operation.setServiceAndHandler(null, mDispatcher.mHandler);
		httpExecutor.execute(operation);
	}

	void shutdown(){
		if(httpExecutor != null){
			// Interrupts running operations and discards queued ones.
			httpExecutor.shutdownNow();
		}
	}

}
