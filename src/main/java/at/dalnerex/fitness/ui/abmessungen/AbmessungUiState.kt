/*
 * Models the measurement screen as loading, a loaded list of entries, or an error carrying a
 * message text.
 */
package at.dalnerex.fitness.ui.abmessungen

import at.dalnerex.fitness.model.AbmessungEintrag

/**
 * UI-Zustände für die Abmessungs-Maske
 */
sealed class AbmessungUiState {
    object Laden : AbmessungUiState()
    data class Erfolg(val eintraege: List<AbmessungEintrag>) : AbmessungUiState()
    data class Fehler(val meldung: String) : AbmessungUiState()
}
