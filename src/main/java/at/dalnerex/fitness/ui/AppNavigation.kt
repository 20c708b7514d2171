/*
 * Keeps the app behind a stored login token and, once logged in, shows a tabbed main view.
 * AppNavigation reads the token synchronously once, then follows the token flow, and shows the
 * login screen while either its own flag is false or the token is blank. HauptAnsicht builds API
 * clients keyed on the token and one view model per tab, and the bottom bar picks which screen is
 * drawn. The onUnauthorized callback handed to the clients logs out and clears the flag.
 */
package at.dalnerex.fitness.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import at.dalnerex.fitness.data.AbmessungRepository
import at.dalnerex.fitness.data.ApiClient
import at.dalnerex.fitness.data.AuthRepository
import at.dalnerex.fitness.data.ErnaehrungRepository
import at.dalnerex.fitness.data.KtRepository
import at.dalnerex.fitness.data.SchlafRepository
import at.dalnerex.fitness.data.ThermoRepository
import at.dalnerex.fitness.data.TokenStore
import at.dalnerex.fitness.ui.abmessungen.AbmessungScreen
import at.dalnerex.fitness.ui.abmessungen.AbmessungViewModel
import at.dalnerex.fitness.ui.ernaehrung.ErnaehrungScreen
import at.dalnerex.fitness.ui.ernaehrung.ErnaehrungViewModel
import at.dalnerex.fitness.ui.krafttraining.KtScreen
import at.dalnerex.fitness.ui.krafttraining.KtViewModel
import at.dalnerex.fitness.ui.login.LoginScreen
import at.dalnerex.fitness.ui.login.LoginViewModel
import at.dalnerex.fitness.ui.schlaf.SchlafScreen
import at.dalnerex.fitness.ui.schlaf.SchlafViewModel
import at.dalnerex.fitness.ui.thermo.ThermoScreen
import at.dalnerex.fitness.ui.thermo.ThermoViewModel

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

@Composable
fun AppNavigation(tokenStore: TokenStore, authRepository: AuthRepository) {
    // runBlocking nur einmalig beim ersten Rendern, um den gespeicherten Token
    // synchron auszulesen – verhindert kurzes Flackern des Login-Screens bei
    // bereits eingeloggten Nutzern.
    val initialToken = remember { runBlocking { tokenStore.tokenFlow.first() } }
    // A second gate beside the token: it starts true only for a non-blank stored token, and the
    // login callback and onUnauthorized flip it directly.
    var eingeloggt by remember { mutableStateOf(!initialToken.isNullOrBlank()) }

    // Startwert ist der bereits synchron gelesene Token.
    val tokenState by tokenStore.tokenFlow.collectAsState(initial = initialToken)
    val scope = rememberCoroutineScope()

    // launch returns a Job, so the trailing Unit makes the lambda fit the () -> Unit parameter of
    // HauptAnsicht. The flag is cleared only after logout() returns.
    val onUnauthorized = {
        scope.launch {
            authRepository.logout()
            eingeloggt = false
        }
        Unit
    }

    val token = tokenState

    // Either a false flag or a null or blank token is enough to show login. HauptAnsicht runs only
    // when both pass.
    if (!eingeloggt || token.isNullOrBlank()) {
        // Remembered so the login state survives recompositions. The early return skips the main
        // view entirely.
        val loginViewModel = remember { LoginViewModel(authRepository) }
        LoginScreen(
            viewModel = loginViewModel,
            onLoginErfolgreich = { eingeloggt = true },
        )
        return
    }

    HauptAnsicht(token, authRepository, onUnauthorized)
}

@Composable
fun HauptAnsicht(
    token: String?,
    authRepository: AuthRepository,
    onUnauthorized: () -> Unit,
) {
    // Pro Token einmalig anlegen – nach Logout/Neu-Login entstehen die Instanzen neu.
    val api = remember(token) { ApiClient.create(token, onUnauthorized) }
    // Thermo data uses its own client from createThermo, rebuilt on a token change like api.
    val thermoApi = remember(token) { ApiClient.createThermo(token, onUnauthorized) }
    // These have no remember key, so they are rebuilt only when HauptAnsicht leaves composition,
    // as it does while the login branch is shown.
    val ktViewModel = remember { KtViewModel(KtRepository(api)) }
    val ernaehrungViewModel = remember { ErnaehrungViewModel(ErnaehrungRepository(api)) }
    val abmessungViewModel = remember { AbmessungViewModel(AbmessungRepository(api)) }
    val schlafViewModel = remember { SchlafViewModel(SchlafRepository(api)) }
    val thermoViewModel = remember { ThermoViewModel(ThermoRepository(thermoApi)) }

    // Starts on TRAINING and returns to it after every logout and new login.
    var aktuellerTab by remember { mutableStateOf(HauptTab.TRAINING) }

    Scaffold(
        bottomBar = {
            TabNavigationsLeiste(
                aktiverTab = aktuellerTab,
                onTabGewaehlt = { aktuellerTab = it },
            )
        },
    ) { innerPadding ->
        // The padding keeps each screen clear of the bottom bar, which would cover its lower part.
        Box(modifier = Modifier.padding(innerPadding)) {
            // Only the chosen screen is composed. The other view models stay remembered, so their
            // state outlives tab switches.
            when (aktuellerTab) {
                HauptTab.TRAINING -> KtScreen(ktViewModel)
                HauptTab.ERNAEHRUNG -> ErnaehrungScreen(ernaehrungViewModel)
                HauptTab.GEWICHT -> AbmessungScreen(abmessungViewModel)
                HauptTab.SCHLAF -> SchlafScreen(schlafViewModel)
                HauptTab.THERMO -> ThermoScreen(thermoViewModel)
            }
        }
    }
}
