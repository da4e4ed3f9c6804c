/*
 * Keeps one static SmartFoxServer client for a second game connection and passes its events to
 * native cocos2d-x code. connect builds the client and registers the singleton as its listener,
 * then dispatch turns each event into either a notification posted through Native or a map of cmd
 * and params for onResponse. onResponse builds a native dictionary on Net's worker pool and
 * delivers it to nativeOnResponse on the GL thread. The static fields sfsClient, mIp, mPort, mZone
 * and newConnection are shared by all methods, and releaseSfsClient drops the client so the next
 * connect starts a new one.
 */
package org.dalvaria.IF;

import android.text.TextUtils;
import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.ext.Native;
import org.dalvaria.util.AOEUtil;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;

public class NetAdvanced implements IEventListener {
	/**
	 * Created lazily by getInstance; this object is the listener registered on every client
	 * connect creates.
	 */
	private static NetAdvanced instance = null;

	/**
	 * Defaults that connect overwrites only when it gets a non-empty ip or zone or a positive
	 * port; otherwise the last values are reused.
	 */
	private static String mIp = "s1.z4.game.example";
	private static String mZone = "COK1";
	private static int mPort = 80;
	private static int mPort2 = 8088;
	
	/**
	 * Null means no client exists; connect creates it and releaseSfsClient sets it back to null.
	 */
	public static SmartFox sfsClient = null;
	
	public static boolean debug = false;
	
	/**
	 * Set when connect creates a client and cleared by a successful connection event; while set,
	 * isConnected also requires the client not to be connecting.
	 */
	private static boolean newConnection = false;

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized NetAdvanced getInstance() {
		if (instance == null) {
			instance = new NetAdvanced();
		}
		return instance;
	}
	
	public static String getIP()
	{
		return mIp;
	}

