/*
 * The states the sleep screen can show: loading, a loaded list of entries, or an error message.
 */
package at.dalnerex.fitness.ui.schlaf

import at.dalnerex.fitness.model.SchlafEintrag

sealed class SchlafUiState {
    object Laden : SchlafUiState()
    data class Erfolg(val eintraege: List<SchlafEintrag>) : SchlafUiState()
    data class Fehler(val meldung: String) : SchlafUiState()
}
