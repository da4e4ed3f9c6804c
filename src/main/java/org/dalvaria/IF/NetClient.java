/*
 * Connects a SmartFox socket client to native game code and reports its events back with the
 * client's uid. Each NetClient creates its SmartFox instance on first connect and registers itself
 * for nine event types. It sends login, logout, extension and room-join requests. Each incoming
 * event is posted to the GL thread, where dispatch either calls a connection-state native callback
 * directly or builds a map with "cmd" and "params" for onResponse. onResponse turns that map into
 * a native dictionary through Net and passes it to nativeOnLogin or nativeOnResponse.
 * releaseNetClient unregisters the listeners and drops the SmartFox instance, so a later connect
 * starts a new one.
 */
package org.dalvaria.IF;

import android.util.Log;

import com.google.android.apps.analytics.AdInstallRefMointor;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalvaria.util.DeviceUtil;
import org.dalvaria.util.GameContext;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;

public class NetClient implements IEventListener {
	
	/**
	 * Passed as the first argument of every native callback, so the native side can tell which
	 * client an event came from.
	 */
	private String uid = "";
	/**
	 * Given to the SmartFox constructor; it is static and never assigned here, so it stays false.
	 */
	private static boolean debug = false;
	/**
	 * Null until the first connect and again after releaseSfsClient; the request methods check it
	 * and do nothing or return false while it is null.
	 */
	private SmartFox sfsClient = null;

	public NetClient(String _uid) {
		uid = _uid;
		Log.d("cocos2d Net", "Net >>>>>> NetClient create: " + uid + ", hash: " + System.identityHashCode(this));
	}

	/**
	 * Synchronized on the NetClient class together with releaseNetClient, so a create and a
	 * release never run at the same time.
	 */
	public static synchronized NetClient createNetClient(String _uid) {
		NetClient client = new NetClient(_uid);
		Log.d("cocos2d Net", "Net >>>>>> NetClient create: " + _uid + ", hash: " + System.identityHashCode(client));
		return client;
	}

	/**
	 * Only the SmartFox client is released; the NetClient object stays usable, and calling connect
	 * on it again builds a new SmartFox.
	 */
	public static synchronized void releaseNetClient(NetClient client) {
		if (client != null) {
			Log.d("cocos2d Net", "Net >>>>>> NetClient release: " + client.getUid() + ", hash: " + System.identityHashCode(client));
			client.releaseSfsClient();
		} else {
			Log.d("cocos2d Net", "Net >>>>>> releaseNetClient but obj is error. hash: " + System.identityHashCode(client));
		}
	}

	/**
	 * Only logs at garbage collection; it does not release sfsClient.
	 */
	@Override
	protected void finalize() throws Throwable {

		Log.d("cocos2d Net", "Net >>>>>> NetClient release: " + uid + ", hash: " + System.identityHashCode(this));
		super.finalize();

	}

	public String getUid() {
		return uid;
	}

