/*
 * Shared setup for the app-level tests. serverStarten points ApiClient at a fresh MockWebServer
 * before any client is made. starten writes a token through TokenStore and then launches
 * MainActivity, so the app finds that token on start. The helpers wait on the Compose tree or on
 * the recorded requests for at most five seconds. Answers are read at request time, so tests set
 * them before opening the screen that makes the call.
 */
package at.dalnerex.fitness

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import at.dalnerex.fitness.data.ApiClient
import at.dalnerex.fitness.data.TokenStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule

/**
 * Test helper: MainActivity as the app starts it, against a MockWebServer. Every list endpoint
 * answers an empty list unless a test sets an answer with [antwort]; every request is kept.
 */
abstract class AppTestBasis {

    @get:Rule
    val compose = createEmptyComposeRule()

    val server = MockWebServer()
    private val antworten = ConcurrentHashMap<String, MockResponse>()
    /**
     * Pairs each request with its body, read once in the dispatcher because reading consumes the
     * buffer. Copy-on-write because the server thread appends while the test thread iterates.
     */
    val anfragen = CopyOnWriteArrayList<Pair<RecordedRequest, String>>()
    private var szenario: ActivityScenario<MainActivity>? = null
    /**
     * Makes a new TokenStore on each access; all of them share the process DataStore and so see
     * the same token.
     */
    val tokenStore get() = TokenStore(ApplicationProvider.getApplicationContext())

    @Before
    fun serverStarten() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = request.body.readUtf8()
                anfragen += request to body
                val schluessel = "${request.method} ${request.requestUrl!!.encodedPath}"
                // Looks up the method plus full path with query first, then the method plus path
                // alone. For example, "GET /api/v1/ernaehrung/tag?datum=X" wins over "GET
                // /api/v1/ernaehrung/tag". With no match, a day request gets an empty day for the
                // asked date, other GETs get "[]", and everything else gets status 500.
                return antworten["${request.method} ${request.path}"] ?: antworten[schluessel]
                    ?: if (request.path!!.contains("ernaehrung/tag")) json(tag(request.requestUrl!!.queryParameter("datum")!!))
                    else if (request.method == "GET") json("[]")
                    else MockResponse().setResponseCode(500)
            }
        }
        server.start()
        // The URL ends with a slash, as ApiClient.baseUrl needs.
        ApiClient.baseUrl = server.url("/").toString()
    }

    @After
    fun serverStoppen() {
        szenario?.close()
        server.shutdown()
    }

    /** Sets the answer for "METHOD /api/v1/path" (with a query: for that query alone). */
    fun antwort(schluessel: String, response: MockResponse) {
        antworten[schluessel] = response
    }

    fun json(body: String, code: Int = 200): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

    fun tag(datum: String, positionen: String = "[]", kcal: Double = 0.0) =
        """{"datum":"$datum","positionen":$positionen,"gesamt_kcal":$kcal,"gesamt_protein_g":0,"gesamt_kh_g":0,"gesamt_fett_g":0}"""

    /** Starts MainActivity (anew) with the given stored token (null: none). */
    fun starten(token: String? = "tok") {
        // Closing the old scenario first lets one test restart the app with a different token.
        szenario?.close()
        runBlocking { if (token == null) tokenStore.loeschen() else tokenStore.speichern(token) }
        szenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun gespeicherterToken(): String? = runBlocking { tokenStore.tokenFlow.first() }

    fun warteAufText(text: String, substring: Boolean = false) {
        compose.waitUntil(5000) {
            compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    fun klick(text: String) {
        warteAufText(text)
        compose.onNodeWithText(text).performClick()
    }

    /** The body of the first request "METHOD path", waiting for it to arrive. */
    fun anfrage(schluessel: String): String {
        var gefunden: String? = null
        compose.waitUntil(5000) {
            // Prefix match, so a key without a query also matches a request that has one.
            gefunden = anfragen.firstOrNull { "${it.first.method} ${it.first.path}".startsWith(schluessel) }?.second
            gefunden != null
        }
        return gefunden!!
    }

    fun keineAnfrage(schluessel: String) {
        compose.waitForIdle()
        Thread.sleep(500)
        assertTrue(anfragen.none { "${it.first.method} ${it.first.path}".startsWith(schluessel) })
    }
}
