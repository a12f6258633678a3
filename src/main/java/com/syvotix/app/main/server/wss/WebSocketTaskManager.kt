/*
 * Keeps one OkHttp WebSocket to the app server, and that socket carries both request/reply calls
 * and pushed events. connectWS stores the token and calls startWS, which opens the socket. The
 * listener then marks the manager connected; on failure it fails every pending request and retries
 * after two seconds if the manager is still disconnected. run sends a type 33 command tagged with
 * a random uid and keeps its callback in requests until parseWSApiRequest receives the reply with
 * that uid. Every other incoming message goes to parseWSEventMessage, which copies it into the
 * public fields, filters it and passes it to sendBroadcast as a local broadcast on the main
 * looper.
 */
package com.syvotix.app.main.server.wss

import android.content.Intent
import android.os.Handler
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.syvotix.app.LirApplication
import com.syvotix.app.config.IConstants
import com.syvotix.app.main.L
import com.syvotix.app.main.Project
import com.syvotix.app.main.Utils
import com.syvotix.app.main.server.ServerManager
import com.syvotix.app.main.server.base.ServerBase
import com.syvotix.app.main.server.exception.LServerException

import io.reactivex.disposables.CompositeDisposable

import java.util.UUID

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.json.JSONException
import org.json.JSONObject

/**
 * Coroutines launched here run on the main thread under job, so cancelling job in onDestroy stops
 * a pending reconnect.
 */
class WebSocketTaskManager : CoroutineScope {
	private val tag = "WSTM"
	/**
	 * These fields hold the last parsed event and are shared by all messages; each event
	 * overwrites them before sendBroadcast reads them.
	 */
	var id = 0
	var messageId = 0
	var chatId = 0
	var ownerId = 0
	var userId = 0
	var isStart = 0
	var notificationType = 0
	var messageUserId = 0
	var isOnline = 0
	var uid = ""
	var lirId = 0
	var isLirComment = false
	var parentMessageId = 0
	/**
	 * The flat-message branch resets this to -1, but the data branch falls back to 0 when
	 * chat_type is absent.
	 */
	var chatType = -1
	var action = 0
	var fbsMessageType = 0
	
	private var webSocket: WebSocket? = null
	private var client: OkHttpClient? = null
	
	@Synchronized
	fun getConnected() = connected
	
	@Synchronized
	fun setConnected(connected: Boolean) {
		this.connected = connected
	}
	
	private var rxTasksDisposableBag = CompositeDisposable()
	private var job: Job = Job()
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main + job
	
	/**
	 * A cancelled job stays cancelled, so later launches in this scope never run. disconnectWS
	 * closes only a connected socket, so cancel() also drops one that is still connecting.
	 */
	fun onDestroy() {
		rxTasksDisposableBag.clear()
		job.cancel()
		disconnectWS()
		getWebSocket()?.cancel()
	}

	private var token = ""
	private var connected: Boolean = false
	/**
	 * Maps each run uid to its callback; every access locks on the map itself.
	 */
	private var requests: HashMap<String, ServerBase.ResultDone> = HashMap()

	fun connectWS(token: String) {
		parseCommand(WSCommand("connect_to_wss", token))
	}

	fun disconnectWS() {
		parseCommand(WSCommand("disconnect_from_wss", null))
	}

	@Synchronized
	fun getWebSocket() = webSocket

	@Synchronized
	fun setWebSocket(webSocket: WebSocket?) {
		this.webSocket = webSocket
	}

	@Synchronized
	fun getClient() = client

	@Synchronized
	fun setClient(client: OkHttpClient?) {
		this.client = client
	}

	fun isConnected() = connected
	
	private fun parseCommand(wsCommand: WSCommand) {
		when (wsCommand.command) {
			"connect_to_wss" -> {
				this.token = wsCommand.token!!
				startWS()
			}
			"disconnect_from_wss" -> {
				L.log(
					tag,
					"parseCommand(): DISCONNECT_FROM_WSS()",
					IConstants.ST_SAVE,
					"Socket",
					4
				)
				// A socket that has not opened yet is left alone here.
				if (connected) {
					closeWss()
				}
			}
		}
	}
	
