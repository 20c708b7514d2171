/*
 * Renders a thermo screen from the view model's UI state, choosing between a centred spinner while
 * loading, an error message with a retry button, and, on success, an entry form followed by a
 * history list. Retrying calls laden() and saving hands the form's request to speichern(), so any
 * later screen change arrives through uiState.
 */
package at.dalnerex.fitness.ui.thermo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import at.dalnerex.fitness.ui.FitnessColors

@Composable
fun ThermoScreen(viewModel: ThermoViewModel) {
    // collectAsState subscribes to the flow and recomposes this screen on each new state.
    val state by viewModel.uiState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Binding the delegated state to s lets each branch smart-cast and read the fields of its
        // case.
        when (val s = state) {
            is ThermoUiState.Laden -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = FitnessColors.DalnerexGruen)
                }
            }

            is ThermoUiState.Fehler -> {
                Text(text = s.meldung, color = MaterialTheme.colorScheme.error)
                Spacer(modifier = Modifier.height(8.dp))
                OutlinedButton(onClick = { viewModel.laden() }) { Text("Erneut versuchen") }
            }

            is ThermoUiState.Erfolg -> {
                // The form receives the same arten list that names the history entries below.
                ThermoFormular(
                    arten = s.arten,
                    onSpeichern = { req -> viewModel.speichern(req) },
                )

                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = "Verlauf",
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(modifier = Modifier.height(8.dp))

                // An empty history shows a placeholder instead of an empty lazy list.
                if (s.eintraege.isEmpty()) {
                    Text(
                        text = "Noch keine Einträge",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                } else {
                    LazyColumn {
                        // Each entry's art name is found by matching art_id against arten; an id
                        // with no match shows "–", for example art_id 7 when no art has id 7.
                        items(s.eintraege) { eintrag ->
                            val artName = s.arten.find { it.id == eintrag.art_id }?.name ?: "–"
                            ThermoKarte(eintrag = eintrag, artName = artName)
                            Spacer(modifier = Modifier.height(6.dp))
                        }
                    }
                }
            }
        }
    }
}
