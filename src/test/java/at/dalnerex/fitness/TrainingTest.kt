/*
 * These tests check the strength-training screen, which is already visible after starting, with no
 * navigation. The sets list and the exercise templates come from canned replies. Saving a set
 * posts JSON and reloads the list. Invalid input sends nothing, and the error view with its retry
 * button is driven only by the sets load.
 */
package at.dalnerex.fitness

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrainingTest : AppTestBasis() {

    /**
     * One template whose two exercises fill the Übung menu.
     */
    private val vorlagen = """[{"id":1,"name":"Oberkörper","uebungen":["Bankdrücken","Rudern"]}]"""

    @Test
    fun saetzeLadenUndSatzErfassen() {
        antwort("GET /api/v1/kt_vorlagen", json(vorlagen))
        antwort("GET /api/v1/krafttraining", json("""[{"id":1,"uebung":"Kniebeuge","satz_nr":1,"gewicht_kg":80.0,"wdh":5}]"""))
        antwort("POST /api/v1/krafttraining", json("""{"id":2,"uebung":"Rudern","satz_nr":2}""", code = 201))
        starten()
        // List rows show number, weight and repetitions in this format.
        warteAufText("Satz 1: 80.0 kg × 5 Wdh")

        // The exercise comes from the loaded templates' menu.
        klick("Übung")
        klick("Rudern")
        compose.onNodeWithText("Satz-Nr.").performTextInput("2")
        // Comma decimal input is sent as 42.5.
        compose.onNodeWithText("Gewicht (kg)").performTextInput("42,5")
        compose.onNodeWithText("Wdh.").performTextInput("10")
        antwort("GET /api/v1/krafttraining", json("""[{"id":2,"uebung":"Rudern","satz_nr":2,"wdh":10}]"""))
        klick("Speichern")

        // The body carries today's date as datum.
        assertEquals(
            """{"uebung":"Rudern","satz_nr":2,"gewicht_kg":42.5,"wdh":10,"datum":"${LocalDate.now()}"}""",
            anfrage("POST /api/v1/krafttraining"),
        )
        warteAufText("Satz 2")

        antwort("POST /api/v1/krafttraining", json("{}", code = 500))
        // Übung also accepts typed text instead of a menu pick.
        compose.onNodeWithText("Übung").performTextInput("Rudern")
        compose.onNodeWithText("Satz-Nr.").performTextInput("3")
        klick("Speichern")
        // A 500 reply to the save ends with this message.
        warteAufText("Kein Body erhalten")
    }

    @Test
    fun satzOhneUebungOderGanzeSatzNrWirdNichtGesendet() {
        // No replies registered here; the screen still ends with the empty-list text.
        starten()
        warteAufText("Noch keine Einträge")
        compose.onNodeWithText("Satz-Nr.").performTextInput("1")
        // First save has no exercise; the second has Satz-Nr. 1.5 (1 plus .5), not whole, so
        // neither posts.
        klick("Speichern")
        compose.onNodeWithText("Übung").performTextInput("Rudern")
        compose.onNodeWithText("1").performTextInput(".5")
        klick("Speichern")
        keineAnfrage("POST /api/v1/krafttraining")
    }

    @Test
    fun fehlerNurBeiSaetzenMitErneutVersuchen() {
        // Templates fail with 500 and sets with 503; only the sets error is shown.
        antwort("GET /api/v1/kt_vorlagen", json("[]", code = 500))
        antwort("GET /api/v1/krafttraining", json("[]", code = 503))
        starten()
        warteAufText("Fehler 503")

        // Sets load again, templates still fail: Erfolg without templates, no error shown.
        antwort("GET /api/v1/krafttraining", json("""[{"uebung":"Kniebeuge","satz_nr":3,"zeit_min":4}]"""))
        klick("Erneut versuchen")
        warteAufText("Satz 3: 4 Min")
        compose.onNodeWithText("Fehler 500").assertDoesNotExist()
    }
}
