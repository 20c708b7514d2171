/*
 * Loads categories and history entries from the repository and publishes the result as one state
 * flow that starts out loading. Saving goes through the same state: success triggers a full
 * reload, and failure replaces the state with an error.
 */
package at.dalnerex.fitness.ui.thermo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.dalnerex.fitness.data.ThermoRepository
import at.dalnerex.fitness.model.ThermoEintragRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ThermoViewModel(
    private val repository: ThermoRepository,
) : ViewModel() {

    /**
     * Only this class writes the state; uiState hands out the same flow read-only.
     */
    private val _uiState = MutableStateFlow<ThermoUiState>(ThermoUiState.Laden)
    val uiState: StateFlow<ThermoUiState> = _uiState

    init {
        laden()
    }

    fun laden() {
        _uiState.value = ThermoUiState.Laden
        viewModelScope.launch {
            val arten = repository.getArten()
            val eintraege = repository.getEintraege()

            // Categories are checked first, so if both requests fail, the categories message is
            // shown.
            _uiState.value = when {
                arten.isFailure -> ThermoUiState.Fehler(
                    arten.exceptionOrNull()?.message ?: "Arten konnten nicht geladen werden"
                )
                eintraege.isFailure -> ThermoUiState.Fehler(
                    eintraege.exceptionOrNull()?.message ?: "Verlauf konnte nicht geladen werden"
                )
                else -> ThermoUiState.Erfolg(
                    eintraege = eintraege.getOrDefault(emptyList()),
                    arten = arten.getOrDefault(emptyList()),
                )
            }
        }
    }

    fun speichern(request: ThermoEintragRequest) {
        viewModelScope.launch {
            // On success laden() resets the state to loading and fetches both lists again; on
            // failure the error replaces any lists already shown.
            repository.saveEintrag(request)
                .onSuccess { laden() }
                .onFailure { fehler ->
                    _uiState.value = ThermoUiState.Fehler(
                        fehler.message ?: "Speichern fehlgeschlagen"
                    )
                }
        }
    }
}