	@Override
	public void dispatch(final BaseEvent event) throws SFSException {
		IF.getInstance().runOnGLThread(new Runnable() {

			@Override
			public void run() {

				if (event.getType().equalsIgnoreCase("extensionResponse")) {
					NetClient.this.onResponse(event.getArguments());
				} else if (event.getType().equalsIgnoreCase("connectionLost") || event.getType().equalsIgnoreCase("OnDisconnect")) {

					Log.d("cocos2d Net", "Net >>>>>> CONNECTION_LOST");
					nativeConnectionLost(uid, (String) event.getArguments().get("reason"));

				} else if (event.getType().equalsIgnoreCase("socketError") || event.getType().equalsIgnoreCase("OnError")) {

					Log.d("cocos2d Net", "Net >>>>>> SOCKET_ERROR type = " + event.getType());
					nativeSFSConnectError(uid, event.getType());
				} else if (event.getType().equalsIgnoreCase("connection")) {
					// The "success" argument must equal Boolean true; any other value counts as a
					// failure and is reported with the error type "connectError".
					if (event.getArguments().get("success").equals(true)) {
						Log.d("cocos2d Net", "Net connect success.");
						nativeConnectioSuccess(uid);
					} else {
						Log.d("cocos2d Net", "COK Net dispatch >>>>>> CONNECTION not success");
						nativeSFSConnectError(uid, "connectError");
					}
				} else if (event.getType().equalsIgnoreCase("loginError")) {
					Log.d("cocos2d Net", "COK Net dispatch >>>>>> login error.");
					// A login failure has no server params, so a new SFSObject is built with
					// errorMessage and, when present, the short errorCode. It is sent as cmd
					// "login", so success and failure reach the same native login handler.
					Map<String, Object> result = new HashMap<String, Object>();
					result.put("cmd", "login");
					ISFSObject params = new SFSObject();
					params.putUtfString("errorMessage", (String) event.getArguments().get("errorMessage"));
					if (event.getArguments().containsKey("errorCode")) {
						short errorcode = (Short) event.getArguments().get("errorCode");
						params.putShort("errorCode", errorcode);
					}
					result.put("params", params);

					NetClient.this.onResponse(result);

				} else if (event.getType().equalsIgnoreCase("login")) {
					Log.d("cocos2d Net", "COK Net dispatch >>>>>> login ok.");

					Map<String, Object> result = new HashMap<String, Object>();
					result.put("cmd", "login");
					// The server's data object is forwarded unchanged as params.
					ISFSObject params = (ISFSObject) event.getArguments().get("data");

					result.put("params", params);
					NetClient.this.onResponse(result);
				} else if (event.getType().equalsIgnoreCase("logout")) {
					Log.d("cocos2d Net", "COK Net dispatch >>>>>> logout!!");
					Map<String, Object> result = new HashMap<String, Object>();
					result.put("cmd", "logout");
					// Logout carries a params object whose only entry is an empty zoneName.
					ISFSObject params = new SFSObject();
					params.putUtfString("zoneName", "");
					result.put("params", params);
					NetClient.this.onResponse(result);
				} else if (event.getType().equalsIgnoreCase("publicMessage")) {
					Map<String, Object> result = new HashMap<String, Object>();
					result.put("cmd", "push.chat");
					// The message's own data object is reused and changed in place: the chat text
					// is added as "msg", and the result is sent as cmd "push.chat".
					ISFSObject params = (ISFSObject) event.getArguments().get("data");

					params.putUtfString("msg", (String) event.getArguments().get("message"));
					result.put("params", params);
					NetClient.this.onResponse(result);
				} else if (event.getType().equalsIgnoreCase("pingPong")) {
				} else {
					// pingPong events produce no callback; any other unhandled type is only
					// logged.
					Log.d("cocos2d Net", "dispatch got event " + event.getType());
				}

			}
		});
	}

	public void releaseSfsClient() {
		Log.d("cocos2d Net", "COK Net releaseSfsClient >>>>>> sfs release");
		if (sfsClient != null) {
			// Listeners are removed before the reference is dropped, so the discarded SmartFox no
			// longer calls dispatch on this object.
			removeListener();
			sfsClient = null;
		}
	}

	private void addListener() {
		if (sfsClient != null) {
			Log.d("cocos2d Net", "addListener");
			sfsClient.addEventListener("connection", this);
			sfsClient.addEventListener("connectionLost", this);
			sfsClient.addEventListener("socketError", this);
			sfsClient.addEventListener("extensionResponse", this);
			sfsClient.addEventListener("login", this);
			sfsClient.addEventListener("loginError", this);
			sfsClient.addEventListener("logout", this);
			sfsClient.addEventListener("publicMessage", this);
			sfsClient.addEventListener("pingPong", this);
		}

	}

	private void removeListener() {
		Log.d("cocos2d Net", "removeListener");
		// Assumes sfsClient is non-null; its only caller, releaseSfsClient, checks that first.
		sfsClient.removeEventListener("connection", this);
		sfsClient.removeEventListener("connectionLost", this);
		sfsClient.removeEventListener("socketError", this);
		sfsClient.removeEventListener("extensionResponse", this);
		sfsClient.removeEventListener("login", this);
		sfsClient.removeEventListener("loginError", this);
		sfsClient.removeEventListener("logout", this);
		sfsClient.removeEventListener("publicMessage", this);
		sfsClient.removeEventListener("pingPong", this);

	}

