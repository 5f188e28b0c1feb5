/*
 * Queues HTTP operations and hands them either to a local thread pool or to a running
 * HttpOperationService. init must run before getInstance returns anything other than null. Each
 * request is added to pendingRequests and handleRequests then drains the queue. Without a service
 * class, the queue drains into an OperationExecutor. With a service class, it drains into the
 * service if the service is alive. Otherwise the service is started and the requests wait until
 * onServiceStarted drains them. A shared thread-safe Apache client is also built lazily here.
 */
package com.alverel.httpoperation;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.net.DummyHtmlHandler;
import com.valmefen.util.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class OperationDispatcher {
	private final String sTAG = OperationDispatcher.class.getSimpleName();

	/**
	 * Stays null until init is called, and each init call replaces it.
	 */
	private static OperationDispatcher instance;

	/**
	 * Held weakly so the dispatcher does not keep the service alive; a cleared reference is
	 * treated as a stopped service, and the next request starts it again.
	 */
	private WeakReference<HttpOperationService> operationService;

	/**
	 * Null means requests run on the local executor; non-null routes them through this service
	 * class.
	 */
	protected Class<? extends HttpOperationService> serviceClass;

	private DefaultHttpClient mClient;

	private Application mApplication;

	private OperationDispatcher(Application application){
		this.mApplication = application;
	}

	public static OperationDispatcher getInstance(){
		return instance;
	}

	public static void init(Application application){
		instance = new OperationDispatcher(application);
	}

	public Application getApplication() {
		return mApplication;
	}

	/**
	 * Built on the thread that creates the dispatcher, so that thread needs a Looper; the executor
	 * passes this Handler to every operation it runs.
	 */
	Handler mHandler = new Handler();

	OperationExecutor mOperationExecutor;

	/**
	 * Read only when OperationExecutor first creates its pool, so changes made after the first
	 * locally run request have no effect.
	 */
	int corePoolSize = 4;

	/**
	 * Values below 1 are rejected; the maximum size gets no such check.
	 */
	protected void setCorePoolSize(int corePoolSize){
		if(corePoolSize < 1){
			throw new IllegalArgumentException();
		}
		this.corePoolSize = corePoolSize;
	}

	int maximumPoolSize = 20;

	protected void setMaxPoolSize(int maxPoolSize){
		this.maximumPoolSize = maxPoolSize;
	}

	/**
	 * Interpreted in seconds by OperationExecutor.
	 */
	long keepAliveTime = 120;

	/**
	 * Operations wait here until a consumer exists, for example while the service is still
	 * starting.
	 */
	BlockingQueue<AbstractOperation> pendingRequests = new LinkedBlockingQueue<AbstractOperation>();

	protected boolean showLog = true;

	public void setOperationService(Class<? extends HttpOperationService> operationServiceClass){
		this.serviceClass = operationServiceClass;
	}

	public void stopAfterDone(){
		if(operationService != null && operationService.get() != null){
			operationService.get().stopAfterDone();
		}
	}

	public void stopServiceNow(){
		if(operationService != null && operationService.get() != null){
			operationService.get().stopServicNow();
		}
	}

	/**
	 * No longer handle requests, shutdown all threads immediately, service stopped
	 * */
	public void shutdownNow(){
		// Cleared first so that operations waiting for the service are not dispatched when it next
		// connects.
		pendingRequests.clear();
		if(mOperationExecutor != null){
			mOperationExecutor.shutdown();
		}
		stopServiceNow();
	}

	public void request(BasePacket pack, OperationListener listener){
		AbstractOperation operation;
		
		// GET puts the parameters into the URL, while POST sends them as form pairs; both parse
		// with DummyHtmlHandler.
		if(pack.isGetMethodUsed()){
			operation = new GetOperation(pack.getPackId(), pack.getRequestUrl(), DummyHtmlHandler.class, listener);
			((GetOperation) operation).generateUrl(pack.getParamPairs());
		}else{
			operation = new PostOperation(pack.getPackId(), pack.getRequestUrl(), DummyHtmlHandler.class, listener);
			((PostOperation) operation).addNameValuePairs(pack.getParamPairs());
		}

		Logger.LogI(OperationDispatcher.class.getSimpleName(), "request url:" + operation.url + "\n" + "params:" + pack.getParams());
		this.request(operation);
	}

	public void request(AbstractOperation request){
		pendingRequests.add(request);
		handleRequests();
	}

	/**
	 * Built on the first call and reused by later calls until shutdownHttpClient clears it.
	 */
	public DefaultHttpClient getThreadSafeDefaultHttpClient(){
		if(mClient == null){
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);

			SchemeRegistry sr = new SchemeRegistry();
			sr.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			sr.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, sr);

			mClient = new DefaultHttpClient(cm, params);
		}
		return mClient;
	}

	public void shutdownHttpClient(){
		if(mClient != null && mClient.getConnectionManager() != null){
			mClient.getConnectionManager().shutdown();
			// Cleared so that the next getThreadSafeDefaultHttpClient call builds a new client
			// over a new connection manager.
			mClient = null;
		}
	}

	/**
	 * Handle the request if any service/client is ready,
	 * otherwise, start service
	 * */
	private void handleRequests(){
		if(serviceClass == null){
			Log.i(sTAG, "OperationService not used");
			// Created once and reused for all later requests.
			if(mOperationExecutor == null){
				mOperationExecutor = new OperationExecutor(this);
			}
			while(pendingRequests.peek() != null){
				AbstractOperation operationRequest = pendingRequests.remove();
				mOperationExecutor.doRequest(operationRequest);
			}
		}else{
			// If the service is not yet running, the requests stay queued until the service calls
			// onServiceStarted.
			if(operationService != null && operationService.get() != null){
				this.dispatchOperations();
			}else{
				//service stopped
				mApplication.startService(new Intent(mApplication, serviceClass));
			}
		}
	}

	private void dispatchOperations(){
		while(pendingRequests.peek() != null){
			AbstractOperation operationRequest = pendingRequests.remove();
			operationService.get().doRequest(operationRequest);
		}
	}

	/**
	 * Called by the service once it runs; it stores the service and drains anything queued while
	 * it was starting.
	 */
	void onServiceStarted(HttpOperationService service){
		Log.i(sTAG, service.getClass().getSimpleName() + " connected");
		this.operationService = new WeakReference<HttpOperationService>(service);
		this.handleRequests();
	}
}
