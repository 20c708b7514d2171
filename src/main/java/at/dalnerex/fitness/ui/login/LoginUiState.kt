/*
 * States the login screen renders; Fehler carries the message to show.
 */
package at.dalnerex.fitness.ui.login

sealed class LoginUiState {
    object Idle : LoginUiState()
    object Laden : LoginUiState()
    object Erfolg : LoginUiState()
    data class Fehler(val meldung: String) : LoginUiState()
}
