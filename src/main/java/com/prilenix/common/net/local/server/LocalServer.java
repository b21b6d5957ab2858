/*
 * Binds a server socket, reports the result to an optional listener, then loops accepting
 * connections and hands each one to a WorkerThread that shares one HttpService with standard
 * response interceptors and a single catch-all handler. startServer attaches the listener before
 * starting the thread, so onError or onStart fires on the server thread. quit clears the loop
 * flag, interrupts, and closes the socket; closing makes a blocked accept throw, which ends run.
 */
package com.prilenix.common.net.local.server;

import android.util.Log;

import com.prilenix.common.utils.NetworkUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

/**
 * Runs an HTTP server on this device's hotspot address (NetworkUtils) on its own thread; each
 * accepted connection is served by a separate daemon worker thread.
 */
public class LocalServer extends Thread {
	/**
	 * Passed to onError when all bind attempts in createServerSocket fail.
	 */
	public static final int ERROR_CODE_PORT_BIND_FAILED = 100;
	/**
	 * Set by run just before the accept loop; cleared by quit from another thread or by run on an
	 * IOException.
	 */
	private volatile boolean isLoop = false;
	/**
	 * Raised by 3 after each failed bind, so after startup it holds the bound port that onStart
	 * reports; e.g. if 10035 and 10038 fail, the socket binds 10041.
	 */
	private int port = 10035;// 本地服务器端口
	/**
	 * Volatile so that quit, called on another thread, sees the socket that run assigned.
	 */
	private volatile ServerSocket serverSocket;
	private HttpRequestHandler requestHandler;
	private ILocalServerListener mListener;

	public LocalServer(HttpRequestHandler requestHandler) {
		super("LocalServer");
		this.requestHandler = requestHandler;
	}

	public static LocalServer startServer(HttpRequestHandler requestHandler, ILocalServerListener listener) {
		LocalServer localServer = new LocalServer(requestHandler);
		localServer.mListener = listener;
		localServer.start();
		return localServer;
	}

	@Override
    public void run() {

		// Null here means all five bind attempts failed.
		serverSocket = createServerSocket();//端口最多尝试5次
        if (serverSocket == null) {
        	if (mListener != null) {
        		mListener.onError(ERROR_CODE_PORT_BIND_FAILED);
        	}
        	return;
        }
        if (mListener != null) {
    		mListener.onStart(port);
        }

        try {
        	// Set up the HTTP protocol processor
        	BasicHttpProcessor httpproc = new BasicHttpProcessor();
        	httpproc.addInterceptor(new ResponseDate());
        	httpproc.addInterceptor(new ResponseServer());
        	httpproc.addInterceptor(new ResponseContent());
        	httpproc.addInterceptor(new ResponseConnControl());

        	// Set up request handlers, local server handle any request
        	HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
        	// The "*" pattern routes every request URI to the one handler given to the
        	// constructor.
        	reqistry.register("*", requestHandler);

        	// Set up the HTTP service
        	HttpService httpService = new HttpService(
        			httpproc,
        			new DefaultConnectionReuseStrategy(),
        			new DefaultHttpResponseFactory());

    		// The same params go to the service and to every accepted connection: 5 s read
    		// timeout, 8 KiB buffers, no stale check, Nagle off, and the Server header value.
    		HttpParams params = new BasicHttpParams();
	    	params
				.setIntParameter("http.socket.timeout", 5000)
				.setIntParameter("http.socket.buffer-size", 8 * 1024)
				.setBooleanParameter("http.connection.stalecheck", false)
				.setBooleanParameter("http.tcp.nodelay", true)
				.setParameter("http.origin-server", "WebServer/1.1");

        	httpService.setParams(params);
        	httpService.setHandlerResolver(reqistry);

        	isLoop = true;
        	// Thread.interrupted also ends the loop, which covers a quit that ran before isLoop
        	// was set to true; reading it clears the interrupt flag.
        	while (isLoop && !Thread.interrupted()) {
        		// Set up HTTP connection
	            Socket socket = serverSocket.accept();
	            Log.d("devlog", "new client request server");
	            DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
	            conn.bind(socket,params);
	            // Start worker thread
	            Thread t = new WorkerThread(httpService, conn);
	            t.setName("localserver");
	            // Daemon workers do not keep the JVM alive once other threads end.
	            t.setDaemon(true);
	            t.start();
        	}
        } catch (IOException e) {
        	// Any IOException, including the one caused by quit closing the socket, stops the
        	// server for good.
        	isLoop = false;
            e.printStackTrace();
        } finally {
	        try {
	        	// Needed when the loop ends through its condition, where the socket is still open.
	        	if (serverSocket != null) {
	        		serverSocket.close();
	        	}
	        } catch (IOException e) {
	        }
        }
    }
	/**
	 * 从port+3递增轮询占用，占用失败会关闭LocalServer，mListener.onError(ERROR_CODE_PORT_BIND_FAILED);
	 * */
	private ServerSocket createServerSocket() {
		ServerSocket socket = null;
		int i = 0;
		int maxLoop=5;
		// Post-increment gives at most five attempts, with i counting 1 to 5.
		while (null == socket && i++ < maxLoop) {
			try {
				// Backlog 0 lets ServerSocket pick its default; the address is the one ShareManager
				// advertises.
				socket = new ServerSocket(port, 0, InetAddress.getByName(NetworkUtils.getLocalWifiHotIpAddress()));
			} catch (Exception e) {
				// Any exception, including failure to resolve the address, moves on to the next
				// port.
				port = port + 3;
				e.printStackTrace();
			}
		}
		return socket;
	}

    /**
     * Called before run() has created the socket, the interrupt keeps the accept loop from
     * starting once it has.
     */
    public void quit(){
    	isLoop = false;
    	interrupt();
        try {
        	if (serverSocket != null) {
        		serverSocket.close();
        	}
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * onStart receives the int port widened to long.
	 */
	public interface ILocalServerListener {
		/** #ERROR_CODE_PORT_BIND_FAILED */
		void onError(int errorCode);
		void onServerStop();
		void onStart(long port);
	}

}
