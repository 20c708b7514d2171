/*
 * Models the nutrition screen's three states: loading, a loaded day, or an error message.
 */
package at.dalnerex.fitness.ui.ernaehrung

import at.dalnerex.fitness.model.ErnaehrungTag

sealed class ErnaehrungUiState {
    object Laden : ErnaehrungUiState()
    data class Erfolg(val tag: ErnaehrungTag) : ErnaehrungUiState()
    data class Fehler(val meldung: String) : ErnaehrungUiState()
}
