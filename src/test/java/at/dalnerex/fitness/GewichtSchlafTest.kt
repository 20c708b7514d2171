/*
 * Exercises the weight and sleep tabs through the running app. It covers the JSON each form posts,
 * the confirmation after a save, list reloads, the date check and the error text when the server
 * answers 500.
 */
package at.dalnerex.fitness

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GewichtSchlafTest : AppTestBasis() {

    private val heute = LocalDate.now().toString()

    @Test
    fun abmessungSpeichernMitBestaetigungUndNeuLaden() {
        val eintrag = """{"id":1,"datum":"$heute","gewicht_kg":80.5,"taille_cm":90.0}"""
        antwort("POST /api/v1/abmessungen", json(eintrag, code = 201))
        starten()
        klick("Gewicht")
        warteAufText("Noch keine Einträge")
        compose.onNodeWithText("Gewicht (kg)").performTextInput("80,5")
        compose.onNodeWithText("Taille (cm)").performTextInput("90")
        // The list answer is set before saving, so the reload that follows shows the new entry.
        antwort("GET /api/v1/abmessungen", json("[$eintrag]"))
        klick("Speichern")

        // Empty fields are left out of the body; "80,5" arrives as 80.5 and "90" as 90.0.
        assertEquals("""{"datum":"$heute","gewicht_kg":80.5,"taille_cm":90.0}""", anfrage("POST /api/v1/abmessungen"))
        warteAufText("Abmessungen gespeichert")
        warteAufText("Gewicht: 80.5 kg")
        // Acknowledged once shown, even when the tab is left while it shows: it does not come again.
        klick("Schlaf")
        klick("Gewicht")
        warteAufText("Gewicht: 80.5 kg")
        compose.onNodeWithText("Abmessungen gespeichert").assertDoesNotExist()

        // Counts earlier list requests, so the wait below only sees the one caused by Neu laden.
        val vorher = anfragen.count { it.first.path == "/api/v1/abmessungen" }
        klick("Neu laden")
        compose.waitUntil(5000) { anfragen.count { it.first.path == "/api/v1/abmessungen" } > vorher }

        // A 500 on a further save must show the save error.
        antwort("POST /api/v1/abmessungen", json("{}", code = 500))
        klick("Speichern")
        warteAufText("Abmessung konnte nicht gespeichert werden")
    }

    @Test
    fun schlafNurMitGueltigemDatumGespeichert() {
        antwort("POST /api/v1/schlaf", json("""{"id":1,"datum":"2024-01-05"}""", code = 201))
        starten()
        klick("Schlaf")
        // Replaces today's prefilled date with one that lacks zero padding, which the form rejects
        // before sending.
        compose.onNodeWithText(heute).performTextReplacement("2024-1-5")
        klick("Speichern")
        warteAufText("Datum muss im Format JJJJ-MM-TT sein")
        // keineAnfrage waits half a second, so a late send would still be caught.
        keineAnfrage("POST /api/v1/schlaf")

        compose.onNodeWithText("2024-1-5").performTextReplacement("2024-01-05")
        compose.onNodeWithText("Eingeschlafen um (HH:MM)").performTextInput("23:10")
        // Tapping the fourth star sets qualitaet_1_5 to 4; the list then shows four filled stars
        // and one empty star.
        compose.onNodeWithContentDescription("4 Sterne").performClick()
        antwort("GET /api/v1/schlaf", json("""[{"id":1,"datum":"2024-01-05","qualitaet_1_5":4}]"""))
        klick("Speichern")
        assertEquals(
            """{"datum":"2024-01-05","eingeschlafen_um":"23:10","qualitaet_1_5":4}""",
            anfrage("POST /api/v1/schlaf"),
        )
        warteAufText("Qualität: ★★★★☆")

        antwort("POST /api/v1/schlaf", json("{}", code = 500))
        klick("Speichern")
        warteAufText("Schlaf-Eintrag konnte nicht gespeichert werden")
    }
}
