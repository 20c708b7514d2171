/*
 * Drives the login screen through LoginUiState values exposed as uiState. Blank input gives Fehler
 * at once. Otherwise the state moves to Laden, then to Erfolg or Fehler when the repository call
 * finishes.
 */
package at.dalnerex.fitness.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.dalnerex.fitness.data.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LoginViewModel(private val authRepository: AuthRepository) : ViewModel() {

    private val _uiState = MutableStateFlow<LoginUiState>(LoginUiState.Idle)
    val uiState: StateFlow<LoginUiState> = _uiState

    fun login(email: String, password: String) {
        // The blank check runs before any coroutine starts, so whitespace-only input never reaches
        // the repository.
        if (email.isBlank() || password.isBlank()) {
            _uiState.value = LoginUiState.Fehler("E-Mail und Passwort dürfen nicht leer sein")
            return
        }
        _uiState.value = LoginUiState.Laden
        viewModelScope.launch {
            // Only the email is trimmed. The password is sent exactly as typed.
            val result = authRepository.login(email.trim(), password)
            _uiState.value = if (result.isSuccess) {
                LoginUiState.Erfolg
            } else {
                LoginUiState.Fehler(
                    result.exceptionOrNull()?.message ?: "Unbekannter Fehler"
                )
            }
        }
    }
}
