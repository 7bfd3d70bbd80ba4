/*
 * Collects static helpers shared across the app: resolving content and file Uris to filesystem
 * paths through MediaStore queries, sizing and emptying directory trees, formatting dates,
 * Exp-Golomb bit coding over BitReader and BitWriter, sending socket requests through
 * SocketManager, suspending wrappers around Retrofit Calls, and reading and writing the
 * "cloud_game_pref" SharedPreferences. The socket senders take the token and user id from those
 * preferences, so they send whatever was saved last, and clearLoginInfo resets those same keys.
 * The Exp-Golomb readers and writers are paired and must agree on bit order.
 */
package app.net.packet

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import app.zennorio.gamequeue.MaintainStatusCallback
import app.zennorio.gamequeue.QueueCallback
import app.net.SocketManager
import app.net.api.ApiClient
import app.util.DeviceUtil
import app.util.NetworkMonitor
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.calnelor.zennorio.application.ZennoRioApplication
import com.calnelor.zennorio.socket.request.SocketCloseGameRequest
import com.calnelor.zennorio.socket.request.SocketQueueRequest
import com.calnelor.zennorio.socket.request.SocketSwitchGameRequest
import com.calnelor.zennorio.socket.request.SocketTokenRequest
import lib.bitstream.BitReader
import lib.bitstream.BitWriter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import java.io.File
import java.math.BigDecimal
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object GameUtils {
    /**
     * 根据Uri获取文件的绝对路径
     */
    @JvmStatic
    fun getFilePathFromUri(context: Context, uri: Uri?): String? {
        var path: String? = null
        if (null == uri) return null
        // Every content Uri returns from this block, even with a null path, so it never reaches
        // the file-scheme check below. Document Uris are resolved by authority and other content
        // Uris by querying their data column directly.
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri.authority) {
                    // Media document ids have the form "type:id". For example, "image:31" gives
                    // type "image" and id "31", and the id is matched against _ID in the
                    // collection that the type selects.
                    val split = docId.split(":".toRegex())
                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                    val type = split[0]
                    val id = split[1]
                    // The Images _ID constant is the shared "_id" column, so the same selection
                    // also works for the video and audio collections.
                    val selection = MediaStore.Images.Media._ID + "=?"
                    val selectionArgs = arrayOf(id)
                    // An unknown type leaves photoUri null; getDataColumn then fails inside its
                    // try block and returns null.
                    val photoUri =
                        if ("image" == type) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else if ("video" == type
                        ) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else if ("audio" == type) MediaStore.Audio.Media.EXTERNAL_CONTENT_URI else null
                    path = getDataColumn(context, photoUri, selection, selectionArgs)
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    // A document id that is not a number (e.g. "msf:42" or "raw:/storage/...")
                    // returns null.
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        docId.toLongOrNull() ?: return null
                    )
                    path = getDataColumn(context, contentUri, null, null)
                } else if ("com.android.externalstorage.documents" == uri.authority) {
                    // External-storage ids look like "primary:DCIM/a.jpg", which maps to the
                    // external storage directory plus "/DCIM/a.jpg". Only the primary volume is
                    // handled; other volumes leave path null.
                    val split =
                        DocumentsContract.getDocumentId(uri).split(":".toRegex())
                            .dropLastWhile { it.isEmpty() }.toTypedArray()
                    if ("primary".equals(split[0], ignoreCase = true)) {
                        path =
                            Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                // Plain content Uris that are not documents are resolved by asking their own
                // provider for the data column.
                path = getDataColumn(context, uri, null, null)
            } else if ("file" == uri.scheme) {
                path = uri.path
            }
            return path
        }
        // Reached only when the scheme is not content; a file Uri's path is already the filesystem
        // path.
        if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    @JvmStatic
    fun getDataColumn(
        context: Context, uri: Uri?, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(column)
        try {
            // Any exception here, including a null uri hitting the !! or a provider without the
            // column, is swallowed by the catch, and the method returns null.
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            // Only the first row is read. An empty cursor or a null cursor from the resolver gives
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(index)
            }
        } catch (e: Exception) {
            // 查询失败时返回 null
        } finally {
            // Runs on every exit, including the early return from inside the try, so the cursor is
            // always closed once it has been opened.
            cursor?.close()
        }
        return null
    }

    /****
     * 求文件的大小，文件夹则求其下所有文件的大小
     */
    @JvmStatic
    fun getFileSize(f: File): Long {
        // Sums recursively. For example, a directory holding files of 10 and 20 bytes plus a
        // subdirectory with a 5-byte file gives 35. An unreadable directory, where listFiles
        // returns null, counts as 0.
        if (f.isDirectory) {
            var size = 0L
            val fList = f.listFiles() ?: return 0
            for (i in fList.indices) {
                size = size + getFileSize(fList[i])
            }
            return size
        }
        // File.length() is 0 for a path that does not exist.
        return f.length()
    }

    /**
     * 删除目录下的所有文件，目录本身保留
     *
     * @param dir 目录
     */
    @JvmStatic
    fun deleteRecursively(dir: File) {
        // Only files are deleted. Every subdirectory and the directory itself remain, just
        // emptied, and delete() results are ignored.
        if (dir.isDirectory) {
            val children = dir.listFiles() ?: return

            for (child in children) {
                deleteRecursively(child)
            }
        } else {
            dir.delete()
        }
    }

    @JvmStatic
    fun formatDate(timestamp: Long, format: String?): String {
        val formatter: SimpleDateFormat
        val date: Date

        var formatted = ""

        try {
            date = Date(timestamp)
            // A null or empty format falls back to "yyyy-MM-dd". The default locale and time zone
            // apply in both cases.
            if (TextUtils.isEmpty(format)) {
                formatter = SimpleDateFormat("yyyy-MM-dd")
            } else {
                formatter = SimpleDateFormat(format)
            }
            // An invalid pattern throws in the SimpleDateFormat constructor; it is caught below
            // and the method returns "".
            formatted = formatter.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return formatted
    }

    //read&write Exp Golomb----------------------------------------------------------------
    @JvmStatic
    fun readSignedExpGolomb(data: BitReader, tag_name: String): Int {
        // Maps an unsigned code back to a signed value: 0→0, 1→1, 2→-1, 3→2, 4→-2. Odd codes are
        // positive and even codes negative. For example, 3 gives abs (1)+1=2 and sign (1 shl
        // 1)-1=1, so the result is 2.
        val bits = readUnsignedExpGolomb(data)
        val abs = (bits shr 1) + (bits and 0x01)
        return abs * (((bits and 0x01) shl 1) - 1)
    }

    @JvmStatic
    fun writeSignedExpGolomb(bitArray: BitWriter, num: Int, tag_name: String) {
        val code: Int
        if (num == 0)
            code = 0
        else {
            // The arithmetic shift gives z = 0 for positive num and -1 for negative num, so xor
            // with z flips the bits only for negatives.
            val z = num shr 31
            val flipped = num xor z
            // For num > 0, num.inv() is negative, so this yields 2*num-1 (2 gives 3). For num < 0,
            // flipped - z equals -num and the shifted term is 0, so this yields -2*num (-1 gives 2).
            // Both match readSignedExpGolomb.
            code = ((flipped - z) shl 1) - (num.inv() ushr 31)
        }
        writeUnsignedExpGolomb(bitArray, code)
    }

    @JvmStatic
    fun writeBits(bitArray: BitWriter, num: Long, length: Int, tag_name: String) {
        // Writes the low `length` bits most significant first and ignores any higher bits. For
        // example, num=5 with length=4 writes 0,1,0,1.
        for (i in 0 until length) {
            bitArray.writeBit(((num shr (length - i - 1)) and 1).toInt())
        }
    }

    @JvmStatic
    fun readUnsignedExpGolomb(bitArray: BitReader): Int {
        var leadingZeros = 0
        // Counts zeros up to and including the terminating 1 bit, which the readBit call consumes.
        while (bitArray.readBit() == 0 && leadingZeros < 32) {
            ++leadingZeros
        }
        var offset = 0
        if (leadingZeros > 0) {
            // The suffix holds as many bits as there were zeros, and the value is 2^n - 1 +
            // suffix. For example, 00110 has n=2 and suffix 10=2, so (4-1)+2=5. A lone 1 bit skips
            // this block and decodes as 0.
            val suffix = bitArray.readBits(leadingZeros)
            offset = (1 shl leadingZeros) - 1 + suffix.toInt()
        }
        return offset
    }

    @JvmStatic
    fun writeUnsignedExpGolomb(bitArray: BitWriter, num: Int) {
        var leadingZeros = 0
        var offset = 0
        var i  = 0
        // 超过15个前导零时按0个前导零写出
        while (i < 15) {
            val step = 1 shl i
            if (num < offset + step) {
                leadingZeros = i
                break
            }
            offset += step
            i++
        }
        bitArray.writeBits(0, leadingZeros)
        bitArray.writeBit(1)
        bitArray.writeBits(num - offset, leadingZeros)
    }

    ///read&write Exp Golomb----------------------------------------------------------------

    /**
     * Send the token request.
     */
    @JvmStatic
    fun sendTokenRequest() {
        // The token comes from preferences, and a missing token is sent as "". Device id, channel,
        // session id and network type come from the device utilities. The request is serialized
        // with Gson and sent under the ID_AUTH message id.
        val context = ZennoRioApplication.instance
        val req = SocketTokenRequest()
        req.token = getPrefString(context, "user_token", "")
        req.type = 1
        req.deviceID = DeviceUtil.getDeviceId()
        req.channel = DeviceUtil.getChannel(context)//获取渠道号
        req.appVersion = "1.6.1"
        req.de = DeviceUtil.getSessionId()
        req.network = NetworkMonitor.INSTANCE.networkType
        val json = Gson().toJson(req)
        SocketManager.Holder.instance.send(SocketManager.ID_AUTH, json)
    }

    /**
     * Send the close game request.
     */
    @JvmStatic
    fun sendCloseGameRequest() {
        val req = SocketCloseGameRequest()
        val context = ZennoRioApplication.instance
        // user_id defaults to 0 when nothing was saved or after clearLoginInfo.
        req.userID = getPrefLong(context, "user_id", 0)
        req.token = getPrefString(context, "user_token", "")
        val json = Gson().toJson(req)
        SocketManager.Holder.instance.send(SocketManager.ID_CLOSE_GAME, json)
    }

    /**
     * Send the PC queue request.
     */
    @JvmStatic
    fun sendPcQueueRequest() {
        // The payload is an empty string, so the message id alone identifies the request.
        SocketManager.Holder.instance.send(SocketManager.ID_PC_QUEUE, "")
    }

    /**
     * Send the remaining time request.
     */
    @JvmStatic
    fun sendRemainTimeRequest() {
        SocketManager.Holder.instance.send(SocketManager.ID_REMAIN_TIME, "")
    }

    @JvmStatic
    fun sendSwitchClientRequest(gameID: Int, poolID: String?) {
        // The JSON is built by hand with the keys "GameID" and "PoolID", instead of through a
        // request class as the other senders do.
        val jsonObject = JsonObject()
        jsonObject.addProperty("GameID", gameID)
        jsonObject.addProperty("PoolID", poolID)
        SocketManager.Holder.instance.send(SocketManager.ID_SWITCH_CLIENT, jsonObject.toString())
    }

    @JvmStatic
    fun sendQueueRequest(gameID: Int, poolID: String?) {
        val context = ZennoRioApplication.instance
        val req = SocketQueueRequest()
        req.userID = getPrefLong(context, "user_id", 0)
        req.token = getPrefString(context, "user_token", "")
        req.gameID = gameID
        req.mode = 1
        req.timeout = 5
        req.poolID = poolID
        // With a default Gson instance, null fields such as a null poolID are omitted from the
        // JSON.
        val json = Gson().toJson(req)
        SocketManager.Holder.instance.send(SocketManager.ID_QUEUE, json)
    }

    @JvmStatic
    fun sendSwitchGameRequest(gameID: Int, poolID: String?) {
        val context = ZennoRioApplication.instance
        val requestPacket = SocketSwitchGameRequest()
        requestPacket.gameID = gameID
        requestPacket.userID = getPrefLong(context, "user_id", 0)
        requestPacket.poolId = poolID
        val json = Gson().toJson(requestPacket)
        SocketManager.Holder.instance.send(SocketManager.ID_SWITCH_GAME, json)
    }

    @JvmStatic
    suspend fun <T> Call<T>.awaitResponse(): Response<T> {
        // Resumes with the Response for any HTTP status, so the caller checks isSuccessful. Only
        // transport failures throw. Cancelling the coroutine cancels the in-flight call through
        // invokeOnCancellation.
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                cancel()
            }
            enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    continuation.resume(response)
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }
    }


    @JvmStatic
    suspend fun <T : Any> Call<T>.awaitBody(): T {
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                cancel()
            }

            enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // A 2xx response with a body returns the body. A 2xx response with a null body
                    // throws KotlinNullPointerException naming the service method. Any other
                    // status throws HttpException carrying the response.
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body == null) {
                            // Retrofit tags the requests it builds with an Invocation; the !!
                            // relies on the call having come from a Retrofit service interface.
                            val invocation = call.request().tag(Invocation::class.java)!!
                            val method = invocation.method()
                            val e = KotlinNullPointerException("Response from " +
                                    method.declaringClass.name +
                                    '.' +
                                    method.name +
                                    " was null but response body type was declared as non-null")
                            continuation.resumeWithException(e)
                        } else {
                            continuation.resume(body)
                        }
                    } else {
                        continuation.resumeWithException(HttpException(response))
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })

        }
    }

    @JvmStatic
    @JvmName("awaitNullable")
    suspend fun <T : Any> Call<T?>.awaitNullable(): T? {
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                cancel()
            }

            enqueue(object : Callback<T?> {
                override fun onResponse(call: Call<T?>, response: Response<T?>) {
                    // Unlike awaitBody, a successful response without a body, such as 204, resumes
                    // with null instead of throwing.
                    if (response.isSuccessful) {
                        val body = response.body()
                        continuation.resume(body)

                    } else {
                        continuation.resumeWithException(HttpException(response))
                    }

                }

                override fun onFailure(call: Call<T?>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })

        }
    }

    @JvmStatic
    fun savePrefString(context: Context, key: String, value: String?) {
        // Every preference helper here uses the same private file "cloud_game_pref". apply()
        // writes to disk asynchronously, but the new value is visible to readers immediately.
        val editor = context.getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE).edit()
        editor.putString(key, value)
        editor.apply()
    }

    @JvmStatic
    fun getPrefLong(context: Context, key: String, defValue: Long): Long {
        val sp = context.getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE)
        return sp.getLong(key, defValue)
    }

    @JvmStatic
    fun clearLoginInfo() {
        // An empty token is what isLoggedIn treats as logged out. user_id goes back to 0, the
        // default that the socket senders would otherwise read, and user_cert becomes false.
        val context = ZennoRioApplication.instance
        savePrefString(context, "user_token", "")
        savePrefString(context, "user_phone", "")
        val editor =
            context.getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE).edit()
        editor.putLong("user_id", 0)
        editor.apply()
        savePrefBoolean(context,"user_cert",false)
    }

    @JvmStatic
    fun longToIp(ipLong: Long?): String {
        if (ipLong == null) {
            return ""
        }
        return "${ipLong shr 24}.${(ipLong and 0xFFFFFF) shr 16}.${(ipLong and 0xFFFF) shr 8}.${ipLong and 0xFF}"
    }

    @JvmStatic
    fun getPrefBoolean(
        context: Context, key: String,
        defValue: Boolean
    ): Boolean {
        val sp = context.getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE)
        return sp.getBoolean(key, defValue)
    }

    @JvmStatic
    fun isLoggedIn(context: Context): Boolean {
        // A missing key reads as "" and therefore counts as logged out.
        return !TextUtils.isEmpty(getPrefString(context, "user_token", ""))
    }

    @JvmStatic
    fun needsRequestBody(httpMethod: String): Boolean {
        // The comparison is case-sensitive, so only the exact strings "GET" and "HEAD" are treated
        // as having no body.
        return !(httpMethod.equals("GET") || httpMethod.equals("HEAD"))

    }

    @JvmStatic
    fun getPrefString(
        context: Context, key: String,
        defValue: String?
    ):
            String? {
        val sp = context.getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE)
        return sp.getString(key, defValue)
    }

    @JvmStatic
    fun savePrefBoolean(context: Context, key: String, value: Boolean) {
        val editor =
            context.getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    @JvmStatic
    fun md5Hex(input: String): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray encodes as UTF-8. Each digest byte becomes two lowercase hex
            // digits, with 0x0a written as "0a", giving 32 characters in total.
            md.update(input.toByteArray())
            val b = md.digest()
            val result = StringBuffer()
            for (i in b.indices) {
                val hex = Integer.toHexString(b[i].toInt() and 0xFF)
                if (hex.length == 1) result.append('0')
                result.append(hex)
            }
            result.toString()
        } catch (e: NoSuchAlgorithmException) {
            // If MD5 is not available, the result is the decimal String.hashCode of the input
            // rather than a hex digest.
            input.hashCode().toString()
        }
    }

    @JvmStatic
    fun checkMaintainStatus(callback: QueueCallback?) {
        // The maintain-status API call runs asynchronously, and its result reaches the caller only
        // through the QueueCallback wrapped in MaintainStatusCallback.
        val maintainStatusCallback = MaintainStatusCallback(callback)
        ApiClient.InstanceHolder.INSTANCE.getAppApi().getMaintainStatus().enqueue(maintainStatusCallback as Callback<com.calnelor.zennorio.http.model.MaintainStatusModel>)
    }

    @JvmStatic
    fun parsePingTime(pingOutput: String?): BigDecimal? {
        var time: String? = null
        // A null argument throws NullPointerException at the !!.
        val lines = pingOutput!!.split("\n")
        for (line in lines) {
            // Each matching line overwrites time, so the last reply wins. For example, "64 bytes
            // ...: icmp_seq=1 ttl=57 time=12.3 ms" yields "12.3 ", which is trimmed to 12.3.
            if (line.contains("time=")) {
                val afterTime =
                    line.substring(line.indexOf("time=") + 5) //提取time=后面的字符串
                time = afterTime.substring(0, afterTime.indexOf("ms")) //提取ms之前的字符串
                Log.e("Ping Time:", time)
            }
        }
        // Returns null when no line contains "time=".
        return if (time != null) BigDecimal(time.trim { it <= ' ' }) else null
    }

    @JvmStatic
    fun buildUrl(httpUrl: okhttp3.HttpUrl): String {
        val module = httpUrl.encodedPath()
        val query = httpUrl.encodedQuery()
        return if (query != null) {
            "$module?$query"
        } else {
            module
        }
    }
}