	public static int getPort()
	{
		return mPort;
	}

	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		Log.d("cocos2d-x java", "dispatch got event " + event.getType());
		// Event types are compared ignoring case, and each branch handles one or two types.
		if (event.getType().equalsIgnoreCase("extensionResponse")) 
		{
			Log.d("Net","Zgirls4 EXTENSION_RESPONSE");
			onResponse(event.getArguments());
		} 			
		else if (event.getType().equalsIgnoreCase("connectionLost")
				|| event.getType().equalsIgnoreCase("OnDisconnect")) 
				{
					Log.d("Net","Zgirls4 Lost");
					// A kick still reaches the lost-connection notification below, so both
					// LoginKick and NConnectionLost_Advanced are posted.
					if ("kick".equals( event.getArguments().get("reason") ) )
					{
						Native.postNotification("LoginKick");
					}
					
					Log.d("Net","Zgirls4 Net dispatch >>>>>> CONNECTION_LOST");
					// The client is dropped first, so a connect made in response to the
					// notification builds a new client instead of reusing this one.
					releaseSfsClient();
					// A manual disconnect does not report a lost connection
					if (!event.getType().equalsIgnoreCase("OnDisconnect")
							|| !"manaul".equals(event.getArguments().get("reason") ) )
					{
						// Skipped only when the type is OnDisconnect and the reason equals the
						// literal checked above; connectionLost always posts it.
						Native.postNotification("NConnectionLost_Advanced");
					}
				}
			else if (event.getType().equalsIgnoreCase("socketError") 
					|| event.getType().equalsIgnoreCase("OnError")) 
					{
						Log.d("Net","Zgirls4 Net dispatch >>>>>> SOCKET_ERROR");
						releaseSfsClient();
						Log.e("Net.java", "type = " + event.getType());
						Native.postNotification("NConnectionLost_Advanced");
					}
					else if (event.getType().equalsIgnoreCase("connection")) 
					{
						// The connection mode goes to Net before success is checked, so it is
						// reported for failed attempts too.
						Net.nativeConnectMode(sfsClient.getConnectionMode());
						// The "success" argument is compared with a boxed true, so the branch
						// relies on the key being present.
						if (event.getArguments().get("success").equals(true))
						{
							newConnection = false;
							Native.postNotification("NConnected_Advanced");
						}
						else
						{
							Log.d("Net","Zgirls4 Net dispatch >>>>>> CONNECTION not success");
							releaseSfsClient();
							Native.postNotification("NConnectionLost_Advanced");
						}
					} 
				else if (event.getType().equalsIgnoreCase("loginError")) 
				{
					// A failed login is turned into a response with cmd "login", so native code
					// handles success and failure through one path.
					Log.d("Net","Zgirls4 LOGIN_ERROR");
					Map<String, Object> result = new HashMap<String, Object>();
					result.put("cmd", "login");
					ISFSObject params = new SFSObject();
					params.putUtfString("errorMessage",(String) event.getArguments().get("errorMessage"));
					if (event.getArguments().containsKey("errorCode"))
					{
						// errorCode is read as a Short and added only when the event carries it.
						short errorcode = (Short)event.getArguments().get("errorCode");
						params.putShort("errorCode",  errorcode);
					}
					result.put("params", params);
					onResponse(result);
				}
        else if (event.getType().equalsIgnoreCase("login")) 
        {
          Log.d("Net","Zgirls4 LOGIN");
          Map<String, Object> result = new HashMap<String, Object>();
          result.put("cmd", "login");
          // On success the server's data object becomes params unchanged.
          ISFSObject params = (ISFSObject)event.getArguments().get("data");
          result.put("params", params);
          onResponse(result);
        } 
        else if (event.getType().equalsIgnoreCase( "logout" )) 
        {
          Log.d("Net", "Zgirls4 LOGOUT");
          Map<String, Object> result = new HashMap<String, Object>();
          result.put( "cmd", "logout" );
          ISFSObject params = new SFSObject();
          // Logout always reports an empty zoneName.
          params.putUtfString( "zoneName", "" );
          result.put( "params", params );
          onResponse( result );
        } else if (event.getType().equalsIgnoreCase("publicMessage")){
					Map<String, Object> result = new HashMap<String, Object>();
					result.put("cmd", "push.chat");
					// Chat arrives as push.chat, with the message text added to the event's own
					// data object under "msg".
					ISFSObject params = (ISFSObject) event.getArguments().get("data");
					params.putUtfString("msg", (String) event.getArguments().get("message"));
					result.put("params", params);
					onResponse(result);
				}				 
				else
				{
					// Other registered types, such as connectionAttemptHttp, are only logged.
					Log.d("Net","dispatch got event " + event.getType());
				}
	}
	
	public void releaseSfsClient()
	{
		Log.d("Net","Zgirls4 Net releaseSfsClient >>>>>> sfs release");
		if (sfsClient != null)
		{
			removeListener();
			sfsClient = null;
		}
	}

	/**
	 * Registers this object for the SmartFoxServer events it handles
	 */
	private void addListener() {
		// Connection
		sfsClient.addEventListener("connection", this);
		sfsClient.addEventListener("connectionLost", this);
		sfsClient.addEventListener("socketError", this);
		// OnError and OnDisconnect are registered on the socket object, not on the client.
		sfsClient.getSocketEngine().getSocket()
				.addEventListener("OnError", this);
		sfsClient.getSocketEngine().getSocket()
			.addEventListener("OnDisconnect", this);
		sfsClient.addEventListener("extensionResponse", this);
		sfsClient.addEventListener("login", this);
		sfsClient.addEventListener("loginError", this);
    sfsClient.addEventListener( "logout", this );
		sfsClient.addEventListener("publicMessage", this);
		sfsClient.addEventListener("connectionAttemptHttp", this);
	}

	/**
	 * connectionAttemptHttp is registered in addListener but not removed here.
	 */
	private void removeListener() {
		// Connection
		sfsClient.removeEventListener("connection", this);
		sfsClient.removeEventListener("connectionLost", this);
		sfsClient.removeEventListener("socketError", this);
		sfsClient.getSocketEngine().getSocket()
				.removeEventListener("OnError", this);
		sfsClient.getSocketEngine().getSocket()
				.removeEventListener("OnDisconnect", this);
		sfsClient.removeEventListener("extensionResponse", this);
		sfsClient.removeEventListener("login", this);
		sfsClient.removeEventListener("loginError", this);
    sfsClient.removeEventListener( "logout", this );
		sfsClient.removeEventListener("publicMessage", this);
	}

	/**
	 * Parses the response on the worker pool and hands the result to native
	 * code on the GL thread.
	 */
	private static void onResponse(final Map<String, Object> response) {
		Net.ParseResponsePool.execute(new Runnable()
		{
			public void run()
			{
				// cmd must be present; it is saved through saveLastcmd before any parsing.
				final String cmd = response.get("cmd").toString();
				IF.getInstance().saveLastcmd(cmd);
				// Native handle of the result dictionary; it is filled here and passed to
				// nativeOnResponse.
				final long responseForC = Net.nativeCCDictionary();
				Net.nativeAddStringToCCDictionary(responseForC, "cmd", cmd);
				ISFSObject paramsobj = (ISFSObject)(response.get("params"));
	
				// params may be null, so each key read below is guarded.
				byte[] bindata = null;
				if (paramsobj != null)
				{
					bindata = paramsobj.getByteArray("bindata");
				}
				byte[] cdata = null;
				if (paramsobj != null)
				{
					cdata = paramsobj.getByteArray("cdata");
				}
				// -1 marks that no chunk count was sent.
				int cdata_size = -1;
				if (paramsobj != null)
				{
					Integer tmpSize = paramsobj.getInt("cdata_size");
					if (tmpSize != null)
					{
						cdata_size = tmpSize.intValue();
					}
				}
	
				// Precedence: bindata, then cdata, then chunks when cdata_size is positive, else
				// the whole params object through sfsObjectToCCDictionary.
				if (bindata != null)
				{
					long responseForParams = Net.nativeCCDictionary();
					Net.nativeConvertSFSObjectBinaryToCCDictionary(bindata, responseForParams);
					Net.nativeAddCCObjectToCCDictionary(responseForC, "params", responseForParams);
				}
				else if (cdata != null)
				{
					long responseForParams = Net.nativeCCDictionary();
					// cdata is decompressed and converted in native code.
					Net.nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompress(cdata, responseForParams);
	
					Net.nativeAddCCObjectToCCDictionary(responseForC, "params", responseForParams);
				}
				else if (cdata_size > 0)
				{
					// Compressed data split into chunks cdata_0 .. cdata_(n-1)
					int cdata_len = 0;
					// Total bytes of the chunks accepted so far.
					int allReceiveSize = 0;
					Integer len = paramsobj.getInt("cdata_len");
					if (len != null)
					{
						cdata_len = len.intValue();
					}
	
					List<byte[]> chunks = new ArrayList<byte[]>();
					// Chunks are read in order and reading stops at the first missing or empty
					// one; with cdata_size 3 and no cdata_1, only cdata_0 is used.
					for(int i = 0; i < cdata_size; ++i)
					{
						String name = String.format("cdata_%d", i);
						byte[] tmpData = paramsobj.getByteArray(name);
						if (tmpData != null && tmpData.length > 0)
						{
							// Stops before the running total would pass Integer.MAX_VALUE.
							if (tmpData.length > Integer.MAX_VALUE - allReceiveSize)
							{
								break;
							}
							allReceiveSize += tmpData.length;
							chunks.add(tmpData);
						}
						else
						{
							break;
						}
					}
					// Both branches yield allReceiveSize, so the buffer fits exactly the chunks
					// read: cdata_len 1000 with chunks of 400 and 600 gives 1000, and if only the
					// 400-byte chunk arrived it gives 400.
					int bufferSize = (cdata_len == allReceiveSize) ? cdata_len : allReceiveSize;
					// A direct buffer lets native code reach the bytes without a Java array copy.
					ByteBuffer bf = ByteBuffer.allocateDirect(bufferSize);
					for (byte[] chunk : chunks)
					{
						bf.put(chunk, 0, chunk.length);
					}
					((Buffer) bf).flip();
					long responseForParams = Net.nativeCCDictionary();
					Net.nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompressByteBuffer(bf, bufferSize, responseForParams);
	
					Net.nativeAddCCObjectToCCDictionary(responseForC, "params", responseForParams);
				}
				else
				{
					Net.nativeAddCCObjectToCCDictionary(responseForC, "params", Net.sfsObjectToCCDictionary(paramsobj));
				}
				// The native callback runs on the GL thread, where cocos2d-x objects are used.
				IF.getInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeOnResponse(responseForC);
					}
				});
			}
		});
	}

	public static native void nativeOnResponse(final long params);

	/**
	 * @return true if sfsClient is not null and is connected; for a new
	 *         connection it must also no longer be connecting
	 */
	public static boolean isConnected() {
		Log.d("Net","Zgirls4 Net isConnected >>>>>> sfs exist:" + (sfsClient != null ? "true" : "false"));
		Log.d("Net","Zgirls4 Net isConnected >>>>>> connected:" + (sfsClient != null && sfsClient.isConnected() ? "true" : "false"));
		Log.d("Net","Zgirls4 Net isConnected >>>>>> connecting:" + (sfsClient != null && sfsClient.isConnecting() ? "true" : "false"));
		
		boolean isconnected = false;
		// A freshly created client counts as connected only after it has stopped connecting.
		if (newConnection)
		{
			isconnected = ((sfsClient != null) && sfsClient.isConnected() && !sfsClient.isConnecting());
		}
		else
		{
			isconnected = ((sfsClient != null) && sfsClient.isConnected());
		}
		return isconnected;
	}

	/**
	 * check if there's any sfsClient exist, if not, will start a new one and
	 * try to connect to server
	 */
	public static void connect(String ip, int port, String zone) {
		if (!TextUtils.isEmpty(ip))
		{
			mIp = ip;
		}

		if (port > 0)
		{
			mPort = port;
		}

		if (!TextUtils.isEmpty(zone))
		{
			mZone = zone;
		}

		// Without a network no client is touched and the lost-connection notification is posted at
		// once.
		if (AOEUtil.isNetworkAvailable(IF.getInstance())) {
			// A missing client is created, then connected; an existing client that is not
			// connected takes the reconnect branch below and reuses the same object.
			if (sfsClient == null || sfsClient.isConnected()) {
				if (sfsClient == null) {
					sfsClient = new SmartFox(debug);
					getInstance().addListener();
					newConnection = true;
					Log.d("Net","Zgirls4 Net Connect >>>>>> start sfsClient");
				}
				sfsClient.setUseBlueBox(false);
				Log.d("Net","Zgirls4 Net Connect >>>>>> ip:" + mIp + ", zone:" + mZone + ", port:" + mPort);
				
					try {
						// If the handshake class cannot be loaded, the context class loader is set
						// to the client's loader and no connect happens in this call, so connect
						// must be called again.
						Class.forName("sfs2x.client.controllers.system.ResHandshake", true,
								Thread.currentThread().getContextClassLoader());
						if (sfsClient != null)
							sfsClient.connect(mIp, mPort);
					} catch (ClassNotFoundException e) {
						Log.d("aowe", "reset class loader");
						Thread.currentThread().setContextClassLoader(sfsClient.getClass().getClassLoader());
					} catch (Exception e) {
						e.printStackTrace();
					}
			} else {
				try {
					Log.d("Net","Zgirls4 Net ReConnect *****>>>>>> ip:" + mIp + ", zone:" + mZone + ", port:" + mPort);
					sfsClient.connect(mIp, mPort);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			Log.d("Net","Zgirls4 Net Connect >>>>>> Network Unavailable");
			Native.postNotification("NConnectionLost_Advanced");
		}
	}
	
	/**
	 * Closes only the raw socket; the client and its listeners stay in place.
	 */
	private static void stopConnecting() {
		if (sfsClient != null && sfsClient.getSocketEngine() != null) {
			if (sfsClient.getSocketEngine().getSocket() != null)
			{
				sfsClient.getSocketEngine().getSocket().disconnect();
			}
		}
	}

	/**
	 * The client is disconnected and then released, so the next connect creates a new client.
	 */
	public static void disconnect() {
		Log.d("Net","Zgirls4 Net disconnect >>>>>> " + (sfsClient == null ? "null" : ""));
		if (sfsClient != null)
		{
			sfsClient.disconnect();
			getInstance().releaseSfsClient();
		}
	}

	/**
	 * A LogoutRequest is sent only while connected; its result comes back as a logout event.
	 */
	public static void logout() {
		Log.d("Net","Zgirls4 Net logout >>>>>> " + (sfsClient == null ? "null" : ""));
		if (sfsClient != null && sfsClient.isConnected())
    {
      Log.d("Net","Zgirls4 Net logout2 >>>>>> " + (sfsClient == null ? "null" : ""));
			sfsClient.send(new LogoutRequest());
    }
	}

	/**
	 * Runs on the UI thread and uses the zone last stored by connect.
	 */
	public static void login(final ISFSObject sfso, final String username,
			final String passwd) {
		IF.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The field is read once into a local, so a release between the null check and
				// send cannot null it inside this method.
				SmartFox client = sfsClient;
				if (client != null) {
					client.send(new LoginRequest(username, passwd, mZone,
							sfso));
				}
			}
		});
	}

	/**
	 * Nothing is sent when there is no client.
	 */
	public static void send(String cmd, ISFSObject obj) {
		if (sfsClient != null) {
			try
			{
				sfsClient.send(new ExtensionRequest(cmd, obj));
			}
			catch (java.lang.NullPointerException e)
			{
				Log.d("Net","Zgirls4 Net Send >>>>>> NullPointerException");
				getInstance().releaseSfsClient();
				Native.postNotification("NConnectionLost_Advanced");
				Runtime.getRuntime().gc();
			}
		}
	}

	/**
	 * Does nothing when there is no client.
	 */
	public static void joinRoom(String name) {
		if (sfsClient != null) {
			sfsClient.send(new JoinRoomRequest(name));
		}
	}
}
