/*
 * Models the screen's three states: loading, loaded sets and templates, or an error carrying a
 * message.
 */
package at.dalnerex.fitness.ui.krafttraining

import at.dalnerex.fitness.model.KtSatz
import at.dalnerex.fitness.model.KtVorlage

sealed class KtUiState {
    object Laden : KtUiState()
    data class Erfolg(val saetze: List<KtSatz>, val vorlagen: List<KtVorlage>) : KtUiState()
    data class Fehler(val meldung: String) : KtUiState()
}
