/*
 * Tests ThermoRepository on a plain JVM against a MockWebServer fed with a queue of answers, one
 * per call, in order. Each step queues an answer, calls the repository, then takes the recorded
 * request to check its method, path and body. The second test checks the failure messages for a
 * 204 where a body is needed and for error statuses.
 */
package at.dalnerex.fitness

import at.dalnerex.fitness.data.ApiClient
import at.dalnerex.fitness.data.ThermoRepository
import at.dalnerex.fitness.model.ThermoArt
import at.dalnerex.fitness.model.ThermoEintragUpdate
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class ThermoRepositoryTest {

    private val server = MockWebServer()
    private lateinit var repository: ThermoRepository

    @Before
    fun starten() {
        server.start()
        // Set before the client is made, because ApiClient reads baseUrl when it builds one.
        ApiClient.baseUrl = server.url("/").toString()
        repository = ThermoRepository(ApiClient.createThermo("tok") {})
    }

    @After
    fun stoppen() = server.shutdown()

    private fun antwort(code: Int, body: String = "") =
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    /**
     * takeRequest blocks until the next request arrives, so each call must be followed by exactly
     * one anfrage. trim removes the trailing space when the body is empty.
     */
    private fun anfrage(): String = server.takeRequest().let { "${it.method} ${it.path} ${it.body.readUtf8()}".trim() }

    @Test
    fun artenUndEintraegeAendernUndLoeschen() = runBlocking {
        val art = """{"id":9,"name":"Infrarot","ist_standard":false,"sort_order":4}"""
        antwort(201, art)
        assertEquals(9, repository.postArt(ThermoArt(0, "Infrarot", false, 4)).getOrThrow().id)
        assertEquals("""POST /api/v1/thermo_arten {"id":0,"name":"Infrarot","ist_standard":false,"sort_order":4}""", anfrage())

        antwort(200, art)
        repository.putArt(9, ThermoArt(9, "Infrarot", false, 4)).getOrThrow()
        assertEquals("""PUT /api/v1/thermo_arten/9 $art""", anfrage())

        antwort(204)
        assertTrue(repository.deleteArt(9).isSuccess)
        assertEquals("DELETE /api/v1/thermo_arten/9", anfrage())

        antwort(200, """{"id":7,"user_id":1,"art_id":1,"datum":"2026-12-17","uhrzeit":null,"dauer_min":20,"temperatur_c":null,"notiz":null,"created_at":"x"}""")
        // Only dauer_min is set, and the expected body shows the null fields left out of the
        // PATCH.
        val update = ThermoEintragUpdate(null, null, null, 20, null, null)
        assertEquals(20, repository.updateEintrag(7, update).getOrThrow().dauer_min)
        assertEquals("""PATCH /api/v1/thermo/7 {"dauer_min":20}""", anfrage())

        antwort(204)
        assertTrue(repository.deleteEintrag(7).isSuccess)
        assertEquals("DELETE /api/v1/thermo/7", anfrage())
    }

    @Test
    fun fehlerstatusUndLeereAntwortSindFehlschlaege() = runBlocking {
        // A 204 has no body, so creating a type fails with the empty-answer message.
        antwort(204)
        assertEquals("Leere Antwort beim Anlegen der Art", repository.postArt(ThermoArt(0, "X", false, 1)).exceptionOrNull()?.message)
        antwort(404)
        assertEquals("HTTP 404: Löschen fehlgeschlagen", repository.deleteEintrag(1).exceptionOrNull()?.message)
        antwort(409)
        assertEquals("HTTP 409: Art konnte nicht aktualisiert werden", repository.putArt(1, ThermoArt(1, "X", false, 1)).exceptionOrNull()?.message)
    }
}