	/**
	 * Expects a "cmd" entry. Params are converted in this order of priority: a single "bindata"
	 * blob, a compressed "cdata" blob, compressed chunks when cdata_size > 0, and otherwise the
	 * whole params object through sfsObjectToCCDictionary.
	 */
	private void onResponse(final Map<String, Object> response) {

		{
			String cmd = response.get("cmd").toString();
			IF.getInstance().saveLastcmd(cmd);
			// A long handle to a native dictionary; cmd and params are added to it before it is
			// passed to the native callback.
			long responseForC = Net.nativeCCDictionary();
			Net.nativeAddStringToCCDictionary(responseForC, "cmd", cmd);

			ISFSObject paramsobj = (ISFSObject) response.get("params");
			byte[] bindata = null;
			if (paramsobj != null) {
				bindata = paramsobj.getByteArray("bindata");
			}
			byte[] cdata = null;
			if (paramsobj != null) {
				cdata = paramsobj.getByteArray("cdata");
			}
			// -1 means there is no chunk count; 0 or any negative count also skips the chunked
			// branch.
			int cdata_size = -1;
			if (paramsobj != null) {
				Integer tmpSize = paramsobj.getInt("cdata_size");
				if (tmpSize != null) {
					cdata_size = tmpSize;
				}
			}
			if (bindata != null) {

				long responseForParams = Net.nativeCCDictionary();
				Net.nativeConvertSFSObjectBinaryToCCDictionary(bindata, responseForParams);
				Net.nativeAddCCObjectToCCDictionary(responseForC, "params", responseForParams);
			} else if (cdata != null) {
				long responseForParams = Net.nativeCCDictionary();
				Net.nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompress(cdata, responseForParams);
				Net.nativeAddCCObjectToCCDictionary(responseForC, "params", responseForParams);
			} else if (cdata_size > 0) {
				// params arrive split into chunks cdata_0 .. cdata_{n-1}
				int cdata_len = 0;
				// Example: cdata_size 3, cdata_len 10, chunks of 4, 4 and 2 bytes give
				// allReceiveSize 10. If the third chunk had 5 bytes, 5 > 10 - 8 stops the loop and
				// only 8 bytes are kept. If cdata_len is missing it stays 0, so no chunk fits and
				// the native call receives an empty buffer.
				int allReceiveSize = 0;
				Integer len = paramsobj.getInt("cdata_len");
				if (len != null) {
					cdata_len = len;
				}

				List<byte[]> chunks = new ArrayList<byte[]>();
				for (int i = 0; i < cdata_size; i++) {
					String name = String.format("cdata_%d", i);
					byte[] tmpData = paramsobj.getByteArray(name);
					if (tmpData == null || tmpData.length <= 0) {
						break;
					}
					// Keeps the assembled total at or below cdata_len; an empty or missing chunk
					// also ends the loop early.
					if (tmpData.length > cdata_len - allReceiveSize) {
						break;
					}
					chunks.add(tmpData);
					allReceiveSize += tmpData.length;
				}
				ByteBuffer bf = ByteBuffer.allocateDirect(allReceiveSize);
				for (byte[] chunk : chunks) {
					bf.put(chunk, 0, chunk.length);
				}
				// flip sets the limit to the bytes written and the position to 0 before the buffer
				// and its size are given to native code.
				bf.flip();
				long responseForParams = Net.nativeCCDictionary();
				Net.nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompressByteBuffer(bf, allReceiveSize, responseForParams);
				Net.nativeAddCCObjectToCCDictionary(responseForC, "params", responseForParams);
			} else {
				// Used when no binary keys are present, including when paramsobj is null.
				Net.nativeAddCCObjectToCCDictionary(responseForC, "params", Net.sfsObjectToCCDictionary(paramsobj));
			}

			// Results built in dispatch for login and loginError carry this literal, so they go to
			// nativeOnLogin.
			if (cmd == "login") {
				nativeOnLogin(uid, responseForC);
			} else {
				nativeOnResponse(uid, responseForC);
			}
		}

	}

	public boolean isConnected() {
		// A client that is still connecting does not count as connected.
		return sfsClient != null && sfsClient.isConnected() && !sfsClient.isConnecting();
	}

