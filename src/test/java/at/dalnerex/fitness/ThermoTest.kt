/*
 * These tests drive the Thermo screen under Robolectric through the Compose test rule, replacing
 * server replies with canned JSON for the type list and the entries. Each test registers replies,
 * starts the app, opens the Thermo tab and waits for the form header, then types into fields found
 * by their label text. After that it checks the on-screen text and the exact JSON body captured
 * from the save request. Replies must be registered before the click that triggers the request; a
 * reply registered later serves the next reload.
 */
package at.dalnerex.fitness

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThermoTest : AppTestBasis() {

    /**
     * ISO date of today, such as 2026-03-05; it is both the date field's default text and the
     * datum expected in the JSON.
     */
    private val heute = LocalDate.now().toString()

    /**
     * Builds one type object; name is inserted without escaping, so it must not contain quotes.
     */
    private fun art(id: Int, name: String, standard: Boolean, sort: Int) =
        """{"id":$id,"name":"$name","ist_standard":$standard,"sort_order":$sort}"""

    /**
     * Wraps the given type objects in a JSON array and registers it before starting, so the form's
     * type list comes from it.
     */
    private fun thermoOeffnen(vararg arten: String) {
        antwort("GET /api/v1/thermo_arten", json(arten.joinToString(",", "[", "]")))
        starten()
        klick("Thermo")
        warteAufText("Thermo erfassen")
    }

    @Test
    fun eintragSpeichernUndImVerlaufMitArtName() {
        antwort("POST /api/v1/thermo", json("""{"id":1,"user_id":1,"art_id":2,"datum":"$heute","dauer_min":15,"created_at":"x"}""", 201))
        thermoOeffnen(art(3, "Eisbad", false, 3), art(1, "Sauna", true, 2), art(2, "Dampfbad", false, 1))

        // The standard type is the first choice; the menu lists the types by sort_order.
        klick("Sauna")
        // Sauna is in both the field and the open menu, so the last matching node is measured for
        // each name.
        val oben = listOf("Dampfbad", "Sauna", "Eisbad").map {
            compose.onAllNodesWithText(it).fetchSemanticsNodes().last().boundsInRoot.top
        }
        // Ascending tops mean Dampfbad (sort 1), Sauna (2) and Eisbad (3) appear in that order,
        // not in JSON or id order.
        assertEquals(oben.sorted(), oben)
        klick("Dampfbad")
        compose.onNodeWithText("Dauer in Minuten").performTextInput("15")
        compose.onNodeWithText("Temperatur (°C, optional)").performTextInput("45.5")
        // Registered before saving so the history reload after the POST shows the new entry.
        antwort("GET /api/v1/thermo", json("""[{"id":1,"user_id":1,"art_id":2,"datum":"$heute","uhrzeit":null,"dauer_min":15,"temperatur_c":45.5,"notiz":null,"created_at":"x"}]"""))
        klick("Speichern")

        // Empty optional fields (uhrzeit, notiz) are left out of the body rather than sent as
        // null.
        assertEquals(
            """{"art_id":2,"datum":"$heute","dauer_min":15,"temperatur_c":45.5}""",
            anfrage("POST /api/v1/thermo"),
        )
        // The history row resolves art_id 2 to its name and joins it with the date.
        warteAufText("Dampfbad — $heute")
    }

    @Test
    fun feldpruefungenUndArtOhneStandard() {
        // Sort 4 comes before 9, so Kältekammer is chosen even though it is listed second.
        thermoOeffnen(art(5, "Infrarot", false, 9), art(6, "Kältekammer", false, 4))
        // Without a standard type the first by sort_order is chosen.
        compose.onNodeWithText("Kältekammer").assertExists()

        // Each input breaks one rule: day-first date, hour without leading zero, zero minutes,
        // non-numeric temperature.
        compose.onNodeWithText(heute).performTextReplacement("17.12.2026")
        compose.onNodeWithText("Uhrzeit (HH:MM, optional)").performTextInput("7:45")
        compose.onNodeWithText("Dauer in Minuten").performTextInput("0")
        compose.onNodeWithText("Temperatur (°C, optional)").performTextInput("warm")
        klick("Speichern")
        listOf("Format: YYYY-MM-DD", "Format: HH:MM", "Gültige Minutenanzahl eingeben", "Gültige Zahl eingeben")
            .forEach { compose.onNodeWithText(it).assertExists() }
        keineAnfrage("POST /api/v1/thermo")
    }

    @Test
    fun artenFehlerVorVerlaufFehlerUndSpeicherfehler() {
        // Both loads fail; only the type error 500 shows first.
        antwort("GET /api/v1/thermo_arten", json("[]", code = 500))
        antwort("GET /api/v1/thermo", json("[]", code = 503))
        starten()
        klick("Thermo")
        warteAufText("Fehler 500")

        // Once types load, retrying shows the still failing entries error.
        antwort("GET /api/v1/thermo_arten", json("[${art(1, "Sauna", true, 1)}]"))
        klick("Erneut versuchen")
        warteAufText("Fehler 503")

        antwort("GET /api/v1/thermo", json("[]"))
        antwort("POST /api/v1/thermo", json("""{"detail":"x"}""", code = 422))
        klick("Erneut versuchen")
        // The wait runs before the text input, so the form exists when typing starts.
        compose.onNodeWithText("Dauer in Minuten").also { warteAufText("Thermo erfassen") }.performTextInput("10")
        klick("Speichern")
        warteAufText("HTTP 422: Eintrag konnte nicht gespeichert werden")
    }
}
