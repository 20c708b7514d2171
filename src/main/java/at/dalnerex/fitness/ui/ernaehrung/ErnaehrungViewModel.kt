/*
 * Holds the nutrition screen's state for one selected day. uiState moves from Laden to Erfolg or
 * Fehler on each load, datum picks the day, and schnellEingabeGeraten flags a successful quick
 * entry. Changing the day and a successful add both go through laden(). A failed write replaces
 * uiState with Fehler until the next load.
 */
package at.dalnerex.fitness.ui.ernaehrung

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import at.dalnerex.fitness.data.ErnaehrungRepository
import at.dalnerex.fitness.model.ErnaehrungPositionRequest

import java.time.LocalDate

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ErnaehrungViewModel(
    private val repository: ErnaehrungRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<ErnaehrungUiState>(ErnaehrungUiState.Laden)
    val uiState: StateFlow<ErnaehrungUiState> = _uiState

    /**
     * Starts at the system's current day when the ViewModel is created; its toString() gives the
     * ISO form that is sent to the repository.
     */
    private val _datum = MutableStateFlow(LocalDate.now())
    val datum: StateFlow<LocalDate> = _datum

    private val _schnellEingabeGeraten = MutableStateFlow(false)
    val schnellEingabeGeraten: StateFlow<Boolean> = _schnellEingabeGeraten

    /**
     * Only loads are tracked here, so writes started by the other methods are never cancelled by a
     * later load.
     */
    private var ladenJob: Job? = null

    init {
        laden()
    }

    fun laden() {
        _uiState.value = ErnaehrungUiState.Laden
        // A newer load cancels the older one, so a late answer for another day cannot overwrite it.
        ladenJob?.cancel()
        ladenJob = viewModelScope.launch {
            repository.getTagesUebersicht(_datum.value.toString())
                .onSuccess { tag ->
                    _uiState.value = ErnaehrungUiState.Erfolg(tag)
                }.onFailure { fehler ->
                    _uiState.value = ErnaehrungUiState.Fehler(
                        fehler.message ?: "Ladefehler"
                    )
                }
        }
    }

    fun tagZurueck() {
        // The date changes before laden() reads it, so the request targets the new day. Rapid taps
        // each cancel the previous load.
        _datum.value = _datum.value.minusDays(1)
        laden()
    }

    fun tagVor() {
        _datum.value = _datum.value.plusDays(1)
        laden()
    }

    fun positionHinzufuegen(request: ErnaehrungPositionRequest) {
        viewModelScope.launch {
            // Only a successful add reloads the day; a failure shows Fehler.
            repository.addPosition(request)
                .onSuccess { laden() }
                .onFailure { fehler -> _uiState.value = ErnaehrungUiState.Fehler(fehler.message ?: "Speichern fehlgeschlagen") }
        }
    }

    /**
     * A success does not reload the day; only the flag changes.
     */
    fun schnellEingabe(mahlzeit: String, text: String) {
        viewModelScope.launch {
            // Set once the call succeeds and stays true until schnellEingabeQuittieren(); a
            // failure shows Fehler.
            repository.schnellEingabe(_datum.value.toString(), mahlzeit, text)
                .onSuccess { _schnellEingabeGeraten.value = true }
                .onFailure { fehler -> _uiState.value = ErnaehrungUiState.Fehler(fehler.message ?: "Speichern fehlgeschlagen") }
        }
    }

    /**
     * StateFlow emits nothing for an unchanged value, so a second success before this reset would
     * not notify collectors.
     */
    fun schnellEingabeQuittieren() {
        _schnellEingabeGeraten.value = false
    }
}