	public boolean connect(String ip, int port) {
		// SmartFox is created and listeners are registered only when there is no client yet, so
		// repeated connects reuse the same instance.
		if (sfsClient == null) {
			sfsClient = new SmartFox(debug);
			addListener();

			Log.d("cocos2d Net", "COK Net Connect >>>>>> start sfsClient");
		}

		Log.d("cocos2d Net", "COK Net Connect >>>>>> ip:" + ip + ", port:" + port);
		// BlueBox is turned off here, which keeps logout's BlueBox check false for clients
		// connected through this method.
		sfsClient.setUseBlueBox(false);
		try {
			// make sure the SFS handshake class is loadable before connecting
			Class.forName("sfs2x.client.controllers.system.ResHandshake", true, Thread.currentThread().getContextClassLoader());
			if (sfsClient != null) {
				sfsClient.connect(ip, port);
				// True only means the connect was started; the real outcome arrives later as a
				// "connection" event in dispatch.
				return true;
			}
		} catch (ClassNotFoundException e) {
			Log.d("cocos2d Net", "reset class loader");
			// The thread's context class loader is switched to the loader that loaded SmartFox,
			// but this call still returns false without connecting.
			Thread.currentThread().setContextClassLoader(sfsClient.getClass().getClassLoader());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d("cocos2d Net", "COK Net Connect >>>>>> error");
		return false;
	}

	public void disconnect() {
		String param = "";
		if (sfsClient == null) {
			param = "null";
		}
		Log.d("cocos2d Net", "COK Net disconnect >>>>>> " + param);
		if (sfsClient != null) {
			sfsClient.disconnect();
		}
	}

	public boolean logout() {
		boolean result = false;

		// Sends only while connected without BlueBox; the server's "logout" event later reaches
		// native code as cmd "logout".
		if (sfsClient != null && sfsClient.isConnected() && !sfsClient.getSocketEngine().getUseBlueBox()) {
			String param = "";
			if (sfsClient == null) {
				param = "null";
			}
			Log.d("cocos2d Net", "COK Net logout2 >>>>>> " + param);
			sfsClient.send(new LogoutRequest());
			result = true;
		}

		return result;
	}

	public boolean login(ISFSObject sfso, String username, String passwd, String zone) {
		Log.d("cocos2d Net", "login command" + zone);
		// Changes the caller's sfso in place, adding referrer (if any), the locale country as
		// region, device_info and gaid. These are added even when sfsClient is null and nothing is
		// sent.
		String referrer = AdInstallRefMointor.checkAdInstalledRef(GameContext.getActivityInstance());
		if (referrer != null) {
			sfso.putUtfString("referrer", referrer);
		}
		String region = GameContext.getActivityInstance().getResources().getConfiguration().locale.getCountry();
		sfso.putUtfString("region", region);

		{
			ISFSObject device_info = DeviceUtil.getDeviceInfo(GameContext.getActivityInstance());
			sfso.putSFSObject("device_info", device_info);
		}

		sfso.putUtfString("gaid", IF.gaid);

		if (sfsClient != null) {
			sfsClient.send(new LoginRequest(username, passwd, zone, sfso));
			return true;
		} else {
			Log.d("Net", "login command error");
			return false;
		}
	}

	/**
	 * Returns false when there is no client or when sending throws; both cases log the same
	 * message whatever the cause.
	 */
	public boolean send(String cmd, ISFSObject obj) {
		if (sfsClient != null) {
			try {
				sfsClient.send(new ExtensionRequest(cmd, obj));
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("cocos2d Net", "COK Net Send >>>>>> NullPointerException");
				return false;
			}

			return true;
		}
		Log.d("cocos2d Net", "COK Net Send >>>>>> NullPointerException");
		return false;
	}

	public void joinRoom(String name) {
		if (sfsClient != null) {
			// Does nothing when there is no client.
			sfsClient.send(new JoinRoomRequest(name));
		}
	}

	/**
	 * Native callbacks, each taking this client's uid; all calls to them are made from the
	 * GL-thread runnable in dispatch or from onResponse.
	 */
	public static native void nativeConnectioSuccess(String uid);

	public static native void nativeConnectionLost(String uid, String reason);

	public static native void nativeSFSConnectError(String uid, String errorType);

	public static native void nativeOnResponse(String uid, long responseForC);

	public static native void nativeOnLogin(String uid, long responseForC);

}
