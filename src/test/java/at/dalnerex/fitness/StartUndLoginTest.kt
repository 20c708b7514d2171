/*
 * Checks what the app opens with and without a stored token. It also checks that login stores the
 * returned token and uses it on later calls, that a 401 ends the session, and that each tab shows
 * its own view.
 */
package at.dalnerex.fitness

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import java.time.LocalDate
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartUndLoginTest : AppTestBasis() {

    private fun anmelden(email: String, passwort: String) {
        warteAufText("E-Mail")
        compose.onNodeWithText("E-Mail").performTextInput(email)
        compose.onNodeWithText("Passwort").performTextInput(passwort)
        klick("Anmelden")
    }

    @Test
    fun ohneTokenLoginMitTokenTraining() {
        // Without a token, the login form shows and no training list is requested.
        starten(token = null)
        warteAufText("Passwort")
        keineAnfrage("GET /api/v1/krafttraining")

        starten(token = "tok")
        warteAufText("Satz erfassen")
        compose.onNodeWithText("Training").assertIsSelected()
        // The first recorded request carries the stored token as a Bearer header.
        assertEquals("Bearer tok", anfragen.first().first.getHeader("Authorization"))
    }

    @Test
    fun loginSpeichertTokenUndOeffnetHauptansicht() {
        antwort("POST /api/v1/auth/login", json("""{"access_token":"neu","token_type":"bearer"}"""))
        starten(token = null)
        // The email has surrounding spaces; the expected body shows it trimmed.
        anmelden(" a@b.at ", "geheim")

        warteAufText("Satz erfassen")
        assertEquals("""{"email":"a@b.at","password":"geheim"}""", anfrage("POST /api/v1/auth/login"))
        assertEquals("neu", gespeicherterToken())
        // The training list is fetched after login with the newly stored token.
        val kt = anfragen.first { it.first.path == "/api/v1/krafttraining" }.first
        assertEquals("Bearer neu", kt.getHeader("Authorization"))
    }

    @Test
    fun leereFelderUndAbgelehnterLogin() {
        antwort("POST /api/v1/auth/login", json("""{"detail":"falsch"}""", code = 401))
        starten(token = null)
        // A blank password fails before any request is made. The 401 set above is only reached
        // once a real password is typed.
        anmelden("a@b.at", "   ")
        warteAufText("E-Mail und Passwort dürfen nicht leer sein")
        keineAnfrage("POST /api/v1/auth/login")

        compose.onNodeWithText("Passwort").performTextInput("falsch")
        klick("Anmelden")
        // The refused login shows the status code inside its message and stores no token.
        warteAufText("401", substring = true)
        assertNull(gespeicherterToken())
        compose.onNodeWithText("Passwort").assertExists()
    }

    @Test
    fun antwort401MeldetAbUndZeigtLogin() {
        // A 401 on the first data call clears the stored token and brings back the login form.
        antwort("GET /api/v1/krafttraining", json("""{"detail":"abgelaufen"}""", code = 401))
        starten(token = "alt")
        warteAufText("Passwort")
        assertNull(gespeicherterToken())
        assertTrue(anfragen.any { it.first.path == "/api/v1/krafttraining" })
    }

    @Test
    fun tabsWechselnDieAnsicht() {
        starten()
        warteAufText("Satz erfassen")
        val merkmale = mapOf(
            "Ernährung" to LocalDate.now().toString(), "Gewicht" to "Heutiger Eintrag",
            "Schlaf" to "Schlaf erfassen", "Thermo" to "Thermo erfassen", "Training" to "Satz erfassen",
        )
        for ((tab, merkmal) in merkmale) {
            klick(tab)
            compose.onNodeWithText(tab).assertIsSelected()
            warteAufText(merkmal)
        }
    }
}