	@Suppress("EXPERIMENTAL_IS_NOT_ENABLED", "EXPERIMENTAL_IS_NOT_ENABLED")
	inner class LIRWebSocketListener : WebSocketListener() {
		override fun onOpen(
			webSocket: WebSocket,
			response: okhttp3.Response
		) {
			super.onOpen(webSocket, response)
			// A socket that startWS has already replaced is closed and changes nothing, here and in
			// onFailure and onClosed.
			if (webSocket !== getWebSocket()) {
				webSocket.close(1000, "replaced")
				return
			}
			setConnected(true)
			L.log(
				tag,
				"WSL: onOpen(): $response",
				IConstants.ST_SAVE,
				"Socket",
				2
			)
		}
		
		override fun onFailure(
			webSocket: WebSocket,
			t: Throwable,
			response: okhttp3.Response?
		) {
			super.onFailure(webSocket, t, response)
			if (webSocket !== getWebSocket()) return
			setConnected(false)
			closeAllRequests(Exception("Socket failure"))
			
			// The delay runs on the main thread. If another socket opens within the two seconds,
			// the restart is skipped.
			launch {
				delay(2000)
				if (!getConnected()) {
					L.log(
						tag, "onFailure(): -> startWS()",
						IConstants.ST_SAVE, "Socket", 4
					)
					// Closes the failed socket first. Since connected is false, startWS will not
					// close it again.
					closeWss()
					startWS()
				}
			}
		}
		
		override fun onClosing(
			webSocket: WebSocket,
			code: Int,
			reason: String
		) {
			super.onClosing(webSocket, code, reason)
		}
		
		override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
			super.onClosed(webSocket, code, reason)
			if (webSocket !== getWebSocket()) return
			setConnected(false)
			closeAllRequests(Exception("Socket closed"))
		}
		
		override fun onMessage(webSocket: WebSocket, bytes: okio.ByteString) {
			super.onMessage(webSocket, bytes)
		}
		
