/*
 * Screen states for the thermo view: loading, an error message, or the loaded entries together
 * with their types.
 */
package at.dalnerex.fitness.ui.thermo

import at.dalnerex.fitness.model.ThermoArt
import at.dalnerex.fitness.model.ThermoEintrag

sealed class ThermoUiState {
    object Laden : ThermoUiState()
    data class Fehler(val meldung: String) : ThermoUiState()
    data class Erfolg(
        val eintraege: List<ThermoEintrag>,
        val arten: List<ThermoArt>
    ) : ThermoUiState()
}
