/*
 * Exposes the sleep history as a SchlafUiState flow and loads it as soon as the view model is
 * created. laden sets Laden, then replaces it with Erfolg or Fehler based on what getVerlauf
 * returns. speichern saves an entry and, on success, calls laden again.
 */
package at.dalnerex.fitness.ui.schlaf

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.dalnerex.fitness.data.SchlafRepository
import at.dalnerex.fitness.model.SchlafRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SchlafViewModel(private val repository: SchlafRepository) : ViewModel() {

    private val _uiState = MutableStateFlow<SchlafUiState>(SchlafUiState.Laden)
    val uiState: StateFlow<SchlafUiState> = _uiState

    init {
        laden()
    }

    fun laden() {
        _uiState.value = SchlafUiState.Laden
        viewModelScope.launch {
            repository.getVerlauf()
                .onSuccess { eintraege ->
                    _uiState.value = SchlafUiState.Erfolg(eintraege)
                }
                .onFailure { error ->
                    _uiState.value = SchlafUiState.Fehler(error.message ?: "Ladefehler")
                }
        }
    }

    /**
     * This method does not set Laden. The current state stays on screen until the save returns,
     * and only then does laden switch it to Laden.
     */
    fun speichern(request: SchlafRequest) {
        viewModelScope.launch {
            // After a successful save the whole list is reloaded; a failed save shows Fehler.
            repository.saveEintrag(request)
                .onSuccess { laden() }
                .onFailure { error -> _uiState.value = SchlafUiState.Fehler(error.message ?: "Speichern fehlgeschlagen") }
        }
    }
}