		override fun onMessage(webSocket: WebSocket, text: String) {
			super.onMessage(webSocket, text)
			// An empty frame is ignored. Text that is not valid JSON makes the JSONObject
			// constructor throw out of this callback.
			if (Utils.isEmpty(text)) {
				return
			}
			
			val jsonMessage = JSONObject(text)
			if (jsonMessage.has("type") && !jsonMessage.isNull("type")) {
				// Type 33 marks a reply to a command from run; a missing or null type counts as an
				// event.
				if (jsonMessage.getInt("type") == 33) {
					parseWSApiRequest(jsonMessage)
				} else {
						parseWSEventMessage(jsonMessage)
				}
			} else {
					parseWSEventMessage(jsonMessage)
			}
		}
	}
	
	internal fun closeWss() {
		try {
			webSocket?.close(1000, "manual")
		} catch (e: Exception) {
			L.log(
				tag,
				"closeWss(): Error =  ${e.message}",
				IConstants.ST_SAVE,
				"Socket",
				4
			)
		}
	}

	// Synchronized with getWebSocket: a socket that opens or fails at once waits until it is the current one.
	@Synchronized
	fun startWS() {
		if (connected) {
			L.log(
				tag, "startWS(): -> closeWss()",
				IConstants.ST_SAVE, "Socket", 4
			)
			closeWss()
		}
		
		// The client is built once and reused across reconnects. retryOnConnectionFailure is off,
		// so the only retry is the delayed restart in onFailure.
		if (client == null) {
			val dispatcher = Dispatcher()
			dispatcher.maxRequestsPerHost = 1
			
			client = OkHttpClient.Builder()
				.dispatcher(dispatcher)
				.retryOnConnectionFailure(false)
				.build()
		}

		// Replacing the first "http" turns an https server URL into wss and an http one into ws;
		// /websocket2/ is then appended.
		val request = Request.Builder()
				.url(ServerManager.getServerUrl().replaceFirst("http", "ws") + "/websocket2/")
				.addHeader(
						"Authorization",
						token
				)
				.build()

		var webSocket: WebSocket? = null
		val socketListener = LIRWebSocketListener()
		
		try {
			L.log(
				tag,
				"startWS(): newWebSocket()",
				IConstants.ST_SAVE,
				"Socket",
				2
			)
			// If this throws, webSocket stays null and no listener callback follows, so nothing in
			// this class restarts until the next connectWS.
			webSocket = client?.newWebSocket(request, socketListener)
		} catch (e: Exception) {
			L.log(
				tag,
				"startWS(): newWebSocket(): Error =  ${e.message}",
				IConstants.ST_SAVE,
				"Socket",
				4
			)
		}
		
		this.webSocket = webSocket
	}

	private fun parseWSEventMessage(obj: JSONObject) {
		val objStr = obj.toString()
		if (objStr.contains("data") || objStr.contains("code")) {
			L.log(
				tag,
				"S: parseWSEventMessage()",
				IConstants.ST_SAVE,
				"Socket",
				2
			)
			L.log(
				tag,
				"S: $obj",
				IConstants.ST_SAVE,
				"Socket",
					2
			)
		}
		try {
			// Each key falls back to 0 or "" when missing or null. A non-numeric value makes
			// getInt throw; the message is then dropped, but fields assigned earlier in this call
			// keep their new values.
			id = if (obj.has("id") && !obj.isNull("id")) obj.getInt("id") else 0
			messageId = if (obj.has("message_id") && !obj.isNull("message_id")) obj.getInt("message_id") else 0
			if (obj.has("data") && !obj.isNull("data")) {
				val dataObj = obj.getJSONObject("data")
				chatId = if (dataObj.has("chat_id") && !dataObj.isNull("chat_id")) dataObj.getInt("chat_id") else 0
				notificationType = if (dataObj.has("notification_type") && !dataObj.isNull("notification_type")) dataObj.getInt("notification_type") else 0
				uid = if (dataObj.has("guid") && !dataObj.isNull("guid")) dataObj.getString("guid") else ""
				messageUserId = if (dataObj.has("notification_param") && !dataObj.isNull("notification_param")) dataObj.getInt("notification_param") else 0
				parentMessageId =  if (dataObj.has("parent_message_id") && !dataObj.isNull("parent_message_id")) dataObj.getInt("parent_message_id") else 0
				// In this branch chat_type is read from the top level, not from data.
				chatType = if (obj.has("chat_type") && !obj.isNull("chat_type")) obj.getInt("chat_type") else 0
				lirId = if (dataObj.has("promotion_id") && !dataObj.isNull("promotion_id")) dataObj.getInt("promotion_id") else 0
				action = if (dataObj.has("action") && !dataObj.isNull("action")) dataObj.getInt("action") else 0
			} else {
				chatId = if (obj.has("chat_id") && !obj.isNull("chat_id")) obj.getInt("chat_id") else 0
				notificationType = 0
				messageUserId = if (obj.has("notification_param") && !obj.isNull("notification_param")) obj.getInt("notification_param") else 0
				parentMessageId = 0
				chatType = -1
				uid = ""
				action = 0
				lirId = if (obj.has("promotion_id") && !obj.isNull("promotion_id")) obj.getInt("promotion_id") else 0
			}
			ownerId = if (obj.has("owner_id") && !obj.isNull("owner_id")) obj.getInt("owner_id") else 0
			userId = if (obj.has("user_id") && !obj.isNull("user_id")) obj.getInt("user_id") else 0
			isOnline = if (obj.has("is_online") && !obj.isNull("is_online")) obj.getInt("is_online") else 0
			isStart = if (obj.has("is_start") && !obj.isNull("is_start")) obj.getInt("is_start") else 0
			fbsMessageType = if (obj.has("type") && !obj.isNull("type")) obj.getInt("type") else 0
		} catch (ex: JSONException) {
			L.log(tag, "S: $obj", IConstants.ST_SAVE, "Socket", 2)
			L.log(
				tag,
				"S: Error! : ex = ${ex.message}",
				IConstants.ST_SAVE,
				"Socket",
				4
			)
			return
		}

		// Type 5 returns before the uid check, so its uid is never recorded.
		if (fbsMessageType == 5) {
			L.log(
				tag,
				"S: messageType = FB_S_CHAT_NEW_USER_ADDED_TMP : -> return",
				IConstants.ST_SAVE,
				"Socket"
			)
			return
		}

		val uuidExist = Utils.findFBSocketMessageUid(uid)
		// A repeated uid drops the event unless it is type 25; the uid is recorded in both the new
		// case and the type 25 case.
		if (uuidExist && fbsMessageType != 25) {
			L.log(
				tag,
				"S: uid = $uid : Exist : -> return",
				IConstants.ST_SAVE,
				"Socket",
				4
			)
			return
		} else {
			Utils.updateFBSocketMessagesUids(uid)
		}

		// owner_id is this user and user_id the one who acted: dropped when this user blocked them.
		if (Project.getProject().dbManager.isBlockedUser(ownerId, userId)) {
			L.log(
				tag,
				"S: isBlockedUser() : -> return",
				IConstants.ST_SAVE,
				"Socket"
			)
			return
		}
		
		// For example, id 0 with message_id 57 gives id 57, which the type 3 check and the
		// broadcast then use.
		id = if (id == 0 && messageId != 0) messageId else id

		// Type 4 is broadcast ahead of the self-event, comments-chat, type 3 and background
		// checks. isLirComment is not recomputed for it and keeps the previous event's value.
		if (fbsMessageType == 4) {
			L.log(
				tag,
				"S: FB_S_CHAT_DELETED : -> sendBroadcast()",
				IConstants.ST_SAVE,
				"Socket"
			)
			sendBroadcast()
			return
		}
		
		// When both ids are set and equal, the event is dropped unless its type is 7, 23, 24 or
		// 25, or it is type 1 with action 1. For example, owner 7, user 7, type 3 returns here.
		if (userId != 0 && ownerId != 0 && (userId == ownerId)
				&& fbsMessageType != 23
				&& fbsMessageType != 7
				&& fbsMessageType != 24
				&& fbsMessageType != 25) {
			
			if (fbsMessageType != 1 || action != 1) {
				L.log(
					tag,
					"S: userId = 0 || userId = ownerId : -> return",
					IConstants.ST_SAVE,
					"Socket"
				)
				return
			}
		}
		
		isLirComment = Project.getProject().dbManager.isCommentsChat(chatId)
		
		if (fbsMessageType == 3) {

			// Type 3 is deduplicated a second time by its resolved id, after the uid check has
			// passed.
			val messageExist = Utils.findFBSocketMessageId(id.toString())
			if (messageExist) {
				L.log(
					tag,
					"S: id = $id : Exist : -> return",
					IConstants.ST_SAVE,
					"Socket",
					4
				)
				return
			} else {
				Utils.updateFBSocketMessagesIds(id.toString())
			}
		}
		
		
		if (fbsMessageType == 1 && action == 1) {
			// The balance fetch runs before the background check, so it also happens while the app
			// is in the background.
			Project.getProject().apiManager.fetchBalance(userId) { }
		}

		// In the background every event stops here; types 34 and 11 only skip the log line.
		if (Utils.isApplicationInTheBackground()) {
			if (fbsMessageType != 34
					&& fbsMessageType != 11) {
				L.log(
					tag,
					"S: appBackgroundFlag = true : -> return",
					"Socket"
				)
			}

			return
		}

		if (fbsMessageType == 11
				|| fbsMessageType == 12
				|| fbsMessageType == 13) {
			// For types 11 to 13 the owner_id extra carries userId.
			this.ownerId = this.userId
		}

		sendBroadcast()
	}
	
	private fun sendBroadcast() {
		if (fbsMessageType != 34
				&& fbsMessageType != 11) {
			L.log(
				tag,
				"* sendBroadcast(): chatId = $chatId : id = $id : type = $fbsMessageType",
				IConstants.ST_SAVE,
				"Socket",
				Log.DEBUG
			)
		}

		val mainHandler = Handler(LirApplication.getAppContext().mainLooper)
		
		// The extras are taken from the shared fields now: the next event overwrites them before
		// the runnable runs on the main looper.
		val intent = Intent("FB_S_Message_Received")
		intent.putExtra("id", id)
		intent.putExtra("chat_id", chatId)
		intent.putExtra("owner_id", ownerId)
		intent.putExtra("isStart", isStart)
		intent.putExtra("messageType", fbsMessageType)
		intent.putExtra("notifType", notificationType)
		// The user_id extra carries notification_param, while the event's user_id goes out as
		// statusUserId.
		intent.putExtra("user_id", messageUserId)
		intent.putExtra("lir_id", lirId)
		intent.putExtra("isLirComment", isLirComment)
		intent.putExtra("parentMessageId", parentMessageId)
		intent.putExtra("statusUserId", userId)
		intent.putExtra("isOnline", isOnline)
		intent.putExtra("chat_type", chatType)
		val myRunnable = Runnable {
			LocalBroadcastManager.getInstance(LirApplication.getAppContext())
					.sendBroadcast(intent)

		}
		
		mainHandler.post(myRunnable)
	}
	
	fun send(command: String) {
		// When the socket is not connected, the text is dropped, not queued, and no error is
		// reported.
		if (!connected) return
		
		try {
			webSocket?.send(command)
		} catch (e: Exception) {
			L.log(
				tag,
				"send(): command = $command : Error! : ex = ${e.message}",
				IConstants.ST_SAVE,
				"Socket",
				4
			)
			
		}
		
	}

	/**
	 * result must not be null, because the !! on the map put throws otherwise. A null parameters
	 * removes the key from the JSON, and the log then shows the text null.
	 */
	fun run(token: String?, parameters: JSONObject?, result: ServerBase.ResultDone?) {
        val uid = UUID.randomUUID().toString()

        val cmdJson = JSONObject()
        cmdJson.put("type", 33)
        cmdJson.put("uid", uid)
        cmdJson.put("parameters", parameters)
        if (!Utils.isEmpty(token)) {
            cmdJson.put("token", token)
        }
        val cmd = cmdJson.toString()
		
		// Takes the first value of the parameters JSON, from index 11 to just before the first
		// comma. For example, {"method":"ping","x":1} gives ping. Without such a comma the whole
		// parameters string is logged.
		var logCmdM = parameters.toString()
		val logCmdEnd = logCmdM.indexOf(",", 0) - 1
		logCmdM = if (logCmdEnd >= 11) logCmdM.substring(
				11,
				logCmdEnd
		) else logCmdM
		
		// the token is masked in the log output
		val logCmd = if (!token.isNullOrEmpty()) cmd.replace(token, "***") else cmd
		L.log(
            tag,
				"run(): $logCmdM -> $logCmd",
            true,
            false,
				"Socket",
				2
        )

        // The callback is registered before sending so a fast reply finds it. If send drops the
        // text, the callback waits until closeAllRequests runs.
        synchronized(requests) { requests[uid] = result!! }
        send(cmd)
    }

    fun parseWSApiRequest(obj: JSONObject) {
        // uid and result are required; getString throws when either is missing.
        val uid = obj.getString("uid")
        val resultString = obj.getString("result")
        val resultObject = JSONObject(resultString)
		
		// The preference is written for every reply, including one with no matching uid, and is
		// set to an empty string when server_time is absent.
		Utils.putStringPref("server_time",
			if (resultObject.has("server_time") && !resultObject.isNull("server_time"))
					resultObject.getString("server_time") else ""
		)

		// The lookup holds the lock, but the callback runs outside it.
		val done = synchronized(requests) { requests[uid] }
        if (done != null) {
            if (IConstants.USE_DB_MAIN_THREAD) {
                val mainHandler = Handler(LirApplication.getAppContext().mainLooper)

                val myRunnable = Runnable {
                    // Here code is read on the main thread, so a missing code throws there rather
                    // than in the socket callback.
                    val code = resultObject.getInt("code")

                    // A negative code is passed on with an LServerException; any other code
                    // becomes 1. For example, 0 and 5 both report 1, while -3 reports -3.
                    if (code < 0) {
                        val error = resultObject.getString("error")
                        done.done(LirApplication.getAppContext(), code, null,
                                LServerException(code, error)
                        )
                    } else {
                        done.done(LirApplication.getAppContext(), 1, resultObject, null)
                    }
                }

                mainHandler.post(myRunnable)

            } else {
                L.log(
                        tag,
                        "= $resultString",
                        true,
                        false,
						"Socket",
						2
                )
                val code = resultObject.getInt("code")
                if (code < 0) {
                    val error = resultObject.getString("error")
                    done.done(LirApplication.getAppContext(), code, null,
                            LServerException(code, error)
                    )
                } else {
                    done.done(LirApplication.getAppContext(), 1, resultObject, null)
                }
            }
        }

        // The uid is removed right after dispatch, even before a posted runnable runs; that
        // runnable holds its own reference to the callback.
        synchronized(requests) { requests.remove(uid) }
    }

	/**
	 * Each pending callback gets code 1 with a null result and the given exception, so callers
	 * must test the exception rather than the code.
	 */
	fun closeAllRequests(e: Exception) {
		try {
			synchronized(requests) {
			for ((_, value) in requests) {
				if (IConstants.USE_DB_MAIN_THREAD) {
					val mainHandler = Handler(LirApplication.getAppContext().mainLooper)
					
					val myRunnable = Runnable {
						value.done(LirApplication.getAppContext(), 1, null, e)
					}
					
					mainHandler.post(myRunnable)
					
				} else {
					value.done(LirApplication.getAppContext(), 1, null, e)
				}
			}
			
			// Clearing happens under the same lock as the loop, so a run() call on another thread
			// cannot add a callback between the loop and the clear.
			requests.clear()
			}
		} catch (ignored: Exception) {
		}
	}
}
