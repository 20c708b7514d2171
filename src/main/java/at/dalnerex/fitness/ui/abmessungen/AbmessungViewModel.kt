/*
 * Loads the measurement history from the repository into a StateFlow of AbmessungUiState and saves
 * new entries. Construction triggers the first load. A successful save sets the gespeichert flag
 * and then reloads. The flag stays true until gespeichertQuittieren resets it.
 */
package at.dalnerex.fitness.ui.abmessungen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.dalnerex.fitness.data.AbmessungRepository
import at.dalnerex.fitness.model.AbmessungRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AbmessungViewModel(
    private val repository: AbmessungRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<AbmessungUiState>(
        AbmessungUiState.Laden
    )
    val uiState: StateFlow<AbmessungUiState> = _uiState

    private val _gespeichert = MutableStateFlow(false)
    val gespeichert: StateFlow<Boolean> = _gespeichert

    init {
        laden()
    }

    fun laden() {
        // Set to Laden before the coroutine starts, so a reload after saving also passes through
        // the loading state first.
        _uiState.value = AbmessungUiState.Laden
        viewModelScope.launch {
            repository.getVerlauf()
                .onSuccess { _uiState.value = AbmessungUiState.Erfolg(it) }
                .onFailure { _uiState.value = AbmessungUiState.Fehler(it.message ?: "Ladefehler") }
        }
    }

    // Speichern mit anschließendem Neuladen
    fun speichern(request: AbmessungRequest) {
        viewModelScope.launch {
            repository.saveEintrag(request)
                .onSuccess {
                    // Set before laden() runs, so the flag is already true even if the following
                    // reload fails.
                    _gespeichert.value = true
                    laden()   // anschließende Aktualisierung
                }
                .onFailure { _uiState.value = AbmessungUiState.Fehler(it.message ?: "Speichern fehlgeschlagen") }
        }
    }

    fun gespeichertQuittieren() { _gespeichert.value = false }
}
