/*
 * Behaves according to what target holds. The WebDAV methods cast it to NetClient: they build PUT
 * and GET requests, send them through HttpCall and check responses with validate. The callback
 * overrides cast it to SettingsActivity or NotesFragment instead. addHeader replaces target with a
 * new client, so it has to run before any request that needs credentials.
 */
package com.ixvitro.fairnote

import android.text.TextUtils
import com.ixvitro.fairnote.activity.SettingsActivity
import com.thegrizzlylabs.sardineandroid.impl.SardineException
import com.thegrizzlylabs.sardineandroid.impl.handler.ResponseHandler
import okhttp3.Headers
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Collections

/**
 * The app part of the class R8 merged as AdapterViewHolder (its library members are in
 * AdapterViewHolderLibraryParts.kt, out of the build). Kind 1: the batch palette callback (target:
 * NotesFragment); kind 13: the WebDAV client (target: NetClient); kind 17: the biometric check
 * before settings encrypts all notes (target: SettingsActivity).
 *
 * Each method casts target to the one type it needs, so calling a method whose type does not match
 * what target holds throws ClassCastException.
 */
class WebDavClient : StatusListener,
    ColorChooserCallback {
    @JvmField
    val kind: Byte

    /**
     * A var because addHeader replaces the client it holds with a rebuilt one.
     */
    @JvmField
    var target: Any?

    constructor(target: Any?, kind: Byte) {
        this.kind = kind
        this.target = target
    }

    /**
     * Starts from the current client's builder, adds an authenticator made from username and
     * password, and stores the built client back in target, so only later requests carry it.
     */
    fun addHeader(username: String, password: String) {
        val client: NetClient = target as NetClient
        val result = client.client.newBuilder()
        val credentials = BasicAuthenticator(username, password)
        result.authenticator(credentials)
        target = NetClient(result.build())
    }

    @Throws(SardineException::class)
    fun putFile(url: String, file: File) {
        // The file becomes the request body with no media type set.
        val create = file.asRequestBody(null)
        val arrayList: ArrayList<String> = ArrayList<String>(20)
        if (!TextUtils.isEmpty(null)) {
            val concat = "<" + url + "> (<null>)"
            arrayList.add("If")
            arrayList.add(concat.trim())
        }
        val headers = Headers.headersOf(*arrayList.toTypedArray())
        val iBuilder = NetRequest(5)
        iBuilder.url(url)
        iBuilder.method("PUT", create)
        iBuilder.headers(headers)
        val request = SaveSettings(iBuilder)

        val client: NetClient = target as NetClient

        // use closes the response after validate returns or throws, so a failed upload still
        // closes it.
        HttpCall(client, request).execute().use { it.validate() }
    }

    /**
     * The response is not closed here: the caller owns the returned stream over the body and must
     * close it. validate runs before the body is touched, and body!! throws NullPointerException
     * when the response has no body.
     */
    @Throws(SardineException::class)
    fun getStream(url: String): InputStream {
        val headerMap: Map<String, String> = Collections.emptyMap()
        // Two slots per header, name then value, both trimmed, because Headers.headersOf takes
        // names and values alternating; with an empty map the array is empty.
        val namesAndValues = arrayOfNulls<String>(headerMap.size * 2)
        var index = 0
        for (entry in headerMap.entries) {
            val key = entry.key
            val value = entry.value
            val name = key.trim()
            val trimmedValue = value.trim()
            namesAndValues[index] = name
            namesAndValues[index + 1] = trimmedValue
            index += 2
        }
        val headers = Headers.headersOf(*namesAndValues.requireNoNulls())
        val iBuilder = NetRequest(5)
        iBuilder.url(url)
        iBuilder.method("GET", null)
        iBuilder.headers(headers)
        val request = SaveSettings(iBuilder)
        val client = target as NetClient
        val execute = HttpCall(client, request).execute()
        execute.validate()
        return execute.body!!.source().inputStream()
    }

    /**
     * The whole response goes to the handler, which builds the result; this method neither
     * validates nor closes the response.
     */
    @Throws(IOException::class)
    fun executeRequest(request: SaveSettings, converter: ResponseHandler<*>): Any? {
        val client = target as NetClient
        return converter.handleResponse(HttpCall(client, request).execute().response)
    }

    /**
     * Reached when the check fails: SettingsActivity only redraws its content, and encryptAllNotes
     * is not called.
     */
    override fun onFailure() {
        val settingsActivity = target as SettingsActivity
        settingsActivity.refreshContent()
    }

    /**
     * Only the progress dialog is created on the calling thread. The work runs on a new thread in
     * BackgroundTask, which gets this object, the color name for code and the dialog.
     */
    override fun onAccentColorSelected(code: Int) {
        val str = NoteActions.colorNameAt(code)
        val dialog: AppDialog = (target as NotesFragment).createProgressDialog()
        val thread = Thread(BackgroundTask(this, str, dialog, 11))
        thread.start()
    }

    /**
     * The password from the successful check goes straight to encryptAllNotes.
     */
    override fun onSuccess(password: String) {
        val settingsActivity = target as SettingsActivity
        settingsActivity.encryptAllNotes(password)
    }

}
