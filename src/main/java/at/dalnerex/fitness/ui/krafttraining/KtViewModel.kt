/*
 * Loads sets and templates from the repository and publishes the result as a KtUiState through a
 * StateFlow. Construction starts the first load. Each load resets to Laden, then awaits both
 * repository calls one after the other in viewModelScope.
 */
package at.dalnerex.fitness.ui.krafttraining

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.dalnerex.fitness.data.KtRepository
import at.dalnerex.fitness.model.KtSatzRequest
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class KtViewModel(
    private val repository: KtRepository
) : ViewModel() {

    /**
     * Starts as Laden, so collectors see loading before the first result arrives.
     */
    private val _uiState = MutableStateFlow<KtUiState>(KtUiState.Laden)
    val uiState: StateFlow<KtUiState> = _uiState

    init { laden() }

    fun laden() {
        _uiState.value = KtUiState.Laden
        viewModelScope.launch {
            val saetzeResult   = repository.getSaetze()
            val vorlagenResult = repository.getVorlagen()
            val saetze   = saetzeResult.getOrNull()   ?: emptyList()
            // A failed call becomes an empty list, so Erfolg can still be built from the other
            // call's result.
            val vorlagen = vorlagenResult.getOrNull() ?: emptyList()
            // An error is only shown when no sets could be loaded
            val fehler   = saetzeResult.exceptionOrNull() ?: vorlagenResult.exceptionOrNull()
            // If the sets load but the templates fail, the state is still Erfolg(saetze,
            // emptyList()) and the template error is dropped.
            _uiState.value = if (fehler != null && saetze.isEmpty()) {
                KtUiState.Fehler(fehler.message ?: "Ladefehler")
            } else {
                KtUiState.Erfolg(saetze, vorlagen)
            }
        }
    }

    /**
     * A failed save shows Fehler; success reloads everything, passing through Laden.
     */
    fun satzSpeichern(request: KtSatzRequest) {
        viewModelScope.launch {
            repository.saveSatz(request)
                .onSuccess { laden() }
                .onFailure { _uiState.value = KtUiState.Fehler(it.message ?: "Speichern fehlgeschlagen") }
        }
    }

    /**
     * Returns an ISO-8601 yyyy-MM-dd string for today in the system default time zone.
     */
    fun heuteDatum(): String = LocalDate.now().toString()
}
