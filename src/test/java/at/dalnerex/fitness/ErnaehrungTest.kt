/*
 * Checks the nutrition tab through the running app. It covers what the tab shows for a day's
 * answer, which requests its buttons and dialogs send, and how it handles slow or failing answers.
 * Each test sets the answers it needs, then opens the tab through ernaehrungOeffnen. One test
 * calls ErnaehrungRepository directly to pin down which statuses count as success.
 */
package at.dalnerex.fitness

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import at.dalnerex.fitness.data.ApiClient
import at.dalnerex.fitness.data.ErnaehrungRepository
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErnaehrungTest : AppTestBasis() {

    /**
     * ISO yyyy-MM-dd string, the form the screen shows and the datum query carries.
     */
    private val heute = LocalDate.now().toString()

    private fun position(mahlzeit: String, lebensmittel: String, kcal: Int) =
        """{"id":1,"datum":"$heute","mahlzeit":"$mahlzeit","lebensmittel":"$lebensmittel","kcal":$kcal}"""

    private fun ernaehrungOeffnen() {
        starten()
        klick("Ernährung")
        // Today's date on screen means the day view is composed, not that its request has
        // answered.
        warteAufText(heute)
    }

    @Test
    fun tagMitSummenUndMahlzeitenInFesterReihenfolge() {
        val positionen = listOf(
            position("Snack", "Apfel", 50), position("Frühstück", "Brot", 200),
            position("Mittagessen", "Suppe", 300), position("Brunch", "Ei", 90),
        ).joinToString(",", "[", "]")
        // Keyed without a query, so it serves whichever date is asked for.
        antwort("GET /api/v1/ernaehrung/tag", json(tag(heute, positionen, kcal = 640.0)))
        ernaehrungOeffnen()

        warteAufText("640 kcal")
        // The top edges must already be in ascending order. So the meals appear as Frühstück,
        // Mittagessen, Snack, even though the server sent Snack first.
        val oben = listOf("Frühstück", "Mittagessen", "Snack").map {
            compose.onNodeWithText(it).getBoundsInRoot().top
        }
        assertEquals(oben.sorted(), oben)
        compose.onNodeWithText("Apfel").assertExists()
        // A meal outside MAHLZEIT_OPTIONEN is not listed.
        compose.onNodeWithText("Ei").assertDoesNotExist()
    }

    @Test
    fun tagZurueckUndVor() {
        ernaehrungOeffnen()
        compose.onNodeWithContentDescription("Vorheriger Tag").performClick()
        val gestern = LocalDate.now().minusDays(1).toString()
        warteAufText(gestern)
        anfrage("GET /api/v1/ernaehrung/tag?datum=$gestern")
        // Two steps forward from yesterday land on tomorrow, so moving past today is allowed.
        compose.onNodeWithContentDescription("Nächster Tag").performClick()
        compose.onNodeWithContentDescription("Nächster Tag").performClick()
        warteAufText(LocalDate.now().plusDays(1).toString())
    }

    @Test
    fun spaeteAntwortFuerFrueherenTagUeberschreibtNicht() {
        val gestern = LocalDate.now().minusDays(1).toString()
        // Only yesterday's answer is delayed, by one second; today's falls back to the empty day.
        antwort("GET /api/v1/ernaehrung/tag?datum=$gestern",
            json(tag(gestern, "[${position("Snack", "Altbrot", 80)}]")).setHeadersDelay(1, TimeUnit.SECONDS))
        ernaehrungOeffnen()
        compose.onNodeWithContentDescription("Vorheriger Tag").performClick()
        // Goes back to today before yesterday's answer arrives. The 1.5 second sleep outlasts the
        // delay, and the stale day must not replace today's view.
        compose.onNodeWithContentDescription("Nächster Tag").performClick()
        anfrage("GET /api/v1/ernaehrung/tag?datum=$gestern")
        Thread.sleep(1500)
        compose.waitForIdle()
        compose.onNodeWithText(heute).assertExists()
        compose.onNodeWithText("Altbrot").assertDoesNotExist()
    }

    @Test
    fun positionHinzufuegenLeeresLebensmittelNichtGesendet() {
        antwort("POST /api/v1/ernaehrung", json(position("Frühstück", "Apfel", 52), code = 201))
        ernaehrungOeffnen()
        compose.onNodeWithContentDescription("Lebensmittel hinzufügen").performClick()
        klick("Speichern")
        // With an empty food name, Speichern sends nothing.
        keineAnfrage("POST /api/v1/ernaehrung")

        compose.onNodeWithText("Lebensmittel").performTextInput(" Apfel ")
        // The expected body below shows "52,5" sent as 52.5 and " Apfel " trimmed.
        compose.onNodeWithText("kcal").performTextInput("52,5")
        // The day is fetched again after saving; this answer supplies the 52 kcal total waited for
        // below.
        antwort("GET /api/v1/ernaehrung/tag", json(tag(heute, "[${position("Frühstück", "Apfel", 52)}]", 52.0)))
        klick("Speichern")
        assertEquals(
            """{"datum":"$heute","mahlzeit":"Frühstück","lebensmittel":"Apfel","kcal":52.5}""",
            anfrage("POST /api/v1/ernaehrung"),
        )
        warteAufText("52 kcal")

        // A failed save must show its error text in the view.
        antwort("POST /api/v1/ernaehrung", json("{}", code = 500))
        compose.onNodeWithContentDescription("Lebensmittel hinzufügen").performClick()
        compose.onNodeWithText("Lebensmittel").performTextInput("Birne")
        klick("Speichern")
        warteAufText("Position konnte nicht gespeichert werden")
    }

    @Test
    fun schnelleingabeMitQuittung() {
        // A 202 with an empty body counts as accepted, and the screen then shows a processing
        // notice.
        antwort("POST /api/v1/ernaehrung/schnell", MockResponseLeer(202))
        ernaehrungOeffnen()
        compose.onNodeWithContentDescription("Schnelleingabe").performClick()
        klick("Frühstück")
        // Switching from the preselected meal to Abendessen must reach the sent body.
        klick("Abendessen")
        compose.onNodeWithText("Was hast du gegessen?").performTextInput("Nudeln mit Pesto")
        klick("Senden")
        assertEquals(
            """{"datum":"$heute","mahlzeit":"Abendessen","text":"Nudeln mit Pesto"}""",
            anfrage("POST /api/v1/ernaehrung/schnell"),
        )
        warteAufText("Schnelleingabe wird verarbeitet...")
    }

    @Test
    fun schnelleingabeFehlschlagOhneQuittung() {
        antwort("POST /api/v1/ernaehrung/schnell", MockResponseLeer(500))
        ernaehrungOeffnen()
        compose.onNodeWithContentDescription("Schnelleingabe").performClick()
        compose.onNodeWithText("Was hast du gegessen?").performTextInput("Nudeln")
        klick("Senden")
        warteAufText("Schnelleingabe fehlgeschlagen: 500")
        // A failed quick entry shows the status in its message and no processing notice.
        compose.onNodeWithText("Schnelleingabe wird verarbeitet...").assertDoesNotExist()
    }

    @Test
    fun schnelleingabe202ErfolgFehlerstatusFehlschlag() = runBlocking {
        // Calls the repository without any UI. A 202 with an empty body succeeds, and a 500 fails
        // with the status in its message.
        val repository = ErnaehrungRepository(ApiClient.create("tok") {})
        antwort("POST /api/v1/ernaehrung/schnell", MockResponseLeer(202))
        assertTrue(repository.schnellEingabe(heute, "Snack", "Apfel").isSuccess)
        antwort("POST /api/v1/ernaehrung/schnell", MockResponseLeer(500))
        assertEquals(
            "Schnelleingabe fehlgeschlagen: 500",
            repository.schnellEingabe(heute, "Snack", "Apfel").exceptionOrNull()?.message,
        )
    }

    @Test
    fun ladefehlerMitErneutVersuchen() {
        // A 500 with an empty body gives the load error for today. Erneut versuchen then fetches
        // again and gets the new answer.
        antwort("GET /api/v1/ernaehrung/tag", json("", code = 500))
        ernaehrungOeffnen()
        warteAufText("Kein Body für Datum $heute")
        antwort("GET /api/v1/ernaehrung/tag", json(tag(heute, "[${position("Snack", "Nuss", 10)}]", 10.0)))
        klick("Erneut versuchen")
        warteAufText("Nuss")
    }

    /**
     * Sets only a status, with no body and no content type.
     */
    private fun MockResponseLeer(code: Int) = okhttp3.mockwebserver.MockResponse().setResponseCode(code)
}
